/*
 * Reads and writes numbered fields in an Android Parcel, each laid out as a size int, a field id
 * int, then the field's data. h opens a field while writing and fills in the size of the field
 * before it. e walks forward one header at a time until it reaches an id. a opens a nested reader
 * over a sub-range that shares the same three maps.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.IntArrayMap;

public final class VersionedParcelParcel extends VersionedParcel {
    /**
     * Maps each field id to the parcel position of its size slot, so setOutputField can go back and fill that
     * size in.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * -1 means no field has been opened yet, so setOutputField has no earlier size to fill in.
     */
    public int currentTag = -1;
    public int currentField = -1;
    public final Parcel parcel;
    public final int startPos;
    public final int endPos;
    /**
     * Read cursor at the next field header; readField advances it by each stored size.
     */
    public int position;
    public final String prefix;

    public VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new IntArrayMap(), new IntArrayMap(), new IntArrayMap());
    }

    public VersionedParcelParcel(Parcel parcel, int startPos, int endPos, String prefix, IntArrayMap readCache, IntArrayMap writeCache, IntArrayMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.position = startPos;
        this.prefix = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final VersionedParcelParcel createSubParcel() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int end = this.position;
        if (end == this.startPos) {
            // If nothing has been read yet, the child reads to this reader's end; otherwise it
            // stops at the next unread header.
            end = this.endPos;
        }
        return new VersionedParcelParcel(parcel, dataPosition, end, this.prefix + "  ", this.readCache, this.writeCache, this.parcelizerCache);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final boolean readField(int fieldId) {
        // Skip forward field by field until the requested id is reached.
        while (this.position < this.endPos) {
            int field = this.currentField;
            if (field == fieldId) {
                return true;
            }
            if (String.valueOf(field).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            Parcel parcel = this.parcel;
            parcel.setDataPosition(this.position);
            int size = parcel.readInt();
            this.currentField = parcel.readInt();
            // Stored sizes count from the start of the header, so adding one lands on the next
            // header: a header at 100 with size 20 moves the cursor to 120.
            this.position += size;
        }
        return this.currentField == fieldId;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void setOutputField(int fieldId) {
        int previousTag = this.currentTag;
        SparseIntArray sparseIntArray = this.offsets;
        Parcel parcel = this.parcel;
        if (previousTag >= 0) {
            // Write back the size of the previous field at its start.
            int fieldStart = sparseIntArray.get(previousTag);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(fieldStart);
            // A field opened at 100 whose data now ends at 120 gets size 20; the last field keeps
            // 0 until h runs again.
            parcel.writeInt(dataPosition - fieldStart);
            parcel.setDataPosition(dataPosition);
        }
        this.currentTag = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }
}

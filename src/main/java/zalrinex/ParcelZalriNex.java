/*
 * Reads and writes numbered fields in an Android Parcel, each laid out as a size int, a field id
 * int, then the field's data. h opens a field while writing and fills in the size of the field
 * before it. e walks forward one header at a time until it reaches an id. a opens a nested reader
 * over a sub-range that shares the same three maps.
 */
package zalrinex;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.IntArrayMap;

public final class ParcelZalriNex extends ZalriNex {
    /**
     * Maps each field id to the parcel position of its size slot, so h can go back and fill that
     * size in.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * -1 means no field has been opened yet, so h has no earlier size to fill in.
     */
    public int currentTag = -1;
    public int currentField = -1;
    public final Parcel parcel;
    public final int startPos;
    public final int endPos;
    /**
     * Read cursor at the next field header; e advances it by each stored size.
     */
    public int position;
    public final String prefix;

    public ParcelZalriNex(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new IntArrayMap(), new IntArrayMap(), new IntArrayMap());
    }

    public ParcelZalriNex(Parcel parcel, int i, int i2, String str, IntArrayMap intArrayMap, IntArrayMap intArrayMap2, IntArrayMap intArrayMap3) {
        super(intArrayMap, intArrayMap2, intArrayMap3);
        this.parcel = parcel;
        this.startPos = i;
        this.endPos = i2;
        this.position = i;
        this.prefix = str;
    }

    @Override // zalrinex.ZalriNex
    public final ParcelZalriNex a() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int i = this.position;
        if (i == this.startPos) {
            // If nothing has been read yet, the child reads to this reader's end; otherwise it
            // stops at the next unread header.
            i = this.endPos;
        }
        return new ParcelZalriNex(parcel, dataPosition, i, this.prefix + "  ", this.a, this.b, this.c);
    }

    @Override // zalrinex.ZalriNex
    public final boolean e(int i) {
        // Skip forward field by field until the requested id is reached.
        while (this.position < this.endPos) {
            int i2 = this.currentField;
            if (i2 == i) {
                return true;
            }
            if (String.valueOf(i2).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            int i3 = this.position;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(i3);
            int readInt = parcel.readInt();
            this.currentField = parcel.readInt();
            // Stored sizes count from the start of the header, so adding one lands on the next
            // header: a header at 100 with size 20 moves the cursor to 120.
            this.position += readInt;
        }
        return this.currentField == i;
    }

    @Override // zalrinex.ZalriNex
    public final void h(int i) {
        int i2 = this.currentTag;
        SparseIntArray sparseIntArray = this.offsets;
        Parcel parcel = this.parcel;
        if (i2 >= 0) {
            // Write back the size of the previous field at its start.
            int i3 = sparseIntArray.get(i2);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(i3);
            // A field opened at 100 whose data now ends at 120 gets size 20; the last field keeps
            // 0 until h runs again.
            parcel.writeInt(dataPosition - i3);
            parcel.setDataPosition(dataPosition);
        }
        this.currentTag = i;
        sparseIntArray.put(i, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(i);
    }
}

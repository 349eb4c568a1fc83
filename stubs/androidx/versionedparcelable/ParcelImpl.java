/*
 * Stand-in for androidx.versionedparcelable.ParcelImpl, whose Parcel constructor is not public in
 * the served library: a Parcelable over the numbered fields of a parcel, read through
 * VersionedParcelParcel, and written back as the same bytes.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelImpl implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(0);

    public final VersionedParcelParcel reader;

    public ParcelImpl(Parcel parcel) {
        reader = new VersionedParcelParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.appendFrom(reader.parcel, reader.startPos, reader.endPos - reader.startPos);
    }
}

/*
 * Parcelable creator whose kind picks the type it rebuilds: kind 0 wraps the parcel in a
 * ParcelImpl, and any other kind builds an IntSavedState and reads one more int into its value.
 * newArray makes the same choice for the array type.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;

import state.IntSavedState;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new ParcelImpl(parcel);
            default:
                IntSavedState savedState = new IntSavedState(parcel);
                // This int is read only after the IntSavedState constructor returns, so it comes
                // after whatever that constructor consumes.
                savedState.value = parcel.readInt();
                return savedState;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new ParcelImpl[size];
            default:
                return new IntSavedState[size];
        }
    }
}

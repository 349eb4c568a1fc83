/*
 * A view's saved state with one int, written after the base state.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.versionedparcelable.ParcelCreator;

public final class IntSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(1);

    public int value;

    public IntSavedState(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(value);
    }
}

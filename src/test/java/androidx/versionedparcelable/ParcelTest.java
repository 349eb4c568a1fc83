/*
 * Checks two parcel round trips under Robolectric. An IntSavedState rebuilt from bytes keeps its
 * int through a second write and read. Numbered fields written with VersionedParcelParcel, one of
 * them holding a nested range, are found again by a reader that ParcelCreator builds.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.AbsSavedState;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import state.IntSavedState;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    @Test
    public void intSavedStateComesBackWithItsValue() {
        Parcel parcel = Parcel.obtain();
        // The bytes are laid out as the creator is given them here: an empty BaseSavedState first,
        // then the value 7.
        new View.BaseSavedState(AbsSavedState.EMPTY_STATE).writeToParcel(parcel, 0);
        parcel.writeInt(7);
        parcel.setDataPosition(0);
        IntSavedState state = (IntSavedState) IntSavedState.CREATOR.createFromParcel(parcel);
        Parcel copy = Parcel.obtain();
        state.writeToParcel(copy, 0);
        copy.setDataPosition(0);
        assertEquals(7, ((IntSavedState) IntSavedState.CREATOR.createFromParcel(copy)).value);
    }

    @Test
    public void numberedFieldsAreFoundInOrderAndNestedRangesRead() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.setOutputField(1);
        parcel.writeInt(11);
        writer.setOutputField(2);
        // The nested writer shares the same parcel, so fields 5 and 6 sit inside field 2's range.
        VersionedParcelParcel nestedWriter = new VersionedParcelParcel(parcel);
        nestedWriter.setOutputField(5);
        parcel.writeInt(55);
        nestedWriter.setOutputField(6);
        parcel.writeInt(66);
        writer.setOutputField(3);
        parcel.writeInt(33);
        writer.setOutputField(4);
        parcel.setDataPosition(0);

        Object created = new ParcelCreator(0).createFromParcel(parcel);
        assertTrue(created instanceof ParcelImpl);
        VersionedParcelParcel reader = ((ParcelImpl) created).reader;
        assertTrue(reader.readField(1));
        assertEquals(11, parcel.readInt());
        assertTrue(reader.readField(2));
        VersionedParcelParcel nested = reader.createSubParcel();
        // Field 5 is never asked for: the nested reader goes straight to field 6 and reads 66.
        assertTrue(nested.readField(6));
        assertEquals(66, parcel.readInt());
        assertTrue(reader.readField(3));
        assertEquals(33, parcel.readInt());
        // Field 2 lies behind field 3, so asking for it now yields false, which shows that lookups
        // only move forward.
        assertTrue(!reader.readField(2));
    }
}

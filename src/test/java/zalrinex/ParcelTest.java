package zalrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.AbsSavedState;
import android.view.View;

import androidx.versionedparcelable.ParcelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import state.IntSavedState;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    @Test
    public void intSavedStateComesBackWithItsValue() {
        Parcel parcel = Parcel.obtain();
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
        ParcelZalriNex writer = new ParcelZalriNex(parcel);
        writer.h(1);
        parcel.writeInt(11);
        writer.h(2);
        ParcelZalriNex nestedWriter = new ParcelZalriNex(parcel);
        nestedWriter.h(5);
        parcel.writeInt(55);
        nestedWriter.h(6);
        parcel.writeInt(66);
        writer.h(3);
        parcel.writeInt(33);
        writer.h(4);
        parcel.setDataPosition(0);

        Object created = new ParcelCreator(0).createFromParcel(parcel);
        assertTrue(created instanceof ParcelImpl);
        ParcelZalriNex reader = ((ParcelImpl) created).reader;
        assertTrue(reader.e(1));
        assertEquals(11, parcel.readInt());
        assertTrue(reader.e(2));
        ParcelZalriNex nested = reader.a();
        assertTrue(nested.e(6));
        assertEquals(66, parcel.readInt());
        assertTrue(reader.e(3));
        assertEquals(33, parcel.readInt());
        assertTrue(!reader.e(2));
    }
}

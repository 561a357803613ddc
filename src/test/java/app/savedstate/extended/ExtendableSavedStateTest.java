/*
 * Round-trips an ExtendableSavedState that holds two named Bundles through one Parcel. It checks
 * that each Bundle, its typed value and the empty super state come back. The state is read once
 * through the class-loader-aware creator and once through the plain one.
 */
package app.savedstate.extended;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest
{
    @Test
    public void namedBundlesComeBackUnderTheirKeysWithAndWithoutALoader()
    {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putInt("value", 1);
        Bundle second = new Bundle();
        second.putString("value", "two");
        state.states.put("first", first);
        state.states.put("second", second);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);

        // The same parcel is read twice. Rewinding to position 0 before each read lets the second
        // pass start from the beginning instead of from where the first read stopped.
        for (ClassLoader loader : new ClassLoader[] {getClass().getClassLoader(), null})
        {
            parcel.setDataPosition(0);
            ExtendableSavedState read = loader == null
                    ? ExtendableSavedState.CREATOR.createFromParcel(parcel)
                    : ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                            .createFromParcel(parcel, loader);

            assertEquals(2, read.states.size());
            assertEquals(1, read.states.get("first").getInt("value"));
            assertEquals("two", read.states.get("second").getString("value"));
            // The super state written was EMPTY_STATE, so reading it back must restore that same
            // state, not some other value.
            assertEquals(AbsSavedState.EMPTY_STATE, read.getSuperState());
        }
        parcel.recycle();
    }
}

/*
 * Wraps a view's super state together with a string-keyed map of Bundles, so several separate
 * pieces of state can travel in one parcel. writeToParcel writes the super state, then the entry
 * count, then all keys as a string array and all bundles as a typed array, in the map's index
 * order. The Parcel constructor reads these back in the same order and rebuilds the map by pairing
 * keys[i] with bundles[i]. CREATOR sends both parcel entry points to that constructor and passes a
 * null loader when none is given.
 */
package app.savedstate.extended;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that carries, besides the super state, a map of named {@link Bundle}s.
 */
public class ExtendableSavedState extends AbsSavedState {
    /**
     * Public and mutable, so owners put and read their bundles in it directly.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<String, Bundle>();
    }

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // The count has to come first because both arrays are sized from it, and the read order
        // must match writeToParcel exactly.
        final int N = in.readInt();
        final String[] keys = new String[N];
        in.readStringArray(keys);
        final Bundle[] states = new Bundle[N];
        in.readTypedArray(states, Bundle.CREATOR);

        this.states = new SimpleArrayMap<String, Bundle>(N);
        for (int i = 0; i < N; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        final int N = states.size();
        out.writeInt(N);
        final String[] keys = new String[N];
        final Bundle[] states = new Bundle[N];

        // Copies keys and values at the same index, so position i in both arrays belongs to the
        // same entry when it is read back.
        for (int i = 0; i < N; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }

        out.writeStringArray(keys);
        // Each bundle is written with flags 0, not with the flags passed in.
        out.writeTypedArray(states, 0);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR
            = new ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}

/*
 * Parcelable creator that rebuilds CirclePageIndicator.SavedState from a Parcel and allocates
 * arrays of it for the framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import co.selbera.sixdegrees.utils.CirclePageIndicator;

public final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel savedState) {
        return new CirclePageIndicator.SavedState(savedState);
    }

    @Override
    public Object[] newArray(int size) {
        return new CirclePageIndicator.SavedState[size];
    }
}

/*
 * Holds a locale row's container, label and currently bound position, so LocaleAdapter can reuse
 * rows and CountryPickListener can find the tapped item.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.LocaleSelector;

public final class LocaleViewHolder {

    /**
     * Instance variables
     */
    RelativeLayout container;
    TextView label;
    /**
     * Rewritten on every getView call, because recycled rows show different items over time.
     */
    int position;

    /**
     * Constructor with parameters
     */
    LocaleViewHolder(LocaleSelector selector) {
    }

}

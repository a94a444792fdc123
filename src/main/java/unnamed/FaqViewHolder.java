/*
 * Holds one FAQ row's views and its current list position, which FaqAdapter writes on each bind;
 * the screen argument is not stored.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.FAQScreen;

public final class FaqViewHolder
{
    RelativeLayout detailPanel;
    RelativeLayout headerRow;
    TextView titleView;
    TextView answerView;
    int position;
    ImageView arrowIcon;
    
    FaqViewHolder(FAQScreen screen) {
        super();
    }
}

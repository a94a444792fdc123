/*
 * Holds one contact row's child views and its contact id, so the adapter and the click listener
 * need no view lookups.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder4
{
    TextView nameView;
    TextView detailView;
    ImageView photoView;
    String contactId;
    ImageView starIcon;
    ViewGroup rowLayout;
}

/*
 * Caches one row's views and its contact uuid. Which fields are set depends on the layout newView
 * inflated; multi-select rows leave iconView, badgeView and actionIcon null.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder7 {

    TextView subtitleView;
    TextView nameView;
    ViewGroup rowLayout;
    String contactUuid;

    CheckBox checkBox;
    ImageView iconView;
    ImageView badgeView;
    ImageView photoView;
    ImageView actionIcon;

    public ContactViewHolder7(ContactCursorAdapter4 adapter) {}
}

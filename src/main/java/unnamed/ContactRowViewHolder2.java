/*
 * Holds one list row's child views and the contact id that row currently shows, stored as the
 * row's tag.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactRowViewHolder2
{
	TextView nameView;
	TextView detailView;
	ImageView photoView;
	CheckBox checkBox;
	String contactId;
	ViewGroup rowLayout;
}

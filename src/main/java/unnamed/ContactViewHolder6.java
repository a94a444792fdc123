/*
 * Caches one row's views so a recycled row is rebound without lookups; the adapter stores it as
 * the row's tag, and click listeners read it back.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder6
{
	TextView nameView;
	TextView numberView;
	TextView timeView;
	TextView badgeView;
	ImageView photoView;
	ImageView callTypeIcon;
	ViewGroup detailsLayout;
	ViewGroup rowLayout;
	ViewGroup callLayout;

	private ContactViewHolder6(BrowseFragment owner) {}

	ContactViewHolder6(BrowseFragment owner, byte marker) {
		this(owner);
	}
}

/*
 * Plain holder for one contact row's views, with package-visible fields and no behaviour of its
 * own.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ContactListScreen;

/**
 * A view holder is used to store the views that are used to represent an item
 * in the contact list. It prevents us from having to call findViewById every
 * single time a view is being refreshed.
 */
public final class ContactViewHolder
{
	ViewGroup container;

	ImageView iconView;

	TextView titleView;

	TextView subtitleView;

	TextView countView;

	ImageView badgeView;

	private ContactViewHolder(ContactListScreen screen)
	{
	}

	/**
	 * The byte argument only selects this package-visible overload, which delegates to the private
	 * constructor.
	 */
	ContactViewHolder(ContactListScreen screen, byte b)
	{
		this(screen);
	}
}

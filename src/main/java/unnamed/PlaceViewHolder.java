/*
 * The adapter fills the four view fields after creating it. Both constructors ignore their
 * arguments, and the byte form only forwards to the private one.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ContactListScreen;

/**
 * Views of one row of the place search list.
 */
final class PlaceViewHolder {
	RelativeLayout container;
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;

	private PlaceViewHolder(ContactListScreen screen) {
	}

	PlaceViewHolder(ContactListScreen screen, byte unused) {
		this(screen);
	}
}

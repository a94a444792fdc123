/*
 * Toggles whether the live section of the sectioned adapter is expanded, and swaps the all-section
 * header icon between the plus and minus drawables to match the new liveExpanded value.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

final class ToggleImageClickListener implements OnClickListener {
	private ContactsListFragment fragment;

	ToggleImageClickListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.liveExpanded = !fragment.liveExpanded;
		// The new flag value goes straight to the adapter, so the flag and the section state stay
		// in step.
		fragment.sectionedAdapter.setSectionExpanded(fragment.liveAdapter, fragment.liveExpanded);
		if (fragment.liveExpanded) {
			((ImageView) fragment.allHeader.findViewById(R.id.imageView_section_icon)).setImageResource(R.drawable.contacts_toggle_plus);
		} else {
			((ImageView) fragment.allHeader.findViewById(R.id.imageView_section_icon)).setImageResource(R.drawable.contacts_toggle_minus);
		}
	}
}

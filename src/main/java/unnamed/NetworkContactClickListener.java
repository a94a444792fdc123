/*
 * Opens the network contacts screen for a clicked row. The row position comes from the clicked
 * view's Integer tag, and the matching ContactItem's id, first and last name and photo flag travel
 * as the ID, FNAME, LNAME and PHOTO extras, with a slide-in transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.NetworkContactsScreen;

final class NetworkContactClickListener implements View.OnClickListener {
		
		private NetworkContactsAdapter adapter;
		
		NetworkContactClickListener(NetworkContactsAdapter adapter) {
            this.adapter = adapter;
        }
		@Override
		public final void onClick(View v) {
			int i = ((Integer) v.getTag()).intValue();
			ContactItem ci = adapter.items.get(i);
			if (ci != null) {
				Intent intent = new Intent(adapter.host.getActivity(), NetworkContactsScreen.class);
				final String s1 = "ID";
				intent.putExtra(s1, ci.contactId);
				intent.putExtra("FNAME", ci.firstName);
				intent.putExtra("LNAME", ci.lastName);
				intent.putExtra("PHOTO", ci.hasPhoto);
				adapter.host.startActivity(intent);
				adapter.host.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	}

/*
 * Opens the mutual contacts screen for a clicked row. The row position is read from the clicked
 * view's Integer tag, and the matching ContactItem is passed whole as the MutualContact extra,
 * with a slide-in transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.MutualContactsScreen;

final class MutualContactClickListener implements View.OnClickListener {
		private MutualContactsAdapter adapter;
		
		MutualContactClickListener(MutualContactsAdapter adapter) {
            this.adapter = adapter;
        }
		@Override
		public final void onClick(View v) {
			int i = ((Integer) v.getTag()).intValue();
			ContactItem ci = adapter.items.get(i);
			if (ci != null) {
				Intent intent = new Intent(adapter.host.getActivity(), MutualContactsScreen.class);
				final String s1 = "MutualContact";
				intent.putExtra(s1, ci);
				adapter.host.startActivity(intent);
				adapter.host.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	}

/*
 * Attached to each row's checkbox; a click only tells the fragment's selection listener that the
 * selection changed.
 */
package unnamed;

import android.view.View;

final class ContactPhotoClickListener implements View.OnClickListener {
		private ContactCursorAdapter adapter;
		
		ContactPhotoClickListener(ContactCursorAdapter adapter) {
            this.adapter = adapter;
        }
		@Override
		public final void onClick(View v) {
            adapter.fragment.listener.onSelectionChanged();
		}
	}

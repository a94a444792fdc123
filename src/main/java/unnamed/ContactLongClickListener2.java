/*
 * Consumes long clicks on contact rows by returning true, with no other action.
 */
package unnamed;

import android.view.View;

final class ContactLongClickListener2 implements View.OnLongClickListener {
	
	ContactLongClickListener2(ContactsAdapter2 adapter) {
	}
	
	@Override
	public final boolean onLongClick(View currentView) {
		return true;
	}
}

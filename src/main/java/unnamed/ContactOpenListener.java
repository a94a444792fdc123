/*
 * Opens the AggregatedContact screen for a linked entry of a GroupMemberView, passing the entry's
 * contact id and the view's contact uuid as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.GroupMemberView;

public final class ContactOpenListener implements View.OnClickListener {
	private GroupMemberView view = null;

	public ContactOpenListener(GroupMemberView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The tag holds the row's position in the linked entries; an entry such as "17:@:Ann"
		// yields contact id "17".
		Integer index = (Integer) v.getTag();
		String memberInfo = GroupMemberView.getLinkedEntries(view).get(index);
		String dataArr[] = memberInfo.split(":@:");
		String contactId = dataArr[0];
		Intent conIntent = new Intent(view, AggregatedContact.class);
		conIntent.putExtra("CONTACT_ID", contactId);
		conIntent.putExtra("CONTACT_UUID", GroupMemberView.getContactUuid(view));
		view.startActivity(conIntent);
		view.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}
}

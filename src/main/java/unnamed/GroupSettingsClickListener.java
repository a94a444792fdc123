/*
 * Opens the group settings screen for the group shown on the members screen, passing its id and
 * name, and then closes the members screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.ChatMembers;
import co.selbera.sixdegrees.android.GroupSettings;

public final class GroupSettingsClickListener implements View.OnClickListener {

	private ChatMembers members;
	
	public GroupSettingsClickListener(ChatMembers members) {
		this.members = members;
	}
	
	@Override
	public final void onClick(View v) {
				
		Intent intent = new Intent(this.members,GroupSettings.class);
		intent.putExtra("GROUP_ID", ChatMembers.getGroupId(this.members));
		intent.putExtra("GROUP_NAME", ChatMembers.getGroupName(this.members));
		// FROM_NOTIFICATION is added only when it is true, so in the false case the extra is
		// absent rather than set to false.
		if(ChatMembers.getFromNotification(this.members)) {
			intent.putExtra("FROM_NOTIFICATION", ChatMembers.getFromNotification(this.members));
		}
		
		this.members.startActivity(intent);
		
		// Finishing after startActivity replaces the members screen. The transition override
		// follows finish so that it applies to this switch.
		this.members.finish();
		this.members.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

}

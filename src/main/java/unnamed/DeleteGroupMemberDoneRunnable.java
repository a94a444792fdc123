/*
 * Applies a DeleteGroupMemberThread reply on the UI thread. Progress is always hidden first. On a
 * reply containing "true", the member is removed locally, the list, adapter, group and count label
 * are refreshed from the app's store, and a success toast shows. Any other non-blank reply shows
 * the error toast.
 */
package unnamed;

import android.widget.Toast;

import co.selbera.sixdegrees.android.ChatMembers;

final class DeleteGroupMemberDoneRunnable
	implements Runnable
{
	private DeleteGroupMemberThread thread;
	private final String result;
	
	DeleteGroupMemberDoneRunnable(DeleteGroupMemberThread thread, String result)
	{
		super();
		this.thread = thread;
		this.result = result;
	}
	
	@Override
	public final void run()
	{
		this.thread.members.hideProgress();

		// A null or blank reply, from a failed send or an empty answer, ends silently with no
		// toast.
		if (result == null || BaseContacts.isBlank(result))
			return;

		if (result.contains("true"))
		{
			ChatMembers.getApp(this.thread.members)
				.removeContactFromGroup
			(
				this.thread.groupId,
				this.thread.memberId
			);
			ChatMembers.getApp(this.thread.members).refreshMemberCount(this.thread.groupId);

			// The member list and the group are read back only after the removal and the count
			// refresh, so they reflect the change.
			ChatMembers.setMembers
			(
				this.thread.members,
				ChatMembers.getApp(this.thread.members).getGroupMembers(this.thread.groupId)
			);
			ChatMembers.getAdapter(this.thread.members).notifyDataSetChanged();

			ChatMembers.getMembersList(this.thread.members).setAdapter(ChatMembers.getAdapter(this.thread.members));

			ChatMembers.setGroup
			(
				this.thread.members,
				ChatMembers.getApp(this.thread.members).getGroupById
				(
					this.thread.groupId
				)
			);

			this.thread.members.refreshView();

			// The label reads "Members(" + count + ")", for example "Members(4)" for a count of 4.
			ChatMembers.getMemberCountView(this.thread.members)
				.setText("Members(" + ChatMembers.getGroup(this.thread.members)
					.getMemberCount() + ")");
			
			Toast.makeText
			(
				this.thread.members,
				this.thread.members.getResources().
					getString(R.string.message_success),
				Toast.LENGTH_SHORT
			).show();
		}
		else
		{
			Toast.makeText
			(
				this.thread.members,
				this.thread.members.getResources().
					getString(R.string.message_error),
				Toast.LENGTH_SHORT
			).show();
		}
	}
}

/*
 * Asks the application to notify its handlers with list type 2. The members screen is used only to
 * reach the application.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatMembers;

public final class ChatMembersRefresher implements Runnable {

	private ChatMembers members;
	
	public ChatMembersRefresher(ChatMembers members) {
		this.members = members;
	}
	
	@Override
	public final void run() {
		ChatMembers.getApp(this.members).notifyHandlersListType(2);
	}

}

/*
 * A message handler that ignores message code 1 and every other code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.GroupsList;

public final class GroupsHandler extends Handler {
	
	public GroupsHandler(GroupsList groupsList) {}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x001:
			break;
		default:
			break;
		}
	}
};

/*
 * Runnable that hides the ChatStatus activity's stored dialog if the activity isn't finishing and
 * the dialog is showing, then clears the stored reference in every case.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatStatus;

public final class ChatStatusDismissTask implements Runnable {

    private ChatStatus chatStatus;

    public ChatStatusDismissTask(final ChatStatus filter) {
        this.chatStatus = filter;
    }

    @Override
    public final void run() {
    	if (!chatStatus.isFinishing() && ChatStatus.getDialog(chatStatus) != null && ChatStatus.getDialog(chatStatus).isShowing()) {
    		ChatStatus.getDialog(chatStatus).dismiss();
        }
    	ChatStatus.setDialog(chatStatus, null);
    }
}

/*
 * Runnable that stores a new LoadingDialog for the ChatStatus activity when none is stored, then,
 * unless the activity is finishing, replaces it with the dialog LoadingDialog.show returns.
 */
package unnamed;

import co.selbera.sixdegrees.android.ChatStatus;

public final class ChatStatusInitTask implements Runnable {

    private ChatStatus chatStatus;

    public ChatStatusInitTask(ChatStatus activity) {
        this.chatStatus = activity;
    }

    @Override
    public final void run() {
        if (ChatStatus.getDialog(chatStatus) == null) {
        	ChatStatus.setDialog(chatStatus, new LoadingDialog(chatStatus));
        }
        if (!chatStatus.isFinishing()) {
        	ChatStatus.setDialog(chatStatus, LoadingDialog.show(chatStatus, "", ""));
        }
    }
}

/*
 * Dismisses the main activity's loading dialog on the UI thread when UserInfoCallback gets no
 * usable user.
 */
package unnamed;

final class UserInfoRefresher implements Runnable {
    private UserInfoCallback callback;

    UserInfoRefresher(UserInfoCallback userInfoCallback) {
        this.callback = userInfoCallback;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissLoadingDialog();
    }
}

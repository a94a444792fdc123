/*
 * Cancel listener for a sign-up dialog whose constructor and callback do nothing, so a cancel only
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    public DialogCancelListener2(SignUpScreen screen) {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}

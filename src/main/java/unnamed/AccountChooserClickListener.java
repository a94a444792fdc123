/*
 * Launches the activity for the account the user taps in a chooser dialog, passing that item's
 * stored intent so the sign-up screen receives the result.
 */
package unnamed;

import android.content.DialogInterface;

import co.selbera.sixdegrees.android.SignUpScreen;

import java.util.ArrayList;

public final class AccountChooserClickListener implements DialogInterface.OnClickListener {
    private SignUpScreen screen;
    private final ArrayList accounts;

    public AccountChooserClickListener(SignUpScreen screen2, ArrayList accounts2) {
        this.screen = screen2;
        this.accounts = accounts2;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {
        // which indexes accounts directly, so the list must follow the dialog's item order;
        // request code 2 identifies the returned result.
        this.screen.startActivityForResult(((MenuItem3) this.accounts.get(which)).intent, 2);
    }
}

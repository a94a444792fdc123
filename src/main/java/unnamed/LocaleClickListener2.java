/*
 * Opens LocaleSelector from the sign-up screen for a result; request code 100 identifies that
 * result when it returns to the screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.LocaleSelector;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class LocaleClickListener2 implements View.OnClickListener {
    private SignUpScreen screen;

    public LocaleClickListener2(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View v) {
        Intent startLocaleActivity = new Intent(this.screen, LocaleSelector.class);
        this.screen.startActivityForResult(startLocaleActivity, 100);
    }
}

/*
 * Opens TermsOrPrivacy in its terms view from the sign-up screen with a slide transition. The
 * sign-up screen is not finished, so back returns to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.SignUpScreen;
import co.selbera.sixdegrees.android.TermsOrPrivacy;

public final class TermsClickListener2 implements View.OnClickListener {
    private SignUpScreen screen;

    public TermsClickListener2(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View v) {
        Intent goPrivacyTerm = new Intent(this.screen, TermsOrPrivacy.class);
        goPrivacyTerm.putExtra("VIEW_TYPE", "TERMS");
        this.screen.startActivity(goPrivacyTerm);
        this.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}

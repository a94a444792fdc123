/*
 * Moves from the sign-up prompt to the sign-up screen for login. It logs a LoginClick event and
 * starts SignUpScreen with the social section hidden and the prompt as the caller. It then
 * finishes the prompt with a slide transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.SignUpPrompt;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class SignUpPromptLoginListener implements View.OnClickListener {
    private SignUpPrompt prompt;

    public SignUpPromptLoginListener(SignUpPrompt prompt2) {
        this.prompt = prompt2;
    }

    @Override
    public final void onClick(View v) {
        SignUpPrompt.getApp(this.prompt).trackEvent("SIGNIN_FLOW", "LoginClick", "");
        Intent goSetting = new Intent(this.prompt, SignUpScreen.class);
        goSetting.putExtra("SHOW_SOCIAL", false);
        goSetting.putExtra("CALLED_FROM", "SIGNUP_PROMPT");
        this.prompt.startActivity(goSetting);
        this.prompt.finish();
        // overridePendingTransition has to come after startActivity and finish to apply to this
        // switch.
        this.prompt.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}

/*
 * Button listener on the sign-up prompt that closes the prompt through SignUpPrompt.closePrompt,
 * with no tracking or navigation.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SignUpPrompt;

public final class SignUpPromptButtonListener implements View.OnClickListener {
    private SignUpPrompt prompt;

    public SignUpPromptButtonListener(SignUpPrompt prompt2) {
        this.prompt = prompt2;
    }

    @Override
    public final void onClick(View v) {
        SignUpPrompt.closePrompt(this.prompt);
    }
}

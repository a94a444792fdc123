/*
 * Closes the password-reset screen on cancel. It dismisses a dialog attached as the clicked view's
 * tag, if there is one, then finishes the activity with a flip animation.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.ForgotScreen;

public final class ForgotCancelListener implements View.OnClickListener
{
    private ForgotScreen screen;
    
    public ForgotCancelListener(ForgotScreen forgotScreen)
    {
        this.screen = forgotScreen;
    }

    @Override
    public final void onClick(View v)
    {
        final ThreeButtonDialog dialog = (ThreeButtonDialog) v.getTag();
        
        // A view without a dialog tag skips the dismiss but still closes the screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        
        this.screen.finish();
        // Called right after finish so the exit animation applies to this close.
        screen.overridePendingTransition(R.anim.activity_hold, R.anim.activity_flip_up);
    }
}

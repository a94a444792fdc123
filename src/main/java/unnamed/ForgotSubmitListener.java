/*
 * Handles the reset submit button. It clears the old message, deselects the email field, vibrates
 * and hides the keyboard. If the screen's input validates, it shows a loading dialog and starts
 * ForgotPasswordTask, whose onPostExecute dismisses that dialog.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.selbera.sixdegrees.android.ForgotScreen;

public final class ForgotSubmitListener implements View.OnClickListener
{
    private ForgotScreen screen;
    
    public ForgotSubmitListener(ForgotScreen forgotScreen)
    {
        this.screen = forgotScreen;
    }

    @Override
    public final void onClick(View v)
    {
        screen.messageView.setText("");
        ForgotScreen.getEmailField(this.screen).setSelected(false);
        
        ForgotScreen.vibrate(ForgotScreen.getVibrator(this.screen));
        final InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the submit button's window token.
        imm.hideSoftInputFromWindow(ForgotScreen.getSubmitButton(this.screen).getWindowToken(), 0);
        
        // On invalid input no dialog or task starts, and the cleared message stays empty.
        if (ForgotScreen.validateInput(this.screen))
        {
            screen.showLoadingDialog();
            AsyncTask<HttpResponse2, Void, HttpResponse2> passwordTask = new ForgotPasswordTask(this.screen);
            // From Honeycomb, plain execute runs AsyncTasks one at a time on a shared serial
            // executor, so the app's own executor is passed instead. executeOnExecutor does not
            // exist before API 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // run on the application's executor
                passwordTask.executeOnExecutor(ForgotScreen.getApp(this.screen).getExecutor());
            }
            else {
                passwordTask.execute();
            }
        
        }
           
    }
}

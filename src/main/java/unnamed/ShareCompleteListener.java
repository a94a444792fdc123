/*
 * Reports the result of the Facebook feed dialog. A success without a post id, or a cancel
 * exception, both show the share-cancelled toast. Any other error shows the Facebook error toast.
 * A success with a post id shows nothing.
 */
package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import co.selbera.sixdegrees.android.InviteScreen;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

public final class ShareCompleteListener implements WebDialog.OnCompleteListener {

    /**
     * Instance variables
     */
    private InviteScreen screen;

    /**
     * Constructor with parameters
     */
    public ShareCompleteListener(InviteScreen screen) {
        this.screen = screen;
    }

    /**
     * Method to handle on complete event
     */
    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // With no error, a post id in the result means the post went through and no toast is
        // shown.
        if (error == null) {
            // No post id means nothing was shared
            if (values.getString("post_id") == null) {
                Toast.makeText(screen.getApplicationContext(),
                        screen.getString(R.string.share_cancelled_label),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            // A cancel reported as an exception gets the same message as a dialog closed without
            // posting.
            Toast.makeText(screen.getApplicationContext(),
                    screen.getString(R.string.share_cancelled_label),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Any other exception type is shown as a general Facebook error.
            Toast.makeText(screen.getApplicationContext(),
                    screen.getString(R.string.facebook_err),
                    Toast.LENGTH_SHORT).show();
        }
    }

}

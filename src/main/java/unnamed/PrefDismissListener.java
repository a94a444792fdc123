/*
 * When a dialog button is clicked, closes the ThreeButtonDialog stored in that button's tag, then
 * records "dontshowagain" as true in shared preferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

public final class PrefDismissListener implements View.OnClickListener {

    private final SharedPreferences.Editor editor;

    public PrefDismissListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View view) {
        ThreeButtonDialog dialog = (ThreeButtonDialog)view.getTag();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (this.editor != null) {
            this.editor.putBoolean("dontshowagain", true);
            // commit writes the preference synchronously before onClick returns.
            this.editor.commit();
        }
    }
}

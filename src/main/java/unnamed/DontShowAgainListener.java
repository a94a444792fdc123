/*
 * Click handler that closes the ThreeButtonDialog kept in the clicked view's tag and stores
 * "dontshowagain" as true.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

public final class DontShowAgainListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;

	public DontShowAgainListener(final SharedPreferences.Editor editor) { this.editor = editor; }

	@Override
	public final void onClick(View v) {
		ThreeButtonDialog dialog = (ThreeButtonDialog)v.getTag();
		if(dialog != null)
			dialog.dismiss();
		
		if(editor!=null) {
			editor.putBoolean("dontshowagain", true);
			// commit writes the preference synchronously before the handler returns.
			editor.commit();
		}
	}
}

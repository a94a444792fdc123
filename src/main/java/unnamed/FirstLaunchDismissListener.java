/*
 * Click handler that closes the dialog kept in the view's tag and resets "date_firstlaunch" to the
 * current time in milliseconds, without setting "dontshowagain".
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

public final class FirstLaunchDismissListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;

	public FirstLaunchDismissListener(final SharedPreferences.Editor editor) { this.editor = editor; }

	@Override
	public final void onClick(View v) {
		ThreeButtonDialog dialog = (ThreeButtonDialog)v.getTag();
		if(dialog != null)
			dialog.dismiss();
		
		if(editor!=null) {
				Long firstlaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", firstlaunch);
				editor.commit();
		}
	}
}

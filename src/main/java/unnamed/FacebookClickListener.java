/*
 * Click handler that closes the dialog kept in the view's tag, opens a Facebook page, and then
 * stores "dontshowagain" as true.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class FacebookClickListener implements View.OnClickListener {
	private final Activity activity;
	private final SharedPreferences.Editor editor;

	public FacebookClickListener(final Activity activity, final SharedPreferences.Editor editor) {
		this.activity = activity;
		this.editor = editor;
	}
	
	@Override
	public final void onClick(View v) {
		ThreeButtonDialog dialog = (ThreeButtonDialog)v.getTag();
		if(dialog != null)
			dialog.dismiss();
		
		Activity activity = this.activity;
		
		// Open the page in the Facebook app if installed, otherwise in the browser
		try {
			// getPackageInfo throws when the package is absent, which sends control to the web URL
			// in the catch; a failure to start the app intent also lands there.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001"));
			activity.startActivity(intent);
		} catch (Exception ex) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/Example-Page/100000000000001"));
			activity.startActivity(intent);
		}
		if(editor!=null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
	}
}

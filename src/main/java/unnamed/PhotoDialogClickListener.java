/*
 * Opens a dialog of photo actions for the group icon when clicked. The dialog is stored as the
 * screen's progress dialog, and PhotoOptionClickListener reads it back from there to dismiss it
 * after a choice. Rows come from OptionsAdapter below a header.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupSettings;
import co.selbera.sixdegrees.android.R;

public final class PhotoDialogClickListener implements View.OnClickListener {
	GroupSettings settings;
	public PhotoDialogClickListener(GroupSettings settings) {
		this.settings = settings;
	}
	public void onClick(View v) {
		String[] options=null;
		// The two-option list appears only when there is no bitmap and the icon is marked changed;
		// in any other case "Remove Photo" is offered too.
		if(GroupSettings.getGroupBitmap(settings) == null && GroupSettings.isIconChanged(settings))
			options = new String[] {
				"Take Photo",
				"Choose photo from gallery"
			};
		else
			options = new String[] {
				"Take new Photo",
				"Select new photo from gallery",
				"Remove Photo"
			};
		GroupSettings.setProgressDialog(settings, new Dialog(settings));
		GroupSettings.getProgressDialog(settings).requestWindowFeature(Window.FEATURE_NO_TITLE);
		GroupSettings.getProgressDialog(settings).setContentView(R.layout.dialog_main);
		GroupSettings.getProgressDialog(settings).setCancelable(true);
		ListView list = (ListView) GroupSettings.getProgressDialog(settings).findViewById(R.id.just_list_id);
		View header = settings.getLayoutInflater().inflate(R.layout.dialog_header, null);
		TextView heading = (TextView) header.findViewById(R.id.header_title_id);
		heading.setText("Select File to import");
		// The header takes list position 0, so option rows start at position 1, and
		// PhotoOptionClickListener's cases depend on this.
		list.addHeaderView(header);
		OptionsAdapter adapter2 = new OptionsAdapter(settings, settings.getApplicationContext(),options);
		list.setAdapter(adapter2);
		list.setOnItemClickListener(new PhotoOptionClickListener(this));
		if(GroupSettings.getProgressDialog(settings) != null && !GroupSettings.getProgressDialog(settings).isShowing())GroupSettings.getProgressDialog(settings).show();
	}
}

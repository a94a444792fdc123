/*
 * Opens a dialog listing photo sources for a group picture when its view is clicked. The list
 * offers two choices, or three including removal once the settings screen already has a group
 * bitmap. Item clicks go to PhotoSourceClickListener, which is handed this listener. The dialog is
 * stored on the settings screen through its static accessors, so code outside this method can
 * still reach it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.CreateGroupSettings;

public final class CreateGroupPhotoClickListener implements View.OnClickListener {
		CreateGroupSettings settings;
		
		public CreateGroupPhotoClickListener(CreateGroupSettings settings) {
            this.settings = settings;
        }
		@Override
		public final void onClick(View v) {
			String[] options;
			options = new String[] {
                "Take Photo", "Choose photo from gallery"
            };
            // The option array is replaced rather than extended, so the same list position can
            // mean a different action depending on whether a bitmap exists.
            if (CreateGroupSettings.getGroupBitmap(settings) != null) {
                options = new String[]{ "Take new Photo", "Select new photo from gallery", "Remove Photo"
                };
            }
            CreateGroupSettings.setDialog(settings, new Dialog(settings));
            CreateGroupSettings.getDialog(settings).requestWindowFeature(Window.FEATURE_NO_TITLE);
            CreateGroupSettings.getDialog(settings).setContentView(R.layout.settings_choose_files);
            CreateGroupSettings.getDialog(settings).setCancelable(true);
            ListView listView = (ListView) CreateGroupSettings.getDialog(settings).findViewById(R.id.list_settings_choose_file);
            View header =settings.getLayoutInflater().inflate(R.layout.settings_choose_file_header, null);
            ((TextView) header.findViewById(R.id.text_settings_dialog_header)).setText("Select File to import");
            // The header takes list position 0, so in item-click positions the option rows start
            // at 1.
            listView.addHeaderView(header);
            listView.setAdapter(new StringItemAdapter(settings, settings.getApplicationContext(), options));
            listView.setOnItemClickListener(new PhotoSourceClickListener(this));
            if (CreateGroupSettings.getDialog(settings) != null && !CreateGroupSettings.getDialog(settings).isShowing()) {
                CreateGroupSettings.getDialog(settings).show();
            }
		}
	}

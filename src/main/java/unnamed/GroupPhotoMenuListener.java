/*
 * Builds and shows the group photo menu dialog. With no current photo bitmap it offers take and
 * choose; with one it offers take new, select new and remove. The dialog is stored on
 * GroupProfile, and GroupPhotoOptionListener, given this listener, reaches the profile through its
 * field and dismisses the dialog after a pick.
 */
package unnamed;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupProfile;

public final class GroupPhotoMenuListener implements View.OnClickListener
{
    /**
     * Package-visible because GroupPhotoOptionListener reads the profile through this field.
     */
    GroupProfile profile;

    public GroupPhotoMenuListener(GroupProfile profileObj)
    {
        super();
        this.profile = profileObj;
    }

    @Override
    public final void onClick(View view)
    {
        final String[] photoMenu;

        if (GroupProfile.getPhotoBitmap(this.profile) == null)
        {
            photoMenu = new String[] { "Take Photo", "Choose photo from gallery" };
        }
        else
        {
            // Both menus list take, then choose, then remove, so GroupPhotoOptionListener can use
            // the same positions for either menu.
            photoMenu = new String[] { "Take new Photo", "Select new photo from gallery", "Remove Photo" };
        }
      
        // A new Dialog is created on every click and replaces the stored one.
        GroupProfile.setPhotoDialog(this.profile, new Dialog(this.profile));
        GroupProfile.getPhotoDialog(this.profile).requestWindowFeature(Window.FEATURE_NO_TITLE);
        GroupProfile.getPhotoDialog(this.profile).setContentView(R.layout.activity_import_file);
        GroupProfile.getPhotoDialog(this.profile).setCancelable(true);

        final ListView listView = (ListView) GroupProfile.getPhotoDialog(this.profile).findViewById(R.id.import_city_list);
        final LayoutInflater inflater = this.profile.getLayoutInflater();

        final View headerView = inflater.inflate(R.layout.file_adapter_view, null);
       
        final TextView headerText = (TextView)headerView.findViewById(R.id.header_text);
        headerText.setText("Select File to import");
        
        // The header takes list position 0, so the first menu item is at position 1.
        listView.addHeaderView(headerView);

        final StringArrayAdapter fileAdapter = new StringArrayAdapter(this.profile, this.profile.getApplicationContext(),
                photoMenu);

        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new GroupPhotoOptionListener(this));

        // show is called only if the dialog is not already showing.
        if (GroupProfile.getPhotoDialog(this.profile) != null)
        {
            if (GroupProfile.getPhotoDialog(this.profile).isShowing() == false)
            {
                GroupProfile.getPhotoDialog(this.profile).show();
            }
        }
    }

}

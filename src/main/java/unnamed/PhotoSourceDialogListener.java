package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.AddContact;

public final class PhotoSourceDialogListener
  implements View.OnClickListener
{
  AddContact contact;

  public PhotoSourceDialogListener(AddContact paramAddContact)
  {
    this.contact = paramAddContact;
  }

  @Override
  public final void onClick(View paramView)
  {
    String[] localObject;
    if (AddContact.getPhoto(this.contact) == null)
      localObject = new String[] { "Take Photo", "Choose photo from gallery" };
    else
      localObject = new String[] { "Take new Photo", "Select new photo from gallery", "Remove Photo" };
    AddContact.setPhotoDialog(this.contact, new Dialog(this.contact));
    AddContact.getPhotoDialog(this.contact).requestWindowFeature(1);
    AddContact.getPhotoDialog(this.contact).setContentView(R.layout.photo_source_dialog);
    AddContact.getPhotoDialog(this.contact).setCancelable(true);
    ListView localListView = (ListView)AddContact.getPhotoDialog(this.contact).findViewById(R.id.photo_source_list);
    View localView = this.contact.getLayoutInflater().inflate(R.layout.photo_source_dialog_header, null);
    ((TextView)localView.findViewById(R.id.photo_source_header_text)).setText("Select File to import");
    localListView.addHeaderView(localView);
    localListView.setAdapter(new StringAdapter(this.contact, this.contact.getApplicationContext(), localObject));
    localListView.setOnItemClickListener(new PhotoSourceItemListener(this));
    if ((AddContact.getPhotoDialog(this.contact) != null) && (!AddContact.getPhotoDialog(this.contact).isShowing()))
      AddContact.getPhotoDialog(this.contact).show();
  }
}

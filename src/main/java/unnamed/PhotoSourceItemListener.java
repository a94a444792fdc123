package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import co.selbera.sixdegrees.android.AddContact;

final class PhotoSourceItemListener
  implements AdapterView.OnItemClickListener
{
  private PhotoSourceDialogListener owner;

  PhotoSourceItemListener(PhotoSourceDialogListener paramPhotoSourceDialogListener)
  {
    this.owner = paramPhotoSourceDialogListener;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Position 0 is the list header.
    switch (paramInt)
    {
    case 1:
      try
      {
        if (this.owner.contact.getPackageManager().hasSystemFeature("android.hardware.camera"))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("description", "Image captured by camera");
          if ("mounted".equals(Environment.getExternalStorageState()))
            AddContact.setCaptureUri(this.owner.contact, this.owner.contact.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues));
          else
            AddContact.setCaptureUri(this.owner.contact, this.owner.contact.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, localContentValues));
          Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
          localIntent.putExtra("output", AddContact.getCaptureUri(this.owner.contact));
          this.owner.contact.startActivityForResult(localIntent, 1);
        }
        else
        {
          Toast.makeText(this.owner.contact, "Camera is not present on this device", 0).show();
        }
      }
      catch (Exception localException)
      {
        Toast.makeText(this.owner.contact, "Camera is not present on this device", 0).show();
      }
      break;
    case 2:
      if (Build.VERSION.SDK_INT < 19)
      {
        Intent localIntent1 = new Intent();
        localIntent1.setAction("android.intent.action.GET_CONTENT");
        localIntent1.setType("image/*");
        this.owner.contact.startActivityForResult(Intent.createChooser(localIntent1, "Select file to upload"), 3);
      }
      else
      {
        Intent localIntent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.owner.contact.startActivityForResult(localIntent2, 3);
      }
      break;
    case 3:
      if (AddContact.getPhoto(this.owner.contact) != null)
      {
        AddContact.setPhoto(this.owner.contact, null);
        AddContact.getPhotoView(this.owner.contact).setImageResource(R.drawable.photo_placeholder_default);
      }
      break;
    default:
      break;
    }
    AddContact.getPhotoDialog(this.owner.contact).dismiss();
  }
}

/*
 * Builds and shows the photo source dialog on the sign-up screen. The options depend on whether a
 * photo is set: two choices without one, three with a remove entry. Each tap creates a new Dialog
 * stored on the screen, fills its ListView with a header and a StringArrayAdapter2, and passes
 * item clicks to PhotoOptionClickListener2, which reads screen and dismisses the stored dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class PhotoDialogClickListener3 implements View.OnClickListener {
    SignUpScreen screen;

    public PhotoDialogClickListener3(SignUpScreen screen2) {
        this.screen = screen2;
    }

    @Override
    public final void onClick(View v) {
        String[] strArr;
        // Order matters: PhotoOptionClickListener2 maps positions 1, 2 and 3 to these entries in
        // turn, because the header takes position 0.
        if (SignUpScreen.getPhoto(this.screen) == null) {
            strArr = new String[]{"Take Photo", "Choose photo from gallery"};
        } else {
            strArr = new String[]{"Take new Photo", "Select new photo from gallery", "Remove Photo"};
        }
        SignUpScreen.setDialog(this.screen, new Dialog(this.screen));
        SignUpScreen.getDialog(this.screen).requestWindowFeature(1);
        SignUpScreen.getDialog(this.screen).setContentView(R.layout.photo_source_dialog);
        SignUpScreen.getDialog(this.screen).setCancelable(true);
        ListView lv = (ListView) SignUpScreen.getDialog(this.screen).findViewById(R.id.photo_source_list);
        View headview = this.screen.getLayoutInflater().inflate(R.layout.photo_source_dialog_header, null);
        ((TextView) headview.findViewById(R.id.photo_source_header_text)).setText("Select File to import");
        // The header shifts every item position up by one.
        lv.addHeaderView(headview);
        lv.setAdapter(new StringArrayAdapter2(this.screen, this.screen.getApplicationContext(), strArr));
        lv.setOnItemClickListener(new PhotoOptionClickListener2(this));
        if (SignUpScreen.getDialog(this.screen) != null && !SignUpScreen.getDialog(this.screen).isShowing()) {
            SignUpScreen.getDialog(this.screen).show();
        }
    }
}

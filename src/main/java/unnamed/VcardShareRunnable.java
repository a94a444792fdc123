/*
 * Builds one vCard file from all selected contacts off the UI thread and opens a share chooser for
 * it. It then posts VcardShareUiRunnable to hide progress and reset the selection. The owner field
 * lets both this class and the UI runnable reach the fragment.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import co.selbera.sixdegrees.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

final class VcardShareRunnable implements Runnable {

    VcardShareRunnable(ContactsActionModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ContactsListFragment listFragment = null;
        try {
            listFragment = (ContactsListFragment) owner.fragment.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
            String vcard = "";
            Iterator<String> localIterator = listFragment.getSelectedIds().iterator();
            // Each selected id loads its own VCard, and the texts are joined, so three contacts
            // make one file with three cards. An empty selection still writes and shares an empty
            // file.
            while (true) {
                if (!localIterator.hasNext()) {
                    // The file name carries the current time in milliseconds. Append is false, so
                    // a file with the same name is overwritten.
                    String filepath = Environment.getExternalStorageDirectory().toString() + File.separator + "vcard_" + System.currentTimeMillis() + ".vcf";
                    FileOutputStream fout = new FileOutputStream(filepath, false);
                    fout.write(vcard.toString().getBytes());
                    fout.close();
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/x-vcard");
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + filepath));
                    owner.fragment.startActivity(Intent.createChooser(intent, "Share Contact"));
                    break;
                }
                String contactId = localIterator.next();
                VCard vcardObj = new VCard();
                vcardObj.key = contactId;
                ContactsSyncAdapter.loadContactExtras(vcardObj);
                byte[] vcardData = vcardObj.loadData();
                vcard = vcard + new String(vcardData);
            }
            if (owner.fragment.getActivity() != null) {
                owner.fragment.getActivity().runOnUiThread(new VcardShareUiRunnable(this, listFragment));
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // After a failure the UI is still reset, but only if the list fragment was found
            // before the error.
            if (listFragment != null && owner.fragment.getActivity() != null) {
                owner.fragment.getActivity().runOnUiThread(new VcardShareUiRunnable(this, listFragment));
            }
        }
    }

    final ContactsActionModeCallback owner;
}

/*
 * UI-thread completion step for LoadPhotoRunnable that always hides the progress indicator. When
 * both a contact id and a profile vCard exist, it also loads the contact's photo and redraws the
 * fragment in local view.
 */
package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

final class LoadPhotoDoneRunnable
implements Runnable
{
    LoadPhotoDoneRunnable(LoadPhotoRunnable task) {
        this.task = task;
    }

    public final void run() {
        task.fragment.hideProgress();
        if(!BaseContacts.isBlank(task.fragment.contactId) && !BaseContacts.isBlank(task.fragment.profileVcard))
        {
            Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(task.fragment.contactId).longValue()), "photo");
            if(uri != null)
                task.fragment.imageLoader.loadUrl(uri.toString());
            task.fragment.showLive = false;
            task.fragment.refreshContactInfo();
        }
    }

    private LoadPhotoRunnable task;
}

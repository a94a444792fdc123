/*
 * Runs contact-detail work posted as messages. Message 26 sends Facebook requests for the contact,
 * if Facebook is enabled and a session is open. Message 27 drops the contact's cached photo and
 * reloads the contact. Other codes are ignored.
 */
package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.facebook.RequestBatch;
import com.facebook.Session;

final class ContactsFragmentHandler extends Handler
{
  private ContactDetailFragment fragment;

  ContactsFragmentHandler(ContactDetailFragment paramContactDetailFragment)
  {
    this.fragment = paramContactDetailFragment;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 26:
      if (this.fragment.app.isFacebookEnabled())
      {
        Session localSession = Session.getActiveSession();
        if ((localSession != null) && (localSession.isOpened()))
        {
          // A null batch means there is nothing to send, and it is skipped.
          RequestBatch localRequestBatch = this.fragment.app.createFacebookRequests(this.fragment.facebookUserName, this.fragment.contactAddresses);
          if (localRequestBatch != null)
            localRequestBatch.executeAsync();
        }
      }
      break;
    case 27:
      if (this.fragment.fromProfileSelector)
        this.fragment.actionButton.setVisibility(8);
      // Builds the contacts URI for contactId with "photo" appended, so contactId must parse as a
      // long. Removing that key keeps the reload from reusing the cached image.
      Uri localUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(this.fragment.contactId).longValue()), "photo");
      if (localUri != null)
        this.fragment.imageLoader.removeFromCache(localUri.toString());
      this.fragment.refreshContactInfo();
      break;
    default:
      break;
    }
  }
}

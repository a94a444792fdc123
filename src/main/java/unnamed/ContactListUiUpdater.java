/*
 * Shows a parsed vCard in the detail fragment on the UI thread. It sets the title from the full
 * name or the given and family names, then fills the job title, company and note views. It
 * rebuilds the phone, email, event and address lists as "label:@:value" rows, mapping each numeric
 * type code to a label. The avatar comes from the card's Base64 photo when there is one, otherwise
 * from the image loader. populateViews and hideProgress complete the update.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;

import java.util.Vector;

final class ContactListUiUpdater implements Runnable
{
	private ContactListLoader loader;
	private final VCard contact;

	ContactListUiUpdater (final ContactListLoader loader, final VCard contact)
	{
		this.loader = loader;
		this.contact = contact;
	}

	@Override
	public final void run ()
	{
		String title = contact.getFullName ();
		String givenName = contact.getGivenName ();
		String familyName = contact.getFamilyName ();
		// Name fallback order: full name, then "given family", then given alone, then family
		// alone, else empty. For example, no full name with "Ann" and "Lee" gives "Ann Lee".
		if (!BaseContacts.isBlank (title))
		{
			loader.fragment.titleView.setText (title);
		}
		else if (!BaseContacts.isBlank (givenName)
				&& !BaseContacts.isBlank (familyName))
		{
			loader.fragment.titleView.setText (givenName + " "
					+ familyName);
		}
		else if (!BaseContacts.isBlank (givenName))
		{
			loader.fragment.titleView.setText (givenName);
		}
		else if (!BaseContacts.isBlank (familyName))
		{
			loader.fragment.titleView.setText (familyName);
		}
		else
		{
			loader.fragment.titleView.setText ("");
		}

		((ActionBarActivity) loader.fragment.getActivity ())
				.getSupportActionBar ().setTitle (
						loader.fragment.titleView.getText ().toString ());

		// Captures the chosen title for the placeholder avatar used at the end.
		String name = loader.fragment.titleView.getText ().toString ();

		String jobTitle = contact.getTitle ();
		if (!BaseContacts.isBlank (jobTitle))
		{
			loader.fragment.organizationView.setText (jobTitle);
		}
		else
		{
			loader.fragment.organizationView.setText ("");
		}

		String company = contact.getOrganization ();
		if (!BaseContacts.isBlank (company))
		{
			// Company text goes into noteView, the same view where ContactDetailUiUpdater puts
			// organizationText.
			loader.fragment.noteView.setText (company);
		}
		else
		{
			loader.fragment.noteView.setText ("");
		}

		String note = contact.getNote ();
		if (!BaseContacts.isBlank (note))
		{
			loader.fragment.noteDetailView.setText (note);
		}
		else
		{
			loader.fragment.noteDetailView.setText ("");
		}

		// Type values below are the numeric codes stored in the parsed vCard
		Vector<String> tels = contact.getPhones ();
		Vector<String> teLlbls = contact.getPhoneTypes ();
		// Phones are rebuilt only when numbers and type codes pair one to one; otherwise the list
		// keeps what the detail loader stored. Each type is a decimal string, e.g. "512" gives the
		// work label and "16" gives "CELL", while unmapped codes get the other label. A
		// non-numeric type throws NumberFormatException and ends this update.
		if (tels.size () == teLlbls.size ())
		{
			loader.fragment.phoneNumbers.clear ();
			int size = tels.size ();
			for (int i = 0; i < size; i++)
			{
				String label = loader.fragment.getResources ().getString (
						R.string.label_other);
				String tel = tels.get (i);
				String telType = teLlbls.get (i);
				int labelType = Integer.valueOf (telType);
				if (labelType == 8)
					label = loader.fragment.getResources ().getString (
							R.string.label_home);
				else if (labelType == 512)
					label = loader.fragment.getResources ().getString (
							R.string.label_work);
				else if (labelType == 128)
					label = "PREF";
				else if (labelType == 2)
					label = "CAR";
				else if (labelType == 16)
					label = "CELL";
				else if (labelType == 64)
					label = loader.fragment.getResources ().getString (
							R.string.contact_phone_main);
				else if (labelType == 4)
					label = "FAX";
				else if (labelType == 256)
					label = "MSG";
				else if (labelType == 1024)
					label = "ISDN";
				else
					label = loader.fragment.getResources ().getString (
							R.string.label_other);
				loader.fragment.phoneNumbers.add (label + ":@:" + tel);
			}
		}

		Vector<String> mails = contact.getEmails ();
		Vector<String> mailType = contact.getEmailTypes ();

		// Emails follow the same pairing rule; only codes 8 and 512 get the home and work labels.
		if (mails.size () == mailType.size ())
		{
			loader.fragment.emailAddresses.clear ();
			int size = mails.size ();
			for (int i = 0; i < size; i++)
			{
				String label = loader.fragment.getResources ().getString (
						R.string.label_other);
				String email = mails.get (i);
				String emailT = mailType.get (i);
				int labelType = Integer.valueOf (emailT);
				if (labelType == 8)
					label = loader.fragment.getResources ().getString (
							R.string.label_home);
				else if (labelType == 512)
					label = loader.fragment.getResources ().getString (
							R.string.label_work);
				else
					label = loader.fragment.getResources ().getString (
							R.string.label_other);
				loader.fragment.emailAddresses.add (label + ":@:" + email);
			}
		}

		Vector<String> dates = contact.getEventDates ();
		Vector<String> dateTypes = contact.getEventTypes ();

		// Codes 2048 and 4096 map to the birthday and anniversary labels, and the date text is
		// kept as given.
		if (dates.size () == dateTypes.size ())
		{
			loader.fragment.events.clear ();
			int size = dates.size ();
			for (int i = 0; i < size; i++)
			{
				String label = loader.fragment.getResources ().getString (
						R.string.label_other);
				String date = dates.get (i);
				String dateType = dateTypes.get (i);
				int labelType = Integer.valueOf (dateType);
				if (labelType == 2048)
					label = loader.fragment.getResources ().getString (
							R.string.key_bday);
				else if (labelType == 4096)
					label = loader.fragment.getResources ().getString (
							R.string.key_anniv);
				else
					label = loader.fragment.getResources ().getString (
							R.string.label_other);
				loader.fragment.events.add (label + ":@:" + date);
			}
		}

		// Postal addresses go to the addresses list.
		loader.fragment.addresses.clear ();
		String homeAddr = contact.getHomeAddress ();
		String workAddr = contact.getWorkAddress ();

		// Semicolons are removed and the result is trimmed, so an address such as ";;;;" becomes
		// empty and is dropped.
		if (!BaseContacts.isBlank (homeAddr))
		{
			homeAddr = homeAddr.replaceAll (";", "");
			homeAddr = homeAddr.trim ();
			if (!BaseContacts.isBlank (homeAddr))
			{
				loader.fragment.addresses.add (loader.fragment.getResources ()
						.getString (R.string.label_home)
						+ ":@:"
						+ homeAddr);
			}
		}

		if (!BaseContacts.isBlank (workAddr))
		{
			workAddr = workAddr.replaceAll (";", "");
			workAddr = workAddr.trim ();
			if (!BaseContacts.isBlank (workAddr))
			{
				loader.fragment.addresses.add (loader.fragment.getResources ()
						.getString (R.string.label_work)
						+ ":@:"
						+ workAddr);
			}
		}

		String selectedThumbnail = contact.getPhoto ();
		if (!BaseContacts.isBlank (selectedThumbnail))
		{
			// The photo text is Base64-decoded to bytes, turned into a bitmap and cropped by the
			// image loader before it is shown.
			byte[] decodedByte = Base642.decode (selectedThumbnail);
			Bitmap outBitmap = BitmapFactory.decodeByteArray (decodedByte, 0,
					decodedByte.length);
			BitmapDrawable avatarDrawable = new BitmapDrawable (loader.fragment
					.getResources (), outBitmap);
			BitmapDrawable icon = loader.fragment.imageLoader.cropDrawable (
					avatarDrawable, 0);
			loader.fragment.avatarView
					.setScaleType (ImageView.ScaleType.CENTER_CROP);
			loader.fragment.avatarView.setImageDrawable (icon);
			loader.fragment.avatarPlaceholderText.setVisibility (View.GONE);
		}
		else
		{
			// Without an embedded photo, the contact-photo fallback uses the loader thread's
			// contactId and the title chosen above.
			loader.fragment.avatarView
					.setScaleType (ImageView.ScaleType.CENTER_CROP);
			loader.fragment.imageLoader
					.loadContactPhoto (loader.fragment.avatarView,
							loader.fragment.avatarPlaceholderText,
							loader.contactId, name);
		}
		loader.fragment.populateViews ();
		loader.fragment.hideProgress ();
	}
}

/*
 * Fills a ContactDetailFragment's fields for one contact on a background thread, then passes
 * control to ContactDetailUiUpdater on the UI thread. It first resolves a comma-separated id list
 * for the contact, from the application's string map or else from getRawContactIds. With several
 * ids it builds a linked entry, and with one id it takes the cached ContactInfo. It then merges
 * per-id social profile data and walks every Data row of the contact, sorting rows by MIME type
 * into the fragment's phone, email, address, IM, event and note collections. Finally it resolves
 * the unique id and live-photo flag, so every field is written before runOnUiThread.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

final class ContactDetailLoader extends Thread
{
	ContactDetailFragment fragment;

	ContactDetailLoader (ContactDetailFragment fragment)
	{
		super ();
		this.fragment = fragment;
	}

	ContactDetailLoader (ContactDetailFragment fragment, byte unused)
	{
		this (fragment);
	}

	@Override
	public void run ()
	{
		super.run ();

		// Stays a fresh ContactInfo when there is no contact id or id list, or when the single id
		// has no cached entry.
		ContactInfo entry = new ContactInfo ();
		if (!BaseContacts.isBlank (fragment.contactId))
		{

			// The id list is a comma-separated string, e.g. "12,57" for two linked ids or "12" for
			// one.
			fragment.contactAddresses = fragment.app.getStringMap ()
					.get (fragment.contactId);
			if (BaseContacts.isBlank (fragment.contactAddresses))
			{
				fragment.contactAddresses = SixDegreezApplication
						.getRawContactIds (fragment.contactId);
			}
			if (!BaseContacts.isBlank (fragment.contactAddresses))
			{
				// A comma means several linked ids, so the entry is assembled by
				// populateLinkedEntry instead of being read from the single-id cache.
				if (fragment.contactAddresses.contains (","))
				{
					entry.contactId = fragment.contactId;
					fragment.populateLinkedEntry (entry,
							fragment.contactAddresses);
				}
				else if (fragment.app.getContactMap ().containsKey (
						fragment.contactAddresses))
				{
					entry = fragment.app.getContactMap ().get (
							fragment.contactAddresses);
				}
			}
		}
		// facebookPhotoShown mirrors the chosen entry's facebookLinked flag.
		if (entry.facebookLinked)
		{
			fragment.facebookPhotoShown = true;
		}
		else
		{
			fragment.facebookPhotoShown = false;
		}

		if (!BaseContacts.isBlank (fragment.contactAddresses))
		{
			// A new profile is built on each run and merged across all ids. A later id with a
			// non-blank first name or id overwrites an earlier one. Verified is only ever set to
			// true and is never cleared in this loop.
			fragment.googlePlusProfile = new SocialProfileData ();
			String [] rawContacts = fragment.contactAddresses.split (",");
			for (String rawContactId : rawContacts)
			{
				SocialProfileData profile = fragment.app
						.getGoogleInfoByLuid (rawContactId);
				if (profile != null)
				{
					if (!BaseContacts.isBlank (profile.getFirstName ()))
						fragment.googlePlusProfile.setFirstName (profile
								.getFirstName ());
					if (!BaseContacts.isBlank (profile.getId ()))
						fragment.googlePlusProfile.setId (profile.getId ());
					if (profile.getVerified ())
						fragment.googlePlusProfile.setVerified (profile
								.getVerified ());
				}
			}
		}
		// Stays "false" unless a unique id is found below; the UI updater looks for "true" in this
		// text.
		String displayPhoto = "false";

		// Holds numbers with whitespace, dashes and parentheses stripped, so "+1 (555) 123-4567"
		// and "+15551234567" count as the same number.
		ArrayList<String> normalNumbers = new ArrayList<String> ();
		// A null projection returns all columns, so rows of every MIME type for this contact
		// arrive in one cursor.
		String whereString = ContactsContract.Data.CONTACT_ID + " = ?";
		String [] phoneArgs = new String [] { fragment.contactId };
		Cursor fetchDetails = SixDegreezApplication
				.getAppContext ()
				.getContentResolver ()
				.query (ContactsContract.Data.CONTENT_URI, null, whereString,
						phoneArgs, null);
		// Each of these stays null until a row supplies a non-null value, so the name, starred
		// flag and photo are taken from the first row that has them.
		String nameString = null;
		String starredContact = null;
		Uri foundPhotoUri = null;
		if (fetchDetails != null)
		{
			if (fetchDetails.moveToFirst ())
			{
				do
				{
					String mimeType = fetchDetails
							.getString (fetchDetails
									.getColumnIndex (ContactsContract.Data.MIMETYPE));

					if (nameString == null)
					{
						BaseContacts.isHoneycombOrLater ();
						nameString = fetchDetails
								.getString (fetchDetails
										.getColumnIndex (ContactsContract.Contacts.DISPLAY_NAME));
						if (!BaseContacts.isBlank (nameString))
						{
							fragment.nameText = nameString;
						}
					}

					if (starredContact == null)
					{
						starredContact = fetchDetails
								.getString (fetchDetails
										.getColumnIndex (ContactsContract.CommonDataKinds.StructuredName.STARRED));
						// editable is true when the starred column's text contains "1", and it
						// drives the star icon and menu title in the UI updater.
						if (starredContact.contains ("1"))
						{
							fragment.editable = true;
						}
						else
						{
							fragment.editable = false;
						}
					}
					if (foundPhotoUri == null)
					{
						String photoUri = fetchDetails
								.getString (fetchDetails
										.getColumnIndex (BaseContacts
												.isHoneycombOrLater () ? ContactsContract.CommonDataKinds.StructuredName.PHOTO_URI
												: ContactsContract.CommonDataKinds.StructuredName._ID));
						if (photoUri != null)
						{
							foundPhotoUri = Uri.parse (photoUri);
							fragment.photoUri = foundPhotoUri;
						}
					}

					// This check is separate from the else-if chain below. Its DATA1 value is
					// added to arrangements once.
					if (mimeType
							.equals ("vnd.android.cursor.item/vnd.com.whatsapp.profile"))
					{
						int WhatsApp_Username_Index = fetchDetails
								.getColumnIndex (ContactsContract.Data.DATA1);
						String mail = fetchDetails
								.getString (WhatsApp_Username_Index);
						if (!BaseContacts.isBlank (mail)
								&& !fragment.arrangements.contains (mail))
							fragment.arrangements.add (mail);
					}

					if (mimeType
							.equals ("vnd.android.cursor.item/phone_v2"))
					{
						int phoneNumberIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Phone.NUMBER);
						int labelIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Phone.TYPE);
						int customIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Phone.LABEL);
						String phoneNumber = fetchDetails
								.getString (phoneNumberIndex);
						int selectedLabel = fetchDetails.getInt (labelIndex);
						String custmLabel = fetchDetails.getString (customIndex);
						String fPhnLbl = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel (SixDegreezApplication
								.getAppContext ().getResources (), selectedLabel, custmLabel);
						// A null number becomes "", and the regex removes spaces, dashes and
						// parentheses, e.g. "(555) 12-34" becomes "5551234".
						String normalizedNumber = phoneNumber == null ? "" : phoneNumber.replaceAll ("[\\s\\-()]", "");
						normalizedNumber = normalizedNumber.replaceAll ("-", "");
						// Rows are stored as "label:@:value", e.g. "Mobile:@:555 1234"; every list
						// filled here uses the same separator.
						String phoneRow = fPhnLbl + ":@:" + phoneNumber;
						// Deduplicates on the normalized number first, so a second formatting of a
						// number already seen is dropped even if its label differs. Blank numbers
						// or labels are never added to the list.
						if (!normalNumbers.contains (normalizedNumber))
						{
							normalNumbers.add (normalizedNumber);
							if (!fragment.phoneNumbers.contains (phoneRow)
									&& !BaseContacts.isBlank (phoneNumber)
									&& !BaseContacts.isBlank (fPhnLbl))
							{
								fragment.phoneNumbers.add (phoneRow);
							}
						}
						Logger.log ("Phone Number: " + phoneNumber
								+ " Selected Phone Label: " + fPhnLbl);
					}
					else if (mimeType
							.equals ("vnd.android.cursor.item/email_v2"))
					{
						int emailIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Email.DATA);
						int labelIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Email.TYPE);
						int customIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Email.LABEL);
						String mailAddress = fetchDetails
								.getString (emailIndex);
						int selectedLabel = fetchDetails.getInt (labelIndex);
						String custmLabel = fetchDetails.getString (customIndex);
						String emailsType = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel (SixDegreezApplication
								.getAppContext ().getResources (), selectedLabel, custmLabel);
						String mailRow = emailsType + ":@:" + mailAddress;
						// Email rows are deduplicated on the exact label-and-address string, so
						// one address under two different labels appears twice.
						if (!fragment.emailAddresses.contains (mailRow) && !BaseContacts.isBlank(mailAddress) && !BaseContacts.isBlank(emailsType))
							fragment.emailAddresses.add (mailRow);

						Logger.log ("Email ID: " + mailAddress
								+ " Selected Email Label: " + emailsType);
					}
					else if (mimeType
							.equals ("vnd.android.cursor.item/organization"))
					{
						int companyIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Organization.COMPANY);
						int titleIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Organization.TITLE);

						String organizationName = fetchDetails
								.getString (companyIndex);
						String organizationTitle = fetchDetails
								.getString (titleIndex);

						Logger.log ("Org " + organizationName + " Title " + organizationTitle);

						// A later organization row overwrites the title and company only with
						// non-blank values; blank values keep whatever was set earlier.
						if (!BaseContacts.isBlank (organizationTitle))
							fragment.titleText = organizationTitle;
						if (!BaseContacts.isBlank (organizationName))
							fragment.organizationText = organizationName;
					}
					else if (mimeType
							.equals ("vnd.android.cursor.item/postal-address_v2"))
					{
						int countryIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY);
						int streetIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.STREET);
						int cityIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.CITY);
						int POBoxIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.POBOX);
						int stateIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.REGION);
						int postalCodeIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);

						int labelIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.TYPE);
						int customIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.StructuredPostal.LABEL);
						String customLabel = fetchDetails
								.getString (customIndex);
						int selectedType = fetchDetails.getInt (labelIndex);

						String pObox = fetchDetails.getString (POBoxIndex);
						String country = fetchDetails.getString (countryIndex);
						String street = fetchDetails.getString (streetIndex);
						String city = fetchDetails.getString (cityIndex);
						String state = fetchDetails.getString (stateIndex);
						String postalCode = fetchDetails
								.getString (postalCodeIndex);

						String stringLbl = (String) ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel (
								SixDegreezApplication.getAppContext ().getResources (),
								selectedType, customLabel);

						// A missing part concatenates as the text "null", which the next step
						// replaces with a space, leaving runs of spaces. Addresses are not
						// deduplicated.
						String address = street + " " + city + " " + state
								+ " " + pObox + " " + postalCode + " "
								+ country;

						if (address.contains ("null"))
						{
							address = address.replaceAll ("null", " ");
						}

						fragment.addresses
								.add (stringLbl + ":@:" + address);
						Logger.log ("Addr Type " + stringLbl + "  Address "
								+ address);
					}
					else if (mimeType
							.equals ("vnd.android.cursor.item/im"))
					{
						int dataIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Im.DATA);
						int customIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Im.LABEL);
						int typeIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Im.PROTOCOL);
						String imId = fetchDetails.getString (dataIndex);
						int protocol = fetchDetails.getInt (typeIndex);
						String customLabel = fetchDetails.getString (customIndex);
						String packageLabel = (String) ContactsContract.CommonDataKinds.Im.getProtocolLabel (SixDegreezApplication
								.getAppContext ().getResources (), protocol, customLabel);
						String IMId = packageLabel + ":@:" + imId;
						// IM rows are deduplicated on the exact protocol-label-and-id string.
						if (!fragment.ims.contains (IMId))
							fragment.ims.add (IMId);
					}
					else if (mimeType.equals ("vnd.android.cursor.item/contact_event"))
					{
						int dataIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Event.START_DATE);
						int typeIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Event.TYPE);
						String eventDate = fetchDetails.getString (dataIndex);
						int eventType = fetchDetails.getInt (typeIndex);
						// Only types 1 and 3 get their own labels; type 0 and any other type keep
						// "OTHER". Rows with a blank start date are skipped.
						String eventTypeLabel = "OTHER";
						if (!BaseContacts.isBlank (eventDate))
						{
							switch (eventType)
							{
								case 0:
									eventTypeLabel = "OTHER";
									break;

								case 1:
									eventTypeLabel = "ANNIVERSARY";
									break;

								case 3:
									eventTypeLabel = "BIRTHDAY";
									break;

								default:
									break;
							}

							String event = eventTypeLabel + ":@:" + eventDate;
							if (!fragment.events
									.contains (event))
								fragment.events
										.add (event);
						} 
					}
					else if(mimeType.equals("vnd.android.cursor.item/note")) 
					{
						// Each note row replaces noteText, so the last note row wins, and a blank
						// note resets it to "".
						int noteIndex = fetchDetails
								.getColumnIndex (ContactsContract.CommonDataKinds.Note.NOTE);
						String noteText = fetchDetails
								.getString (noteIndex);
						if (!BaseContacts.isBlank (noteText))
							fragment.noteText = noteText;
						else
							fragment.noteText = "";
					}

				} while (fetchDetails.moveToNext ());
			}
			fetchDetails.close ();
		}

		// The unique id is looked up only when none is set yet: a comma-separated list uses the
		// list lookup, and a single id uses the single lookup.
		if (BaseContacts.isBlank (fragment.contactUuid)
				&& !BaseContacts.isBlank (fragment.contactAddresses))
		{
			if (fragment.contactAddresses.contains (","))
			{
				fragment.contactUuid = fragment.app.getUniqueContactIdForLuidList (fragment.contactAddresses);
			}
			else
			{
				fragment.contactUuid = fragment.app.getUniqueContactIdForLuid (fragment.contactAddresses);
			}
		}
		// info is the cache entry keyed by the full id string, and it is null when that string is
		// blank.
		ContactInfo info = BaseContacts.isBlank (fragment.contactAddresses) ? null
				: fragment.app.getContactMap ().get (fragment.contactAddresses);
		String uuid = fragment.contactUuid;
		if (!BaseContacts.isBlank (uuid))
		{
			displayPhoto = fragment.app.getLivePhoto (uuid);
		}
		// Call logs load on this background thread, before the UI hand-off, only when the fragment
		// asks for them.
		if (fragment.showCallDetails)
		{
			fragment.loadCallLogs ();
		}
		// A detached fragment has no activity, so the UI update is skipped.
		if (fragment.getActivity () != null)
		{
			fragment.getActivity ().runOnUiThread (
					new ContactDetailUiUpdater (this, displayPhoto, info));
		}
	}
}

/*
 * Holds one contact's fields and converts them to and from vCard text. parseVCard walks lines
 * ended by \r\n, splits each into a key (through the first ':') and a value, joins
 * quoted-printable soft breaks and base64 continuation lines, then routes the value by key into
 * names, paired value and type vectors with bit-flag type codes, addresses and X- extensions.
 * toVCard reverses this: it turns each type code back into parameters such as ;HOME and passes
 * every value through appendLine, which quoted-printable encodes it when needed. getData and
 * loadData fill the SyncItem data lazily through ContactsSyncAdapter.
 */
package unnamed;

import android.telephony.PhoneNumberUtils;
import android.util.Log;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class VCard extends SyncItem {

	/**
	 * Each text field stays null until set; parseVCard overwrites only the fields whose key it
	 * meets.
	 */
	private String fullName;
	private String givenName;
	private String familyName;
	private String middleName;
	private String suffix;
	private String prefix;
	private String organization;
	private String title;
	private String homeAddress;
	private String workAddress;
	private String otherAddress;
	private String note;
	/**
	 * emails/emailTypes, eventDates/eventTypes, xKeys/xValues and phones/phoneTypes are pairs:
	 * entry i of the type vector is the decimal bit-flag string for entry i of the value vector,
	 * and toVCard reads both by the same index.
	 */
	private Vector<String> emails;
	private Vector<String> emailTypes;
	private Vector<String> eventDates;
	private Vector<String> eventTypes;
	private Vector<String> xKeys;
	private Vector<String> xValues;

	private Vector<String> phones;
	private Vector<String> phoneTypes;
	private String address;
	private String photo;
	/**
	 * Stored and returned by their accessors only; no other code here reads them.
	 */
	private int typeCode = 0;
	private int flagCode = 0;

	/**
	 * Starts as an empty string, unlike the other text fields, which start as null.
	 */
	private String displayName = "";

	/**
	 * Passes 'N' to SyncItem and starts all eight vectors empty, so toVCard can run on a new card.
	 */
	public VCard() {
		super('N');
		emails = new Vector<String>();
		emailTypes = new Vector<String>();
		phones = new Vector<String>();
		phoneTypes = new Vector<String>();
		xKeys = new Vector<String>();
		xValues = new Vector<String>();

		eventDates = new Vector<String>();
		eventTypes = new Vector<String>();
	}

	/**
	 * Sets the vectors, data and most text fields to null; otherAddress, displayName, typeCode and
	 * flagCode are kept. toVCard reads phones, emails and eventDates without null checks, so they
	 * must be set again before it runs; parseVCard recreates them when it finds BEGIN:VCARD.
	 */
	@Override
	public final void reset() {
		emails = null;
		emailTypes = null;
		phoneTypes = null;
		phones = null;
		data = null;
		address = null;
		photo = null;
		organization = null;
		fullName = null;
		givenName = null;
		familyName = null;
		middleName = null;
		title = null;
		suffix = null;
		prefix = null;
		organization = null;
		address = null;
		homeAddress = null;
		workAddress = null;
		note = null;

		xKeys = null;
		xValues = null;

		eventTypes = null;
		eventDates = null;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setTypeCode(int phoneType) {
		this.typeCode = phoneType;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	public final void setFlagCode(int flag) {
		this.flagCode = flag;
	}

	public final int getFlagCode() {
		return flagCode;
	}

	/**
	 * Parses a vCard whose lines end with \r\n and fills in the fields of this contact.
	 */
	public final void parseVCard(final String vcard) {
		// Any exception while parsing ends it, keeping the fields filled so far, and is reported
		// by the catch at the end.
		try {
			String line = vcard;
			// Without BEGIN:VCARD nothing changes, not even the vectors.
			int index = line.indexOf("BEGIN:VCARD");
			if (index != -1) {
				index += 11; // 11: length of "BEGIN:VCARD"
				final int lineLength = line.length();
				// lineEnd marks the \r\n ending the previous line; the next key starts two
				// characters after it.
				int lineEnd = line.indexOf("\r\n", index);
				// New vectors on each parse, so a second parse replaces the lists instead of
				// adding to them; text fields are not cleared.
				phones = new Vector<String>();
				phoneTypes = new Vector<String>();
				emails = new Vector<String>();
				emailTypes = new Vector<String>();
				eventDates = new Vector<String>();
				eventTypes = new Vector<String>();
				xKeys = new Vector<String>();
				xValues = new Vector<String>();
				while (lineEnd != -1 && lineEnd <= lineLength) {
					String key;
					int keyEnd = line.indexOf(':', lineEnd);
					if (keyEnd == -1) { // Malformed entries
						break;
					}
					// The key runs from the line start through the first ':' inclusive, so
					// TEL;CELL:555 gives key "TEL;CELL:" and content "555".
					key = line.substring(lineEnd + 2, ++keyEnd);

					lineEnd = line.indexOf("\r\n", keyEnd); // update lineEnd
					if (lineEnd == -1) {
						break;
					} // break out of the loop

					String content = line.substring(keyEnd, lineEnd);

					String value = null;
					final String isQuotedPrintVal = "ENCODING=QUOTED-PRINTABLE";
					// A quoted-printable value continues while a line ends with '='; each pass
					// strips the '=', appends, and reads the next line, whose leading \n is
					// dropped by trim. For NOTE;ENCODING=QUOTED-PRINTABLE:ab= followed by cd and
					// TEL:1, value becomes "abcd" and lineEnd is left on the \r\n before TEL:1, so
					// the next loop reads that key. The joined text is converted to UTF-8 bytes
					// and decoded.
					if (key.indexOf(isQuotedPrintVal) != -1) {
						try {
							value = "";
							int end;

							// Join the following lines while a line ends with a soft break '='
							int str = lineEnd + 1;
							end = line.indexOf("\r\n", str);
							boolean softBreak;
							do {
								softBreak = content.endsWith("=");
								if (softBreak) {
									content = content.substring(0, content.length() - 1);
								}
								value = new StringBuilder(String.valueOf(value)).append(content).toString();
								content = line.substring(str, end).trim();
								// Puts lineEnd on the \r\n before the line just read ahead, so the
								// line that ends the run is read again as the next key.
								lineEnd = str - 1;
								str = end + 1;
								end = line.indexOf("\r\n", str);
							} while (softBreak);
							// Decode the value
							value = QuotedPrintableCodec.decode(value.getBytes("UTF-8"));
						} catch (UnsupportedEncodingException ex) {
							// On this failure value keeps the joined, undecoded text.
							Logger.error("Decoding the Quoted Printable" + ex.getMessage());
						}
					} else {
						value = content;
					}

					// Check if it is BASE64 encoded
					if (key.indexOf("ENCODING=BASE64") != -1 || key.indexOf("ENCODING=b") != -1) {

						// A base64 value continues on following lines until one contains ':',
						// taken as the next key. For PHOTO;ENCODING=BASE64:AAA, then " BBB", then
						// END:VCARD, value becomes "AAABBB" and lineEnd ends on the \r\n before
						// END:VCARD.
						String prevContent = "";

						lineEnd++;
						int end = line.indexOf("\r\n", lineEnd);
						while (true) {
							value = new StringBuilder(String.valueOf(prevContent)).append(value).toString();
							String nextLine = line.substring(lineEnd, end).trim();
							// Steps back onto the \r so that, on break, lineEnd marks the end of
							// the last consumed line.
							lineEnd--;
							int str = end + 1;
							end = line.indexOf("\r\n", str);

							// Check if we have reached the next key
							if (nextLine.indexOf(":") != -1) {
								break;
							}
							lineEnd = str;
							prevContent = value;
							value = nextLine;
						}
					}

					// The key keeps its colon, so the END:VCARD line gives "END:" and parsing
					// returns there.
					if ("END:".equals(key)) {
						return;
					} // break out of the loop when ENDVCARD is reached

					// Store all X values
					if (key.startsWith("X-")) {
						// Stored without the colon, which toVCard adds back. This check stands
						// outside the chain below, so an X- key that also contains, for example,
						// TEL is stored there too.
						key = key.replace(":", "");
						xKeys.add(key);
						xValues.add(value);
					}

					// Pick up the values respectively
					if (key.startsWith("FN:") || key.startsWith("FN;")) {
						// Keys tested by prefix need ':' or ';' after the word; the words matched
						// with indexOf (EMAIL, EVENT, TEL, ADR, PHOTO) match anywhere in the key,
						// so chain order decides: a key with both EMAIL and TEL counts as an
						// email.
						fullName = value;
					} else if (key.startsWith("N:") || key.startsWith("N;")) {
						// Five parts follow the family;given;middle;prefix;suffix order that
						// toVCard writes; four parts are read as family;given;middle;suffix with
						// an empty prefix; other counts leave the names unchanged.
						final String[] name = BaseContacts.splitByChars(value, ";");
						if (name.length == 5) {
							familyName = name[0];
							givenName = name[1];
							middleName = name[2];
							prefix = name[3];
							suffix = name[4];
						} else if (name.length == 4) {
							familyName = name[0];
							givenName = name[1];
							middleName = name[2];
							suffix = name[3];
							prefix = "";
						}
					} else if (key.indexOf("EMAIL") != -1
							&& (value != null && !"".equals(value) && value.indexOf("@") != -1)) {
						// Values without '@' are not stored as emails. Type flags add HOME 8 and
						// WORK 512, so EMAIL;HOME;WORK: gives "520".
						emails.addElement(value);

						int emailType = 0;
						if (key.indexOf("HOME") != -1) {
							emailType += 8;
						}
						if (key.indexOf("WORK") != -1) {
							emailType += 512;
						}
						emailTypes.addElement(String.valueOf(emailType));
					} else if (key.indexOf("EVENT") != -1) {
						// Type flags add BIRTHDAY 0x800, ANNIVERSARY 0x1000 and OTHER 32.
						eventDates.addElement(value);

						int eventType = 0;
						if (key.indexOf("BIRTHDAY") != -1) {
							eventType += 0x800;
						}
						if (key.indexOf("ANNIVERSARY") != -1) {
							eventType += 0x1000;
						}
						if (key.indexOf("OTHER") != -1) {
							eventType += 32;
						}
						eventTypes.addElement(String.valueOf(eventType));

					} else if (key.indexOf("TEL") != -1) {
						// Separators are stripped with PhoneNumberUtils.stripSeparators. Each
						// parameter word in the key adds its flag, so TEL;WORK;PREF: gives 512 +
						// 128 = 640, which toVCard writes back as TEL;WORK;PREF:. MSG sets 256,
						// which toVCard writes as SMS.
						phones.addElement(PhoneNumberUtils.stripSeparators(value));

						// Build the phone types
						int phoneType = 0;
						if (key.indexOf("HOME") != -1) {
							phoneType += 8;
						}
						if (key.indexOf("WORK") != -1) {
							phoneType += 256 * 2;
						}
						if (key.indexOf("PREF") != -1) {
							phoneType += 128;
						}
						if (key.indexOf("CAR") != -1) {
							phoneType += 2;
						}
						if (key.indexOf("CELL") != -1) {
							phoneType += 16;
						}
						if (key.indexOf("PAGER") != -1) {
							phoneType += 64;
						}
						if (key.indexOf("FAX") != -1) {
							phoneType += 4;
						}
						if (key.indexOf("MSG") != -1) {
							phoneType += 256;
						}
						if (key.indexOf("ISDN") != -1) {
							phoneType += 1024;
						}
						phoneTypes.addElement(String.valueOf(phoneType));
					} else if (key.startsWith("ORG:") || key.startsWith("ORG;")) {
						// Only the first ';'-separated part is kept as the organization.
						organization = BaseContacts.splitByChars(value, ";")[0];
					} else if (key.startsWith("TITLE:") || key.startsWith("TITLE;")) {
						title = value;
					} else if (key.indexOf("ADR") != -1) {
						// WORK is checked before HOME and OTHER, so a key naming several goes to
						// workAddress; an ADR key with none of them goes to address.
						if (key.indexOf("WORK") != -1) {
							workAddress = value;
						} else if (key.indexOf("HOME") != -1) {
							homeAddress = value;
						} else if (key.indexOf("OTHER") != -1) {
							otherAddress = value;
						} else {
							address = value;
						}
					} else if (key.startsWith("NOTE:") || key.startsWith("NOTE;")) {
						note = value;
					} else if (key.indexOf("PHOTO") != -1) {
						photo = value;
					}

				} // end while

			} // end Vcard parser

		} catch (final Exception e) {
			// Passes the stack trace and the whole input text to
			// SixDegreezApplication.startAppVersionRequest instead of rethrowing.
			SixDegreezApplication.startAppVersionRequest(Log.getStackTraceString(e) + ":: Vcard:" + vcard, null);
		}
	}

	/**
	 * Requires phones, emails and eventDates to be non-null, and each type vector to hold a
	 * decimal string at every index of its value vector, or elementAt or Integer.valueOf throws.
	 */
	public final String toVCard() {
		// Construct the vCard for an individual contact
		final StringBuffer cardBuilder = new StringBuffer();
		cardBuilder.append("BEGIN:VCARD\r\n");
		cardBuilder.append("VERSION:2.1\r\n");

		if (photo != null) {
			// The photo text is written as stored after this key, without appendLine's encoding.
			cardBuilder.append("PHOTO;ENCODING=BASE64:").append(photo).append("\r\n");
		}

		final String firstName = givenName != null ? givenName : "";
		final String lastName = familyName != null ? familyName : "";
		final String middleNames = middleName != null ? middleName : "";
		final String sName = suffix != null ? suffix : "";
		final String pName = prefix != null ? prefix : "";
		// Null parts become empty strings, so N always has five slots in the
		// family;given;middle;prefix;suffix order that parseVCard's five-part case reads.
		appendLine(cardBuilder, "N:", lastName + ";" + firstName + ";" + middleNames + ";" + pName + ";" + sName);

		final String dName = fullName != null ? fullName : "";
		appendLine(cardBuilder, "FN:", dName);

		if (!phones.isEmpty()) {
			for (int i = 0; i < phones.size(); i++) {
				String phoneNum = phones.elementAt(i);
				// Each set flag adds its parameter in a fixed order, so 640 gives TEL;WORK;PREF:;
				// flags with no parameter listed here are ignored.
				final int type = Integer.valueOf(phoneTypes.elementAt(i));
				String typeStr = "";
				if ((type & 8) != 0) {
					typeStr += ";HOME";
				}
				if ((type & 512) != 0) {
					typeStr += ";WORK";
				}
				if ((type & 16) != 0) {
					typeStr += ";CELL";
				}
				if ((type & 64) != 0) {
					typeStr += ";PAGER";
				}
				if ((type & 4) != 0) {
					typeStr += ";FAX";
				}
				if ((type & 256) != 0) {
					typeStr += ";SMS";
				}
				if ((type & 128) != 0) {
					typeStr += ";PREF";
				}
				if ((type & 2) != 0) {
					typeStr += ";CAR";
				}
				if ((type & 1024) != 0) {
					typeStr += ";ISDN";
				}

				appendLine(cardBuilder, "TEL" + typeStr + ":", phoneNum);
			}
		}

		if (!emails.isEmpty()) {

			for (int i = 0; i < emails.size(); i++) {
				final String address = emails.elementAt(i);
				// Email flags map as HOME 8, WORK 512 and OTHER 32.
				final int type = Integer.valueOf(emailTypes.elementAt(i));
				String typeStr = "";
				if ((type & 8) != 0) {
					typeStr += ";HOME";
				}
				if ((type & 512) != 0) {
					typeStr += ";WORK";
				}
				if ((type & 32) != 0) {
					typeStr += ";OTHER";
				}
				appendLine(cardBuilder, "EMAIL" + typeStr + ":", address);
			}
		}

		if (!eventDates.isEmpty()) {

			for (int i = 0; i < eventDates.size(); i++) {
				final String eventDate = eventDates.elementAt(i);
				final int type = Integer.valueOf(eventTypes.elementAt(i));
				String typeStr = "";
				if ((type & 0x800) != 0) {
					typeStr += ";BIRTHDAY";
				}
				if ((type & 0x1000) != 0) {
					typeStr += ";ANNIVERSARY";
				}
				if ((type & 32) != 0) {
					typeStr += ";OTHER";
				}

				appendLine(cardBuilder, "EVENT" + typeStr + ":", eventDate);
			}
		}

		appendLine(cardBuilder, "ORG:", organization);
		appendLine(cardBuilder, "TITLE:", title);
		appendLine(cardBuilder, "ADR:", address);
		appendLine(cardBuilder, "ADR;HOME:", homeAddress);
		appendLine(cardBuilder, "ADR;WORK:", workAddress);
		appendLine(cardBuilder, "ADR;OTHER:", otherAddress);
		appendLine(cardBuilder, "NOTE:", note);

		if (xKeys != null && xValues != null) {
			for (int i = 0; i < xKeys.size(); i++) {
				// Restores the colon that parseVCard removed; xValues must be at least as long as
				// xKeys.
				appendLine(cardBuilder, xKeys.get(i) + ":", xValues.get(i));
			}
		}

		cardBuilder.append("END:VCARD\r\n");
		return new String(cardBuilder);
	}

	/**
	 * Writes one key and value line unless BaseContacts.isBlank rejects the value. If encoding
	 * changes the value, the key's ':' becomes ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:, so NOTE:
	 * turns into NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8: before the encoded text. If
	 * encoding throws, the plain value compares equal and is written as is.
	 */
	private static void appendLine(final StringBuffer cardBuilder, final String key, final String value) {
		if (!BaseContacts.isBlank(value)) {
			String newValue;
			try {
				newValue = QuotedPrintableCodec.encode(value);
			} catch (final Exception e) {
				// Fall back to the plain value
				Logger.error(e.getMessage());
				newValue = value;
			}

			if (newValue.equals(value)) {
				// There is no need to define a CHARSET
				cardBuilder.append(key).append(value).append("\r\n");
			} else {
				// Replace the ':' by ;ENCODING and UTF-8 CHARSET value
				final String k = BaseContacts.replaceAll(key, ":", ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
				cardBuilder.append(k).append(newValue).append("\r\n");
			}
		}
	}

	@Override
	public final String toString() {
		// Builds the full vCard text on every call.
		return toVCard();
	}

	public final void setFullName(final String fullName) {
		this.fullName = fullName;
	}

	public final String getFullName() {
		return fullName;
	}

	public final void setEmails(final Vector<String> emails) {
		// Keeps the given vector itself, not a copy; it must stay index-aligned with its type
		// vector for toVCard.
		this.emails = emails;
	}

	public final Vector<String> getEmails () {
		return emails;
	}

	public final void setEmailTypes (final Vector<String> emailtypes) {
		this.emailTypes = emailtypes;
	}

	public final Vector<String> getEmailTypes () {
		return emailTypes;
	}

	public final void setXKeys(final Vector<String> xKeys) {
		this.xKeys = xKeys;
	}

	public final void setXValues(final Vector<String> xValues) {
		this.xValues = xValues;
	}

	public final Vector<String> getXKeys() {
		return xKeys;
	}

	public final Vector<String> getXValues() {
		return xValues;
	}

	public final void setEventTypes(final Vector<String> eTypes) {
		this.eventTypes = eTypes;
	}

	public final void setEventDates(final Vector<String> edates) {
		this.eventDates = edates;
	}

	public final Vector<String> getEventDates() {
		return eventDates;
	}

	public final Vector<String> getEventTypes() {
		return eventTypes;
	}

	// Methods for phone numbers
	public final void setPhoneTypes (final Vector<String> phonetypes) {
		this.phoneTypes = phonetypes;
	}

	public final void setPhones (final Vector<String> phones) {
		// Stored by reference like the other vector setters and paired with phoneTypes by index.
		this.phones = phones;
	}

	public final Vector<String> getPhones () {
		return phones;
	}

	public final Vector<String> getPhoneTypes () {
		return phoneTypes;
	}

	// Methods for names
	public final void setGivenName(final String firstName) {
		this.givenName = firstName;
	}

	public final String getGivenName() {
		return givenName;
	}

	public final void setFamilyName(final String lastName) {
		this.familyName = lastName;
	}

	public final String getFamilyName () {
		return familyName;
	}

	// Methods for names
	public final void setMiddleName(final String middleName) {
		this.middleName = middleName;
	}

	public final String getMiddleName() {
		return middleName;
	}

	public final void setSuffix(final String suffix) {
		this.suffix = suffix;
	}

	public final String getSuffix() {
		return suffix;
	}

	public final void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	public final String getPrefix() {
		return prefix;
	}
	// Methods for organization
	public final void setOrganization(final String organization) {
		this.organization = organization;
	}

	public final String getOrganization () {
		return organization;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	// Methods for home Address
	public final void setHomeAddress(final String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public final String getHomeAddress() {
		return homeAddress;
	}

	// Methods for work address
	public final void setWorkAddress(final String workAddress) {
		this.workAddress = workAddress;
	}

	public final String getWorkAddress () {
		return workAddress;
	}

	public final void setOtherAddress(final String address) {
		this.otherAddress = address;
	}

	public final String getOtherAddress() {
		return otherAddress;
	}

	public final void setNote(final String note) {
		this.note = note;
	}

	public final String getNote() {
		return note;
	}

	public final void setPhoto(final String photo) {
		this.photo = photo;
	}

	public final String getPhoto() {
		return photo;
	}

	@Override
	public final void setData(final byte[] data) {
		super.setData(data);
	}

	@Override
	public final byte[] getData() {
		// Loads the data through ContactsSyncAdapter.loadContactDetails only while SyncItem holds
		// none, then records its byte length as both timestamp and size; this relies on the load
		// setting the data, and later calls return the stored bytes.
		if (super.getData() == null) {
			ContactsSyncAdapter.loadContactDetails(this);

			setTimestamp(getData().length);
			size = getData().length;
		}
		return super.getData();
	}

	/**
	 * Loads through ContactsSyncAdapter.loadContactExtras instead and leaves timestamp and size
	 * unchanged.
	 */
	public final byte[] loadData() {
		if (super.getData() == null) {
			ContactsSyncAdapter.loadContactExtras(this);
		}
		return super.getData();
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(final String address) {
		this.address = address;
	}
}

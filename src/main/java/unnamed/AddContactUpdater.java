/*
 * Copies a parsed VCard into the AddContact form and is meant to run as a Runnable once the card
 * is ready. Non-blank name, organization, title and note values go straight into their text
 * fields. Phones, emails, addresses, IM handles and event dates become typed entry strings in the
 * activity's lists, and each list is then rendered one row per entry into its container, or as an
 * empty row when the list stays empty. Last it decodes the photo, shows a circular version and
 * calls hideLoading.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import co.selbera.sixdegrees.android.AddContact;

import java.util.Vector;

public final class AddContactUpdater implements Runnable
{
  private AddContact contact;
  
  /**
   * Source of every value; each type list is read at the same index as its value list, so it must
   * be at least as long or get() throws.
   */
  private final VCard info;
  
  public AddContactUpdater(AddContact card, VCard details)
  {
    contact = card;
    info = details;
  }
  
  public final void run()
  {
    // Blank values are skipped, so a field keeps whatever text it already had instead of being
    // cleared.
    String label = info.getGivenName();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getGivenNameField(contact).setText(label);
    }
    label = info.getFamilyName();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getFamilyNameField(contact).setText(label);
    }
    label = info.getMiddleName();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getMiddleNameField(contact).setText(label);
    }
    label = info.getPrefix();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getPrefixField(contact).setText(label);
    }
    label = info.getSuffix();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getSuffixField(contact).setText(label);
    }
    label = info.getOrganization();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getOrganizationField(contact).setText(label);
    }
    label = info.getTitle();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getTitleField(contact).setText(label);
    }
    label = info.getNote();
    if (!BaseContacts.isBlank(label)) {
      AddContact.getNoteField(contact).setText(label);
    }
    // Each entry is stored as "value:@:typeIndex"
    Vector<String> numbers = info.getPhones();
    Vector<String> numbertypes = info.getPhoneTypes();
    if (!numbers.isEmpty()) {
      for (int i = 0; i < numbers.size(); i++)
      {
        String number = numbers.get(i);
        int numbertype;
        // The type string is parsed as an integer, so a non-numeric type throws
        // NumberFormatException and stops the rest of the update, hideLoading included.
        Integer numcode = Integer.valueOf(numbertypes.get(i));
        // Six known codes map to indexes 0 to 5 in the order tested, and any other code, e.g. 4,
        // gets 6; number "555" with code 512 becomes "555:@:2".
        if (numcode.intValue() == 16) {
          numbertype = 0;
        } else if (numcode.intValue() == 8) {
          numbertype = 1;
        } else if (numcode.intValue() == 512) {
          numbertype = 2;
        } else if (numcode.intValue() == 516) {
          numbertype = 3;
        } else if (numcode.intValue() == 12) {
          numbertype = 4;
        } else if (numcode.intValue() == 64) {
          numbertype = 5;
        } else {
          numbertype = 6;
        }
        AddContact.getPhoneEntries(contact).add(String.valueOf(number) + ":@:" + numbertype);
      }
    }
    // Text already typed in the phone input is appended after the card's numbers with index 6, so
    // it ends up as the last phone row.
    if (!BaseContacts.isBlank(AddContact.getPhoneInput(contact))) {
      AddContact.getPhoneEntries(contact).add(String.valueOf(AddContact.getPhoneInput(contact)) + ":@:6");
    }
    // With entries present, one row per list index is added, and createPhoneRow receives that
    // index, so rows follow list order.
    if (AddContact.getPhoneEntries(contact).isEmpty()) {
      AddContact.createEmptyPhoneRow(contact);
    } else {
      for (int i = 0; i < AddContact.getPhoneEntries(contact).size(); i++) {
        AddContact.getPhoneContainer(contact).addView(AddContact.createPhoneRow(contact, i));
      }
    }
    Vector<String> emails = info.getEmails();
    Vector<String> emailtypes = info.getEmailTypes();
    if (!emails.isEmpty()) {
      for (int i = 0; i < emails.size(); i++)
      {
        String label2 = emails.get(i);
        // Email type defaults to 2; code 8 gives 0 and 512 gives 1, so code 4 yields "x:@:2".
        int type = 2;
        Integer typecode = Integer.valueOf(emailtypes.get(i));
        if (typecode.intValue() == 8) {
          type = 0;
        } else if (typecode.intValue() == 512) {
          type = 1;
        }
        AddContact.getEmailEntries(contact).add(String.valueOf(label2) + ":@:" + type);
      }
    }
    if (AddContact.getEmailEntries(contact).isEmpty()) {
      AddContact.createEmptyEmailRow(contact);
    } else {
      for (int i = 0; i < AddContact.getEmailEntries(contact).size(); i++) {
        AddContact.getEmailContainer(contact).addView(AddContact.createEmailRow(contact, i));
      }
    }
    // Address parts are separated by ';' and joined with spaces
    if (!BaseContacts.isBlank(info.getHomeAddress()))
    {
      String label3 = "";
      
      // Null pieces become empty strings and blank pieces are dropped, and each kept piece gets a
      // trailing space: "1 Main St", "", "Town" give "1 Main St Town ".
      String[] info3 = BaseContacts.splitByChars(info.getHomeAddress(), ";");
      for (int j = 0; j < info3.length; j++) {
        if (info3[j] == null) {
          info3[j] = "";
        } else if (!BaseContacts.isBlank(info3[j])) {
          label3 = String.valueOf(label3) + info3[j] + " ";
        }
      }
      if (!BaseContacts.isBlank(label3)) {
        // Home, work and other addresses use the fixed indexes 0, 1 and 2, and are added only when
        // something non-blank survives joining.
        AddContact.getAddressEntries(contact).add(String.valueOf(label3) + ":@:0");
      }
    }
    if (!BaseContacts.isBlank(info.getWorkAddress()))
    {
      String label3 = "";
      
      String[] info3 = BaseContacts.splitByChars(info.getWorkAddress(), ";");
      for (int j = 0; j < info3.length; j++) {
        if (info3[j] == null) {
          info3[j] = "";
        } else if (!BaseContacts.isBlank(info3[j])) {
          label3 = String.valueOf(label3) + info3[j] + " ";
        }
      }
      if (!BaseContacts.isBlank(label3)) {
        AddContact.getAddressEntries(contact).add(String.valueOf(label3) + ":@:1");
      }
    }
    if (!BaseContacts.isBlank(info.getOtherAddress()))
    {
      String label3 = "";
      
      String[] info3 = BaseContacts.splitByChars(info.getOtherAddress(), ";");
      for (int j = 0; j < info3.length; j++) {
        if (info3[j] == null) {
          info3[j] = "";
        } else if (!BaseContacts.isBlank(info3[j])) {
          label3 = String.valueOf(label3) + info3[j] + " ";
        }
      }
      if (!BaseContacts.isBlank(label3)) {
        AddContact.getAddressEntries(contact).add(String.valueOf(label3) + ":@:2");
      }
    }
    if (AddContact.getAddressEntries(contact).isEmpty()) {
      AddContact.createEmptyAddressRow(contact);
    } else {
      for (int i = 0; i < AddContact.getAddressEntries(contact).size(); i++) {
        AddContact.getAddressContainer(contact).addView(AddContact.createAddressRow(contact, i));
      }
    }
    Vector<String> ims = info.getXValues();
    Vector<String> imtypes = info.getXKeys();
    if (!ims.isEmpty()) {
      for (int i = 0; i < ims.size(); i++)
      {
        String label4 = ims.get(i);
        
        int imtype;
        String type2 = imtypes.get(i);
        // Keys are tested with contains in this order, so the first listed key found in the type
        // string wins; unrecognised keys get 7.
        if (type2.contains("X-AIM")) {
          imtype = 0;
        } else if (type2.contains("X-MSN")) {
          imtype = 1;
        } else if (type2.contains("X-YAHOO")) {
          imtype = 2;
        } else if (type2.contains("X-SKYPE")) {
          imtype = 3;
        } else if (type2.contains("X-QQ")) {
          imtype = 4;
        } else if (type2.contains("X-GOOGLE-TALK")) {
          imtype = 5;
        } else if (type2.contains("X-ICQ")) {
          imtype = 6;
        } else if (type2.contains("X-WHATSAPP")) {
          imtype = 8;
        } else {
          imtype = 7;
        }
        // WhatsApp entries are not shown
        if (imtype != 8) {
          AddContact.getImEntries(contact).add(String.valueOf(label4) + ":@:" + imtype);
        }
      }
    }
    if (AddContact.getImEntries(contact).isEmpty()) {
      AddContact.createEmptyImRow(contact);
    } else {
      for (int i = 0; i < AddContact.getImEntries(contact).size(); i++) {
        AddContact.getImContainer(contact).addView(AddContact.createImRow(contact, i));
      }
    }
    // Event dates fill the website entry list and container; code 2048 maps to 0, 4096 to 1 and
    // anything else to 2.
    Vector<String> urls = info.getEventDates();
    Vector<String> urltypes = info.getEventTypes();
    if (!urls.isEmpty()) {
      for (int i = 0; i < urls.size(); i++)
      {
        String label5 = urls.get(i);
        int urltype = 2;
        Integer urlcode = Integer.valueOf(urltypes.get(i));
        if (urlcode.intValue() == 2048) {
          urltype = 0;
        } else if (urlcode.intValue() == 4096) {
          urltype = 1;
        }
        AddContact.getWebsiteEntries(contact).add(String.valueOf(label5) + ":@:" + urltype);
      }
    }
    if (AddContact.getWebsiteEntries(contact).isEmpty()) {
      AddContact.createEmptyWebsiteRow(contact);
    } else {
      for (int i = 0; i < AddContact.getWebsiteEntries(contact).size(); i++) {
        AddContact.getWebsiteContainer(contact).addView(AddContact.createWebsiteRow(contact, i));
      }
    }
    label = info.getPhoto();
    if (!BaseContacts.isBlank(label))
    {
      // The photo string is decoded to bytes and then to a Bitmap stored on the activity;
      // decodeByteArray returns null when it cannot decode the data.
      byte[] data = Base642.decode(label);
      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      AddContact.setPhotoBitmap(contact, bitmap);
      final BitmapDrawable drawable = new BitmapDrawable(contact.getResources(), AddContact.getPhotoBitmap(contact));
      
      final BitmapDrawable drawable2 = AddContact.getImageProcessor(contact).makeCircular(drawable, 0);
      
      AddContact.getPhotoView(contact).setImageDrawable(drawable2);
    }
    // Loading is cleared only after every section and the photo are filled; an exception earlier
    // leaves it showing.
    contact.hideLoading();
  }
}

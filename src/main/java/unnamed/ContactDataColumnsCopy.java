/*
 * Identical projection of contact id and first data column; interface fields are implicitly static
 * final.
 */
package unnamed;

import android.provider.ContactsContract;

public interface ContactDataColumnsCopy {

  String[] projection = {
    ContactsContract.Data.CONTACT_ID,
    ContactsContract.Data.DATA1
  };
}

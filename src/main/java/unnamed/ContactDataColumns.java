/*
 * Projection of the contact id and first data column for Data queries.
 */
package unnamed;

import android.provider.ContactsContract;

public interface ContactDataColumns {

  final String[] projection = {
    ContactsContract.Data.CONTACT_ID,
    ContactsContract.Data.DATA1
  };
}

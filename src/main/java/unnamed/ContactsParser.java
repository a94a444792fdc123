/*
 * Worker-thread Runnable that turns phone-data rows into ContactInfo entries, one per distinct
 * number, and posts them through ContactsUpdater. Exceptions end the run without updating the
 * list.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

final class ContactsParser implements Runnable
{
	final Cursor cursor;
	final BrowseFragment owner;
    
	ContactsParser(BrowseFragment browseCallLogFragment, Cursor rset) 
	{
		owner= browseCallLogFragment;
        cursor = rset;
    }

	@Override
	public final void run() 
	{
		try
		{
			ArrayList<String> checkDup = new ArrayList<String>();			
			ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();
			if (cursor != null && cursor.moveToFirst()) 
			{
				do
				{
					// Indices follow PhoneDataQuery's projection. Rows arrive ordered by times
					// contacted, so the most-contacted row for each stripped number is the one
					// kept.
					String phone = cursor.getString(2);
					if (phone == null) continue;
					String number = phone.replaceAll("[\\s\\-()]", "");
					number = number.replaceAll("-", "");
					if(!BaseContacts.isBlank(phone) && !checkDup.contains(number)){
						String name = cursor.getString(1);
						String id = cursor.getString(0);
						String date = cursor.getString(5);						
						ContactInfo ci = new ContactInfo();
						ci.id = id;
						ci.number = phone;
						ci.date = date;
						ci.name = name;
						items.add(ci);
						checkDup.add(number);
					}
				}while(cursor.moveToNext());
				// Posting happens only when the cursor had rows; empty cursors are handled in
				// onLoadFinished.
				if((owner.getActivity())!=null){
					owner.getActivity().runOnUiThread(new ContactsUpdater(this,items));	
				}
			}
			
					
		}catch (Exception e) {
			
		}
		
	}
}

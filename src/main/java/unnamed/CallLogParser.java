/*
 * Worker-thread Runnable that turns a call-log cursor into ContactInfo rows, one per distinct
 * number, and posts them to the UI thread through CallLogUpdater. Any exception ends the run
 * silently, leaving the list unchanged.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

final class CallLogParser implements Runnable
{
	final Cursor cursor;
	final BrowseFragment owner;
    
	CallLogParser(BrowseFragment browseCallLogFragment, Cursor rset) 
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
					// Indices follow CallLogQuery's projection order. Whitespace, hyphens and
					// parentheses are stripped only for the duplicate key, so "(555) 123-4567" and
					// "555-123-4567" collapse while the stored number keeps its formatting.
					String phone = cursor.getString(1);
					if (phone == null) continue;
					String number = phone.replaceAll("[\\s\\-()]", "");
					number = number.replaceAll("-", "");
				    
				    if(!checkDup.contains(number)){
				    	
						String type = cursor.getString(3);
						String date = cursor.getString(2);
						String id = cursor.getString(4);
						String name = cursor.getString(0);
						ContactInfo ci = new ContactInfo();
						ci.id = id;
						ci.number = phone;
						ci.type = type;
						ci.date = date;
						ci.name = name;
						items.add(ci);
						checkDup.add(number);
				    }	
				    
				}while(cursor.moveToNext());
			}
			// Nothing is posted once the fragment is detached.
			if((owner.getActivity())!=null){
				owner.getActivity().runOnUiThread(new CallLogUpdater(this,items));	
			}
					
		}catch (Exception e) {
			
		}
		
	}
}

/*
 * Shows one row per SlotRecord, with message text from slot J and a relative time from slot K.
 * Every call inflates a fresh row and holder instead of reusing convertView. It also attaches a
 * click listener that reads the holder back from the row's tag. getItem returns the position
 * itself, not the record.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

public final class NotificationAdapter2 extends BaseAdapter {
	 
	NotificationScreen screen;
    private ArrayList<SlotRecord> notifications;
    private LayoutInflater inflater=null;
  
     public NotificationAdapter2(NotificationScreen mainact,ArrayList fileslist) 
     {
    	 super();
    	 screen = mainact;
         notifications = fileslist;
     }
     
    @Override
    public final int getCount() {
        return notifications.size();
    }
 
    @Override
    public final Object getItem(int position) {
        return position;
    }
 
    @Override
    public final long getItemId(int position) {
        return position;
    }
 
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
       	     
    	inflater = LayoutInflater.from(screen);
	    View vi = inflater.inflate(R.layout.notification_row, null);
	    NotificationItemHolder mHolder = new NotificationItemHolder(screen, (byte) 0);

	    mHolder.messageText = (TextView)vi.findViewById(R.id.notification_message);
	    mHolder.timeText = (TextView) vi.findViewById(R.id.notification_time);
	    mHolder.rowView = vi.findViewById(R.id.unreadFlag2);
	    
	    vi.setOnClickListener(new NotificationClickListener(NotificationAdapter2.this));
		vi.setTag(mHolder);
        SlotRecord sr = this.notifications.get(position);
	    mHolder.messageText.setText(sr.getSlotJ());
        // Only the first matching rule fills the holder, checked in order: A without D, then C,
        // then D, then B, then E with I. A record matching none leaves those fields unset.
        if(!BaseContacts.isBlank(sr.getSlotA()) && BaseContacts.isBlank(sr.getSlotD()))
        {
        	mHolder.contactId = sr.getSlotA();            							        	 
        }else if(!BaseContacts.isBlank(sr.getSlotC())){
        	mHolder.lastName = sr.getSlotC();            	
        }else if(!BaseContacts.isBlank(sr.getSlotD())){
        	mHolder.firstName = sr.getSlotD();
        	mHolder.type = sr.getSlotF();
        	mHolder.contactId = sr.getSlotA();	
        }else if(!BaseContacts.isBlank(sr.getSlotB())){
        	mHolder.photoUrl = sr.getSlotB();          	 
        }else if(!BaseContacts.isBlank(sr.getSlotE()) && !BaseContacts.isBlank(sr.getSlotI()))
        {
        	mHolder.relation = sr.getSlotE();
        	mHolder.email = sr.getSlotI();            	 
        }
        
        // Slot K must parse as a long. The unread flag shows only when it is later than the app's
        // last timestamp: 1000 against 900 shows it, while equal values hide it.
        long smsTime = Long.valueOf(sr.getSlotK());
        if(NotificationScreen.getApp(screen).getLastTimestamp() < smsTime )
        {
        	mHolder.rowView.setVisibility(View.VISIBLE);	
        }else{
        	mHolder.rowView.setVisibility(View.INVISIBLE);	
        }        
        String formTime = SixDegreezApplication.formatRelativeTime(Long.valueOf(sr.getSlotK()));
        mHolder.timeText.setText(formTime);
	    return vi;
    }
        
}

/*
 * Feeds the Mutual Contacts list: the count and row data come from the screen's mutual contact
 * list, read again on every call, and each row shows the contact's full name, photo and a request
 * button. Rows are recycled through a ContactViewHolder5 set as the row view's tag; the same
 * holder is tagged on the button, so ContactButtonListener reads the contact the row shows now.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.MutualContactsScreen;
import co.selbera.sixdegrees.android.R;

//listview adapter which is responsible for displaying the contacts in the Mutual Contacts screen
public final class ContactListAdapter2
extends BaseAdapter
{
		MutualContactsScreen screen;
		private LayoutInflater inflater;


	private ContactListAdapter2(MutualContactsScreen screen)
	{
		super();
		inflater = null;
		this.screen = screen;
	}
	
	/**
	 * The byte argument is ignored; this public constructor only delegates to the private one.
	 */
	public ContactListAdapter2(MutualContactsScreen mutualcontactsscreen, byte x)
	{
			this(mutualcontactsscreen);
	}
	@Override
	public final int getCount() 
	{
		return MutualContactsScreen.getMutualContacts(screen).size();
	}
	@Override
	public final Object getItem(int i) 
	{
		// Returns the position itself, boxed, not the contact; code that needs the contact must
		// index the screen's list.
		return i;
	}
	@Override
	public final long getItemId(int i) 
	{
		return i;
	}
       
	//View is used to populate the ListView
	@Override
	public final View getView(int pos, View convertView, ViewGroup viewgroup) 
	{

		Logger.debug((new StringBuilder()).append("getview ").append(pos).toString());
		View theView = convertView;

		ContactViewHolder5 holder = null;

		
		// Only newly inflated rows get a holder and a click listener; recycled rows keep both, and
		// only contactId and the shown content are rebound below, so the shared listener always
		// sees the current id.
		if(convertView == null) {
			inflater = (LayoutInflater)MutualContactsScreen.getApp(screen).getSystemService("layout_inflater");
	            
			theView = inflater.inflate(R.layout.contact_row, null);

			holder = new ContactViewHolder5(screen);
			holder.nameView = (TextView)theView.findViewById(R.id.usercontactname);
	        holder.actionButton = (Button)theView.findViewById(R.id.sendrequestbtn);  
	        holder.actionButton.setTag(holder);
	        holder.photoView = (ImageView)theView.findViewById(R.id.mutualcontacts_userimage);

	        theView.setTag(holder);
	        
	        holder.actionButton.setOnClickListener(new ContactButtonListener(this));
		}
		else {

	        holder = (ContactViewHolder5)convertView.getTag();
			}

		//fetch the contact item, if available
		ContactItem x = (ContactItem)MutualContactsScreen.getMutualContacts(screen).get(pos);
		if(x != null) {
			// Updating contactId on every bind matters because the button listener reads it at tap
			// time, after the row may have been reused.
			holder.contactId = x.contactId;
	    	holder.nameView.setText((new StringBuilder()).append(x.firstName).append(" ").append(x.lastName).toString());
	        	
			if(!BaseContacts.isBlank(x.photoPath)) {
				// The full photo URL is a base URI string resource plus the contact's photoPath;
				// it is stored on the screen and read back for the load.
				MutualContactsScreen.setPhotoUrl(screen, (new StringBuilder()).append(
						MutualContactsScreen.getApp(screen).getResources().getString(R.string.common_uri_s3)).append(x.photoPath).toString());
	
	        	holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        	MutualContactsScreen.getImageLoader(screen).loadImage(MutualContactsScreen.getPhotoUrl(screen), holder.photoView, 0, 1);
			}
			else {
	        	holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        	// A blank photo path still goes through the image loader, with a null URL.
	        	MutualContactsScreen.getImageLoader(screen).loadImage(null, holder.photoView, 0, 2);
			}
	        
		}
		else {
	       	holder.photoView.setImageDrawable(MutualContactsScreen.getApp(screen).getResources().getDrawable(R.drawable.ic_contact_picture));
		}

		return theView;
	}
       
       
	}

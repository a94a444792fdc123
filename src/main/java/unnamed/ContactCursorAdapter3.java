/*
 * Binds contact cursor rows into list items for ContactsFragment. newView inflates a row, caches
 * its child views in a ContactViewHolder4 stored as the row's tag, and attaches the row click
 * listener. bindView then reads cursor columns by index in ContactQuery2.projection order, sets
 * the name, and either loads the thumbnail through the fragment's image loader or asks that loader
 * for an initials placeholder. The adapter starts with no cursor, so rows appear only after the
 * fragment swaps one in.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ContactCursorAdapter3 extends SimpleCursorAdapter
{
	 /**
	  * Owning fragment. bindView reads its imageLoader, and ContactRowClickListener3 uses it to
	  * reach the activity.
	  */
	 ContactsFragment fragment;
	
	 private LayoutInflater inflater;
	
	 public ContactCursorAdapter3(ContactsFragment contactListFragment, Context context, int layout)
	 {
	        // The cursor and the from/to mappings are null, so SimpleCursorAdapter does no column
	        // binding of its own and all binding happens in bindView. The layout argument is not
	        // used here; a fixed layout is passed instead.
	        super(context, R.layout.fragment_contacts_list, null, ContactQuery2.projection, null, 0);

	        this.fragment = contactListFragment;
	        inflater = LayoutInflater.from(context);
	    }
	 
	@Override
	 public final View newView(Context context, Cursor cursor, ViewGroup parent) 
	 {
        final View view = inflater.inflate(R.layout.fragment_contacts_list_item, parent, false);
       
        final ContactViewHolder4 viewHolder = new ContactViewHolder4();
        viewHolder.rowLayout = (RelativeLayout)view.findViewById(R.id.contact_item);
        viewHolder.nameView = (TextView) view.findViewById(R.id.contact_displayname);
        viewHolder.detailView = (TextView) view.findViewById(R.id.contact_number);
        // Hidden at creation. bindView hides it again when a photo exists and otherwise hands it
        // to the placeholder call.
        viewHolder.detailView.setVisibility(View.GONE);
        viewHolder.photoView = (ImageView) view.findViewById(R.id.contact_photo);
        viewHolder.starIcon = (ImageView) view.findViewById(R.id.contact_favorite_icon);

        // The listener reads the holder from the clicked view's tag, and bindView sets that tag on
        // rowLayout, not on the root view.
        viewHolder.rowLayout.setOnClickListener(new ContactRowClickListener3(this));
        
        // A recycled view keeps this holder, so later bindView calls need no view lookups.
        view.setTag(viewHolder);

        return view;
    }

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		  final ContactViewHolder4 holder = (ContactViewHolder4) view.getTag();
		  
		  // column indices follow ContactQuery2.projection
		  final String imageUri = cursor.getString(3);
		  
		  String name = cursor.getString(2);
		  
		  // A null display name becomes empty, so setText and the initials placeholder both get a
		  // non-null string.
		  if (name == null) {
			  name = "";
		  }

		  final int starred = cursor.getInt(4);

		  holder.contactId = cursor.getString(0);

		  holder.nameView.setText(name);
		  
		  // Done on every bind so the click listener sees the holder whose contactId was just
		  // refreshed.
		  holder.rowLayout.setTag(holder);

		  if (holder.photoView != null && holder.detailView != null)
		  {
				if (imageUri != null)
				{
					holder.detailView.setVisibility(View.GONE);
					holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					final Uri photoUri = Uri.parse(imageUri);
					fragment.imageLoader.loadImage( photoUri.toString(), holder.photoView, 0,0);
				}
				else
				{
					fragment.imageLoader.showInitialsPlaceholder(holder.photoView, holder.detailView, holder.contactId, name);
				}
		  }
		  
		  if (holder.starIcon != null)
		  {
				// A STARRED value of 1 shows the icon. Any other value uses INVISIBLE, which keeps
				// the icon's layout space.
				if (starred == 1)
				{
					holder.starIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.starIcon.setVisibility(View.INVISIBLE);
				}
		  }
	}
	
	
}

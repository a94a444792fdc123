/*
 * Cursor adapter for the contacts list that builds and fills each row according to
 * fragment.viewType. newView inflates one of several layouts, stores a ContactRowViewHolder as the
 * view's tag and attaches the click and check listeners for that type. bindView fills the holder
 * from cursor columns and cached ContactInfo, and tags the clickable children with the holder so
 * that the listeners can get the contact id back. The listeners read and change the fragment's
 * selectedIds and call its listener. The SectionIndexer methods delegate to an AlphabetIndexer
 * that swapCursor keeps on the same cursor as the adapter.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class ContactsAdapter extends SimpleCursorAdapter implements SectionIndexer 
{
    /**
     * Package-private so the listener classes can reach selectedIds, multiSelect, listener and the
     * activity through the adapter.
     */
    ContactsListFragment fragment;
	
    /**
     * Indexes the cursor's column 4 against the letters of the alphabet string resource; it has no
     * cursor until swapCursor is called.
     */
    private AlphabetIndexer indexer;
    private LayoutInflater inflater;
    /**
     * A single span instance applied to every highlighted name.
     */
    private TextAppearanceSpan highlightSpan;
    
    public ContactsAdapter(ContactsListFragment fragment, Context context, int layout) 
    {
    	// No cursor is given here; data arrives through swapCursor. Flags 0 means the adapter
    	// registers no content observer, and bindView does all view binding itself instead of
    	// relying on the from/to mapping.
    	super(context, layout, null, ContactsQuery2.PROJECTION, null, 0);
    	this.fragment = fragment;
    	inflater = LayoutInflater.from(context);
    	String alphabet = context.getString(R.string.alphabet);
    	// Column 4 is the column the indexer compares with the section letters, so the cursor must
    	// be sorted on it for the section positions to be correct.
    	indexer = new AlphabetIndexer(null, 4, alphabet);
    	highlightSpan = new TextAppearanceSpan(fragment.getActivity(), R.style.highlightTextAppearance);    	 
    }
    
    /**
     * Builds the row used by view types 2 and 3. Tapping the row toggles the checkbox through
     * RowToggleClickListener, and the resulting check change updates the selection through
     * CheckChangeSelectionListener.
     */
    private View inflateTaggedView(ViewGroup parent)
    {
    	View view = inflater.inflate(R.layout.contact_row_view_2_5, parent, false);
        ContactRowViewHolder holder = new ContactRowViewHolder(this.fragment);
        holder.rowLayout = (RelativeLayout) view.findViewById(R.id.contactRow);
        holder.nameView = (TextView) view.findViewById(R.id.contactDisplayName);
        holder.checkBox = (CheckBox) view.findViewById(R.id.chkSelect2);
        holder.initialsView = (TextView) view.findViewById(R.id.initials);
        // The initials view starts hidden; only the initials placeholder path in bindView can
        // bring it back.
        holder.initialsView.setVisibility(View.GONE);      
        holder.photoView = (ImageView) view.findViewById(R.id.photoImageView);
        holder.rowLayout.setOnClickListener(new RowToggleClickListener(this));
        holder.checkBox.setOnCheckedChangeListener(new CheckChangeSelectionListener(this));
        // The listeners read the holder from their view's tag, so it is set on the root here and
        // on the child views in bindView.
        view.setTag(holder);
        
        return view;
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) 
    {
        final View view;
        // View type 1 has the full row, with invite, mail, picture, Facebook and Twitter icons. A
        // tap opens or toggles through ContactRowClickListener2, a long press toggles, and check
        // changes go through SelectionChangeListener.
        if (this.fragment.viewType == 1)
        {
        	view = inflater.inflate(R.layout.contact_row_view_1, parent, false);
        	ContactRowViewHolder holder = new ContactRowViewHolder(this.fragment);
        	holder.rowLayout = (RelativeLayout) view.findViewById(R.id.contactRow);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chkSelect);
            holder.inviteIcon = (ImageView) view.findViewById(R.id.innerIcon);
            holder.nameView = (TextView) view.findViewById(R.id.contactDisplayName);
            holder.initialsView = (TextView) view.findViewById(R.id.initials);
            holder.initialsView.setVisibility(View.GONE);
            holder.contactPictureIcon = (ImageView) view.findViewById(R.id.contactPicture);
            holder.rowPhotoView = (ImageView) view.findViewById(R.id.photoImageView);
            holder.mailIcon = (ImageView) view.findViewById(R.id.mailImageView);
            holder.facebookIcon = (ImageView) view.findViewById(R.id.fbImageView);            
            holder.twitterIcon = (ImageView) view.findViewById(R.id.twImageView);
            view.findViewById(R.id.flipContactLayout);
            view.findViewById(R.id.footerContactLayout);
            holder.rowLayout.setOnClickListener(new ContactRowClickListener2(this));
            holder.rowLayout.setOnLongClickListener(new RowLongClickListener(this));
            // Setting a click listener does not stop a CompoundButton from toggling, so a tap on
            // the box still reaches SelectionChangeListener.
            holder.checkBox.setOnClickListener(new NoOpClickListener(this));
            holder.checkBox.setOnCheckedChangeListener(new SelectionChangeListener(this));
            view.setTag(holder);
		}
        else if (this.fragment.viewType == 2)
        {
        	view = inflateTaggedView(parent);            
		}
        else if (this.fragment.viewType == 3)
        {
        	view = inflateTaggedView(parent);
		}
        else if (this.fragment.viewType == 4)
        {
        	// Same layout and views as types 2 and 3, but it uses the type 4 listeners, which
        	// always notify on a check change.
        	view = inflater.inflate(R.layout.contact_row_view_2_5, parent, false);    
        	ContactRowViewHolder holder = new ContactRowViewHolder(this.fragment);
        	holder.rowLayout = (RelativeLayout) view.findViewById(R.id.contactRow);
        	holder.nameView = (TextView) view.findViewById(R.id.contactDisplayName);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chkSelect2);
            holder.initialsView = (TextView) view.findViewById(R.id.initials);
            holder.initialsView.setVisibility(View.GONE);
            holder.photoView = (ImageView) view.findViewById(R.id.photoImageView);
            holder.rowLayout.setOnClickListener(new CheckToggleClickListener(this));
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener2(this));
            view.setTag(holder);
        }  
        else
        {
        	// Any other view type gets the mutual-contact flipper row. It has no checkbox; the
        	// add-contact icon opens the contact, and the footer and flip areas add the contact to
        	// the selection.
        	view = inflater.inflate(R.layout.mutual_contact_flipper_row, parent, false);
        	ContactRowViewHolder holder = new ContactRowViewHolder(this.fragment);
        	holder.rowLayout = (RelativeLayout) view.findViewById(R.id.mutualContactLayout);
            holder.flipLayout = (LinearLayout) view.findViewById(R.id.mutualContactFLipLayout);
            holder.footerLayout = (RelativeLayout) view.findViewById(R.id.mutualContactFooterLayout);
            holder.initialsView = (TextView) view.findViewById(R.id.initials);
            holder.nameView = (TextView) view.findViewById(R.id.contactDisplayName);
            holder.photoView = (ImageView) view.findViewById(R.id.photoImageView);            
            holder.addContactIcon = (ImageView) view.findViewById(R.id.addContactIconImageView);
            holder.addContactIcon.setOnClickListener(new ContactOpenClickListener(this));
            holder.footerLayout.setOnClickListener(new AddToSelectionClickListener(this));
            holder.flipLayout.setOnClickListener(new AddToSelectionRowClickListener(this));
            view.setTag(holder);
        }	
        return view;
    }
    
    /**
     * Fills the blank fields of contact from each cached entry named in the comma-separated luids,
     * in order, so the first non-blank value wins. The picture flag is true if any entry has one.
     * For example, with luids "a,b", where a has no name but an email and b has a name, the result
     * takes its email from a and its name from b. Ids missing from the contact map are skipped.
     */
    private void mergeContactInfo(ContactInfo contact, String luids)
    {
    	final String[] cids = luids.split(",");
    	for (final String cid : cids)
    	{
	    	if (this.fragment.getAppInstance().getContactMap().containsKey(cid))
	    	{
	    		final ContactInfo cInfo2 = this.fragment.getAppInstance().getContactMap().get(cid);
	    		if (cInfo2 != null)
	    		{
	    			if (BaseContacts.isBlank(contact.name) && !BaseContacts.isBlank(cInfo2.name))
	    				contact.name = cInfo2.name;
	    			if (BaseContacts.isBlank(contact.email) && !BaseContacts.isBlank(cInfo2.email))
	    				contact.email = cInfo2.email;
	    			if (!contact.hasContactPicture)
	    				contact.hasContactPicture = cInfo2.hasContactPicture;
	    			if (BaseContacts.isBlank(contact.facebookId) && !BaseContacts.isBlank(cInfo2.facebookId))
	    				contact.facebookId = cInfo2.facebookId;
	    			if (BaseContacts.isBlank(contact.twitterId) && !BaseContacts.isBlank(cInfo2.twitterId))
	    				contact.twitterId = cInfo2.twitterId;
	    		}
	    	}
    	}
    }

    /**
     * Reads column 0 as the unique id, 1 as the display name, 2 as the photo thumbnail URI and 3
     * as the invite status (view type 1 only). Any exception is logged and swallowed, so a failing
     * row is left partly bound rather than breaking the list.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) 
    {
      // Sets the contact name
    	try
    	{
    		final ContactRowViewHolder holder = (ContactRowViewHolder) view.getTag();
	        // Get the photo thumbnail URI
    		String photoThumbnailUri = cursor.getString(2);
	        String displayName = cursor.getString(1);
	        String uniqueID = cursor.getString(0);	        	     
	        int startIndex = -1;	          
	        // Case-insensitive match on the default locale. For example, query "an" against
	        // "Joanna" gives startIndex 2, so characters 2 to 4 are highlighted.
	        if (!TextUtils.isEmpty(this.fragment.query) && displayName != null) 
	        {
	        	startIndex = displayName.toLowerCase(Locale.getDefault()).indexOf(this.fragment.query.toLowerCase(Locale.getDefault()));
	        }
	
	        if (startIndex == -1) 
	        {
	            // If the user didn't do a search, or the search string didn't match a display
	        	// name, show the display name without highlighting
	        	holder.nameView.setText(displayName);
	        } 
	        else 
	        {
	            final SpannableString highlightedName = new SpannableString(displayName);
	            highlightedName.setSpan(this.highlightSpan, startIndex, startIndex + this.fragment.query.length(), 0);
	            holder.nameView.setText(highlightedName);
	        }
	        // Every listener ignores a holder whose contactId is null, so rows react only after
	        // this assignment.
	        holder.contactId = uniqueID;	  	        
	        ContactInfo cInfo2 = new ContactInfo();
	        // The string map links the row id to one or more contact-map keys. Several
	        // comma-separated keys are merged into a new ContactInfo; a single key uses the cached
	        // object itself; a blank or missing mapping leaves an empty ContactInfo.
	        final String cID = this.fragment.getAppInstance().getStringMap().get(holder.contactId);	     
			if (!BaseContacts.isBlank(cID))
			{
				if (cID.contains(","))
				{
					cInfo2.contactId = holder.contactId;
					mergeContactInfo(cInfo2, cID);
				}
				else
				{
					if (this.fragment.app.getContactMap().containsKey(cID))
						cInfo2 = this.fragment.app.getContactMap().get(cID);
				}
			}
			// The contact map can hold a null value for a present key; in that case a minimal
			// ContactInfo is built from the display name.
			if(cInfo2==null){
				cInfo2 = new ContactInfo();
				cInfo2.name = displayName;
				cInfo2.contactId = holder.contactId;
			}
			if (cInfo2 != null)
			{
		        // Each icon is set visible or gone on every bind because views are recycled, and
		        // the previous contact's state must not carry over.
		        if (holder.mailIcon != null)
		        {
		        	if (!BaseContacts.isBlank(cInfo2.email))
		            	holder.mailIcon.setVisibility(View.VISIBLE);
		        	else
		            	holder.mailIcon.setVisibility(View.GONE);
		        }
		        if (holder.contactPictureIcon != null)
		        {
					if (cInfo2.hasContactPicture)
						holder.contactPictureIcon.setVisibility(View.VISIBLE);
					else
						holder.contactPictureIcon.setVisibility(View.GONE);
		        }
		        
		        if (holder.facebookIcon != null)
		        {
					if (!BaseContacts.isBlank(cInfo2.facebookId))
						holder.facebookIcon.setVisibility(View.VISIBLE);
					else
						holder.facebookIcon.setVisibility(View.GONE);
		        }
		      
		        if (holder.twitterIcon != null)
		        {
					if (!BaseContacts.isBlank(cInfo2.twitterId))
						holder.twitterIcon.setVisibility(View.VISIBLE);
					else
						holder.twitterIcon.setVisibility(View.GONE);
		        }
			}
	        // Row-level listeners get the holder from this tag.
	        holder.rowLayout.setTag(holder);
	        if (this.fragment.viewType == 4)
	        {
	        	// The tag is updated before setChecked, so if the recycled box changes state,
	        	// CheckChangeListener2 acts on this row's contact. The value written matches
	        	// membership, so the set keeps its contents, though the fragment's listener may be
	        	// called.
	        	if (holder.checkBox != null)
	        	{
	        		holder.checkBox.setTag(holder);
			        holder.checkBox.setChecked(this.fragment.selectedIds.contains(uniqueID));
	        	}
	        }
	        // The three click targets of the flipper row need the holder for the current contact.
	        if (this.fragment.viewType == 5)
	        {
	        	if (holder.flipLayout != null)
	        	{
	        		holder.flipLayout.setTag(holder);
	        	}
	        	if (holder.footerLayout != null)
	        	{
	        		holder.footerLayout.setTag(holder);
	        	}
	        	if (holder.addContactIcon != null)
	        	{
	        		holder.addContactIcon.setTag(holder);
	        	}
	        }
	        if (this.fragment.viewType == 1)
	        {
	        	if (holder.checkBox != null)
	        	{
	        		holder.checkBox.setTag(holder);
			        // SelectionChangeListener acts only on a real membership change, and the value
			        // written here matches membership, so this bind changes no selection state.
			        holder.checkBox.setChecked(this.fragment.selectedIds.contains(uniqueID));
			        // The box is shown only in multi-select mode; otherwise a row tap opens the
			        // contact.
			        if (this.fragment.multiSelect)
			        {
			        	holder.checkBox.setVisibility(View.VISIBLE);
			        }
			        else
			        {
			        	holder.checkBox.setVisibility(View.GONE);
			        }
	        	}
	        	if (holder.inviteIcon != null)
	        	{
	        		holder.inviteIcon.setTag(holder);
	        		final int inviteStatusColumnIndex = cursor.getInt(3);
	        		// Column 3 equal to 1 shows the invite icon; any other value hides it.
	        		if (inviteStatusColumnIndex == 1)
	        		{
	        			holder.inviteIcon.setVisibility(View.VISIBLE);
	        		}	
	        		else
	        		{
	        			holder.inviteIcon.setVisibility(View.GONE);
	        		}	
	        	}
	        }
	        else if ((this.fragment.viewType == 2) || (this.fragment.viewType == 3))
	        {
	        	if (holder.checkBox != null)
	        	{
	        		holder.checkBox.setTag(holder);
			        holder.checkBox.setChecked(this.fragment.selectedIds.contains(uniqueID));
			        holder.checkBox.setVisibility(View.VISIBLE);
	        	}
	        }
	        // Photo source priority is the gravatar (showGravatar plus an email), then the
	        // Facebook picture (facebookId plus showFacebookPhoto), then the contact's thumbnail
	        // URI, and finally the initials placeholder keyed by the unique id and display name.
	        if ((holder.rowPhotoView != null) && (holder.initialsView != null))
	        {
	        	if ((cInfo2!=null) && cInfo2.showGravatar && !BaseContacts.isBlank(cInfo2.email))
	        	{
	        		// The URL is the gravatarUrl string resource followed directly by the email.
	        		String gravatarUrl = this.fragment.app.getResources().getString(R.string.gravatarUrl) + cInfo2.email;
	        		holder.initialsView.setVisibility(View.GONE);
	        		holder.rowPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        		this.fragment.imageLoader.load(gravatarUrl, holder.rowPhotoView, 0, 1);
	        	}
	        	else if ((cInfo2!=null) && !BaseContacts.isBlank(cInfo2.facebookId) && cInfo2.showFacebookPhoto)
		        {
	        		try
	        		{
	        			// Builds the Facebook Graph picture address for the large image size from
	        			// the contact's Facebook id.
	        			final URL fbPhotoUrl = new URL("https://graph.facebook.com/" + cInfo2.facebookId + "/picture?type=large");        		
	        			holder.initialsView.setVisibility(View.GONE);
		        		holder.rowPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);		        			        		
		        		this.fragment.imageLoader.load(fbPhotoUrl.toString(), holder.rowPhotoView, 0, 1);
	        		}
	        		catch (MalformedURLException e)
	        		{
	        			e.printStackTrace();
	        		}	        		
		        }
		        else if (photoThumbnailUri != null) 
		        {		        	
		            holder.initialsView.setVisibility(View.GONE);
		            holder.rowPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		            this.fragment.imageLoader.load(Uri.parse(photoThumbnailUri).toString(), holder.rowPhotoView, 0, 0);
		        }	
		        else
	        	{            
		            this.fragment.imageLoader.showInitialsPlaceholder(holder.rowPhotoView, holder.initialsView, uniqueID, displayName);
	        	}
	        }
	        
	        // Sets the image and the initials placeholder on a card 
	        if ((holder.photoView != null) && (holder.initialsView != null))
	        {	        	
	        	if ((cInfo2!=null) && cInfo2.showGravatar && !BaseContacts.isBlank(cInfo2.email))
	        	{
	        		String gravatarUrl = this.fragment.app.getResources().getString(R.string.gravatarUrl) + cInfo2.email;
	        		holder.initialsView.setVisibility(View.GONE);
	        		holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        		this.fragment.imageLoader.load(gravatarUrl, holder.photoView, 0, 1);
	        	}
	        	else if ((cInfo2 != null) && !BaseContacts.isBlank(cInfo2.facebookId) && cInfo2.showFacebookPhoto)
		        {
	        		try
	        		{
	        			final URL fbPhotoUrl = new URL("https://graph.facebook.com/" + cInfo2.facebookId + "/picture?type=large");
	        			holder.initialsView.setVisibility(View.GONE);
		        		holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        		this.fragment.imageLoader.load(fbPhotoUrl.toString(), holder.photoView, 0, 1);
	        		}
	        		catch (MalformedURLException e)
	        		{
	        			e.printStackTrace();
	        		}	        		
		        }
		        else if (photoThumbnailUri != null) 
		        {	
		            holder.initialsView.setVisibility(View.GONE);
		            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		            this.fragment.imageLoader.load(Uri.parse(photoThumbnailUri).toString(), holder.photoView, 0, 0);
		        }	
		        else
	        	{	
		        	this.fragment.imageLoader.showInitialsPlaceholder(holder.photoView, holder.initialsView, uniqueID, displayName);		            
	        	}
	        }
    	}
    	catch(Exception e)
    	{
    		Log.i("6degrees", "Exception in bindView");
        	Log.i("6degrees", Log.getStackTraceString(e));
    	}
    }

    /**
     * Overrides swapCursor to move the new Cursor into the AlphabetIndex as well as the
     * CursorAdapter.
     * 
     * @param newCursor the new cursor
     * @return the previous cursor
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) 
    {
        // Update the AlphabetIndexer with new cursor as well
    	indexer.setCursor(newCursor);
    	// The indexer is updated first so that section lookups never use a cursor the adapter has
    	// already dropped.
    	return super.swapCursor(newCursor);
    }

    /**
     * An override of getCount that simplifies accessing the Cursor. If the Cursor is null,
     * getCount returns zero. As a result, no test for Cursor == null is needed.
     */
    @Override
    public int getCount() 
    {
        if (getCursor() == null) 
        {
            return 0;
        }
        return super.getCount();
    }

    /**
     * Defines the SectionIndexer.getSections() interface, and uses the AlphabetIndexer class to
     * get the section headers.
     */
    @Override
    public Object[] getSections() 
    {
    	return indexer.getSections();
    }

    /**
     * Defines the SectionIndexer.getPositionForSection() interface.
     */
    @Override
    public int getPositionForSection(int section) 
    {
        if (getCursor() == null) 
        {
            return 0;
        }
        // Returns the first row whose indexed column starts with the section's letter, or where
        // that letter would sort.
        return indexer.getPositionForSection(section);
    }

    /**
     * Defines the SectionIndexer.getSectionForPosition() interface.
     */
    @Override
    public int getSectionForPosition(int position) 
    {
        // Any exception from the indexer is logged and section 0 is returned, as it is when there
        // is no cursor.
        int returnValue = 0;
        try 
        {
            if (getCursor() != null)
            	returnValue = indexer.getSectionForPosition(position);
        }
        catch (Exception ex) 
        {
            Logger.warn(ex.getMessage());
        }
        return returnValue;
    }
}

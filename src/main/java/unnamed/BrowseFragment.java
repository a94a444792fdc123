/*
 * Lists either the call log or phone-number contacts in one ListView, choosing the source from the
 * "QUERY" argument. Loader 1 reads the call log newest first, and loader 2 reads phone data rows
 * by times contacted, optionally narrowed by a filter. Each finished cursor goes to a parser
 * Runnable on a new thread, which drops duplicate numbers and posts an updater to the UI thread to
 * refill items, the list the adapter displays. onCreateView must run before any load finishes, and
 * setListener before contacts mode sees scrolling or touches.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;
import java.util.Locale;

public class BrowseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	SixDegreezApplication app;
	private ListView listView;
	private TextView emptyView;
	
	ContactsAdapter3 adapter;
	/**
	 * Passed to ContactsAdapter3 as its backing list; the updaters clear and refill this same
	 * instance on the UI thread, so the adapter keeps seeing it.
	 */
	ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();
	DialerCallback listener;
	/**
	 * Search text used by loader 2's selection and by the adapter's highlighting; null or empty
	 * means no narrowing.
	 */
	String filter;
	/**
	 * Inserted into the SQL IN list exactly as given, so it must already be a comma-separated list
	 * of quoted values.
	 */
	private String filterNumbers;
	int mode = 1; //Default = 1 (CallLog) 2 = Contacts
	/**
	 * Set by startScrolling and cleared by ContactScrollListener2 when the list leaves the fling
	 * state; while set, scroll and touch events are not reported to listener.
	 */
	boolean scrolling = false;
	ContactImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		app = (SixDegreezApplication)getActivity().getApplication();
		// Must exist before rows are bound, since every bound row calls loadImage on it.
		imageLoader = new ContactImageLoader(getActivity());
		imageLoader.setPlaceholder(R.drawable.contact_photo_placeholder);
		imageLoader.initialize(getActivity());
		View view = inflater.inflate(R.layout.fragment_browse, container,false);
		listView = (ListView)view.findViewById(R.id.browse_listview);
		emptyView = (TextView)view.findViewById(R.id.empty_view);
		
		if(listView!=null)
		{
			emptyView.setVisibility(View.GONE);
			adapter = new ContactsAdapter3(BrowseFragment.this,getActivity(), items);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new ContactScrollListener2(BrowseFragment.this));
			listView.setOnTouchListener(new ContactTouchListener(BrowseFragment.this));
			
		}
		
		return view;
	}
	
	public final void startScrolling()
	{
		scrolling = true;
	}
	
	/**
	 * Clearing first blanks the list at once instead of showing old rows until the new parse is
	 * posted; loader 1 is restarted whatever the mode.
	 */
	public final void reloadCallLog()
	{
		if(items!=null){
			items.clear();
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		getLoaderManager().restartLoader(1, null, this);
	}
	
	/**
	 * A null filter is ignored; an empty one still restarts loader 2, which then selects every
	 * phone row.
	 */
	public final void setFilter(String filter,String filternums)
	{
		if(filter!=null)
		{
			this.filter = filter;
			this.filterNumbers = filternums;
			getLoaderManager().restartLoader(2, null, this);
		}
	}
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		CursorLoader cursorLoader = null;
		// Rows come newest first, so the parser keeps the latest call for each number.
		if(loaderId == 1){
			cursorLoader = new CursorLoader(getActivity(),CallLogQuery.callLogUri,CallLogQuery.projection,null,null,
					Calls.DATE+" DESC");
		}else if(loaderId ==2)
		{
			String selection = null;
			String[] selectionArgs = null;
	        // Example: filter "55" with blank filterNumbers selects phone rows whose number is
	        // LIKE "%55%".
	        if (filter!=null && !TextUtils.isEmpty(filter)) {
	            StringBuilder sb = new StringBuilder();	           
	            sb.append("mimetype='");
	            sb.append(Phone.CONTENT_ITEM_TYPE);
	            sb.append("'");
	            sb.append(" AND ");
	            // the typed filter is bound as a selection argument
	            String filterval = "%"+filter+"%";
	            if(!BaseContacts.isBlank(filterNumbers))
	            {
	            	
	            	sb.append(Phone.NUMBER+" IN ( "+filterNumbers+" ) ");
	            	sb.append(" OR ");
	            	sb.append(Phone.NUMBER+" LIKE ?");
	            }else{
	            	sb.append(Phone.NUMBER+" LIKE ?");
	            }	            
	            selection = sb.toString();
	            selectionArgs = new String[]{filterval};
	        }else{
	        	StringBuilder sb = new StringBuilder();	           
	            sb.append("mimetype='");
	            sb.append(Phone.CONTENT_ITEM_TYPE);
	            sb.append("'");
	            selection = sb.toString();
	        }
			// Frequently contacted numbers come first, and the parser keeps the first row it sees
			// for each number.
			cursorLoader = new CursorLoader(getActivity(),PhoneDataQuery.phoneUri,PhoneDataQuery.projection,
					selection,selectionArgs,Phone.TIMES_CONTACTED+" DESC ");
		}
				
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Null cursors are ignored. An empty cursor shows the empty view and clears the list here,
		// without starting a parser thread.
		if(loader.getId() == 1)
		{
			if (cursor != null) 
			{
				if (cursor.getCount() == 0) 
				{
					emptyView.setVisibility(View.VISIBLE);
				    items.clear();
					adapter.notifyDataSetChanged();
				}else 
				{				
					CallLogParser parse = new CallLogParser(BrowseFragment.this,cursor);
					new Thread(parse).start();
					emptyView.setVisibility(View.GONE);
				}
			}
		}else if(loader.getId() == 2)
		{
			if (cursor != null) 
			{
				if (cursor.getCount() == 0) 
				{
					emptyView.setVisibility(View.VISIBLE);
				    items.clear();
					adapter.notifyDataSetChanged();
				}else 
				{				
					ContactsParser parse = new ContactsParser(BrowseFragment.this,cursor);
					Thread reload = new Thread(parse);
					reload.start();
					emptyView.setVisibility(View.GONE);
				}
			}
			
		}
		
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	/**
	 * initLoader reuses an existing loader with the same id, so a recreated view receives the last
	 * cursor again instead of a new query; mode stays 1 when the argument is absent.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bd = getArguments();
		if(bd!=null && bd.containsKey("QUERY"))
		{
			mode = bd.getInt("QUERY");			
		}		
		if(mode == 1)
		{
			getLoaderManager().initLoader(1, null, this);	
		}else{
			getLoaderManager().initLoader(2, null, this);
		}
			
	}
	
	/**
	 * Queries PhoneLookup's filter URI synchronously and takes the first match's _ID; returns ""
	 * for a blank encoded number or no match.
	 */
	public static String lookupContactId(String phoneNo,Context mContext){
		String contactId = "";
		String encodedNo = Uri.encode(phoneNo);
		if(!BaseContacts.isBlank(encodedNo))
		{
			Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodedNo);
			Cursor cur = mContext.getContentResolver().query(contactUri, new String[]{android.provider.BaseColumns._ID}, null, null, null);
			if (cur != null) {
			   if (cur.moveToFirst()) {
				   contactId = cur.getString(cur.getColumnIndex(android.provider.BaseColumns._ID));
			   }
			   cur.close();
			}
		}
		
		return contactId;
	}
	
	/**
	 * Same lookup returning DISPLAY_NAME, with "" for blank input or no match.
	 */
	public static String lookupContactName(String phoneNo,Context mContext){
			String name = "";
			String encodedNo = Uri.encode(phoneNo);
			if(!BaseContacts.isBlank(encodedNo))
			{
				Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodedNo);
				Cursor cur = mContext.getContentResolver().query(contactUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
				if (cur != null) {
				   if (cur.moveToFirst()) {
				       name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				   }
				   cur.close();
				}
			}
			
			return name;
		}
	/**
	 * First letters of first and second when both are non-blank, else the first two characters of
	 * first, second or fullExt, in that order. Examples: ("JohnSmith","John","Smith") gives "JS";
	 * ("Al","","") gives "Al"; a one-character name gives "".
	 */
	static String buildInitials(String fullExt,String first,String second) 
	{
		String retVal = "";
		if(!BaseContacts.isBlank(first) && !BaseContacts.isBlank(second))
		{
			retVal = first.substring(0,1)+""+second.substring(0,1);			
		}else if(!BaseContacts.isBlank(first) && first.length()>=2)
		{
			retVal = first.substring(0,2);			
		}else if(!BaseContacts.isBlank(second) && second.length()>=2)
		{
			retVal = second.substring(0,2);			
		}else if(!BaseContacts.isBlank(fullExt) && fullExt.length()>=2)
		{
			retVal = fullExt.substring(0,2);			
		}
		return retVal;
	}
	
	/**
	 * Picks one of six bubbles by label modulo 6, e.g. "14" gives 2, the light blue one; label
	 * must parse as an int or Integer.valueOf throws.
	 */
	void setPlaceholderBackground(ImageView iv,String label)
	{
		
		switch(Integer.valueOf(label)%6)
		{
			case 0: iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_bubble));
			break;
			case 1: iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_bubble));
			break;
			case 2: iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_light_bubble));
			break;
			case 3: iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bubble));
			break;
			case 4: iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bubble));
			break;
			case 5: iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_main_bubble));
			break;
		}
	}
	
	/**
	 * The argument must implement DialerCallback, or the cast throws ClassCastException.
	 */
	public final void setListener(Object o)
	{
		 listener = (DialerCallback)o;
	}
	/**
	 * Case-insensitive index in the default locale, or -1 when filter is empty or source blank;
	 * e.g. filter "an" in "Anna" gives 0.
	 */
	int indexOfFilter(String source) {
        if (TextUtils.isEmpty(filter) || BaseContacts.isBlank(source)) return -1;
        source = source.toLowerCase(Locale.getDefault());
        return source.indexOf(filter.toLowerCase(Locale.getDefault()));
    }
}

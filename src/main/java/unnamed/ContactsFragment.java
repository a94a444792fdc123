/*
 * Shows up to 20 contacts that are starred or have been contacted, starred ones first.
 * onCreateView builds the image loader, the list and the adapter. onActivityCreated then starts
 * loader 1, whose CursorLoader results reach onLoadFinished; that method swaps the cursor into the
 * adapter and toggles the empty view. onLoaderReset detaches the cursor. The image loader is
 * shared with the adapter and the scroll listener.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class ContactsFragment extends Fragment implements LoaderCallbacks<Cursor>
{
	private ListView contactList;
	
	/**
	 * Created in onCreateView and read directly by ContactCursorAdapter3 and ListScrollListener.
	 */
	ContactImageLoader imageLoader; 

	private ContactCursorAdapter3 contactAdapter;
	
	private TextView emptyView;
	
	@Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
        switch (loader.getId())
        {
            // contacts query
            case 1:
            	 // swapCursor hands back the old cursor without closing it, which leaves cursor
            	 // lifetime to the loader.
            	 contactAdapter.swapCursor(cursor);
                 if (cursor != null)
                 {
                     int contactsCount = cursor.getCount();
                     // The empty view shows only when the query returned zero rows. A null cursor
                     // leaves its visibility unchanged.
                     if (contactsCount == 0) {
                    	 emptyView.setVisibility(View.VISIBLE);
                     }
                     else {
                    	 emptyView.setVisibility(View.GONE);
                     }
                  }
                break;
        }
    }

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator,ViewGroup container,Bundle savedInstanceState)
	{
		imageLoader = new ContactImageLoader(getActivity());
		imageLoader.setPlaceholder(R.drawable.list_blank_person);
		imageLoader.initialize(getActivity());

		View rootView = inflator.inflate(R.layout.fragment_contacts_list, container, false);
		
		contactList = (ListView) rootView.findViewById(R.id.contacts_listview);
		emptyView =(TextView) rootView.findViewById(R.id.contact_empty_view);

		if (contactList != null)
		{
			contactAdapter = new ContactCursorAdapter3(this,getActivity(), R.layout.fragment_contacts_list);
			contactList.setAdapter(contactAdapter);
			
			// It stays hidden until a load reports zero rows.
			emptyView.setVisibility(View.GONE);
			
			contactList.setOnScrollListener(new ListScrollListener(this));
		}
		
		return rootView;
	}
	
	@Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		switch (id)
        {
            // contacts query
            case 1:
            	try
            	{
            	    // The filter keeps rows that are starred or were contacted at least once and
            	    // also have a non-empty name. For example, a starred contact with
            	    // TIMES_CONTACTED 0 passes, while an unstarred, never-contacted one does not.
            	    String selectionCriteria = "( " + Contacts.STARRED + " = 1 OR " +
                            Contacts.TIMES_CONTACTED
                            + " > 0) " +
                            " and " 
            	            + (BaseContacts.isHoneycombOrLater() 
                            ? Contacts.DISPLAY_NAME_PRIMARY+ "<>''" 
                            : Contacts.DISPLAY_NAME + "<>''");
            	
                    // The LIMIT clause is carried inside the sort-order string: starred first,
                    // then most contacted, cut at 20 rows.
                    return new CursorLoader(getActivity(),
                                ContactQuery2.contentUri, 
                                ContactQuery2.projection, 
                                selectionCriteria, 
                                null, 
                                Contacts.STARRED + " DESC , " + Contacts.TIMES_CONTACTED + " DESC LIMIT 20");
            	}
            	catch( Exception e){}
        }
		// Any id other than 1, or an exception while building the loader, gives no loader.
		return null;
    }

	@Override
	public void onLoaderReset(Loader<Cursor> cursor)
	{
		contactAdapter.swapCursor(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Loader id 1 must match the case in onCreateLoader and onLoadFinished. It is started
		// after onCreateView has created the adapter.
		getLoaderManager().initLoader(1, null, this);
	}
}

/*
 * Shows contacts in a list fragment, fed by two cursor loaders: id 1 reads device contacts through
 * ContactsQuery2 and id 5 reads live contacts through ContactsQuery. The viewType argument, 1 to
 * 6, picks which adapters exist and how each loader filters its rows. Type 1 is a sectioned list:
 * a SectionedListAdapter stacks headers and adapters for live, invite, pending, place and contact
 * rows. search() stores the query, restarts both loaders and posts a message to
 * ContactsUpdateHandler, which runs the section searches. onCreateLoader builds each selection
 * from the query, viewType and application session data, and onLoadFinished swaps cursors into the
 * adapters and writes counts into the headers. selectedIds is shared by loadContactIds,
 * loadUniqueContactIds and the selection getters.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;
import java.util.List;

public final class ContactsListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Defaults to the sectioned layout (1) and is replaced by the "view_Type" argument in
	 * onActivityCreated; values 1 to 6 select the adapters, listeners and loader filters.
	 */
	int viewType=1;
	/**
	 * Stays false until onActivityCreated has built the adapters and headers; search() drops every
	 * call made before then, including its query.
	 */
	private boolean ready=false;
    ContactImageLoader imageLoader;
    private ContactsAdapter contactAdapter;
    ContactsAdapter2 liveAdapter;
    private MutualContactsAdapter inviteAdapter;
    private NetworkContactsAdapter pendingAdapter;
    
    /**
     * Current filter text. search() compares against it to avoid restarting loaders for an
     * unchanged string, and onCreateLoader and the load*Ids methods read it to build their
     * selections.
     */
    String query;
    /**
     * Read by the handler when a message is handled, not when it is posted, so a message posted
     * for an earlier string searches with the latest one.
     */
    String pendingQuery;
    /**
     * The 'what' code of posted search messages; the handler ignores any message whose code
     * differs from the current value, and the search threads receive it too.
     */
    int messageId=0;
    /**
     * Counts location failures while keepRetrying is false; the handler shows the location dialog
     * when it reaches 10 and then resets it.
     */
    int retryCount=0;
    private Boolean immediateSearch=false; // default is slow search (2000ms)
    /**
     * Comma-separated ids inserted verbatim into a NOT IN clause of the live query when no search
     * text is set; blank means no member filter. Filled from the MEMBER_LIST argument.
     */
    private String memberList="";
    
    SelectionCallback listener;
    
    /**
     * Inserted verbatim as the id list of a NOT IN clause for viewType 2, both in loader 1 and in
     * loadContactIds.
     */
    String excludedIds="";
    /**
     * Holds contact _id values from loadContactIds or uniquecontactid values from
     * loadUniqueContactIds; the contains check before each add keeps entries unique.
     */
    ArrayList<String> selectedIds = new ArrayList<String>();
    
    /**
     * The invite and pending adapters are built over these lists, so clearing them in
     * setSectionsHidden empties those sections.
     */
    ArrayList<ContactItem> inviteItems = new ArrayList<ContactItem>();
    ArrayList<ContactItem> pendingItems = new ArrayList<ContactItem>();
    ArrayList<PlaceResult> otherItems = new ArrayList<PlaceResult>();
    RelativeLayout allHeader;
    RelativeLayout inviteHeader;
    RelativeLayout pendingHeader;
    RelativeLayout otherHeader;
    RelativeLayout contactsHeader;
    RelativeLayout liveHeader;
    
    /**
     * Mirror the active state given to the matching adapters in sectionedAdapter; the handler
     * resets the invite and pending flags on each search.
     */
    boolean inviteExpanded, pendingExpanded, liveExpanded;
    private boolean contactsExpanded;
    SectionedListAdapter sectionedAdapter;
    ListView listView;
    
    private int screenWidth=0;
    
    private TextView emptyView;
    boolean multiSelect=false;
    Boolean keepRetrying=true;
    /**
     * Stores section titles taken from string resources; setSectionsHidden adds or removes the
     * invite and pending titles.
     */
    private List<String> hiddenSections = new ArrayList<String>();
    
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so search messages are
     * handled on that thread.
     */
    private Handler handler = new ContactsUpdateHandler(this);
    SixDegreezApplication app;
    
    /*
     * Applies a new search string: restarts both loaders and, in the sectioned
     * view, schedules the section search through the handler
     */
	public final void search(String qs){

		// Before onActivityCreated finishes, the call does nothing at all and the query is not
		// remembered.
		if(this.ready){
			// In immediate mode the section search is posted even when qs equals the current
			// query; if qs also changed and is non-blank, the branch below posts a second
			// zero-delay message, so the handler runs twice.
			if(viewType==1 && qs!=null && this.immediateSearch){
				this.pendingQuery = qs;
				handler.sendMessageDelayed(handler.obtainMessage(messageId), 0);
			}
			
			// Null or unchanged text leaves the loaders and sections alone; typing "ann" and then
			// "ann" again restarts nothing.
			if (qs != null && !qs.equals(query)) {	
				query = qs;
				
				// Restarting makes onCreateLoader rebuild both selections from the new query; the
				// old cursors stay in the adapters until onLoadFinished swaps in the new ones.
				getLoaderManager().restartLoader(1, null, this);
				getLoaderManager().restartLoader(5, null, this);

				if(viewType==1){
					// Posted messages are never removed, so every changed keystroke posts its own
					// message; with the 2000 ms delay each one fires and searches with the latest
					// pendingQuery.
					if(!StringUtils.isBlank(qs)){
						this.pendingQuery = qs;
						if(this.immediateSearch)
							handler.sendMessageDelayed(handler.obtainMessage(messageId), 0);
						else
							handler.sendMessageDelayed(handler.obtainMessage(messageId), 2000);
					}
					else {
						// Blank text returns to browsing: the all header shows again, the live
						// header is deactivated, and the invite, pending and place headers are
						// hidden and deactivated.
						this.allHeader.setVisibility(View.VISIBLE);
						sectionedAdapter.setViewActive(this.liveHeader, false);
						sectionedAdapter.setViewActive(this.allHeader, true);
						sectionedAdapter.setViewActive(this.contactsHeader, true);		
						// Collapse flags are reset so the next search starts with these sections
						// closed.
						inviteExpanded = false;
						if(sectionedAdapter!=null && this.inviteHeader!=null){
							this.inviteHeader.setVisibility(View.GONE);
							sectionedAdapter.setViewActive(this.inviteHeader, false);
						}
						pendingExpanded = false;
						if(sectionedAdapter!=null && this.pendingHeader!=null){
							this.pendingHeader.setVisibility(View.GONE);
							sectionedAdapter.setViewActive(this.pendingHeader, false);
						}
						if(sectionedAdapter!=null && this.otherHeader!=null){
							this.otherHeader.setVisibility(View.GONE);
							sectionedAdapter.setViewActive(this.otherHeader, false);
						}
					}
				}
			}
		}	
	}
	
	public final ArrayList<String> getSelectedIds(){
		// Returns the field itself, so callers see and change the same list that the load*Ids
		// methods fill.
		return this.selectedIds;
	}

	public final void clearSelectedIds(){
		this.selectedIds.clear();
	}
	
	public final void setMessageId(int id){
		this.messageId = id;
	}
	
	public final int getMessageId(){
		return this.messageId;
	}
	
	public final void setImmediateSearch(Boolean search){
		this.immediateSearch = search;
	}
	
	public final void setMultiSelect(boolean multi){
		this.multiSelect = multi;
		// Redraws the contact rows so they pick up the new mode.
		this.contactAdapter.notifyDataSetChanged();
	}
	
	public final Boolean getMultiSelect(){
		return this.multiSelect;
	}
	
	public final SixDegreezApplication getAppInstance(){
		// Caches the Application cast on first use; onActivityCreated also assigns the field
		// directly.
		if(this.app==null){
			this.app = (SixDegreezApplication)getActivity().getApplication();
			return app;
		}
		else {
			return this.app;
		}
	}
	
	public final void loadUniqueContactIds(boolean all){

		// true adds the uniquecontactid of every live contact matching the loader 5 filter; false
		// empties the whole selection. The query runs synchronously on the calling thread.
		if(all){

			final ContentResolver cr = SixDegreezApplication.getAppContext().getContentResolver();
			
			Uri contactURI;
			
			String q;
			String[] selectionArgs = null;
			// With search text the rows are filtered by name LIKE a bound argument; "an" becomes
			// "%an%". The member list is not applied in this branch.
			if(this.query!=null && !TextUtils.isEmpty(this.query)){
				String sq = "%" + this.query + "%";
				contactURI = ContactsQuery.contactUri;
				String condition = "";
				// Reads the app field directly, so it relies on onActivityCreated having set it.
				if(!StringUtils.isBlank(app.getSessionHelper().getUserContactId())){
					// Excludes the user's own contact; the id is written into the SQL text rather
					// than bound.
					condition = "uniquecontactid != " + app.getSessionHelper().getUserContactId() + " and ";
				}
				q = condition + "livevcard IS NOT NULL " + " and name" + " LIKE ?";
				selectionArgs = new String[] { sq };
			}
			else {
				contactURI = ContactsQuery.contactUri;
				
				String condition = "";
				if(!StringUtils.isBlank(app.getSessionHelper().getUserContactId())){
					condition = "uniquecontactid != " + app.getSessionHelper().getUserContactId() + " and ";
				}
				
				// a member list replaces the exclusion of the user's own contact
				if(!StringUtils.isBlank(this.memberList)){
					// Overwrites the own-contact condition rather than appending to it.
					condition = "uniquecontactid NOT IN (" + this.memberList + " ) and ";
				}
				
				// Without search text only rows whose livevcard is not empty are taken.
				q = condition + "livevcard != '' ";
			}
			Cursor c = cr.query(contactURI, null, q,
					selectionArgs, null);
			
			if (c != null) { // make sure cursor is not null
				if (c.moveToFirst()) {
					do {
						// Duplicates are skipped, so a repeated call with all=true adds only new
						// ids.
						String id = c.getString(c.getColumnIndex("uniquecontactid"));
						if(!this.selectedIds.contains(id)){
							this.selectedIds.add(id);
						}
				
					} while (c.moveToNext());
				}
				// The cursor is closed here because no loader owns it.
				c.close();
			}
		}
		else {
			this.selectedIds.clear();
		}
		
		// liveAdapter exists only in viewTypes 1 and 6.
		if(liveAdapter!=null)
			liveAdapter.notifyDataSetChanged();
	}
	
	public final void loadContactIds(boolean all){
		// true adds the _id of every device contact matching the filter built below to
		// selectedIds; false empties the selection. The query runs synchronously on the calling
		// thread.
		if(all){
			Uri contactURI;
			String condition = ContactsQuery2.selection;
			if(this.query!=null && !TextUtils.isEmpty(this.query)){
				// The text is wrapped in quotes and percent signs and URI-encoded as a path
				// segment of the search URI: "an" becomes "'%an%'". Unlike onCreateLoader, a
				// non-empty query here skips every viewType filter below.
				String q = "'%" + this.query + "%'";
				contactURI = Uri.withAppendedPath(ContactsQuery2.searchUri, 
						Uri.encode(q));
			}
			else {
				contactURI = ContactsQuery2.contactUri;
				// viewType 4 without full access is limited to contact ids in the application's
				// luids list.
				if(this.viewType==4 && !this.getAppInstance().getSessionHelper().hasFullAccess()){
					String luids = TextUtils.join(",", getAppInstance().getLuids().toArray());
					condition = condition.concat(" AND _id IN ("+luids+" )");
				}
				if(this.viewType==2)
					condition = condition.concat(" AND _id NOT IN ("+this.excludedIds+" )");
				
				// viewType 3 maps luids to contact ids through getContactIdsForRawIds and excludes
				// them, and always requires at least one phone number.
				if(this.viewType==3){
								
					String luids = TextUtils.join(",", getAppInstance().getLuids().toArray());
					if(!StringUtils.isBlank(luids)){
						String uids = TextUtils.join(",", 
								getAppInstance().getContactIdsForRawIds(luids).toArray());
						condition = condition.concat(" AND _id NOT IN ("+uids+" )");
					}
					condition = condition.concat(" AND "+
							ContactsContract.Contacts.HAS_PHONE_NUMBER + " != 0");
				}
				
				// viewType 6 is limited to the application's unique contact ids, and only when
				// luids is non-empty.
				if(this.viewType==6 && !getAppInstance().getLuids().isEmpty()){
					// only request if at least a single live contact exists
					
					String uids = TextUtils.join(",", getAppInstance().getUniqueContactIds().toArray());
					condition = condition.concat(" AND _id IN ("+uids+" )");
				}
			}

			final ContentResolver cr = 
				SixDegreezApplication.getAppContext().getContentResolver();
			// No selection arguments: every value is already written into the condition text.
			Cursor c = cr.query(contactURI, null, condition,
					null, null);
			
			if (c != null) { // make sure cursor is not null
				if (c.moveToFirst()) {
					do {
						String id = c.getString(c.getColumnIndex("_id"));
						if(!this.selectedIds.contains(id)){
							this.selectedIds.add(id);
						}
				
					} while (c.moveToNext());
				}
				c.close();
			}
		}
		else {
			this.selectedIds.clear();
		}
		
		// contactAdapter is null in viewType 6, hence the check.
		if(contactAdapter!=null)
			contactAdapter.notifyDataSetChanged();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check for previously saved state
        if(savedInstanceState!=null){
        
        	// Restores the last search text; onActivityCreated replaces it when a "query" argument
        	// is present.
        	query = savedInstanceState.getString("query");
        	savedInstanceState.getInt("com.example.android.contactslist.ui.SELECTED_ITEM", 0);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	return inflater.inflate(unnamed.R.layout.contacts_fragment, container, false);
    }
 
    @Override
    public void onResume(){
    	// Refreshes the header counts each time the fragment resumes. Only the sectioned view
    	// builds these headers, so other view types skip both blocks.
    	super.onResume();
    	
    	if(this.pendingHeader!=null){
    		
    		// The pending header shows the mutual friends count and the invite header the friends
    		// count; a "+" marks a non-empty list whose pending flag (1 or 2) is false, so 12
    		// friends with flag 2 false shows "12+".
    		String ss1 = String.valueOf(this.getAppInstance().getMutualFriends().size());
    		
    		if(this.getAppInstance().getMutualFriends().size()!=0 && 
    				!this.getAppInstance().getPendingBoolean(1))
    			ss1+="+";
    		
    		((TextView)this.pendingHeader.findViewById(R.id.txtStatus)).setText(ss1);
    	}
    	if(this.inviteHeader!=null){
    		String ss2 = String.valueOf(this.getAppInstance().getFriends().size());
    		
    		if(this.getAppInstance().getFriends().size()!=0 && 
    				!this.getAppInstance().getPendingBoolean(2))
    			ss2+="+";
    		((TextView)this.inviteHeader.findViewById(R.id.txtStatus)).setText(ss2);
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Cleared while the adapters are rebuilt so search() ignores calls until the end of this
        // method.
        ready = false;
        
        // The empty-state TextView is looked up from the root view, so it may sit outside this
        // fragment's own view.
        View v = getView().getRootView();
        LayoutInflater li = LayoutInflater.from(getActivity());
    	// Set here because loader 5 and loadUniqueContactIds read the field directly.
    	this.app = (SixDegreezApplication)getActivity().getApplication();
		this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;				
		
        // The scroll listeners pause this loader during flings, and onPause releases that pause.
        imageLoader = new ContactImageLoader(getActivity());
        imageLoader.setPlaceholder(R.drawable.contact_photo_placeholder);
        imageLoader.initialize(getActivity());
        
        // Arguments override the defaults; a "query" argument replaces the text restored in
        // onCreate, and memberList changes only when its key is present.
        if(getArguments()!=null){
        	
	        this.viewType = getArguments().getInt("view_Type");

	        query = getArguments().getString("query");
	        if(getArguments().containsKey("MEMBER_LIST"))
	        	memberList = getArguments().getString("MEMBER_LIST");
        }
        
        // Set adapters to new ContactsAdapter object
        if(this.viewType==1){
        	
	        // Sectioned view: every section lives in one list under a single SectionedListAdapter.
	        this.listView = getListView();
	        this.listView.setFastScrollEnabled(true);
	        
	        // The order of addView and addAdapter calls sets the row order: all header, live
	        // header, live rows, invite header and rows, pending header and rows, place header,
	        // contacts header, contact rows, footer spacer.
	        this.sectionedAdapter = new SectionedListAdapter();
	        
	        allHeader = (RelativeLayout)li.inflate(R.layout.contacts_header, this.listView, false);
	        ((TextView)allHeader.findViewById(R.id.header_text)).setText(this.getString(R.string.contact_section_header_title_all));
	        ((ImageView)allHeader.findViewById(R.id.imageView_section_icon)).setImageResource(R.drawable.ic_action_expand);

	        this.sectionedAdapter.addView(this.allHeader);
	        
	        // Live, invite, pending and place headers share the blocked_header layout, whose
	        // txtStatus, pbLoading and blockingImageView views the handler toggles.
	        liveHeader = (RelativeLayout)li.inflate(R.layout.blocked_header, this.listView, false);
	        ((TextView)liveHeader.findViewById(R.id.header_text)).setText("Live");
	        this.sectionedAdapter.addView(this.liveHeader);
	        
	        liveAdapter = new ContactsAdapter2(this, getActivity(), android.R.id.list);
	        sectionedAdapter.addAdapter(this.liveAdapter);
	        
	        inviteHeader = (RelativeLayout)li.inflate(R.layout.blocked_header, this.listView, false);
	        ((TextView)inviteHeader.findViewById(R.id.header_text)).setText(this.getString(R.string.contact_section_header_title_invite));
	        this.sectionedAdapter.addView(this.inviteHeader);
	        
	        inviteAdapter = new MutualContactsAdapter(this, getActivity(), this.inviteItems);
	        this.sectionedAdapter.addAdapter(inviteAdapter);
	        
			pendingHeader = (RelativeLayout)li.inflate(R.layout.blocked_header, this.listView, false);
			((TextView)pendingHeader.findViewById(R.id.header_text)).setText(this.getString(R.string.contact_section_header_title_pending));
			this.sectionedAdapter.addView(this.pendingHeader);
	
			pendingAdapter = new NetworkContactsAdapter(this, getActivity(), this.pendingItems);
			this.sectionedAdapter.addAdapter(this.pendingAdapter);
			
	        otherHeader = (RelativeLayout)li.inflate(R.layout.blocked_header, this.listView, false);
	        ((TextView)otherHeader.findViewById(R.id.header_text)).setText(this.getString(R.string.contact_section_header_title_other));
	        this.sectionedAdapter.addView(this.otherHeader);
	        
			// The contacts header hides its icon and gets no click listener, so its rows cannot be
			// toggled from here.
			contactsHeader = (RelativeLayout)li.inflate(R.layout.contacts_header, this.listView, false);
			((TextView)contactsHeader.findViewById(R.id.header_text)).setText(this.getString(R.string.contact_section_header_title_all_contacts));
			((ImageView)contactsHeader.findViewById(R.id.imageView_section_icon)).setVisibility(View.INVISIBLE);
			this.sectionedAdapter.addView(this.contactsHeader);
			
			contactAdapter = new ContactsAdapter(this, getActivity(), android.R.id.list);
			this.sectionedAdapter.addAdapter(this.contactAdapter); 
			
			LinearLayout la1 = (LinearLayout)li.inflate(R.layout.listview_footer_spacer, this.listView, false);
			this.sectionedAdapter.addView(la1);
			
			setListAdapter(this.sectionedAdapter);
			
			// Until a non-blank search the invite, pending and place headers are hidden and
			// inactive, live rows are collapsed and contact rows are shown.
			inviteHeader.setVisibility(View.GONE);
			pendingHeader.setVisibility(View.GONE);
			otherHeader.setVisibility(View.GONE);
			
			liveExpanded = false;
			contactsExpanded = true;
			inviteExpanded = false;
			pendingExpanded = false;
			
			this.sectionedAdapter.setViewActive(this.liveHeader, false);
			this.sectionedAdapter.setAdapterActive(this.liveAdapter, this.liveExpanded);
			this.sectionedAdapter.setAdapterActive(this.contactAdapter, this.contactsExpanded);
			this.sectionedAdapter.setViewActive(this.inviteHeader, false);
			this.sectionedAdapter.setAdapterActive(this.inviteAdapter, this.inviteExpanded);
			this.sectionedAdapter.setAdapterActive(this.pendingAdapter, this.pendingExpanded);
			this.sectionedAdapter.setViewActive(this.pendingHeader, false);
			this.sectionedAdapter.setViewActive(this.otherHeader, false);
			
			// Each header click goes to its own listener object that holds this fragment.
			allHeader.setOnClickListener(new ToggleImageClickListener(this));
			liveHeader.setOnClickListener(new ContactListClickListener(this));
			inviteHeader.setOnClickListener(new ContactListLaunchListenerA(this));
			pendingHeader.setOnClickListener(new ContactListLaunchListenerB(this));
			otherHeader.setOnClickListener(new ContactListLaunchListenerC(this));

			// Only viewTypes 1, 4, 5 and 6 find the empty view; in 2 and 3 it stays null and
			// onLoadFinished skips its text updates.
			emptyView = (TextView)v.findViewById(R.id.textView1);
			emptyView.setWidth(this.screenWidth);
			
			this.listView.setOnScrollListener(new ActionBarScrollListener(this));
			this.listView.setOnTouchListener(new TouchHideKeyboardListener(this));
        }
        else if(this.viewType==2){
        
			// viewTypes 2 to 5 set a plain ContactsAdapter straight on the ListView and differ
			// only in scroll listener and empty view.
			contactAdapter = new ContactsAdapter(this, getActivity(), 
			        		R.layout.contacts_fragment);
			
			this.listView = getListView();
			this.listView.setFastScrollEnabled(true);
			this.listView.setAdapter(contactAdapter);
			this.listView.setOnScrollListener(new ScrollStateForwarderD(this));
        }
        else if(this.viewType==3){
            
			contactAdapter = new ContactsAdapter(this, getActivity(), 
			        		R.layout.contacts_fragment);
			
			this.listView = getListView();
			this.listView.setFastScrollEnabled(true);
			this.listView.setAdapter(contactAdapter);
			this.listView.setOnScrollListener(new ContactsScrollListener(this));
            }        
        else if(this.viewType==4){
            
			contactAdapter = new ContactsAdapter(this, getActivity(), 
			        		R.layout.contacts_fragment);
			
			this.listView = getListView();
			this.listView.setFastScrollEnabled(true);
			this.listView.setAdapter(contactAdapter);
			
			emptyView = (TextView)v.findViewById(R.id.textView1);
			emptyView.setWidth(this.screenWidth);
			this.listView.setOnScrollListener(new ScrollStateForwarderA(this));
        }
        else if(this.viewType==5){
            
			contactAdapter = new ContactsAdapter(this, getActivity(), 
			        		R.layout.contacts_fragment);
			
			this.listView = getListView();
			this.listView.setFastScrollEnabled(true);
			this.listView.setAdapter(contactAdapter);
			
			emptyView = (TextView)v.findViewById(R.id.textView1);
			emptyView.setWidth(this.screenWidth);
			this.listView.setOnScrollListener(new ScrollStateForwarderB(this));
        }
        else if(this.viewType==6){
        	// viewType 6 shows only live contacts; contactAdapter stays null, so loader 1 is never
        	// started for it.
        	liveAdapter = new ContactsAdapter2(this, getActivity(), 
    			        R.layout.contacts_fragment);
			
			this.listView = getListView();
			this.listView.setFastScrollEnabled(true);
			this.listView.setAdapter(contactAdapter);
			
			emptyView = (TextView)v.findViewById(R.id.textView1);
			emptyView.setWidth(this.screenWidth);
			this.listView.setOnScrollListener(new ScrollStateForwarderC(this));
			setListAdapter(this.liveAdapter);
        }
        
        // Loader 1 starts only when a contact adapter exists (viewTypes 1 to 5); viewType 2 runs
        // LoaderInitTask on a new thread instead of calling initLoader here.
        if (this.contactAdapter != null) {
        	if(this.viewType==2){
        		Thread t = new Thread(new LoaderInitTask(this));
        	    t.start(); 
        	}
			else
				getLoaderManager().initLoader(1, null, this);
	    }
        
    	// Loader 5 starts only in viewTypes 1 and 6, where liveAdapter is built.
    	if(liveAdapter != null)
			   getLoaderManager().initLoader(5, null, this);

    	ready=true;
	}
	
	public final void collapseLive(){
		
		this.liveExpanded = false;
		
		if(sectionedAdapter!=null && this.liveAdapter!=null){
			
			this.sectionedAdapter.setAdapterActive(this.liveAdapter, this.liveExpanded);
			
        	if(this.allHeader!=null){
				((ImageView)this.allHeader.findViewById(R.id.imageView_section_icon)).setImageResource(R.drawable.ic_action_expand);
			}	
		}		
	}

	/** Shows or hides the invite rows below their header. */
	public final void toggleInviteContacts(boolean show){
		this.inviteExpanded = show;
		if(sectionedAdapter!=null && this.inviteAdapter!=null)
			this.sectionedAdapter.setAdapterActive(this.inviteAdapter, show);
	}

	/** Shows or hides the pending rows below their header. */
	public final void togglePendingItems(boolean show){
		this.pendingExpanded = show;
		if(sectionedAdapter!=null && this.pendingAdapter!=null)
			this.sectionedAdapter.setAdapterActive(this.pendingAdapter, show);
	}

	/**
	 * The places have no rows in this list (their header opens them on another screen), so only
	 * the list is redrawn around the header.
	 */
	public final void togglePOIItems(boolean show){
		if(sectionedAdapter!=null)
			this.sectionedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity a) {
	    super.onAttach(a);

	}
	
	public final void setListener(Object listener) {
	    // The cast throws ClassCastException for any object that is not a SelectionCallback.
	    this.listener = (SelectionCallback)listener;
	  }
	
	@Override
	public void onPause(){
		super.onPause();
		// Releases any pause a scroll listener set during a fling.
		this.imageLoader.setPauseWork(false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String state = this.query;

        // Empty search text saves nothing, so a restored fragment starts with a null query.
        if (!TextUtils.isEmpty(state)) {
            outState.putString("query", state);
            if (this.listView != null) {
                outState.putInt("com.example.android.contactslist.ui.SELECTED_ITEM",
                		this.listView.getCheckedItemPosition());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {

	    CursorLoader cursorLoader = null;
	    // If the user entered a query, filter the CONTENT_URI data using  LIKE and
	    // a special variant of the "lookup by name" URI.	    	
        
	    if(id==1){	    
	    	Uri baseUri = ContactsQuery2.contactUri;
	        String select = ContactsQuery2.selection;
	        
        	if (this.query != null && !TextUtils.isEmpty(this.query)) {//if we have a search query
        		// "an" becomes "'%an%'", URI-encoded as a path segment of the search URI.
        		String q = "'%" + this.query + "%'";
        		baseUri = Uri.withAppendedPath(ContactsQuery2.searchUri, 
        		Uri.encode(q));
			}

    		// The viewType filters are applied whether or not there is search text; viewType 6 has
    		// no branch because it never starts this loader.
    		if(this.viewType==4 && !this.getAppInstance().getSessionHelper().hasFullAccess()){
    			String luids = TextUtils.join(",", getAppInstance().getLuids().toArray());
    			select = select.concat(" AND _id IN ("+luids+" )");
    		}
    		if(this.viewType==2)
    			select = select.concat(" AND _id NOT IN ("+this.excludedIds+" )");

    		if(this.viewType==3){
    		
    			String luids = TextUtils.join(",", getAppInstance().getLuids().toArray());
    			if(!StringUtils.isBlank(luids)){
        			String uids = TextUtils.join(",", 
        					getAppInstance().getContactIdsForRawIds(luids).toArray());
            		select = select.concat(" AND _id NOT IN ("+uids+" )");
    			}
    			select = select.concat(" AND "+ContactsContract.Contacts.HAS_PHONE_NUMBER + " != 0");
    		}
    		
    		cursorLoader = new CursorLoader(
		                    getActivity(),
		                    baseUri, 
		                    ContactsQuery2.projection,
		                    select, 			             
		                    null,                  
		                    ContactsQuery2.sortOrder
		                    ); 	
	    }
	    else if(id==5) {
	    	Uri contactURI;
			String q;
			String[] selectionArgs = null;
			if(this.query!=null && !TextUtils.isEmpty(this.query)){
				String sq = "%" + this.query + "%";
				contactURI = ContactsQuery.contactUri;
				String condition = "";
				if(!StringUtils.isBlank(app.getSessionHelper().getUserContactId())){
					condition = "uniquecontactid != " + app.getSessionHelper().getUserContactId() + " and ";
				}
				q = condition + "livevcard IS NOT NULL " + " and name" + " LIKE ?";
				selectionArgs = new String[] { sq };
			}
			else {
				contactURI = ContactsQuery.contactUri;
				String condition = "";
				if(!StringUtils.isBlank(app.getSessionHelper().getUserContactId())){
					condition = "uniquecontactid != " + app.getSessionHelper().getUserContactId() + " and ";
				}
				// a member list replaces the exclusion of the user's own contact
				if(!StringUtils.isBlank(this.memberList)){
					condition = "uniquecontactid NOT IN (" + this.memberList + " ) and ";
				}
				
				q = condition + "livevcard != '' ";
				
			}
        
			// Rows are sorted by name ignoring case.
			cursorLoader = new CursorLoader(
				this.getActivity(),
				contactURI, ContactsQuery.projection,
				q, selectionArgs, "name COLLATE NOCASE;");
	    }	    
	   
		else {
	            Log.e("ContactsListFragment", "onCreateLoader - incorrect ID provided ("
	                    + id + ")");
	        }

	    return cursorLoader;
	}

	@Override
	public final void onLoadFinished(Loader<Cursor> loader, 
			Cursor data) {

	    // Results arrive only for adapters that exist; in viewType 1 the contacts header shows the
	    // row count, and only viewType 4 shows "No Results" for an empty list.
	    if (loader.getId() == 1 && this.contactAdapter != null) {
	        contactAdapter.swapCursor(data);
	        		
			if(viewType==1){
				if(this.contactsHeader!=null){
					((TextView)this.contactsHeader.findViewById(R.id.textView_section_number)).setText(String.valueOf(
							this.contactAdapter.getCount()));
				}
				if(contactAdapter.getCount() > 0){
					if(this.emptyView!=null)
						this.emptyView.setText("");
				}
				else if(this.emptyView!=null)
		            this.emptyView.setText("");
			}
			else if(viewType==4){
				if(contactAdapter.getCount() > 0){
					if(this.emptyView!=null)
						this.emptyView.setText("");
				}
				else if(this.emptyView!=null)
		            this.emptyView.setText("No Results");
			}

	    } else if(loader.getId() == 5 && this.liveAdapter != null) {
	        liveAdapter.swapCursor(data);

			// The live count goes to both the all header number and the live header status, so 7
			// live rows show "7" in both.
			int count = liveAdapter.getCount();
			
	        if(this.allHeader!=null){
				((TextView)this.allHeader.findViewById(R.id.textView_section_number)).setText(String.valueOf(
						count));
	        }
	        if(this.liveHeader!=null){
	        	((TextView)this.liveHeader.findViewById(R.id.txtStatus)).setText(String.valueOf(
						count));
	        }
			
			if(liveAdapter.getCount() > 0){
				if(this.emptyView!=null)
					this.emptyView.setText("");
			}
			else if(this.emptyView!=null)
	            this.emptyView.setText("");
		}	 
	}
	
	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {

	    // null is passed so the adapters stop using the cursor the loader is releasing.
	    if (loader.getId() == 1 && this.contactAdapter != null) {
	        contactAdapter.swapCursor(null);

	    } else if(loader.getId() == 5 && this.liveAdapter != null) {
	        liveAdapter.swapCursor(null);
	    }
	}

	public final void restartLoaders(){
		// Both loaders rebuild their selections from the current fields on restart.
		getLoaderManager().restartLoader(1, null, this);
		getLoaderManager().restartLoader(5, null, this);
	}

	public final void restartLiveLoader(){
		getLoaderManager().restartLoader(5, null, this);
	}

	public final void notifyAdapters(){
		if(this.contactAdapter!=null)
			contactAdapter.notifyDataSetChanged();
		
		if(this.liveAdapter!=null)
			liveAdapter.notifyDataSetChanged();
	}

	public final void setSectionsHidden(Boolean hidden){
		// Clears the invite and pending rows and the application's pending values before recording
		// the section state; the handler calls it with true before each network search.
		this.inviteItems.clear();
		this.pendingItems.clear();
		getAppInstance().clearPendingValues();

		if(hidden){
			// Titles are stored by their resource strings; the contains checks keep each title at
			// most once.
			if(!this.hiddenSections.contains(this.getResources().getString(R.string.contact_section_header_title_invite)))
				this.hiddenSections.add(this.getResources().getString(R.string.contact_section_header_title_invite));
			if(!this.hiddenSections.contains(this.getResources().getString(R.string.contact_section_header_title_pending)))
				this.hiddenSections.add(this.getResources().getString(R.string.contact_section_header_title_pending));
		}
		else {						
			if(this.hiddenSections.contains(this.getResources().getString(R.string.contact_section_header_title_invite)))
				this.hiddenSections.remove(this.getResources().getString(R.string.contact_section_header_title_invite));
			if(this.hiddenSections.contains(this.getResources().getString(R.string.contact_section_header_title_pending)))
				this.hiddenSections.remove(this.getResources().getString(R.string.contact_section_header_title_pending));
		}
		
	}
}

/*
 * Shows one of several lists chosen by the view_Type extra: friends or mutual friends from the
 * application object, places, or a live contact list read through a CursorLoader. onCreate wraps
 * the layout in a gesture overlay and picks the data and adapter for the view type. The loader
 * callbacks then feed the cursor adapter, and updateCountLabel keeps a counter in the menu
 * current. Depth and the flagged state are restored per view type from the application's pending
 * value and written back by closeScreen, which the back key, the home button and a right swipe all
 * call. Static accessors expose private state to code that holds a reference to the screen.
 */
package co.selbera.sixdegrees.android;

import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ContactCursorAdapter4;
import unnamed.ContactImageLoader;
import unnamed.ContactItem;
import unnamed.ContactListAdapter;
import unnamed.ContactListScrollListener;
import unnamed.ContactsQuery;
import unnamed.BaseContacts;
import unnamed.LoadingDialog;
import unnamed.PlaceListAdapter;
import unnamed.PlaceResult;
import unnamed.SelectionCallback;

public class ContactListScreen
    extends ActionBarActivity
    implements SelectionCallback,
               GestureOverlayView.OnGesturePerformedListener,
               LoaderManager.LoaderCallbacks<Cursor>
{
    private LoadingDialog       progressDialog;
    private ContactImageLoader  themeHelper;
    private ContactListAdapter  contactAdapter;
    private PlaceListAdapter    groupAdapter;
    private ContactCursorAdapter4 cursorAdapter;
    private SixDegreezApplication app;

    private ActionBar actionBar;

    //Standard UI
    private ListView  listView;
    private RelativeLayout  footerView;
    private ProgressBar       progressBar;
    private MenuItem          countMenuItem;
    private GestureLibrary    gestureLibrary;

    //Data Members
    private String            searchKey;
    /**
     * Starts at 2, the friends list, and is replaced by the view_Type extra when extras exist.
     * getInt yields 0 for a missing key, which falls into the live branch in onCreate. The value
     * also keys the pending value that is read and written for depth and flagged.
     */
    private int               viewType        = 2;
    private ArrayList<ContactItem >   contacts        = new ArrayList<ContactItem>();
    private ArrayList<PlaceResult>    groups          = new ArrayList<PlaceResult>();
    /**
     * Defaults used when no pending value is stored for the view type; onCreate restores it and
     * closeScreen saves it back.
     */
    private int depth = 1;
    private Boolean flagged = false;
    /**
     * Count shown for the live list, taken from the COUNT extra. The other lists count their own
     * data instead.
     */
    private String countText = "0";

    @Override
    public final void onRefresh(){ }

    @Override
    public final void onClear(){ }

    /**
     * Saves flagged and depth under the current view type before finishing, so the next screen
     * opened with the same view type restores them in onCreate. The backward transition is set
     * right after finish so that it applies to this exit.
     */
    private void closeScreen()
    {
        app.putPendingValue(viewType, flagged, depth);
        finish();
        overridePendingTransition(R.anim.transition_backward_0, R.anim.transition_backward_1);
    }

    @Override
    public void onBackPressed()
    {
        closeScreen();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
    {
        // Only loader 5 is started, by initLoader in onCreate. swapCursor hands back the old
        // cursor without closing it, leaving it to the loader.
        switch (cursorLoader.getId())
        {
            case 5:
            {
                cursorAdapter.swapCursor(cursor);
            }break;
        }
    }

    /**
     * Dismisses and drops any dialog already referenced before showing a new one, so repeated
     * calls do not leave an older dialog on screen. Nothing is shown once the activity is
     * finishing.
     */
    public final void showProgress()
    {
        if(!isFinishing())
        {
            if(progressDialog != null)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = LoadingDialog.showLoading(this,"","");
        }
    }

    /**
     * The reference is cleared even when the activity is finishing, so a later showProgress starts
     * fresh.
     */
    public final void hideProgress()
    {
        if(!isFinishing())
        {
            if(progressDialog != null)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    /*
     ** Android Lifecycle Methods Started
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);

        /*
         ** Gesture View
         */
        GestureOverlayView gOverlay = new GestureOverlayView(this);
        // The layout is inflated into the overlay, and the overlay's gesture strokes are drawn
        // transparent so swipes leave no trace over the list.
        View gRootView = getLayoutInflater().inflate(R.layout.contactlist, null);
        gOverlay.addView(gRootView);
        gOverlay.setUncertainGestureColor(Color.TRANSPARENT);
        gOverlay.setGestureColor(Color.TRANSPARENT);
        gOverlay.addOnGesturePerformedListener(this);
        // Gestures come from the raw gestures resource, and onGesturePerformed matches strokes
        // against it.
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (gestureLibrary.load() == false)
        {
            setContentView(R.layout.contactlist);
        }

        setContentView(gOverlay);

        app = (SixDegreezApplication ) getApplication();
        themeHelper = new ContactImageLoader(this);
        themeHelper.setPlaceholder(R.drawable.person_image_empty);
        themeHelper.initialize(this);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        app.setActionBarIcon(actionBar);
        // Extras are optional. Without them viewType stays 2 and searchKey stays null, so the
        // subtitle is left unset.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            searchKey = extras.getString("search_key");
            viewType  = extras.getInt("view_Type");

            if(!BaseContacts.isBlank(searchKey)) actionBar.setSubtitle(searchKey);

            countText = extras.getString("COUNT");
        }
        // The pending value is parsed as two '::'-separated parts, a boolean then an int, so
        // 'true::3' sets flagged to true and depth to 3. A blank value, the text 'null', or any
        // other number of parts leaves the defaults. A non-numeric second part makes
        // Integer.valueOf throw.
        String detail = app.getPendingValue(viewType);

        if(!BaseContacts.isBlank(detail) && !detail.equalsIgnoreCase("null"))
        {
            String[] parts = detail.split("::");
            if(parts.length == 2)
            {
                flagged = Boolean.valueOf(parts[0]);
                depth = Integer.valueOf(parts[1]);
            }
        }

        listView = (ListView) findViewById(R.id.listActivityId);

        // Types 2 and 1 take contacts from the application and type 4 takes places. Every other
        // value builds the live cursor adapter with the search key and an empty user list; its
        // rows arrive later through loader 5.
        if(viewType == 2)
        {
            actionBar.setTitle(getString(R.string.menu_item_my_friends_text));
            contacts = app.getFriends();
        }
        else if (viewType == 1)
        {
            actionBar.setTitle(getString(R.string.menu_item_mutual_friends_text));
            contacts = app.getMutualFriends();
        }
        else if (viewType == 4)
        {
            actionBar.setTitle(getString(R.string.menu_item_places_text));
            groups = app.getDegrees();
        }
        else
        {
            actionBar.setTitle("Live");

            ArrayList<String> userlist = new ArrayList<String>();

            //Set Cursor Adapter
            cursorAdapter = new ContactCursorAdapter4(this,
                    this,
                    R.id.listActivityId,
                    searchKey,
                    userlist,
                    1,
                    themeHelper,
                    null,
                    true
            );

            if(cursorAdapter != null)
                listView.setAdapter(cursorAdapter);
        }

        // Every view type except 3 and 4 gets the footer with a hidden progress bar, a
        // ContactListAdapter over contacts, and the scroll listener. For live values other than 3,
        // this adapter takes the cursor adapter's place on the list. Type 4 uses the place adapter
        // and reveals the empty_no_press view.
        if (viewType != 3 && viewType != 4)
        {
            footerView     = (RelativeLayout) inflater.inflate(R.layout.contactlistfooter, listView, false);
            progressBar   = (ProgressBar    ) footerView.findViewById(R.id.footer_progress_bar);
            contactAdapter  = new ContactListAdapter(this, this, contacts);

            listView.addFooterView(footerView);
            progressBar.setVisibility(View.GONE);
            listView.setAdapter(contactAdapter);

            //Set Contact List ScrollListener
            listView.setOnScrollListener(new ContactListScrollListener(this));
        }
        else if (viewType == 4)
        {
            groupAdapter = new PlaceListAdapter(this, this, groups);

            listView.setAdapter(groupAdapter);
            findViewById(R.id.empty_no_press).setVisibility(View.VISIBLE);
        }

        //Initiate Counter
        updateCountLabel(false);

        //Query Data if the cursor adapter is in use.
        if (cursorAdapter != null)
            getSupportLoaderManager().initLoader(5, null, this);
    }

    /*
     ** Logic Methods Started
     */

        /*
         ** Menu Methods Started
         */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.contactlist, menu);
        // The menu is created after onCreate, so the earlier updateCountLabel call found no menu
        // item and did nothing. This call fills the counter, passing flagged as the completeness
        // flag.
        countMenuItem = menu.findItem(R.id.countMenuItem);
        updateCountLabel(flagged);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                closeScreen();
                return true;

            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the counter text per view type. The friends lists show the contact count with a
     * trailing '+' unless complete, so 25 contacts not yet complete show '25+'. Places show the
     * place count with no '+'. The live list shows the stored COUNT text, and the counter is
     * hidden when no cursor adapter exists. Nothing happens until the menu item and its action
     * view exist.
     */
    public final void updateCountLabel(Boolean complete)
    {
        if(countMenuItem != null)
        {
            if(MenuItemCompat.getActionView(countMenuItem) != null)
            {
                TextView countView = (TextView) MenuItemCompat.getActionView(countMenuItem).findViewById(R.id.counterTextView);
                // This local shadows the field of the same name, so the live branch reads the
                // field through this.countText.
                String   countText = "";
                if(viewType == 2 || viewType == 1)
                {
                    countView.setVisibility(View.VISIBLE);
                    countText = String.valueOf(contacts.size());
                    if(!complete) countText+="+";
                }
                else if(viewType == 4)
                {
                    countView.setVisibility(View.VISIBLE);
                    countText = String.valueOf(groups.size());
                }
                else
                {
                    if (cursorAdapter != null)
                    {
                        countView.setVisibility(View.VISIBLE);

                        countText = this.countText;
                    }
                    else
                        countView.setVisibility(View.GONE);
                }
                countView.setText(countText);
            }
        }

    }

    /**
     * Each getter hands out the field itself, so the contacts and groups lists returned are the
     * screen's own lists, not copies.
     */
    public static SixDegreezApplication getApp(ContactListScreen cls)
                        { return cls.app; }

    public static ContactImageLoader    getThemeHelper(ContactListScreen cls)
                        { return cls.themeHelper; }

    public static int getViewType(ContactListScreen cls)
                        { return cls.viewType; }

    public static ArrayList getContacts(ContactListScreen cls)
                        { return cls.contacts; }

    public static ArrayList getGroups(ContactListScreen cls)
                        { return cls.groups; }

    public static ContactListAdapter  getContactAdapter(ContactListScreen cls)
                        { return cls.contactAdapter; }

    public static ProgressBar getProgressBar(ContactListScreen cls)
                        { return cls.progressBar; }

    public static String getSearchKey(ContactListScreen cls)
                        { return cls.searchKey; }

    public static void setDepth(ContactListScreen cls, int i)
                        {      cls.depth = i; }
    public static int getDepth(ContactListScreen cls)
                        {      return cls.depth; }

    public static void setFlagged(ContactListScreen cls, Boolean flagged)
                        {      cls.flagged = flagged; }
    public static Boolean getFlagged(ContactListScreen cls)
                        {      return cls.flagged; }

    /**
     * After a page of search results: a search left marked as running found no more, so the
     * count is complete.
     */
    public final void onResults(ArrayList results)
    {
        updateCountLabel(flagged);
    }


    /**
     * Any prediction named 'right' that scores above 1.0 closes the screen, saving state just as
     * the back key does.
     */
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
    {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        for (Prediction prediction : predictions) {
            if (prediction.score > 1.0) {
                if (prediction.name.equals("right")) {
                     this.closeScreen();
                }
            }
        }
    }
    /**
     * LoaderCallback Methods START~ call back methods to query the loader manager
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
    {
        CursorLoader cursorLoader;

        String pendingSelection = "";

        // Only id 5 builds a loader; any other id returns null.
        switch(id)
        {
            case 5:
            {
                String selection;
                String[] selectionArgs = null;
                // With a search key, rows need a non-null livevcard and a name containing the key.
                // The key is bound as a selection argument, so 'ann' becomes '%ann%'. Both
                // branches prefix a clause that leaves out the session's own contact id when one
                // is known, and results are sorted by name.
                if (searchKey != null && !TextUtils.isEmpty(searchKey))
                {
                    // Exclude the user's own contact when an id is known
                    String ownContactClause = !BaseContacts.isBlank(app.getSessionHelper().getContactId())
                            ? "uniquecontactid != " + app.getSessionHelper().getContactId() + " and "
                            : pendingSelection;
                    selection = ownContactClause + "livevcard IS NOT NULL " + " and name" + " LIKE ?";
                    selectionArgs = new String[]{"%" + searchKey + "%"};
                }
                else
                {
                    String ownContactClause = !BaseContacts.isBlank(app.getSessionHelper().getContactId())
                            ? "uniquecontactid != " + app.getSessionHelper().getContactId() + " and "
                            : pendingSelection;
                    // Without a key, rows whose livevcard is empty are left out.
                    selection = ownContactClause + "livevcard != '' ";
                }

                cursorLoader = new CursorLoader(
                        this,
                        ContactsQuery.contactUri,
                        ContactsQuery.projection,
                        selection,
                        selectionArgs,
                        "name");

            }break;

            default: {cursorLoader = null;}break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Clears the adapter's cursor when the loader resets, so the list stops using a cursor the
        // loader is about to close.
        switch (loader.getId())
        {
            case 5:
            {
                if (cursorAdapter != null)
                    cursorAdapter.swapCursor(null);
            }

        }
    }
}

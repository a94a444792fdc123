/*
 * Runs the app's main tabbed screen: a five-page ViewPager with a tab indicator, action bar search
 * and clear views, and the work the activity lifecycle drives (contact syncs, help tips, shared
 * vCards, Facebook sign-in and the Google API client). onCreate builds the pages, the action bar
 * views and the shared references (app, userSettings, prefs, tabIndicator, tourOverlay). onResume
 * and onCreateOptionsMenu read those references, so onCreate has to run first. Helper classes such
 * as listeners, tasks and the handler reach the private state through the static accessor methods.
 * Pages are found by tags of the form "android:switcher:" + pager id + ":" + index, where index 2
 * is the degrees page, 3 the dialer page and 4 the home page.
 */
package co.selbera.sixdegrees.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.utils.GPSTracker;
import co.selbera.sixdegrees.utils.HelpAlert;
import co.selbera.sixdegrees.utils.TabPageIndicator;

import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.AccountUtils;
import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.ContactImageLoader;
import unnamed.BrowseFragment;
import unnamed.ContactsFragment;
import unnamed.ContactsFragment2;
import unnamed.ContactsListFragment;
import unnamed.ContactsSyncAdapter;
import unnamed.ContactsSyncTask;
import unnamed.DialerFragment;
import unnamed.DuplicateCheckTask;
import unnamed.GcmRegisterTask;
import unnamed.HomeFragment;
import unnamed.HomeScreenHelpSetup;
import unnamed.ImageCache;
import unnamed.InviteClickListener;
import unnamed.LayoutHelpListener;
import unnamed.LinkInfo;
import unnamed.Loader;
import unnamed.LoadingDialog;
import unnamed.LoginClickListener;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.MainInitThread;
import unnamed.MainPagerAdapter;
import unnamed.MenuActionClickListener;
import unnamed.MenuItemClickListener2;
import unnamed.OverflowMenuListener;
import unnamed.PageChangeListener;
import unnamed.ProfileCallback;
import unnamed.ProfileClickListener3;
import unnamed.SearchQueryListener2;
import unnamed.SelectionCallback;
import unnamed.SessionStatusCallback3;
import unnamed.TagClearClickListener;
import unnamed.TagClickListener3;
import unnamed.ThreeButtonDialog;
import unnamed.TwoButtonDialog;
import unnamed.UserInfoCallback;
import unnamed.VCard;

/**
 * The Google API connection callbacks, the people-load ResultCallback and SelectionCallback all
 * come back to this one activity; the SelectionCallback calls onRefresh and onClear simply forward
 * to the degrees page's action mode.
 */
public class MainActivity extends BaseActivity 
					      implements ConnectionCallbacks, 
							 		 OnConnectionFailedListener, 
							 		 ResultCallback, 
							 		 SelectionCallback {
	
	/**
	 * Page indexes 0 to 4 follow the order of the fragment list built in onCreate. This index is
	 * what onPause saves and what several checks compare against 2.
	 */
	public ViewPager viewPager;
	/**
	 * Loads the tab icon at index 2 into tabIndicator when onResume decides not to sync, and is
	 * set up for this activity in onCreate.
	 */
	private ContactImageLoader tourOverlay; 
	private MainPagerAdapter pagerAdapter;
	private TabPageIndicator tabIndicator;
	private SixDegreezApplication app;
	private AppSettings userSettings;
	private Dialog versionDialog;
	/**
	 * Set from SDK_INT in onCreate. The version dialog is created and dismissed only when this is
	 * 10 or higher.
	 */
	private int sdkVersion;
	/**
	 * Cached reference to the fragment on page 2, which can be null. Many methods look it up again
	 * by tag before using it, because the pager may not have created it yet when the field is
	 * read.
	 */
	private ContactsFragment2 degreesFragment;
	private DialerFragment friendsFragment;
	private ProgressDialog progressDialog;
	private ActionBar actionBar;
	private Activity hostActivity;
	private MenuItem notificationsItem;
	private MenuItem searchItem;
	/**
	 * Holds either a .vcf file path or another string. handleIntent sets it; launchPendingContact,
	 * or the confirm dialog in onResume, uses it and then resets it to "" so it is handled once.
	 */
	private String pendingContact;
	private String pendingName;
	/**
	 * Becomes true in onWindowFocusChanged once the search action view has a nonzero left edge.
	 * The home help only starts while it is true.
	 */
	private boolean toolbarVisible;
	private InputMethodManager inputManager;
	private SearchView searchView;
	private ImageButton clearButton;
	private List<Fragment> fragments;
	private boolean pendingTour;
	/**
	 * Set by an ACTION_VIEW intent. onResume moves to tab 1 and clears it again.
	 */
	private boolean switchToContacts;
	private SharedPreferences prefs;
	private BroadcastReceiver screenReceiver;
	/**
	 * 0 shows the search view and the split bar, 1 shows the clear button only, and any other
	 * value hides both. onCreateOptionsMenu reads it, so a change only shows after
	 * supportInvalidateOptionsMenu.
	 */
	private int tabMode = 0;
	private int actionBarHeight = 0;
	private int screenWidth = 0;
	/**
	 * One callback is shared by every Facebook open request made in this class.
	 */
	private Session.StatusCallback sessionCallback = new SessionStatusCallback3(this, (byte) 0);
	
	public GoogleApiClient apiClient;
	/**
	 * Empty when no registration is stored; onCreate then starts a GcmRegisterTask.
	 */
	public String registrationId;
	public GoogleCloudMessaging cloudMessaging;
	private boolean progressDismissed = false;
	
	private LoadingDialog waitDialog;
	
	/**
	 * Registered with the application under this task's id in onResume.
	 */
	public Handler messageHandler = new MainHandler(this);
	
	/**
	 * Casts the result to LoadPeopleResult, so any other result type throws ClassCastException.
	 * The people data is then handed to ContactsSyncTask on a new thread, which keeps the sync off
	 * the main thread.
	 */
	@Override
	public final void onResult(Result result) {
		People.LoadPeopleResult peopleData = (People.LoadPeopleResult) result;
		Thread worker;
		
		worker = new Thread(new ContactsSyncTask(this, peopleData));
		worker.start();
	}
	
	/**
	 * These static accessors let outside helpers read and write private fields directly. None of
	 * them checks its argument or the value.
	 */
	public static ContactImageLoader getTourOverlay(MainActivity activity){
		return activity.tourOverlay;
	}
	
	public static TabPageIndicator getTabIndicator(MainActivity activity){
		return activity.tabIndicator;
	}
	
	public static SixDegreezApplication getApp(MainActivity activity){
		return activity.app;
	}
	
	public static AppSettings getUserSettings(MainActivity activity){
		return activity.userSettings;
	}
	
	public static void setDegreesFragment(MainActivity activity, ContactsFragment2 fragment){
		activity.degreesFragment = fragment;
	}
	
	public static ContactsFragment2 getDegreesFragment(MainActivity activity){
		return activity.degreesFragment;
	}
	
	public static void setFriendsFragment(MainActivity activity, DialerFragment fragment){
		activity.friendsFragment = fragment;
	}
	
	public static DialerFragment getFriendsFragment(MainActivity activity){
		return activity.friendsFragment;
	}
	
	public static MenuItem getNotificationsItem(MainActivity activity){
		return activity.notificationsItem;
	}
	
	public static MenuItem getSearchItem(MainActivity activity){
		return activity.searchItem;
	}
	
	public static SearchView getSearchView(MainActivity activity){
		return activity.searchView;
	}
	
	public static InputMethodManager getInputManager(MainActivity activity){
		return activity.inputManager;
	}
	
	public static void setTabMode(MainActivity activity, int mode){
		activity.tabMode = mode;
	}
	
	public static int getActionBarHeight(MainActivity activity){
		return activity.actionBarHeight;
	}
	
	public static void setToolbarVisible(MainActivity activity, boolean visible){
		activity.toolbarVisible = visible;
	}
	
	public static boolean isToolbarVisible(MainActivity activity){
		return activity.toolbarVisible;
	}
	
	public static void setPendingTour(MainActivity activity, boolean flag){
		activity.pendingTour = flag;
	}
	
	public static boolean isPendingTour(MainActivity activity){
		return activity.pendingTour;
	}
	
	public static void setPendingName(MainActivity activity, String name){
		activity.pendingName = name;
	}
	
	public static String getPendingName(MainActivity activity){
		return activity.pendingName;
	}
	
	public static void setPendingContact(MainActivity activity, String contact){
		activity.pendingContact = contact;
	}
	
	public static String getPendingContact(MainActivity activity){
		return activity.pendingContact;
	}
	
	/**
	 * The hardware menu key opens the context menu registered on the pager in onCreate and
	 * consumes the event. That menu only has an item while page 2 is showing.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    	openContextMenu(findViewById(R.id.pager));
	        return true;
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Clears the static ImageCache and BaseContacts stores before the default back handling, so
	 * they are rebuilt on the next use.
	 */
	@Override
	public void onBackPressed(){
		if(ImageCache.instance != null)
			ImageCache.instance = null;
		if(BaseContacts.sharedStore != null)
			BaseContacts.sharedStore = null;
		
		if(degreesFragment == null)
			degreesFragment = (ContactsFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		
		super.onBackPressed();
	}
	
	/**
	 * Uses the same SDK guard as onCreate. Clearing the field turns a second call, for example
	 * from onDestroy after onResume, into a no-op.
	 */
	public final void dismissVersionDialog(){
		if(sdkVersion >= 10 && versionDialog != null){
			versionDialog.dismiss();
			versionDialog = null;
		}
	}

	/**
	 * menu_action is looked up twice. The first lookup attaches the click and global-layout
	 * listeners; the second stores the same item in searchItem.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		
		MenuItem item = menu.findItem(R.id.menu_action);
		MenuItemCompat.getActionView(item).setOnClickListener(new MenuItemClickListener2(this, menu, item));
		MenuItemCompat.getActionView(item).getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHelpListener(this));
		
		// tabMode decides which custom action bar view shows. Example: after onResume restores
		// page 1, tabMode is 1, so only the clear button shows and the split bar is hidden.
		if(tabMode == 0){
			searchView.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
			setSplitBarVisible(true);
		}else if(tabMode == 1){
			searchView.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			setSplitBarVisible(false);
		}else{
			searchView.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			setSplitBarVisible(false);
		}

		searchItem = menu.findItem(R.id.menu_action);
		notificationsItem = menu.findItem(R.id.menu_action1);		
		// Has to run after notificationsItem is assigned on the line above, because the badge
		// update does nothing while that item is null.
		updateNotificationBadge();
		MenuItemCompat.getActionView(notificationsItem).setOnClickListener(new MenuActionClickListener(this, menu));
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Shows a three-button dialog. The merge label goes to InviteClickListener and the skip label
	 * to TagClearClickListener; the third button is left null.
	 */
	public static void showChoiceDialog(MainActivity activity, String eventId, String contactId){
		InviteClickListener listener = new InviteClickListener(activity);
		TagClearClickListener listener2 = new TagClearClickListener(activity);
		new ThreeButtonDialog(activity, eventId, contactId, 
				activity.getResources().getString(R.string.button_merge),
				listener, 
				activity.getResources().getString(R.string.button_skip),
				listener2,
				null, null).show();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The platform split action bar is looked up by its resource name. Where no such view exists,
	 * findViewById returns null and neither branch changes anything.
	 */
	private void setSplitBarVisible(Boolean flag){
		if(flag){
			View v = findViewById(getResources().getIdentifier("split_action_bar", "id", "android"));
			if(v != null)
				v.setVisibility(View.VISIBLE);
		}else{
			View v = findViewById(getResources().getIdentifier("split_action_bar", "id", "android"));
			if(v != null)
				v.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters here. The restart and notification checks decide app.contactsChanged before
	 * the sync decision, and the tab restore runs after it.
	 */
	@Override
	protected void onResume(){
		int restartCount;
		
		super.onResume();
		
		// Treated as a fresh start unless the app's task holds more than this activity
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Up to 1024 tasks are scanned, and the loop stops at the first one whose base activity
		// belongs to this package. Example: such a task with 3 activities sets restart to false;
		// one with exactly 1 activity, or no matching task at all, leaves restart true.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1024);
		boolean restart = true; 
		if (!tasks.isEmpty()) {
			String p = getPackageName();
			for (int i = 0, l = tasks.size(); i < l; ++i) {
				ActivityManager.RunningTaskInfo task = tasks.get(i);
				if (p.equals(task.baseActivity.getPackageName())) {
					if (task.numActivities != 1)
						restart = false;
					break;
				}
			}
		}
		
		if(restart)
			app.contactsChanged = true;
		
		// A true FROM_NOTIFICATION extra also forces a sync below. Any exception while reading the
		// extras is swallowed.
		try {
			Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		        boolean flag = false;
		        
		        if(extras.containsKey("FROM_NOTIFICATION"))
		        	flag = extras.getBoolean("FROM_NOTIFICATION");
		        
		        if(flag)
		        	app.contactsChanged = true;
		    }
		}catch(Exception e) {}

		// The component class name selects the application name and the action bar icon. A name
		// containing neither text leaves both unchanged.
		if(getComponentName().getClassName().contains("ContactsActivity")){
			app.appName = "Contacts";
			getSupportActionBar().setIcon(this.getResources().getDrawable(R.drawable.sd_ac_contacts));
		}else if(getComponentName().getClassName().contains("DialerActivity")){
			app.appName = "Phone";
			getSupportActionBar().setIcon(this.getResources().getDrawable(R.drawable.sd_ac_phone));
		}
		
		app.addHandler(String.valueOf(getTaskId()), messageHandler);
		
		// A blank account name takes the first branch. In it, an active app with no emails gets
		// the placeholder sdx_cont entry, and the page index is set to contacts plus emails (3
		// contacts plus 1 placeholder gives 4) before the tour starts. The other branch removes
		// that placeholder and recomputes the same sum.
		if(userSettings.isLoaded()){
			if(BaseContacts.isBlank(AccountUtils.getAccountName(this))){
				if(userSettings.hasNetworkContacts())
					app.startBackgroundSync();
				
				if(app.getActive()){					
					if(app.getEmails().isEmpty()){
						ArrayList<String> mails = new ArrayList<String>();
						mails.add(getResources().getString(R.string.sdx_cont));
						app.setEmails(mails);							
						userSettings.setPageIndex(app.getContacts().size() + app.getEmails().size());
					}
					
					app.setActive(false);
					app.saveTourFlag();
					
					startTourScreen();
				}else{
					this.dismissVersionDialog();
					if(!BaseContacts.isBlank(pendingContact)){
						app.showConfirmDialog(this);
						pendingContact = "";
					}
				}
			}else{
				String accountName = AccountUtils.getAccountName(this);
	            if(!BaseContacts.isBlank(accountName))
	            	app.getSessionHelper().setUserName(accountName);
	            
				if(!app.getEmails().isEmpty() 
					&& app.getEmails().get(0).equalsIgnoreCase(getString(R.string.sdx_cont))){
					app.getEmails().clear();
					userSettings.setPageIndex(app.getContacts().size() + app.getEmails().size());						
				}
				
				app.trackScreenView("ContactList");					
				updateInviteFragment();					
				app.startAddressBookSync();
				this.dismissVersionDialog();
				
				launchPendingContact();
			}
			
			updateHomeVisibility();
		}
		
		// The home help starts only when the top activity is MainActivity, page 2 is showing,
		// mutual contacts exist, the help flag is set and the toolbar is visible. The flag is
		// cleared first so the help shows once.
		if(app.getTopActivityClassName().contains("MainActivity") && viewPager.getCurrentItem() == 2
			&& userSettings.hasMutualContacts()){
			if(app.showHomeHelp && toolbarVisible && !isFinishing()){
				app.showHomeHelp = false;
				searchChain();
				
				Intent helpIntent = new Intent(this, HelpAlert.class);
				helpIntent.putExtra("SCREEN_NAME","HomeScreen");
				startActivity(helpIntent);
			}
		}		
		
		if(app.consumePendingRefresh()){
			ContactsListFragment fragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contactsFrag);
			if(fragment != null)
				fragment.restartLoaders();
		}
		
		// contactsChanged wins over restart and is the only branch that resets it. Without either
		// one, the tab icon is loaded only when the indicator has no current tab.
		if(app.contactsChanged){
			if(userSettings.hasNetworkContacts())
				syncContacts();
			else
				tourOverlay.loadTabIcon("", 2, tabIndicator);
			
			app.contactsChanged = false;
		}else if(restart){
			if(userSettings.hasNetworkContacts())
				syncContacts();
			else
				tourOverlay.loadTabIcon("", 2, tabIndicator);
		}else if(tabIndicator.getCurrentTab() == null)
			tourOverlay.loadTabIcon("", 2, tabIndicator);			
	
		// Tab choice runs in this order: a pending ACTION_VIEW goes to tab 1; a restart under a
		// dialer component goes to tab 3; any other restart goes to the page saved by onPause, or
		// 2 when nothing is saved. A saved index maps to tabMode 1 for page 1, 0 for page 2 and 2
		// for any other page.
		if(switchToContacts){
			tabIndicator.setCurrentItem(1);
			tabMode = 1;
			setSplitBarVisible(false);
			switchToContacts = false;
			supportInvalidateOptionsMenu();
		}else if(restart && getComponentName().getClassName().contains("DialerActivity")){
			tabIndicator.setCurrentItem(3);
			tabMode = 2;
			getSupportActionBar().setTitle(getResources().getString(R.string.cal_history));
			setSplitBarVisible(false);
			supportInvalidateOptionsMenu();
		}else if(restart && !getComponentName().getClassName().contains("DialerActivity")){
			restartCount = prefs.getInt("currentPager", -1);
			if(restartCount == -1)
				restartCount = 2;
			if(restartCount != -1){
				
				tabIndicator.setCurrentItem(restartCount);
				if(restartCount == 1){
					tabMode = 1;
					setSplitBarVisible(false);				
				}else if(restartCount == 2)
					tabMode = 0;
				else{
					tabMode = 2;
					setSplitBarVisible(false);
				}
				supportInvalidateOptionsMenu();
				
				switch(restartCount)
				{
					case 0:
						getSupportActionBar().setTitle(getResources().getString(R.string.history));
						break;
					case 1:
						getSupportActionBar().setTitle(getResources().getString(R.string.contacts));
						break;
					case 2:
						getSupportActionBar().setTitle(getResources().getString(R.string.degrees));
						break;
					case 3:
						getSupportActionBar().setTitle(getResources().getString(R.string.cal_history));
						break;
					case 4:
						getSupportActionBar().setTitle(getResources().getString(R.string.tab_home));
						break;
				}
			}
		}

		// Shows the degrees page's progress again when a sync was under way, because the activity
		// may have been paused while the sync ran.
		if(degreesFragment != null && app.isSyncFlag())
			degreesFragment.showProgress();
		
		updateNotificationBadge();
	}
	
	/**
	 * Only handleIntent runs here and getIntent() is not replaced, so the FROM_NOTIFICATION check
	 * in onResume keeps reading the intent that first started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    if(intent != null)
	    	handleIntent(intent);
	}
	
	/**
	 * A nonzero left edge on the search action view is taken as the sign that the action bar has
	 * been laid out. Nothing here sets toolbarVisible back to false.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(searchItem != null){
        	if(MenuItemCompat.getActionView(searchItem).getLeft() != 0)
        		toolbarVisible = true;
        }
        
        if(viewPager.getCurrentItem() == 2 && userSettings.hasMutualContacts()){
        	if(app.showHomeHelp && toolbarVisible && !isFinishing()){
        		app.showHomeHelp = false;
        		searchChain();
        	}
        }
    }
	
	public static int getVersionCode(Context context) {
        return readVersionCode(context);
    }
    
	/**
	 * A missing package is turned into an unchecked RuntimeException, so callers get no error
	 * value to check.
	 */
	private static int readVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        }catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

	/**
	 * setContentView has to come before the pager, the indicator and the context menu
	 * registration, since each of them finds its view in the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String model;
        
        super.onCreate(savedInstanceState);

        // Hide the permanent menu key flag so the overflow menu is always shown
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }catch (Exception ex) {
        	ex.printStackTrace();
        }
        
		setContentView(R.layout.main_view);
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		app = (SixDegreezApplication) getApplication();
		userSettings = app.getSessionHelper();
		
	    // The screen on/off receiver and the contact observer registered here are released again
	    // in onDestroy.
	    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
	    screenReceiver = new ScreenEventReceiver();
	    registerReceiver(screenReceiver, intentFilter);
	    
	    app.registerContactObserver();
	    
		// A non-cancelable version dialog covers the screen while the settings are not loaded yet.
		// dismissVersionDialog, called from onResume or onDestroy, closes it.
		if(!userSettings.isLoaded() && sdkVersion >= 10){
			versionDialog = new Dialog(this, R.style.Theme_sdxVersionStyle);
			versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			versionDialog.setContentView(R.layout.version_lay);  
			
			TextView vText = (TextView) versionDialog.findViewById(R.id.version);
			if(vText != null){
				try
				{
					// Shows the package's versionName, or an empty label when the package lookup
					// fails.
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			    	vText.setText(info.versionName);	
				}catch(PackageManager.NameNotFoundException e){
			    	vText.setText("");
				}
			}
						
			versionDialog.setCancelable(false);
			versionDialog.show();
		}
	    	  	       
		app.overrideDefaultFonts();
		inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		tourOverlay = new ContactImageLoader(this);
		tourOverlay.setPlaceholder(R.drawable.default_tab_ico);
		tourOverlay.initialize(this);
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		
		hostActivity = this;
		this.registerForContextMenu(findViewById(R.id.pager));
		
		cloudMessaging = GoogleCloudMessaging.getInstance(this);
		
		Context context = getApplicationContext();
	    
	    // When the stored app version differs from the current version code and the manufacturer
	    // name matches case-insensitively, a broadcast asking to change launcher icons is sent
	    // with the manufacturer as the "model" extra.
	    if(SixDegreezApplication.getStoredAppVersion(context) != readVersionCode(context)){
	    	model = Build.MANUFACTURER;
	    	if(model.toLowerCase().contains("xolo")){
	    		Intent iconIntent = new Intent();
	    		iconIntent.setAction("android.intent.action.CHANGE_APPLAUNCHER_ICONS");
	    		iconIntent.putExtra("model", model);
	    		sendBroadcast(iconIntent);
	    	}
	    }
	    
    	String regId = SixDegreezApplication.getDeviceRegistration(context);
        
        if (regId.isEmpty())
            registrationId = "";
        else
        	registrationId = regId;

        // With no stored registration, GcmRegisterTask runs on a background thread, so the
        // registration result arrives after onCreate returns.
        if(registrationId.isEmpty()){
        	GcmRegisterTask task = new GcmRegisterTask(this);
        	new Thread(task).start();
        }
        
		Bundle args = new Bundle();
		args.putBoolean("PROFILE_CONTACT", true);
			
		// The fragment and icon lists are parallel, so icon i belongs to page i. Adding or
		// reordering a page changes the index each tag lookup relies on.
		fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, ContactsFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, BrowseFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, ContactsFragment2.class.getName()));
		fragments.add(Fragment.instantiate(this, DialerFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, HomeFragment.class.getName()));
		
		List<Integer> tabIcons = new Vector<Integer>();
		tabIcons.add(R.drawable.history_tab_ico);
		tabIcons.add(R.drawable.contact_tab_ico);
		tabIcons.add(R.drawable.degree_tab_ico);
		tabIcons.add(R.drawable.dialer_tab_ico);
		tabIcons.add(R.drawable.home_tab_ico);

		viewPager = (ViewPager) super.findViewById(R.id.pager);
		pagerAdapter  = new MainPagerAdapter(super.getSupportFragmentManager(), fragments, null, tabIcons);					
		viewPager.setAdapter(pagerAdapter);
		// With five pages, an offscreen limit of 4 keeps every page attached whichever page is
		// current, so lookups by tag find a page once the pager has created it.
		viewPager.setOffscreenPageLimit(4);
		
		tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		// The pager starts on the degrees page, index 2, which is also the default onResume uses.
		tabIndicator.setCurrentItem(2);
		
		// Reset just before handleIntent, so only this launch intent's ACTION_VIEW can set it.
		switchToContacts = false;
		
		handleIntent(getIntent());

    	LayoutInflater inflator = LayoutInflater.from(this);
    	View customNav = null;
    	// On the first creation actionBar is still null, so the else branch takes the support
    	// action bar and inflates the custom search and clear layout.
    	if(actionBar != null)
    		actionBar.setTitle(getResources().getString(R.string.degrees));
    	else{
    		actionBar = getSupportActionBar();
    		customNav = inflator.inflate(R.layout.main_custom_layout, null);
    		actionBar.setTitle(getResources().getString(R.string.degrees));
    	}
    	
    	app.setActionBarIcon(actionBar);
    	clearButton = (ImageButton)customNav.findViewById(R.id.menu_clear);
    	clearButton.setOnClickListener(new OverflowMenuListener(this));
    	searchView = (SearchView)customNav.findViewById(R.id.menu_search);
    	searchView.setOnQueryTextListener(new SearchQueryListener2(this));
		// The custom view sits right-aligned and vertically centered. Passing the same flags as
		// both value and mask turns home, title and custom view on together.
		actionBar.setCustomView(customNav,   
			        new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
			        							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM, 
    								ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		// Settings that are not yet loaded are loaded on MainInitThread, in the same state in
		// which the version dialog was shown.
		if(!userSettings.isLoaded()){
			MainInitThread thread = new MainInitThread(this, (byte) 0);
			thread.start();
		}
	    
        // The currentPager entry written by onPause lives in these preferences.
        prefs = getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE);
        degreesFragment = (ContactsFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        
        // actionBarHeight stays 0 when the theme attribute cannot be resolved. The tip placement
        // methods add it to their top offsets.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
		
		app.gpsTracker = new GPSTracker(getApplicationContext());
	}
	
	/**
	 * Does nothing unless the app reports Facebook as connected. A new session is set active first
	 * and left alone if it is already opened or closed. An existing opened session only fetches
	 * the user's profile when the stored name is blank.
	 */
	public static void openFacebookSession(MainActivity activity){
		Session session;
		if(activity.app.isFacebookConnected())
		{
			session = Session.getActiveSession();
			
			if(session == null) {    	    	
	    	    session = new Session(activity);
	    	    Session.setActiveSession(session);
	    	    if (session.isOpened() || session.isClosed()) 
	    	    	return;
	    	    
	    	    Session.OpenRequest openRequest = new Session.OpenRequest(activity).setCallback(activity.sessionCallback);
	    	    session.openForRead(openRequest.setPermissions(SixDegreezApplication.getScopes()));
	    	}else{
	    		if(session.isOpened())
	    			if(BaseContacts.isBlank(activity.userSettings.getName())) {
	    				Request meRequest = Request.newMeRequest(session, new UserInfoCallback(activity));
	    				meRequest.executeAsync();
	    			}	    			
	    	}
		}
	}
	

	/**
	 * ACTION_VIEW only marks the switch to contacts. ACTION_SEND with a stream URI fills
	 * pendingContact, and a send without a stream URI returns with it unchanged.
	 */
	private void handleIntent(Intent intent){
		String action;
		Uri uri;
		String rawData, vcard;
		FileOutputStream outputStream;
		String fileName;
		
		if(intent != null){
			action = intent.getAction();
			if(!BaseContacts.isBlank(action)){
				if(action.equalsIgnoreCase(Intent.ACTION_VIEW))
					switchToContacts = true;
				
				if(action.equalsIgnoreCase(Intent.ACTION_SEND)){
					uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if(uri == null)
						return;
					if(uri.toString().contains(".vcf"))
						pendingContact = uri.toString().replaceFirst("file:", "");
					else{
						try{
							// The last path segment is used as the lookup key. The contact's vCard
							// is rebuilt from it and written to a new external-storage file named
							// "vcard_" plus the current milliseconds plus ".vcf", whose path
							// becomes pendingContact.
							fileName = uri.toString().substring(uri.toString().lastIndexOf('/') + 1);
							rawData = app.getContactIdByLookup(fileName);	
							if(!BaseContacts.isBlank(rawData)){
								VCard vc = new VCard();
								vc.key = rawData;
								ContactsSyncAdapter.loadContactExtras(vc);
								byte[] data = vc.loadData();
								// The bytes are decoded here and encoded again below with the
								// platform default charset.
								vcard = new String(data);
								if(!BaseContacts.isBlank(vcard)){
									fileName = Environment.getExternalStorageDirectory().toString() + File.separator 
											+ "vcard_" + System.currentTimeMillis() + ".vcf";
								    outputStream = new FileOutputStream(fileName, false);
								    outputStream.write(vcard.toString().getBytes());
								    outputStream.close();
								    pendingContact = fileName;
								}
							}
						}catch(Exception e){
							Logger.logError(e.getMessage());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Four cases. With no session, a new one is set active and opened for read. A session neither
	 * opened nor closed is opened with a loading dialog. An opened session with a blank stored
	 * name requests the user's profile. Any other case reopens the active session with a loading
	 * dialog.
	 */
	public static void loginFacebook(MainActivity activity){
		Session session;
		session = Session.getActiveSession();
		 
		if(session == null) {
		    session = new Session(activity);
		    Session.setActiveSession(session);
		    if (session.isOpened() || session.isClosed()) 
		    	return;
		    
		    Session.OpenRequest openRequest = new Session.OpenRequest(activity).setCallback(activity.sessionCallback);
		    session.openForRead(openRequest.setPermissions(SixDegreezApplication.getScopes()));
		}else if(!session.isOpened() && !session.isClosed()){
			activity.showLoadingDialog();
			Session.OpenRequest openRequest = new Session.OpenRequest(activity).setCallback(activity.sessionCallback);
    	    session.openForRead(openRequest.setPermissions(SixDegreezApplication.getScopes()));
		}else if(session.isOpened() && BaseContacts.isBlank(activity.userSettings.getName())){
			Request meRequest = Request.newMeRequest(session, new ProfileCallback(activity));
			meRequest.executeAsync();
		}else{
			activity.showLoadingDialog();
			Session.openActiveSession(activity, true, activity.sessionCallback);
		}
	}

	/**
	 * Undoes the receiver and observer registration from onCreate and dismisses a version dialog
	 * that is still open.
	 */
	@Override
	protected void onDestroy() {
		dismissVersionDialog();
		unregisterReceiver(screenReceiver);
		app.unregisterContactObserver();
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * While the activity is not finishing, waitDialog is replaced by the dialog
	 * LoadingDialog.create returns. hideLoadingDialog dismisses whichever dialog is stored.
	 */
	@Override
	public final void showLoadingDialog() {
		if(waitDialog == null)
			waitDialog = new LoadingDialog(this);
		
		if(!isFinishing())
			waitDialog = LoadingDialog.create(this, "", "");
	}

	/**
	 * The field is cleared even while finishing, so a later showLoadingDialog starts fresh.
	 */
	public final void hideLoadingDialog() {
		if(!isFinishing())
			if(waitDialog != null && waitDialog.isShowing())
				waitDialog.dismiss();
		waitDialog = null;
	}

	@Override
	public final void dismissLoadingDialog() {
		hideLoadingDialog();
	}
	
	/**
	 * Every branch falls through to the superclass. menu_action runs the duplicate check when
	 * network contacts exist and otherwise offers connect or profiles. menu_action1 opens
	 * notifications, with TAB_NAME "request" when the page index is nonzero. menu_action2 selects
	 * all on the degrees page and starts its action mode. menu_action5 adds a contact.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_action){
			if(userSettings.hasNetworkContacts())
			{
				app.trackEvent("TOOLS", "Clicked", "DeleteDuplicates");
				showLoadingDialog();
				new DuplicateCheckTask(this, false).execute();
			}else{
				String curFn = getString(R.string.connection);
				new TwoButtonDialog(this, curFn, 
						getString(R.string.profile_need), 
						getResources().getString(R.string.connect),
						new LoginClickListener(this), 
						getResources().getString(R.string.profiles),
						new ProfileClickListener3(this)).show();
			}
		}else if (item.getItemId() == R.id.menu_action1){
			Intent intent = new Intent(hostActivity, NotificationScreen.class);
			if(userSettings.getPageIndex() != 0) 
				intent.putExtra("TAB_NAME", "request");
			hostActivity.startActivity(intent);
			hostActivity.overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
		}else if (item.getItemId() == R.id.menu_action2){
			if(degreesFragment == null)
				degreesFragment = (ContactsFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
				
			if(degreesFragment != null){
				degreesFragment.setLoading();
				degreesFragment.selectAll();
				degreesFragment.startActionMode();
			}
		} else if(item.getItemId() == R.id.menu_action5){
			if(degreesFragment == null)
				degreesFragment = (ContactsFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + 
						R.id.pager + ":2");
			
			if(degreesFragment != null)
				degreesFragment.addContact();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows a dialog with a single share button handled by TagClickListener3; the second button is
	 * null.
	 */
	public static void showConfirmDialog(MainActivity activity, String line2, String share){
		TagClickListener3 listener = new TagClickListener3(activity);
		new TwoButtonDialog(activity, line2, share, 
				activity.getResources().getString(R.string.share_butt),
				listener, 
				null,
				null).show();
	}
	
	/**
	 * An existing dialog is reused and only its title and message change, so repeated calls do not
	 * stack dialogs. A new dialog is indeterminate.
	 */
	public static void showProgress(MainActivity activity, String heading, String message){
		if(activity.progressDialog == null){
			activity.progressDialog = ProgressDialog.show(activity, heading, message, true);
			activity.progressDismissed = false;
		}else{
			activity.progressDialog.setMessage(message);
			activity.progressDialog.setTitle(heading);
		}
	}

	@Override
	public final void dismissProgress() {
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The size argument is passed through as the Toast duration.
	 */
	public static void showToast(MainActivity activity, String message, int size){
		Toast toast = Toast.makeText(activity, message, size);
		toast.show();
	}

	/**
	 * The current page is saved unless the component is a dialer one, so opening the dialer does
	 * not overwrite the page a normal restart in onResume restores.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(!getComponentName().getClassName().contains("DialerActivity"))
			prefs.edit().putInt("currentPager", viewPager.getCurrentItem()).commit();
	}
	
	public static void triggerLaunchPendingContact(MainActivity activity){
		activity.launchPendingContact();
	}
	
	/**
	 * Sends the value as FILE_PATH when it contains ".vcf" and as CONTACT_ID otherwise, under
	 * view_Type 6. It is then reset to "" so the same contact does not open twice.
	 */
	private void launchPendingContact(){
		if(!BaseContacts.isBlank(pendingContact)){
			Intent intent;
			intent = new Intent(this, ContactListPicker.class);
			intent.putExtra("view_Type", 6);
			if(pendingContact.contains(".vcf"))
				intent.putExtra("FILE_PATH", pendingContact);
			else
				intent.putExtra("CONTACT_ID", pendingContact);
				
			startActivity(intent);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
			pendingContact = "";
		}
	}
	
	public static void triggerSyncContacts(MainActivity activity){
		activity.syncContacts();
	}
	
	/**
	 * Each call runs a new Loader on its own thread.
	 */
	private void syncContacts(){
		Loader simpleContactTask = new Loader(this);
		new Thread(simpleContactTask).start();
	}
	
	/**
	 * Both names non-blank: their first letters, so "Ann","Lee" gives "AL". Otherwise the first
	 * two letters of whichever is non-blank and at least 2 long, checked in order ("Ann","" gives
	 * "An"; "","Lee" gives "Le"). "A","" gives "".
	 */
	public static String getInitials(String first, String second){
		String initials = "";
		if(!BaseContacts.isBlank(first) && !BaseContacts.isBlank(second))
			initials = first.substring(0, 1) + second.substring(0, 1);
		else if(!BaseContacts.isBlank(first) && first.length() >= 2)
				initials = first.substring(0, 2);
			else if(!BaseContacts.isBlank(second) && second.length() >= 2)
					initials = second.substring(0, 2);
		
		return initials;
	}
	

	public static void triggerChainSearch(MainActivity activity){
		activity.searchChain();
	}
	
	/**
	 * HomeScreenHelpSetup runs on its own thread, so it must not touch views directly.
	 */
	private void searchChain(){
		HomeScreenHelpSetup searchThread = new HomeScreenHelpSetup(this);
		new Thread(searchThread).start();
	}
	
	/**
	 * Appends tips to the "HomeScreen" list, which is created when missing, and stores the map
	 * back. Example with action bar 168, indicator height 144 and width 1080, density 3: the first
	 * tip sits at top 168+144+60=372, left 540.
	 */
	public static void addHomeTips(MainActivity activity){
		HashMap<String, ArrayList<LinkInfo>> paths = activity.app.getPaths();
		ArrayList<LinkInfo> path = paths.containsKey("HomeScreen") ? paths.get("HomeScreen") : new ArrayList<LinkInfo>();

		LinkInfo link = new LinkInfo();
		int top, left;
		top = (int)(activity.actionBarHeight + activity.tabIndicator.getHeight() + 
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, 
							activity.getResources().getDisplayMetrics()));
		left = (int) ((activity.tabIndicator.getWidth()) * 0.5);
		link.title = activity.getString(R.string.cloud);
		link.text = activity.getString(R.string.email);
		link.anchor = "Top";
		link.top = top;
		link.left = left;
		path.add(link);
		
		String firstName = activity.userSettings.getFirstName();
		if(!BaseContacts.isBlank(firstName)){
			VCard profile = new VCard();
			profile.parseVCard(firstName);
			// The phone tip is added only when the vCard parsed from the stored first-name value
			// has no phones. Example: 168+144*0.9=297.6, truncated to 297; left 1080*0.85=918.
			if(profile.getPhones().isEmpty()){
				link = new LinkInfo();
				top = (int)(activity.actionBarHeight + activity.tabIndicator.getHeight() * 0.9);
				left = (int) ((activity.tabIndicator.getWidth()) * 0.85);
				link.title = activity.getString(R.string.phone);
				link.text = activity.getString(R.string.email);
				link.anchor = "Top";
				link.top = top;
				link.left = left;
				path.add(link);
			}
		}
	
		link = new LinkInfo();			
		top = activity.actionBarHeight;
		// The bottom-anchored tip sits under the action bar, a quarter into the search action
		// view. The screen-width fallback applies only when that sum truncates to 0.
		left = (int) (MenuItemCompat.getActionView(activity.searchItem).getLeft() +
							MenuItemCompat.getActionView(activity.searchItem).getWidth() * 0.25);
		
		if(left == 0)
			left = (int) (activity.screenWidth * 0.25);				
		link.title = activity.getString(R.string.pluse);
		link.text = activity.getString(R.string.filter);	
		link.anchor = "Bottom";
		link.top = top;
		link.left = left;
		path.add(link);
		
		paths.put("HomeScreen", path);
		activity.app.setPaths(paths);
	}
	
	/**
	 * Both tips are anchored "Top". A top of 90 px is used while the indicator has no height yet.
	 * On a 1080 px wide screen they sit at left 702 and 918.
	 */
	public static void addTopTips(MainActivity activity){
		HashMap<String, ArrayList<LinkInfo>> paths = activity.app.getPaths();
		ArrayList<LinkInfo> path = paths.containsKey("HomeScreen") ? paths.get("HomeScreen") : new ArrayList<LinkInfo>();

		LinkInfo link = new LinkInfo();
		int top, left;
    	top = activity.tabIndicator.getHeight() != 0 ? (int)(activity.actionBarHeight + activity.tabIndicator.getHeight() * 0.9) : 90;							
		left = (int) ((activity.screenWidth) * 0.65);
		link.title = activity.getString(R.string.cal);
		link.text = activity.getString(R.string.email);
		link.anchor = "Top";
		link.top = top;
		link.left = left;
		path.add(link);

		link = new LinkInfo();
		top = activity.tabIndicator.getHeight() != 0 ? (int)(activity.actionBarHeight + activity.tabIndicator.getHeight() * 0.9) : 90;							
		left = (int) ((activity.screenWidth) * 0.85);
		link.title = activity.getString(R.string.sdx);
		link.text = activity.getString(R.string.filter);
		link.anchor = "Top";
		link.top = top;
		link.left = left;
		path.add(link);
		
		paths.put("HomeScreen", path);
		activity.app.setPaths(paths);
	}
	
	/**
	 * Adds the phone tip only when the profile has no phones and no tip with the phone title,
	 * compared case-insensitively, is already in the list, so it does not duplicate the one from
	 * addHomeTips.
	 */
	public static void addContactTip(MainActivity activity){
		boolean noContacts = false;
		String firstName = activity.userSettings.getFirstName();
		
		if(!BaseContacts.isBlank(firstName)){
			VCard profile = new VCard();
			profile.parseVCard(firstName);
			noContacts = profile.getPhones().isEmpty() ? true : false;
			if(noContacts){
				HashMap<String, ArrayList<LinkInfo>> paths = activity.app.getPaths();
				ArrayList<LinkInfo> path = paths.containsKey("HomeScreen") ? paths.get("HomeScreen") : new ArrayList<LinkInfo>();
				boolean found = false;
				LinkInfo tmp;
				
				Iterator<LinkInfo> iterator = path.iterator();
				while (iterator.hasNext()) {
					tmp = iterator.next();
					if(tmp.title.equalsIgnoreCase(activity.getString(R.string.phone))){
						found = true;
						break;
					}
				}
				
				if(found)
					return;
				
		
				LinkInfo link = new LinkInfo();
				int top, left;
		    	top = activity.tabIndicator.getHeight() != 0 ? (int)(activity.actionBarHeight + activity.tabIndicator.getHeight() * 0.9) 
		    				: activity.actionBarHeight + 50; 						
				left = (int) ((activity.screenWidth) * 0.85);
				link.title = activity.getString(R.string.phone);
				link.text = activity.getString(R.string.share_butt);
				link.anchor = "Top";
				link.top = top;
				link.left = left;
				path.add(link);
				
				paths.put("HomeScreen", path);
				activity.app.setPaths(paths);
			}
		}
	}

	/**
	 * The About item is added only on page 2, so on other pages the menu key opens an empty
	 * context menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    if(viewPager.getCurrentItem() == 2){
		    menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, getResources().getString(R.string.menu_menu_about));
		    super.onCreateContextMenu(menu, v, menuInfo);
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case Menu.FIRST:
				Intent aboutIntent = new Intent(this, AboutScreen.class);
				aboutIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Request 300 with RESULT_OK is the one combination onActivityResult keeps from
				// the Facebook session.
				startActivityForResult(aboutIntent, 300);
	            return true;
	        default:
	            return super.onContextItemSelected(item);
	    }
	}
	
	/**
	 * Cached contacts are cleared before the tour opens. CLEAR_TOP removes any activities above an
	 * existing tour screen.
	 */
	public final void startTourScreen(){
		app.clearContacts();
		Intent intent = new Intent(this, TourScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("DONE_ENABLED", true);
		intent.putExtra("SHOW_WELCOME", true);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}
	
	/**
	 * The first chain handles this activity's own codes, including 0, the code onConnectionFailed
	 * uses for resolution. The second chain then forwards every result except (100, OK) and (300,
	 * OK) to the active Facebook session.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 600){
			overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        }else if(requestCode == 200){
        	degreesFragment = (ContactsFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");	
        	if(degreesFragment != null)
				degreesFragment.finishActionMode();
		}else if(requestCode == 0){
			if(resultCode == RESULT_OK)
				apiClient.a();
			else if(resultCode == RESULT_CANCELED){
				// A cancelled resolution closes the loading dialog and refreshes the invite tab so
				// it no longer waits.
				hideLoadingDialog();
				updateInviteFragment();
			}
		}

		if (requestCode == 100 && resultCode == RESULT_OK)
			syncContacts();
		else if(requestCode != 300 || resultCode != RESULT_OK){
			try{
				// With no active session the NullPointerException is caught and printed, and the
				// result is dropped.
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * When not everything is selected, setLoading is called after the action mode update.
	 */
	public final void onSelectionChanged() {
		degreesFragment = (ContactsFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");	
		if(degreesFragment != null){
			degreesFragment.updateActionMode();	
			if(!degreesFragment.isAllSelected())
				degreesFragment.setLoading();
		}
	}

	public final void refreshActionMode() {
		degreesFragment = (ContactsFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");	
		if(degreesFragment != null)
			degreesFragment.updateActionMode();	
	}
	
	@Override
	public final void onRefresh() {
		refreshActionMode();
	}

	@Override
	public final void onClear() {
		onSelectionChanged();
	}

	/** Code 48: the dialer tab's list of calls is read again. */
	public final void refreshFriendsFragment() {
		// The child fragment manager is used only once the dialer fragment is added, because an
		// unattached fragment cannot supply one.
		DialerFragment fragment = (DialerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
		if(fragment != null && fragment.isAdded()){
			BrowseFragment list = (BrowseFragment) fragment.getChildFragmentManager().findFragmentById(R.id.searchContainer);
			if(list != null)
				list.reloadCallLog();
		}
	}

	public final void cancelDialerSearch() {
		DialerFragment fragment = (DialerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
		if(fragment != null)
			fragment.cancelSearch();
	}
	
	public final void updateHomeVisibility() {
		HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
		if(fragment != null)
			fragment.updateVisibility();
	}
	
	public final void updateProfileHeader() {
		HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
		if(fragment != null)
			fragment.updateProfileHeader();
	}
	
	public final void refreshInviteFragment(){
		updateInviteFragment();
	}

	/** Takes the invite tab out of its loading state. */
	public final void resetInviteFragment(){
		setInviteFragmentMode(false);
	}

	private void updateInviteFragment(){
		HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
		if(fragment != null)
			fragment.updateShareState();
	}
	
	private void setInviteFragmentMode(boolean flag){
		HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
		if(fragment != null)
			fragment.onLoginStateChanged(flag);
	}
	
	/**
	 * userSettings is fetched from the application when still null, so calls that come before
	 * onCreate assigns it still work.
	 */
	public final void updateNotificationBadge(){
		if(userSettings == null){
			app = (SixDegreezApplication) getApplication();
			userSettings = app.getSessionHelper();
		}
		
		if(notificationsItem != null){
			// The item stays visible either way. The label is hidden when both counts are 0, and
			// otherwise shows their sum, so 2 and 3 show "5".
			if(userSettings.getPageIndex() == 0 && userSettings.getPageCount() == 0){
				notificationsItem.setVisible(true);				
				if(MenuItemCompat.getActionView(notificationsItem) != null)
					((TextView)MenuItemCompat.getActionView(notificationsItem).findViewById(R.id.screen_num)).setVisibility(View.INVISIBLE);
			}else{
				notificationsItem.setVisible(true);
				if(MenuItemCompat.getActionView(notificationsItem) != null){
					TextView label = (TextView)MenuItemCompat.getActionView(notificationsItem).findViewById(R.id.screen_num);
					label.setText(String.valueOf(userSettings.getPageIndex() + userSettings.getPageCount()));
					label.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Expects a <duplicate> element whose child elements each hold an id as first child text, and
	 * a <merge> element whose children are groups. Each group's child texts are joined with
	 * commas, so ids 11 and 12 become "11,12", and empty groups are skipped. Any parse or cast
	 * failure, including whitespace text between tags, silently ends parsing and keeps what was
	 * already added.
	 */
	public static void parseDuplicateXml(MainActivity instance, String xmlStr, ArrayList groups, ArrayList dups){
		InputSource is;
		Document doc;
		DocumentBuilderFactory dbFactory;
		DocumentBuilder dBuilder;
		Element docElement, dupChilds, mrgChild, mrgNode;
		NodeList nList2, mList2;
		int groupCount;
		ArrayList group;
		String mergedGroup;
		
	    dbFactory  = DocumentBuilderFactory.newInstance();
	    group = new ArrayList();
		try {
			// Refuse document type declarations so no external entity is resolved
			try {
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch(Exception e){}
			
			is = new InputSource(new ByteArrayInputStream(xmlStr.getBytes("utf-8")));
			dBuilder = dbFactory.newDocumentBuilder();
		    doc = dBuilder.parse(is);
		    docElement = doc.getDocumentElement();
		    docElement.normalize();
			
			nList2 = doc.getElementsByTagName("duplicate");
	        mrgChild =  (Element) nList2.item(0);
	        nList2 = mrgChild.getChildNodes();	        	        	        
	        // Contains Duplicate Id's
			for(int i = 0; i < nList2.getLength(); i++){
				dupChilds = (Element) nList2.item(i);
	    		dups.add(dupChilds.getFirstChild().getNodeValue());
	        }

			nList2 = doc.getElementsByTagName("merge");
	        mrgChild =  (Element) nList2.item(0);
	        nList2 = mrgChild.getChildNodes();	        	        	        
	        groupCount = nList2.getLength();
	        for(int i = 0; i < groupCount; i++){
	        	mrgNode = (Element) nList2.item(i);
	        	mList2 = mrgNode.getChildNodes();
	        	for(int z = 0; z < mList2.getLength(); z++){
	        		mrgChild = (Element)mList2.item(z);	        		
	        		group.add(SixDegreezApplication.getElementText(mrgChild));
	        	}

	        	if(group.size() > 0){
	        		mergedGroup =  TextUtils.join(",", group.toArray());
	        		// The list is cleared after each group is joined, so one list serves every
	        		// group.
	        		group.clear();
	        		groups.add(mergedGroup);
	        	}
	        }
		}catch(Exception e){}
	}

	/**
	 * In the first branch the resolution starts with request code 0 and its outcome returns
	 * through onActivityResult. If the resolution cannot be sent and the network is up, the
	 * client's b then a are called. Otherwise the invite tab is refreshed, or reset out of loading
	 * when there are no network contacts.
	 */
	@Override
	public final void onConnectionFailed(ConnectionResult connectionresult) {
		if(connectionresult.a()){
			try {
				connectionresult.startResolutionForResult(this, 0);
			}catch (IntentSender.SendIntentException e) {
				if(app.isNetworkAvailable()){
					apiClient.b();
					apiClient.a();
				}
			}
		}else if(userSettings.hasNetworkContacts())
				updateInviteFragment();
			 else
			    setInviteFragmentMode(false);
	}

	/**
	 * Nothing happens unless the current person is available. The account name is stored through
	 * setTimeZone.
	 */
	@Override
	public final void onConnected(Bundle connectionHint) {
		Person currentPerson;
		String email, photoUrl;
		
		if(Plus.PeopleApi.getCurrentPerson(apiClient) != null){
			email = Plus.AccountApi.getAccountName(apiClient);
			currentPerson = Plus.PeopleApi.getCurrentPerson(apiClient);			
			photoUrl = currentPerson.q();
			userSettings.setPhotoUrl(photoUrl);
			userSettings.setPictureUrl(currentPerson.n());
			
			if(userSettings.hasNetworkContacts()){
				if(!BaseContacts.isBlank(email)){
					// The profile is uploaded only when the stored value differs, ignoring case,
					// from the new account name. Example: stored "a@x" and new "A@x" count as
					// equal, so the details are saved but nothing is uploaded.
					if(userSettings.getTimeZone().equalsIgnoreCase(email)){
						userSettings.setTimeZone(email);
						app.saveGoogleDetails();	
					}else{
						userSettings.setTimeZone(email);
						app.saveGoogleDetails();
						app.uploadDefaultProfile();	
					}
				}
				app.setGoogleConnected(true);
				app.saveGoogleConnect();
				updateInviteFragment();	
			}else{
				userSettings.setTimeZone(email);
				app.saveGoogleDetails();
				
				app.setGoogleConnected(true);
				app.saveGoogleConnect();
				
				// Without network contacts the details are stored and the invite tab gets login
				// state true instead of a refresh.
				setInviteFragmentMode(true);
			}
			app.notifyHandlersReset();
		}
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		apiClient.a();
	}
	
	/**
	 * Runs only with network contacts and while not finishing. The client is built on first need,
	 * and its c() check picks between calling a and refreshing the handlers and invite tab.
	 */
	public final void reconnectGoogle() {
		if(userSettings.hasNetworkContacts() && !isFinishing()){
			if(apiClient == null)
				buildApiClient();
			
			if(apiClient != null){
				if(!apiClient.c())
					apiClient.a();
				else{
					app.notifyHandlersReset();
					updateInviteFragment();
				}
			}
		}
	}

	/**
	 * Unlike buildApiClient, this builds a client with no account name and whether or not network
	 * contacts exist.
	 */
	public final void connectGoogle() {
		if (apiClient == null)
			apiClient = new GoogleApiClient.Builder(this)
				        .addConnectionCallbacks((ConnectionCallbacks) this)
				        .addOnConnectionFailedListener((OnConnectionFailedListener) this)
				        .a(Plus.a)
				        .a(Plus.b)
				        .build();
				
		if(apiClient != null){
			if(!apiClient.c())
				apiClient.a();
			else{
				app.notifyHandlersReset();
				setInviteFragmentMode(true);
			}
		}
	}

	/**
	 * Both branches mark Google as disconnected and clear the stored picture, photo and account
	 * values. The c() branch first calls AccountApi.a and the client's b. With no client, the
	 * invite tab is refreshed only when network contacts exist.
	 */
	public final void disconnectGoogle() {
		if(!isFinishing()){
			if(app.isGoogleConnected() && apiClient == null)
				buildApiClient();
				
			if(apiClient != null){
				if(apiClient.c()){
					Plus.AccountApi.a(apiClient);
					apiClient.b();
				
					app.setGoogleConnected(false);
					app.saveGoogleConnect();
					
					userSettings.setPictureUrl("");
					userSettings.setPhotoUrl("");
					userSettings.setTimeZone("");
					app.saveGoogleDetails();
					updateInviteFragment();
				}else{
					app.setGoogleConnected(false);
					app.saveGoogleConnect();
					
					userSettings.setPictureUrl("");
					userSettings.setPhotoUrl("");
					userSettings.setTimeZone("");
					app.saveGoogleDetails();	
					updateInviteFragment();
				}
			}else if(userSettings.hasNetworkContacts())
						updateInviteFragment();
		}
	}
	
	/**
	 * Without network contacts apiClient is left as it was, possibly null. The stored account name
	 * is passed to the builder only when Google is marked connected and that value is non-blank.
	 */
	public final void buildApiClient() {
		if(userSettings.hasNetworkContacts()){
			if(app.isGoogleConnected() && !BaseContacts.isBlank(userSettings.getTimeZone())){
				apiClient = new GoogleApiClient.Builder(this)
					        .addConnectionCallbacks((ConnectionCallbacks) this)
					        .addOnConnectionFailedListener((OnConnectionFailedListener) this)
					        .a(Plus.a)
					        .a(Plus.b)
					        .setAccountName(userSettings.getTimeZone())
					        .build();
			}else{
				apiClient = new GoogleApiClient.Builder(this)
				        .addConnectionCallbacks((ConnectionCallbacks) this)
				        .addOnConnectionFailedListener((OnConnectionFailedListener) this)
				        .a(Plus.a)
				        .a(Plus.b)
				        .build();
			}
		}
	}

	/** Loads the Google+ people once a client is there. */
	public static void loadCurrentPerson(MainActivity activity) {
		// This null guard matters, because loadPeople dereferences apiClient without checking it.
		if (activity.apiClient != null)
			activity.loadPeople();
	}

	/**
	 * Callers need a non-null apiClient. The request is skipped while finishing or when the
	 * client's c() check fails.
	 */
	public final void loadPeople() {
		if(!isFinishing())
			if(apiClient.c())
				Plus.PeopleApi.a(apiClient, null).a(this);
	}
}

/*
 * Holds the app-wide state and the shared helpers that screens, callbacks and worker threads reach
 * through the one running instance. Session values live in an AppSettings object and app flags in
 * one preferences file; both are loaded at start and written back by the many save methods.
 * Screens register Handlers under a key, and sendToHandlers fans integer message codes out to all
 * of them. The remaining methods wrap the platform contacts provider and the app's own provider
 * tables (contacts, live profiles, groups, members, chat messages, trust, block, verified and
 * photo-sync rows), and build or parse the XML exchanged with the server. Static helpers work
 * through the instance that initialize sets, so onCreate must have run before any of them is
 * called.
 */
package co.selbera.sixdegrees.android;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;
import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.android.sync.SixdegreesSyncReceiver;
import co.selbera.sixdegrees.utils.GPSTracker;
import co.selbera.sixdegrees.utils.LivebookProvider;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;
import unnamed.AccountStatusThread;
import unnamed.AccountUtils;
import unnamed.AddSharedContactThread;
import unnamed.AppSettings;
import unnamed.BackgroundInitThread;
import unnamed.Base642;
import unnamed.BaseContacts;
import unnamed.CacheEntry;
import unnamed.ConfigValues;
import unnamed.ContactInfo;
import unnamed.ContactItem;
import unnamed.ContactsChangeObserver;
import unnamed.ContactsSyncAdapter;
import unnamed.CrashHandler;
import unnamed.CrashReportThread;
import unnamed.FacebookContactData;
import unnamed.FqlContactSyncTask;
import unnamed.FriendItem;
import unnamed.FriendsCallback;
import unnamed.GroupInfo;
import unnamed.GroupMember;
import unnamed.HttpClient2;
import unnamed.HttpResponse2;
import unnamed.HttpTransport;
import unnamed.InitiateChatSync;
import unnamed.InviteUsersSync;
import unnamed.LinkInfo;
import unnamed.LoginClickListener2;
import unnamed.Logger;
import unnamed.MergeSharedContactSync;
import unnamed.PlaceResult;
import unnamed.ProfileClickListener4;
import unnamed.ReportSender;
import unnamed.ServerUrl;
import unnamed.ShareContactSync;
import unnamed.ShareRequestsThread;
import unnamed.SilhouetteCheckCallback;
import unnamed.SimpleContactSyncTask;
import unnamed.SlotRecord;
import unnamed.SocialProfileData;
import unnamed.TrustListUpdateThread;
import unnamed.TwoButtonDialog;
import unnamed.UpdateBlockListSync;
import unnamed.UpdateChatPropertySync;
import unnamed.UpdateUserProfileTask;
import unnamed.UserInfoCallback2;
import unnamed.VCard;
import unnamed.VerifiedContactSync;
import unnamed.VerifiedMappingsSync;
import unnamed.VerifyUsersThread2;

/**
 * The app's Application: app-wide state, the session settings it hands out, the handlers it
 * notifies, background work, the local chat and group tables, server replies and the contacts
 * provider helpers that the screens and threads share.
 */
public class SixDegreezApplication extends Application implements unnamed.ISixDegrees {

	/** The preferences file every screen of the app reads and writes. */
	public static final String PREFS_NAME = "co.selbera.sixdegreez";
	// Keys of the sync state, which the sync adapter keeps apart from the session (see saveSyncPreferences).
	private static final String SYNC_UPDATED = "lastUpdateTime", SYNC_CACHED = "cacheTimestamp", SYNC_PENDING = "syncPending", SYNC_BUSY = "syncBusy";
	private static final String TAG = "SixDegreez";
	/**
	 * Order matters: readGroups reads the cursor by index 0 to 6 in exactly this order, so a new
	 * column must be appended here and read at its new index.
	 */
	private static final String[] GROUP_COLUMNS = {"groupid", "groupname", "groupdesc", "groupprivacy", "groupcreated", "membercount", "grouptype"};
	/**
	 * Order matters: readMessage reads the cursor by index 0 to 5 in this order, so a column added
	 * here must be appended and read at its new index.
	 */
	private static final String[] MESSAGE_COLUMNS = {"messageid", "message", "type", "sender", "timestamp", "status"};
	/**
	 * Set by initialize. Static helpers such as getAppContext, the readDistinct overload without a
	 * resolver and upsertRow reach the provider through it, and self() falls back to it.
	 */
	private static SixDegreezApplication instance;
	/**
	 * The default handler found before initialize installed a CrashHandler; reportCrash hands the
	 * exception on to it. A CrashHandler already in place is never stored here, so reportCrash
	 * cannot chain back into this class.
	 */
	private static Thread.UncaughtExceptionHandler systemCrashHandler;

	/**
	 * setActionBarIcon compares it with "Phone"; every other value, including the initial "",
	 * selects the contacts icon.
	 */
	public String appName = "";
	/**
	 * reset() sets it to true; nothing in this class sets it back to false.
	 */
	public boolean contactsChanged;
	public GPSTracker gpsTracker;
	/** Start (ms) of the current foreground session; 0 = none (BaseActivity starts and flushes it). */
	public long lastSyncTime;
	/** Whether the user's Facebook picture is a real photo (SilhouetteCheckCallback sets it). */
	public boolean loggedIn;
	public boolean loggedOut;
	public boolean profileRefreshPending;
	public boolean profileUpdated;
	/**
	 * Both help flags start true on each process start; this class neither stores nor restores
	 * them.
	 */
	public boolean showFirstRunHelp = true;
	public boolean showHomeHelp = true;
	public boolean syncRequested;
	public boolean tourBlocked;
	/** Set by setPendingRefresh()/setRefreshState(); MainActivity restarts the contact loaders once. */
	private boolean pendingRefresh;
	/** A Facebook user-info request is running (UserInfoCallback2 clears it). */
	private boolean tracking;
	/** A Facebook graph request is running (GraphResponseCallback clears it). */
	private boolean notifying;
	// Lists the search, place and friend threads hand over.
	private ArrayList<ContactItem> friends = new ArrayList<ContactItem>();
	private ArrayList<ContactItem> mutualFriends = new ArrayList<ContactItem>();
	/**
	 * Restored from the "places" preference in loadPreferences and rewritten by savePlaces;
	 * clearSettings empties it and removes the stored copy.
	 */
	private ArrayList<PlaceResult> degrees = new ArrayList<PlaceResult>();
	/**
	 * volatile so a write on one thread is seen by the others without a lock. Of the three, only
	 * statusFlag is saved (saveState) and read back (loadPreferences).
	 */
	private volatile boolean syncFlag, busy, statusFlag;
	/**
	 * Starts true for a first start; loadPreferences replaces it with the stored "tourPending"
	 * value, and clearSettings sets it back to true.
	 */
	private boolean active = true;
	private int loginState;
	/**
	 * Saved by saveLastNotification and saveState; clearHistory zeroes it in memory only.
	 */
	private long lastTimestamp;
	/**
	 * Raised in onActivityStarted and lowered in onActivityStopped; at 0 no activity is started,
	 * which isAppInBackground reads as background.
	 */
	private int startedActivities;
	/**
	 * Class name of the activity last created or resumed. It is cleared only when that same
	 * activity is destroyed, so an activity that is merely paused or stopped still counts as top.
	 */
	private String topActivity = "";
	/**
	 * The one session object: getSessionHelper, getCacheHelper and getAccount all return this same
	 * instance, and the save methods below end in settings.save().
	 */
	private final AppSettings settings = new AppSettings();
	/**
	 * Keyed, so a screen registering again under the same key replaces its earlier handler. Access
	 * is guarded by the map's own monitor because sendToHandlers also runs on worker threads.
	 */
	private final HashMap<String, Handler> handlers = new HashMap<String, Handler>();
	/**
	 * luid to ContactInfo, filled by loadContact. It is concurrent because linkBlankContacts fills
	 * it on a thread of its own (startNetworkSync).
	 */
	private final ConcurrentHashMap<String, ContactInfo> contactMap = new ConcurrentHashMap<String, ContactInfo>();
	/**
	 * Contact id to its luids, comma-separated; loadContact and removeFromStringMap keep every
	 * luid under one contact id only.
	 */
	private final HashMap<String, String> stringMap = new HashMap<String, String>();
	/**
	 * Cleared together with the other contact caches in reset and clearUserData; this class never
	 * fills it.
	 */
	private final HashMap<String, String> linkedIdsMap = new HashMap<String, String>();
	/**
	 * The notices added by addNotice are kept here, and getNotices returns this very list.
	 */
	private ArrayList<String> emails = new ArrayList<String>();
	private final ArrayList<FriendItem> searchResults = new ArrayList<FriendItem>();
	private final ArrayList<String> searchHistory = new ArrayList<String>();
	private final ArrayList<Object> savedItems = new ArrayList<Object>();
	/**
	 * Handed out by getConnectionList; this class never adds to it.
	 */
	private final ArrayList<BaseContacts> connections = new ArrayList<BaseContacts>();
	private final Scheduler scheduler = new Scheduler();
	/**
	 * Created on the first getExecutor call and never shut down here.
	 */
	private ExecutorService executor;
	/**
	 * Shared and created lazily in getHelper. post() overwrites its serverUrl on every call, so
	 * each sender sets the target just before sending.
	 */
	private HttpTransport transport;
	/** Share-request notifications (requests tab of NotificationScreen). */
	private ArrayList<SlotRecord> contacts = new ArrayList<SlotRecord>();
	/** Help-tip paths per screen name. */
	private HashMap<String, ArrayList<LinkInfo>> paths = new HashMap<String, ArrayList<LinkInfo>>();
	/** Per-contact view choice ("true" = live view) kept while the app runs. */
	private final HashMap<String, String> viewCache = new HashMap<String, String>();
	/** Per list view type: "flagged::depth" as ContactListScreen hands it back. */
	private final HashMap<Integer, String> pendingValues = new HashMap<Integer, String>();
	/** ShareContact payloads not yet sent (queued while offline). */
	private final ArrayList<String> pendingItems = new ArrayList<String>();
	/**
	 * Non-null exactly while registered, which lets register and unregister be called repeatedly
	 * without effect.
	 */
	private ContactsChangeObserver contactObserver;
	/** Chat presence and status text per user uuid, and the chat-wide state ("typing") per chat id. */
	private final HashMap<String, CacheEntry> presenceCache = new HashMap<String, CacheEntry>();
	/**
	 * uuid to status text: sendChatProperty and applyStatusMessage write the user's own entry,
	 * applyChatPropertyStatuses those of others.
	 */
	private final HashMap<String, String> statusTexts = new HashMap<String, String>();
	/**
	 * Chat id to "typing" only; any other presence reported for a chat removes its entry.
	 */
	private final HashMap<String, String> chatStates = new HashMap<String, String>();
	/** Facebook data per luid (values are FacebookContactData), read from the contacts table on first use. */
	private final HashMap<String, Object> facebookDataMap = new HashMap<String, Object>();
	/**
	 * Null until first read: isFacebookConnected fills it from preferences, so
	 * setFacebookConnected changes memory only until saveFacebookConnect stores it.
	 */
	private Boolean facebookConnected;
	private Boolean googleConnected;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first: it sets the static instance that getAppContext and the static helpers
		// depend on, and loads the session.
		initialize();
		// Counts started activities and remembers the resumed one (isAppInBackground, getTopActivityClassName).
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// The platform pairs start and stop calls, so the count falls back to 0 once every
			// started activity has stopped.
			@Override public void onActivityStarted(Activity a) { startedActivities++; }
			@Override public void onActivityStopped(Activity a) { startedActivities--; }
			// Both created and resumed record the name, so the activity that most recently came
			// forward wins.
			@Override public void onActivityResumed(Activity a) { topActivity = a.getClass().getName(); }
			@Override public void onActivityCreated(Activity a, Bundle b) { topActivity = a.getClass().getName(); }
			// Only the activity recorded as top clears the name; destroying any other activity
			// leaves it unchanged.
			@Override public void onActivityDestroyed(Activity a) { if (topActivity.equals(a.getClass().getName())) topActivity = ""; }
			@Override public void onActivityPaused(Activity a) { /* the resumed one is tracked */ }
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) { /* no state of its own */ }
		});
	}

	/** Makes this the app instance, routes uncaught exceptions to reportCrash and loads the stored session. */
	public void initialize() {
		// Set before the crash handler and loadPreferences, so both already see the running app.
		instance = this;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Keeps the earlier default unless it is a CrashHandler, so a second initialize does not
		// make reportCrash call a handler of this class.
		if (!(current instanceof CrashHandler)) systemCrashHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		// Reads the session into settings; prefs() resolves through self(), which is this instance
		// once a base context exists.
		loadPreferences();
	}

	// new SixDegreezApplication() (SixDegreezDbHelper.onUpgrade) has no context: it works on the running app's.
	private SixDegreezApplication self() {
		// getBaseContext() is null for an instance made with new rather than by the system; such
		// an instance reads and writes through the running app. With no instance set yet, this is
		// returned.
		return getBaseContext() == null && instance != null ? instance : this;
	}

	private SharedPreferences prefs() {
		return self().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static Context getAppContext() {
		// Null until initialize has run, so the static helpers built on it need the app to be
		// created first.
		return instance;
	}

	/**
	 * getSessionHelper, getCacheHelper and getAccount return the same object, so a change made
	 * through one is seen through all.
	 */
	public AppSettings getSessionHelper() {
		return settings;
	}

	public static AppSettings getCacheHelper(SixDegreezApplication app) {
		return app.settings;
	}

	public AppSettings getAccount() {
		return settings;
	}

	// ---- app-wide flags

	public boolean isSyncFlag() { return syncFlag; }
	public void setSyncFlag(boolean flag) { syncFlag = flag; }
	public void setStatusFlag(boolean flag) { statusFlag = flag; }
	public boolean isBusy() { return busy; }
	public void setBusy(boolean flag) { busy = flag; }
	/** Whether this is still a first start whose tour has not been shown. */
	public boolean getActive() { return active; }
	public void setActive(boolean flag) { active = flag; }

	public void saveTourFlag() {
		// Stores active under "tourPending", the key loadPreferences reads it back from.
		prefs().edit().putBoolean("tourPending", active).commit();
	}

	/** Returns whether a refresh of the contact list was asked for, and clears the request. */
	public boolean consumePendingRefresh() {
		boolean pending = pendingRefresh;
		pendingRefresh = false;
		return pending;
	}

	public void setRefreshState(int state) {
		// Any non-zero state asks for a refresh; 0 withdraws a request that consumePendingRefresh
		// has not yet taken.
		pendingRefresh = state != 0;
	}

	/** Drops the in-memory contact caches; MainActivity reloads the contacts on its next resume. */
	public void reset() {
		contactMap.clear();
		stringMap.clear();
		linkedIdsMap.clear();
		// Stays true until some caller clears it.
		contactsChanged = true;
	}

	// ---- helpers

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** Persists the session after a caller changed one of its values (both callers do). */
	public static void doNothing() {
		// Does nothing before initialize, while instance is still null.
		if (instance != null) instance.settings.save();
	}

	public void applyAlpha(float alpha, View view) {
		view.setAlpha(alpha);
	}

	/** This device's ANDROID_ID, the device line of many requests. */
	public String getAndroidId() {
		return getDeviceId(this);
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null; "" is returned instead, so callers can concatenate it
		// safely into request lines.
		return id == null ? "" : id;
	}

	/** The device description line (AppSettings.getDeviceInfo). */
	public String getDeviceInfo() {
		return AppSettings.getDeviceInfo(this);
	}

	/**
	 * Returns the same text as getDeviceInfo and buildDeviceInfo.
	 */
	public String getClientInfo() {
		return AppSettings.getDeviceInfo(this);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The package asks for its own info; the checked exception still has to be handled and
			// maps to "".
			return "";
		}
	}

	public static String getAppUserAgent(Context context) {
		// Example: version name V, platform release R and model M give "6degrees/V (Android R;
		// M)".
		return "6degrees/" + getAppVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public static int getStoredAppVersion(Context context) {
		// 0 until setStoredAppVersion has stored a value once.
		return prefs(context).getInt("appVersionCode", 0);
	}

	public static void setStoredAppVersion(SixDegreezApplication app, int versionCode) {
		app.prefs().edit().putInt("appVersionCode", versionCode).commit();
	}

	/**
	 * These getters return the live maps, not copies, so callers change the caches directly.
	 */
	public ConcurrentHashMap<String, ContactInfo> getContactMap() { return contactMap; }
	public HashMap<String, String> getStringMap() { return stringMap; }
	public HashMap<String, String> getLinkedIdsMap() { return linkedIdsMap; }

	public synchronized Executor getExecutor() {
		// At most four threads run at once and further tasks wait in the pool's queue;
		// synchronized so that two first callers cannot each create a pool.
		if (executor == null) executor = Executors.newFixedThreadPool(4);
		return executor;
	}

	/** The one HttpTransport the app's requests share (callers set its serverUrl, then send). */
	public synchronized HttpTransport getHelper() {
		// synchronized for the same reason: two first callers would otherwise each build a
		// transport.
		if (transport == null) transport = new HttpTransport();
		return transport;
	}

	public HttpTransport getHttpTransport() { return getHelper(); }
	public HttpTransport getTransport() { return getHelper(); }

	/** A transport of its own, for callers that set its target. */
	public HttpClient2 getHttpClient() {
		// A fresh HttpTransport on every call, returned as HttpClient2; it does not share the
		// serverUrl of the transport from getHelper.
		return new HttpTransport();
	}

	public String getTopActivityClassName() { return topActivity; }
	public boolean isAppInBackground() { return startedActivities <= 0; }

	/** True when the visible part of the window is smaller than its root by more than 100dp (the soft keyboard). */
	public boolean isKeyboardShowing(View view) {
		Rect visible = new Rect();
		view.getWindowVisibleDisplayFrame(visible);
		// Example: with a root 1200 px high and density 2 the threshold is 200 px, so a visible
		// frame of 900 px (300 px covered) counts as keyboard shown and one of 1050 px does not.
		return view.getRootView().getHeight() - visible.height() > 100 * getResources().getDisplayMetrics().density;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which counts as offline.
		return info != null && info.isConnected();
	}

	public boolean isConnected() { return isNetworkAvailable(); }

	/** Replaces the default typefaces with the light sans-serif one (where the runtime lets static fields be set). */
	public void overrideDefaultFonts() {
		Typeface light = Typeface.create("sans-serif-light", Typeface.NORMAL);
		for (String name : new String[] { "DEFAULT", "SANS_SERIF" }) {
			try {
				// Each field is tried on its own, so a refusal for one does not stop the other; a
				// refused field keeps its old typeface and only a warning is logged.
				Field field = Typeface.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, light);
			} catch (Exception e) {
				Log.w(TAG, "Default font kept: " + e);
			}
		}
	}

	/** The action bar shows the icon of the entry the app was started from (appName). */
	public void setActionBarIcon(ActionBar bar) {
		// Only the exact text "Phone" picks the phone icon; every other value shows the contacts
		// icon.
		bar.setIcon("Phone".equals(appName) ? R.drawable.sd_ac_phone : R.drawable.sd_ac_contacts);
		bar.setDisplayShowHomeEnabled(true);
	}

	/** Enables the receiver the alarm of startBackgroundTasks reaches (SixdegreesAlarmManager). */
	public final class Scheduler {
		public void setEnabled(boolean enabled) {
			// DONT_KILL_APP keeps the process running while the component state changes; a
			// disabled receiver gets no broadcast from the daily alarm.
			getPackageManager().setComponentEnabledSetting(new ComponentName(SixDegreezApplication.this, SixdegreesAlarmManager.class),
					enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	public Scheduler getScheduler() { return scheduler; }

	/** Schedules the daily SixdegreesAlarmManager broadcast and refreshes the account status. */
	public void startBackgroundTasks() {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a second call
		// replaces the alarm instead of adding another. Newer platform levels require a mutability
		// flag such as FLAG_IMMUTABLE.
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, SixdegreesAlarmManager.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarm);
		// The first alarm fires a day from now, so the account status is checked once at once as
		// well.
		fetchAccountStatus();
	}

	// ---- analytics and crash reports: no analytics service here, so events go to the log

	public void trackScreenView(String screen) {
		Log.i(TAG, "screen " + screen);
	}

	public void trackEvent(String category, String action, String label) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label);
	}

	public static void setTracking(SixDegreezApplication app, boolean running) {
		app.tracking = running;
	}

	public static void clearNotifying(SixDegreezApplication app, boolean running) {
		// Sets the flag to the value given, true as well as false.
		app.notifying = running;
	}

	/** Logs an uncaught exception, sends it as a DEBUG LOG report, then lets the system handler end the process. */
	public static void reportCrash(SixDegreezApplication app, Thread thread, Throwable exception) {
		String info = Log.getStackTraceString(exception);
		Log.e(TAG, "Uncaught in " + thread.getName() + ": " + info);
		// The report runs on a new thread, because the handler called next may end the process.
		new CrashReportThread(info, app.settings, app).start();
		// With no earlier handler saved the exception stops here, and this method does not end the
		// process itself.
		if (systemCrashHandler != null) systemCrashHandler.uncaughtException(thread, exception);
	}

	/** Sends an error report (stack trace and the data it failed on) to the server. */
	public static void startAppVersionRequest(String info, AppSettings session) {
		writeContactPhoto(info, session, instance);
	}

	public static void writeContactPhoto(String info, AppSettings session, Context context) {
		Log.e(TAG, info);
		// A null session is replaced by the running app's settings; only while no app instance
		// exists does a null session reach CrashReportThread.
		new CrashReportThread(info, session != null || instance == null ? session : instance.settings, context).start();
	}

	public static void startRequestThread(String info, AppSettings session, Context context) {
		writeContactPhoto(info, session, context);
	}

	// ---- handler registry: screens register a Handler under a key and get the app's message codes

	public void addHandler(String key, Handler handler) {
		// Same lock as removeHandler and the copy in sendToHandlers, so the map never changes
		// while it is being copied.
		synchronized (handlers) { handlers.put(key, handler); }
	}

	public void removeHandler(String key) {
		synchronized (handlers) { handlers.remove(key); }
	}

	public static HashMap<String, Handler> getHandlers(SixDegreezApplication app) {
		// Hands out the map itself; a caller walking it has to lock on it as sendToHandlers does.
		return app.handlers;
	}

	// Sends message code what (with arg1 and data) to every registered handler; each acts on the codes it knows.
	private void sendToHandlers(int what, int arg1, Bundle data) {
		ArrayList<Handler> targets;
		// Copies under the lock and sends outside it, so a handler can register or unregister
		// while messages go out without disturbing the loop.
		synchronized (handlers) { targets = new ArrayList<Handler>(handlers.values()); }
		for (Handler handler : targets) {
			// obtainMessage binds the message to that handler; arg2 is always 0.
			Message message = handler.obtainMessage(what, arg1, 0);
			// Each handler gets its own Bundle copy, so one receiver changing the data cannot
			// affect another.
			if (data != null) message.setData(new Bundle(data));
			// sendMessage only queues the message; the handler acts later on its own looper, never
			// inside this call.
			handler.sendMessage(message);
		}
	}

	private void sendToHandlers(int what) {
		sendToHandlers(what, 0, null);
	}

	/** Code 7: a dialog with the title and message. */
	public void broadcastAlert(String title, String message) {
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("message", message);
		// Example: broadcastAlert("App", "Failed") reaches every handler as what 7, arg1 0, with
		// data title "App" and message "Failed".
		sendToHandlers(7, 0, data);
	}

	/** Code 9: start a background sync; with no screen registered to do it, the sync request broadcast goes out here. */
	public void broadcastSync() {
		sendToHandlers(9);
		if (handlers.isEmpty()) startBackgroundSync();
	}
	/** Code 35: disconnect Google+ (the settings' Google row when connected, and a logout). */
	public void notifyHandlersRefresh() { sendToHandlers(35); }
	/** Code 15: refresh the contacts tab data. */
	public void notifyContactsChanged2() { sendToHandlers(15); }
	/** Code 16: the degrees data are ready. */
	public void broadcastDegreesReady() { sendToHandlers(16); }
	/** Code 36: Google+ is connected or a sync ended; load the Google+ people into the contacts. */
	public void notifyHandlersReset() { sendToHandlers(36); }
	/** Code 22: local results were cleared by a login or logout. */
	public void broadcastSyncDone() { sendToHandlers(22); }
	/** Code 24: the tour is done; show the top tips. */
	public void notifyUpdate() { sendToHandlers(24); }
	/** Code 25: run the duplicate check. */
	public void notifyHandlersSync() { sendToHandlers(25); }
	/** Code 27: refresh the profile's related rows. */
	public void notifyProfileChanged() { sendToHandlers(27); }
	/** Code 34: connect Google+ (the settings' Google rows when not connected). */
	public void notifyChatsUpdated() { sendToHandlers(34); }
	/** Code 39: refresh the invite list. */
	public void notifyHandlersInvite() { sendToHandlers(39); }
	/** Code 41: reload the contacts. */
	public void notifyContactsChanged() { sendToHandlers(41); }
	/** Code 1 with the list type in arg1 (the groups list's handler). */
	public void notifyHandlersListType(int type) { sendToHandlers(1, type, null); }

	public void onProfileUpdated() {
		// The session is saved before code 27 goes out, so screens that reload on it already find
		// the new profile in storage.
		settings.save();
		notifyProfileChanged();
	}

	/** Posts a status-bar notification that opens the screen for its type. */
	public void showNotification(String message, String data, String type) {
		// While notifications are off in the session nothing is built or posted.
		if (!settings.isNotificationsEnabled()) return;
		Intent intent;
		if ("DELETE_DUPLICATES".equals(type)) {
			intent = new Intent(this, DuplicateContacts.class);
			// For duplicates, data is a file path and the whole file goes into the XML extra; an
			// unreadable file still posts the notification, just without that extra.
			try {
				intent.putExtra("XML", new String(Files.readAllBytes(new File(data).toPath())));
			} catch (IOException e) {
				Log.e(TAG, "Duplicates not readable: " + e.getMessage());
			}
		} else if ("CONTACT_VERIFIED".equals(type)) {
			intent = new Intent(this, AggregatedContact.class).putExtra("CONTACT_ID", data);
		} else if ("CHAT".equals(type)) {
			intent = new Intent(this, ChatScreen.class).putExtra("CHAT_ID", data);
		} else {
			// Every other type opens the notification screen: "SHARE_REQUEST" on its request tab,
			// all others (such as "NEWS" and "PROFILE_UPDATE") on the activity tab.
			intent = new Intent(this, NotificationScreen.class).putExtra("TAB_NAME", "SHARE_REQUEST".equals(type) ? "request" : "activity");
			if ("NEWS".equals(type)) intent.putExtra("APP_UPDATE", true).putExtra("APP_CONTENT", message);
		}
		// NEW_TASK is needed because the intent is started from the application context, outside
		// any activity.
		intent.putExtra("FROM_NOTIFICATION", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Auto-cancel removes the notification when tapped and BigTextStyle shows the whole
		// message when expanded. The PendingIntent's request code is the type's hash, so with
		// FLAG_UPDATE_CURRENT a newer notification of the same type replaces the extras of the
		// earlier one.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getString(R.string.app_name)).setContentText(message).setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(PendingIntent.getActivity(this, type.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// Sound is added only when the session allows it; no vibration or light defaults are set.
		if (settings.isSoundAlertsEnabled()) builder.setDefaults(Notification.DEFAULT_SOUND);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = builder.build();
		// From API 26 a notification needs a channel: one channel per type, named by the type
		// itself. Creating a channel that already exists leaves it unchanged.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(type, type, NotificationManager.IMPORTANCE_DEFAULT));
			// recoverBuilder rebuilds the compat notification as a platform builder so that the
			// channel id can be set on it.
			notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(type).build();
		}
		// The id is the type's hash as well, so a newer notification of a type replaces the shown
		// one. Example: two messages from different chats are both "CHAT", and the second replaces
		// the first.
		manager.notify(type.hashCode(), notification);
	}

	/** For actions that need a signed-in user: a dialog that opens the login or the profile screen, as MainActivity's menu does. */
	public void showConfirmDialog(FragmentActivity activity) {
		new TwoButtonDialog(activity, getString(R.string.connection), getString(R.string.profile_need), getString(R.string.connect),
				new LoginClickListener2(this, activity), getString(R.string.profiles), new ProfileClickListener4(this, activity)).show();
	}

	// Starts an outside app for an entry of a contact; an entry no app handles is logged.
	private static void open(Activity activity, Intent intent) {
		// A missing app is logged rather than thrown, so the calling screen stays up.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No app for " + intent);
		}
	}

	private static Uri webUri(String link) {
		return Uri.parse(link.contains("://") ? link : "http://" + link);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and places no call; Uri.encode
	 * keeps characters such as # from being read as URI syntax.
	 */
	public void callNumber(FragmentActivity activity, String number) { open(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)))); }
	public void launchAction(FragmentActivity activity, String number) { callNumber(activity, number); }
	public void launchEmail(FragmentActivity activity, String address) { open(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))); }
	public void sendEmail(BaseActivity activity, String address) { launchEmail(activity, address); }
	/**
	 * A geo URI with point 0,0 and a query asks a maps app to search for the address text.
	 */
	public void launchAddress(FragmentActivity activity, String address) { open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)))); }
	public void openMap(FragmentActivity activity, String address) { launchAddress(activity, address); }
	public void launchSocial(FragmentActivity activity, String link) { open(activity, new Intent(Intent.ACTION_VIEW, webUri(link))); }
	public void openEntry(ViewContact activity, String link) { open(activity, new Intent(Intent.ACTION_VIEW, webUri(link))); }

	// ---- session, login, registration, preferences

	/** Reads the session, the app's own flags and the saved places from the preferences. */
	public void loadPreferences() {
		SharedPreferences p = prefs();
		settings.load(p);
		// Each value falls back to its current in-memory value when nothing is stored yet, so the
		// field initialisers act as the first-start values.
		active = p.getBoolean("tourPending", active);
		statusFlag = p.getBoolean("statusFlag", statusFlag);
		loginState = p.getInt("loginState", loginState);
		lastTimestamp = p.getLong("lastTimestamp", lastTimestamp);
		String places = p.getString("places", "");
		// Only a non-empty stored list replaces degrees; the TypeToken lets Gson build PlaceResult
		// items rather than plain maps.
		if (places.length() > 0) degrees = new Gson().fromJson(places, new TypeToken<ArrayList<PlaceResult>>() {}.getType());
	}

	public void loadSettings() {
		loadPreferences();
		loadSyncPreferences();
	}

	/** The sync times and the busy flag the sync adapter stored, into the session. */
	public void loadSyncPreferences() {
		readSyncState(prefs(), settings);
	}

	/** Reads the sync state into the sync adapter's settings: loggedIn there marks a pending pass. */
	public static void loadSyncPreferences2(Context context, AppSettings state) {
		readSyncState(prefs(context), state);
		// The session's loggedIn field carries the stored pending-pass flag; saveSyncPreferences
		// and persistSyncState write it back from there.
		state.setLoggedIn(prefs(context).getBoolean(SYNC_PENDING, false));
	}

	private static void readSyncState(SharedPreferences p, AppSettings state) {
		// Missing keys give 0 and false, the state of a first sync.
		state.setLastUpdateTime(p.getLong(SYNC_UPDATED, 0L));
		state.setCacheTimestamp(p.getLong(SYNC_CACHED, 0L));
		state.setBusy(p.getBoolean(SYNC_BUSY, false));
	}

	/** The SyncML address and the credentials the sync adapter signs in with. */
	public static void loadSyncSettings(Context context, AppSettings state) {
		SharedPreferences p = prefs(context);
		// The sync address is rebuilt from the resource on every call; it is never stored.
		state.setSyncUrl(context.getString(R.string.server_url) + "/syncml");
		// Missing credentials read as "", not null.
		state.setUserName(p.getString("userName", ""));
		state.setPassword(p.getString("password", ""));
	}

	public static void saveSyncPreferences(Context context, AppSettings state) {
		// All four keys go in one commit, so the sync times of one pass are never stored with the
		// flags of another.
		prefs(context).edit().putLong(SYNC_UPDATED, state.getLastUpdateTime()).putLong(SYNC_CACHED, state.getCacheTimestamp())
				.putBoolean(SYNC_PENDING, state.isLoggedIn()).putBoolean(SYNC_BUSY, state.isBusy()).commit();
	}

	/** Forgets the sync state, so the next sync is a first one. */
	public void resetSyncPreferences() {
		// self() so that an instance made with new clears the running app's session rather than
		// its own unused one.
		AppSettings state = self().settings;
		state.setLastUpdateTime(0L);
		state.setCacheTimestamp(0L);
		state.setBusy(false);
		// The keys are removed rather than set to 0, so later reads fall back to their defaults,
		// which match the memory values set above.
		prefs().edit().remove(SYNC_UPDATED).remove(SYNC_CACHED).remove(SYNC_PENDING).remove(SYNC_BUSY).commit();
	}

	public boolean getRegistrationPending() {
		return prefs().getBoolean("registrationPending", false);
	}

	public void setRegistrationPending(boolean pending) {
		prefs().edit().putBoolean("registrationPending", pending).commit();
	}

	/**
	 * Reads the reply of LoginNew, DoesProfileExist, ProfileSignup and CheckUserProfileNew:
	 * {@code <result><status>Authenticated | error text</status><authenticated>true|false</authenticated>
	 * <data>base64</data><userId/><profileUuid/><userName/></result>} into those six texts, in that
	 * order ("" for a missing element). data is the base64 session token when authenticated, else
	 * the base64 vCard of an existing profile. A body that is no such XML becomes the status text.
	 */
	public String[] parseLoginXml(String xml) {
		return readElements(xml, "status", "authenticated", "data", "userId", "profileUuid", "userName");
	}

	/** CheckUserProfileNew read for the profile: status, authenticated, profile (base64 vCard), userName, email. */
	public String[] decryptResponse(String xml) {
		return readElements(xml, "status", "authenticated", "profile", "userName", "email");
	}

	/** Applies a login reply without its status: [0] authenticated, [1] base64 session token, [2] user id, [3] profile UUID, [4] user name. */
	public void applySettings(String[] values) {
		// Each entry is applied only when present and not blank, so a short or partial reply keeps
		// the earlier session values. The token arrives base64 and is stored decoded.
		if (values.length > 1 && !BaseContacts.isBlank(values[1])) settings.setSessionToken(new String(Base642.decode(values[1])));
		if (values.length > 2 && !BaseContacts.isBlank(values[2])) settings.setLastName(values[2]);
		if (values.length > 3 && !BaseContacts.isBlank(values[3])) settings.setProfileUuid(values[3]);
		// The user name always replaces userName; the second field username takes it only while it
		// is still blank, so an earlier value there is kept.
		if (values.length > 4 && !BaseContacts.isBlank(values[4])) {
			settings.setUserName(values[4]);
			if (BaseContacts.isBlank(settings.getUsername())) settings.setUsername(values[4]);
		}
		// Case-sensitive: text containing "true" turns both flags on, while "TRUE" or "false"
		// leaves them as they were; this method never turns them off.
		if (values.length > 0 && values[0].contains("true")) {
			// A signed-in account takes part in the network: syncs and searches run from now on.
			settings.setHasNetworkContacts(true);
			settings.setHasMutualContacts(true);
		}
		// Saved once, after every field has been set.
		settings.save();
	}

	public void applySettingsWithReset(String[] values, Boolean reset) {
		// reset() runs before the new values are applied, so anything the reply lacks stays at its
		// reset default rather than the earlier account's value.
		if (reset) settings.reset();
		applySettings(values);
	}

	public void saveLoginState() {
		prefs().edit().putInt("loginState", loginState).commit();
		settings.save();
	}

	public void setLoginState(int state) { loginState = state; }
	/**
	 * These save methods all store the whole session; the field each name mentions was set by the
	 * caller beforehand.
	 */
	public void saveGender() { settings.save(); }
	public void saveSyncPass() { settings.save(); }
	public void saveCountryCode() { settings.save(); }
	public void saveProfileNotify() { settings.save(); }
	public void saveSoundAlerts() { settings.save(); }
	public void saveSharedProfile() { settings.save(); }
	public void saveProfileUuid() { settings.save(); }

	/** Onboarding is done once an account has signed in or signed up; MainInitThread then skips the setup. */
	public void saveOnBoardingDone() {
		settings.setOnBoardingDone(true);
		settings.save();
	}

	/** Saves the app's flags and the session, as they are after a logout cleared them. */
	public void saveState() {
		// The four flags of this class go in one commit under the keys loadPreferences reads, and
		// the session is saved separately.
		prefs().edit().putBoolean("tourPending", active).putBoolean("statusFlag", statusFlag).putInt("loginState", loginState)
				.putLong("lastTimestamp", lastTimestamp).commit();
		settings.save();
	}

	/** Forgets the stored credentials. */
	public void clearLoginData() {
		settings.setUsername("");
		settings.setPassword("");
		settings.setSessionToken("");
		// "userName" and "password" are also the keys loadSyncSettings reads, so the sync adapter
		// loses the credentials as well.
		prefs().edit().remove("userName").remove("username").remove("password").remove("sessionToken").commit();
	}

	/** Clears the profile and session data, leaving the user signed out. */
	public void clearUserData() {
		// reset() is followed by an explicit loggedIn of false; nothing is stored until a later
		// save.
		settings.reset();
		settings.setLoggedIn(false);
		emails.clear();
		contactMap.clear();
		stringMap.clear();
		linkedIdsMap.clear();
	}

	public void clearHistory() {
		searchHistory.clear();
		// Zeroed in memory only; saveLastNotification or saveState stores the new value.
		lastTimestamp = 0L;
	}

	/** Back to the app's first-start flags. */
	public void clearSettings() {
		active = true;
		statusFlag = false;
		syncFlag = false;
		// Of these first-start values only registrationPending and the removal of "places" are
		// written to storage here.
		setRegistrationPending(false);
		prefs().edit().remove("places").commit();
		degrees = new ArrayList<PlaceResult>();
	}

	public void resetCounters() {
		// All three counters return to 0 in memory; the session is not saved.
		settings.setPageIndex(0);
		settings.setPageCount(0);
		settings.setRetryCount(0);
	}

	/** Who signed in by a social network gets the session token as user name (the Base64 form is the password). */
	public void updateAccount() {
		// Both user name fields take the token.
		settings.setUserName(settings.getSessionToken());
		settings.setUsername(settings.getSessionToken());
		settings.save();
	}

	/** Keeps the gender just set and clears the last update's flags, before a profile update starts. */
	public void prepareProfileUpdate() {
		profileUpdated = false;
		profileRefreshPending = false;
		settings.save();
	}

	public boolean isAccountActive() { return settings.isActive(); }
	public boolean isActivated() { return settings.isActive(); }

	public void setActivated(boolean activated) {
		settings.setActive(activated);
		settings.save();
	}

	public boolean isNotificationsEnabled() { return settings.isNotificationsEnabled(); }

	/** The GCM registration id saveDeviceRegistration stored ("" before registration). */
	public static String getDeviceRegistration(Context context) {
		return prefs(context).getString("registrationId", "");
	}

	public static String getRegistrationId(Context context) {
		return getDeviceRegistration(context);
	}

	/** Stores the GCM id; it reaches the server in the device line of the next requests (AppSettings.getDeviceInfo). */
	public void saveDeviceRegistration(String registrationId) {
		// A null id is stored as "", so getDeviceRegistration never returns null.
		prefs().edit().putString("registrationId", registrationId == null ? "" : registrationId).commit();
	}

	public ArrayList<String> getEmails() { return emails; }
	/**
	 * Replaces the list, so getNotices returns the new one from then on.
	 */
	public void setEmails(ArrayList<String> list) { emails = list; }

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static boolean isValidName(String name) {
		// Letters of any script, spaces, dots, apostrophes and hyphens only: "Ann-Marie O'Day"
		// passes, while "R2D2" and "" fail.
		return name != null && name.trim().matches("[\\p{L} .'-]+");
	}

	/** Runs once, after the first finished sync: fetches the verified contact mappings. */
	public void runSetupOnce() {
		if (prefs().getBoolean("setupDone", false)) return;
		// The flag is stored before the thread starts, so even a failed fetch is never retried by
		// a later call.
		prefs().edit().putBoolean("setupDone", true).commit();
		new VerifiedMappingsSync(this).start();
	}

	/** Uploads the trust list after trusted contacts were removed. */
	public void startEmailSync() {
		fetchTrustList();
	}

	/** After a Facebook sync: a session that is no longer open disconnects Facebook. */
	public void validateSession() {
		Session session = Session.getActiveSession();
		// A null session counts as closed; only the connected flag changes, in memory and in
		// storage, and the Facebook values in the session stay.
		if (session == null || !session.isOpened()) {
			setFacebookConnected(false);
			saveFacebookConnect();
		}
	}

	// ---- misc

	/** Adds the Facebook friends query, answered by FriendsCallback. */
	public void addFriendsQuery(RequestBatch batch) {
		Bundle query = new Bundle();
		query.putString("q", "SELECT uid, name, profile_url, username FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())");
		// The request is only added; the caller executes the batch. The active session is captured
		// now, when the request is built.
		batch.add(new Request(Session.getActiveSession(), "/fql", query, HttpMethod.GET, new FriendsCallback(this, settings.getUsername())));
	}

	/** Asks Facebook whether the picture of id is the default silhouette; returns what the last answer said (loggedIn). */
	public boolean checkProfilePicSilhouette(String id) {
		Bundle query = new Bundle();
		query.putString("q", "SELECT is_silhouette FROM profile_pic WHERE id = " + id);
		// executeAsync returns at once, so the value returned is the one left by an earlier
		// answer; this request's answer changes loggedIn only later.
		new Request(Session.getActiveSession(), "/fql", query, HttpMethod.GET, new SilhouetteCheckCallback(this)).executeAsync();
		return loggedIn;
	}

	/** Deletes the phone's call history; the calls tab reloads (code 46). */
	public void clearCallLog() {
		// Deletes every call entry, since no selection is given; code 46 then goes to all
		// handlers.
		getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
		sendToHandlers(46);
	}

	public static String formatTime(long time) {
		// A new SimpleDateFormat on each call because instances are not thread-safe. Example: a
		// time at 14:05 gives "2:05 PM" in an English locale.
		return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(time));
	}

	public static String formatDayTime(long time) {
		return new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(new Date(time));
	}

	public static String formatRelativeTime(Long time) {
		// Measured from now with minutes as the smallest unit: a time 90 s ago reads as one minute
		// ago.
		return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	public static String formatTimestamp(long time) {
		return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(new Date(time));
	}

	/** A stored time in ms as text; any other text is shown as it is. */
	public static String formatTimestamp(String time) {
		// Example: "1700000000000" is parsed as milliseconds and formatted as a date; "yesterday"
		// or null is returned unchanged.
		return time != null && time.matches("\\d+") ? formatTimestamp(Long.parseLong(time)) : time;
	}

	public static ArrayList<BaseContacts> getConnectionList(SixDegreezApplication app) {
		return app.connections;
	}

	public ArrayList<String> getDistinctGuids(ArrayList<String> guids) {
		// LinkedHashSet drops duplicates but keeps first-seen order: [a, b, a, c] gives [a, b, c].
		return new ArrayList<String>(new LinkedHashSet<String>(guids));
	}

	public String getElementValue(Element element) {
		return getElementText(element);
	}

	/** The app's notifications are the list getContacts() holds. */
	public ArrayList<SlotRecord> getNotifications() {
		return getContacts();
	}

	public long getLastTimestamp() { return lastTimestamp; }
	public void setLastTimestamp(Long time) { lastTimestamp = time; }

	public void saveLastNotification() {
		prefs().edit().putLong("lastTimestamp", lastTimestamp).commit();
	}

	public ArrayList<Object> getSavedItems() { return savedItems; }

	public void deleteSavedItems(ArrayList<Object> items) {
		// Every occurrence of each given item is removed.
		savedItems.removeAll(new ArrayList<Object>(items));
	}

	public ArrayList<String> getSearchHistory() { return searchHistory; }
	public ArrayList<FriendItem> getSearchResults() { return searchResults; }

	/** The lists of the last friend and places searches. */
	public ArrayList<ContactItem> getFriends() { return friends; }
	public void setFriends(ArrayList<ContactItem> list) { friends = list; }
	public ArrayList<ContactItem> getMutualFriends() { return mutualFriends; }
	public void setMutualFriends(ArrayList<ContactItem> list) { mutualFriends = list; }
	public ArrayList<PlaceResult> getDegrees() { return degrees; }
	public void setDegrees(ArrayList<PlaceResult> list) { degrees = list; }

	/** Keeps the places (with a phone number just looked up) for the next start. */
	public void savePlaces(ArrayList<PlaceResult> places) {
		degrees = places;
		// Memory and stored copy change together; the JSON written here is what loadPreferences
		// reads back on the next start.
		prefs().edit().putString("places", new Gson().toJson(places)).commit();
	}

	/** Fetches the contact verified under vcid (GetVerifiedContact). */
	public void startLoadThread(String vcid) {
		new VerifiedContactSync(this, vcid).start();
	}

	/**
	 * Shows the user's country code in the view ("India +91"): the one in the session, else the
	 * one of the SIM's country from R.array.nature_array, which store also keeps in the session.
	 */
	public void prefillField(TextView view, boolean store) {
		String code = settings.getPhoneNumber();
		// The session keeps the code as "Country,+code"; a value without a comma counts as not
		// set.
		if (!code.contains(",")) {
			String country = AppSettings.getSimCountryName(this);
			code = "";
			// Entries match on either side of their comma against the SIM country name, and the
			// last matching entry wins; a null country matches nothing.
			for (String entry : getResources().getStringArray(R.array.nature_array))
				if (country != null && (entry.startsWith(country + ",") || entry.endsWith("," + country))) code = entry;
			// Only a found code is stored, and only when store is set.
			if (store && code.length() > 0) settings.setPhoneNumber(code);
		}
		// The comma shows as a space; with no match and nothing stored, the view is emptied.
		view.setText(code.replace(",", " "));
	}

	/** Called once a contact's details are loaded, with its raw contact ids; the contact's data stays as it is. */
	public void prefillField(String contactId, boolean live) {
	}

	// ---- contacts provider and app tables

	/** Distinct non-blank values of column in the rows of uri matching selection. */
	private static ArrayList<String> readDistinct(ContentResolver resolver, Uri uri, String column, String selection, String[] args) {
		ArrayList<String> values = new ArrayList<String>();
		Cursor c = resolver.query(uri, new String[] {column}, selection, args, null);
		// A null cursor, as when the provider cannot be reached, gives an empty list.
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String value = c.getString(0);
					// Keeps first-seen order and drops blanks, so a column holding only blanks
					// gives an empty list.
					if (!BaseContacts.isBlank(value) && !values.contains(value))
						values.add(value);
				}
			} finally {
				// Closed in finally, so an exception while reading does not leave the cursor open.
				c.close();
			}
		}
		return values;
	}

	private static ArrayList<String> readDistinct(Uri uri, String column, String selection, String[] args) {
		// Needs initialize to have set the instance.
		return readDistinct(getAppContext().getContentResolver(), uri, column, selection, args);
	}

	/** The first of the values; "" when there are none. */
	private static String firstOf(ArrayList<String> values) {
		return values.isEmpty() ? "" : values.get(0);
	}

	/** "?,?,?" for n arguments. */
	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder();
		// Example: n = 3 gives "?,?,?" and n = 0 gives ""; the callers here return early on empty
		// lists, since "IN ()" is not valid SQL.
		for (int i = 0; i < n; i++)
			sb.append(i == 0 ? "?" : ",?");
		return sb.toString();
	}

	/** The non-blank, trimmed entries of a comma-separated list. */
	private static ArrayList<String> splitIds(String csv) {
		ArrayList<String> ids = new ArrayList<String>();
		// Example: " 12, ,7 " gives [12, 7]; null gives an empty list.
		if (csv != null)
			for (String id : csv.split(","))
				if (!BaseContacts.isBlank(id.trim()))
					ids.add(id.trim());
		return ids;
	}

	/** Raw contacts of the 6degrees account that are not deleted, filtered by extra. */
	private static String accountRawSelection(String extra) {
		// Raw contacts of the app's own account type that are not flagged deleted; extra is ANDed
		// in as SQL and brings its own placeholders.
		return ContactsContract.RawContacts.ACCOUNT_TYPE + "='get6degrees.com' AND " + ContactsContract.RawContacts.DELETED + "=0 AND " + extra;
	}

	/** Updates the app's contacts row of luid, or inserts one when there is none. */
	private static void upsertContactRow(String luid, ContentValues values) {
		// A blank luid writes nothing.
		if (BaseContacts.isBlank(luid))
			return;
		// The luid is put into the caller's values, so that an insert carries its key.
		values.put("luid", luid);
		upsertRow(LivebookProvider.contactsUri, values, "luid=?", luid);
	}

	/** Updates the rows of uri matching selection; inserts values when none matched. */
	private static void upsertRow(Uri uri, ContentValues values, String selection, String... args) {
		ContentResolver resolver = getAppContext().getContentResolver();
		// Update first; an insert follows only when the update changed no row, so a single caller
		// ends with one row per key.
		if (resolver.update(uri, values, selection, args) == 0)
			resolver.insert(uri, values);
	}

	private static ContentValues values(String key, Object value) {
		ContentValues v = new ContentValues();
		// Integer values are stored as numbers and everything else as text; the callers pass
		// Integer or String.
		if (value instanceof Integer)
			v.put(key, (Integer) value);
		else
			v.put(key, (String) value);
		return v;
	}

	/** Contact ids of the given raw contact ids (comma-separated). */
	public static ArrayList<String> getContactIdsForRawIds(String rawIds) {
		ArrayList<String> ids = splitIds(rawIds);
		if (ids.isEmpty())
			return ids;
		// Example: "5,9" reads CONTACT_ID for raw contacts 5 and 9; if both belong to contact 3
		// the result is ["3"].
		return readDistinct(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID,
				ContactsContract.RawContacts._ID + " IN (" + placeholders(ids.size()) + ")", ids.toArray(new String[ids.size()]));
	}

	/** The 6degrees raw contact ids (luids) of a contact, comma-separated; "" when it has none. */
	public static String getRawContactIds(String contactId) {
		// Example: "3" gives the app-account luids of contact 3, such as "5,9"; several contact
		// ids may be passed, comma-separated.
		return TextUtils.join(",", filterRawContactIds(splitIds(contactId)));
	}

	/** The 6degrees raw contact ids (luids) of the given contacts. */
	public static ArrayList<String> filterRawContactIds(ArrayList<String> contactIds) {
		if (contactIds.isEmpty())
			return new ArrayList<String>();
		// Raw contacts of other accounts inside the same contact are filtered out by
		// accountRawSelection.
		return readDistinct(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
				accountRawSelection(ContactsContract.RawContacts.CONTACT_ID + " IN (" + placeholders(contactIds.size()) + ")"),
				contactIds.toArray(new String[contactIds.size()]));
	}

	/** The luids of the contacts of the 6degrees users listed in uuids (", " or "," separated), as the broadcast picker selects them. */
	public ArrayList<String> getLuidsForContacts(String uuids) {
		ArrayList<String> ids = splitIds(uuids);
		// The user ids are matched against the uniquecontactid column of the app's contacts table.
		return ids.isEmpty() ? ids : readDistinct(LivebookProvider.contactsUri, "luid", "uniquecontactid IN (" + placeholders(ids.size()) + ")", ids.toArray(new String[ids.size()]));
	}

	/** Deletes the contacts (all their raw contacts) from the address book. */
	public static void deleteContactsByContactId(ArrayList<String> contactIds) {
		ContentResolver resolver = getAppContext().getContentResolver();
		// Deleting the contact URI removes all its raw contacts, of every account; a non-numeric
		// id throws NumberFormatException.
		for (String id : contactIds)
			resolver.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)), null, null);
	}

	/** Deletes raw contacts; the sync adapter reports them to the server as deleted. */
	public static void deleteRawContacts(ArrayList<String> rawIds) {
		// An empty list deletes nothing, since the IN clause would be empty.
		if (!rawIds.isEmpty())
			getAppContext().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
					ContactsContract.RawContacts._ID + " IN (" + placeholders(rawIds.size()) + ")", rawIds.toArray(new String[rawIds.size()]));
	}

	/** Drops the app's contacts rows of these luids. */
	public static void deleteLuids(ArrayList<String> luids) {
		// The same empty-list guard as deleteRawContacts.
		if (!luids.isEmpty())
			getAppContext().getContentResolver().delete(LivebookProvider.contactsUri, "luid IN (" + placeholders(luids.size()) + ")",
					luids.toArray(new String[luids.size()]));
	}

	public static void deleteByLuidIn(String luids) {
		deleteLuids(splitIds(luids));
	}

	/** Forgets luids in the photo queue and in the contact-id to luids map. */
	public void removeLuids(String luids) {
		ArrayList<String> ids = splitIds(luids);
		if (ids.isEmpty())
			return;
		// Photo-sync rows first, then the in-memory map; the app's contacts rows stay, and
		// contactMap is left to removeRawIds.
		getContentResolver().delete(LivebookProvider.photoSyncUri, "luid IN (" + placeholders(ids.size()) + ")", ids.toArray(new String[ids.size()]));
		removeFromStringMap(ids);
	}

	/** Takes the luids out of the contact-id to luids map; a contact left with none is dropped. */
	private void removeFromStringMap(ArrayList<String> luids) {
		// Iterates a copy of the keys because entries are removed or replaced during the loop.
		// Example: {"3": "5,9"} minus [9] gives {"3": "5"}, and minus [5, 9] drops key 3.
		for (String contactId : new ArrayList<String>(stringMap.keySet())) {
			ArrayList<String> left = splitIds(stringMap.get(contactId));
			if (left.removeAll(luids)) {
				if (left.isEmpty())
					stringMap.remove(contactId);
				else
					stringMap.put(contactId, TextUtils.join(",", left));
			}
		}
	}

	/** Drops raw ids from the in-memory contact caches, so they are read again when next needed. */
	public void removeRawIds(String rawIds) {
		removeLuids(rawIds);
		// contactMap is keyed by single luids, so each id is removed on its own.
		for (String id : splitIds(rawIds))
			contactMap.remove(id);
	}

	/** Display name of a contact. */
	public String getContactDisplayName(String contactId) {
		return firstOf(readDistinct(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts._ID + "=?", new String[] {contactId}));
	}

	/** Contact id of a contact lookup key (the last segment of a shared contact URI); null when unknown. */
	public String getContactIdByLookup(String lookupKey) {
		// lookupContact resolves a lookup key even after aggregation has changed the contact's id;
		// the id is the last segment of the returned URI.
		Uri uri = ContactsContract.Contacts.lookupContact(getContentResolver(), Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey));
		return uri == null ? null : uri.getLastPathSegment();
	}

	/** Name of the device owner's profile; "" when there is none. */
	public String getProfileDisplayName() {
		return firstOf(readDistinct(ContactsContract.Profile.CONTENT_URI, ContactsContract.Profile.DISPLAY_NAME, null, null));
	}

	/** One phone number per contact listed in contactIds (comma-separated). */
	public ArrayList<String> getPhoneNumbers(String contactIds) {
		ArrayList<String> numbers = new ArrayList<String>();
		for (String id : splitIds(contactIds)) {
			// Only the first distinct number of each contact is taken; contacts without a number
			// add nothing, so the result can be shorter than the input.
			ArrayList<String> phones = readDistinct(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] {id});
			if (!phones.isEmpty())
				numbers.add(phones.get(0));
		}
		return numbers;
	}

	/** Luids that already have a photo-sync row, so prepare() adds none for them. */
	public static ArrayList<String> getUpvotedContacts(Context context) {
		return readDistinct(context.getContentResolver(), LivebookProvider.photoSyncUri, "luid", null, null);
	}

	/** For each name, the luids of the 6degrees raw contacts with that display name. */
	public static HashMap<String, ArrayList<String>> lookupLuidsByName(SixDegreezApplication app, ArrayList<String> names) {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		// One query per name; a name with no app-account raw contacts maps to an empty list, not
		// null.
		for (String name : names)
			map.put(name, readDistinct(app.getContentResolver(), ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
					accountRawSelection(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?"), new String[] {name}));
		return map;
	}

	/** For each name that a contact carries, that contact's id. */
	public HashMap<String, String> getUniqueContactIdsByName(ArrayList<String> names) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String name : names) {
			// A name carried by several contacts maps to the first id returned; names that match
			// nothing are left out of the map.
			ArrayList<String> ids = readDistinct(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] {name});
			if (!ids.isEmpty())
				map.put(name, ids.get(0));
		}
		return map;
	}

	/** For each contact id, its luids. */
	public HashMap<String, ArrayList<String>> getLuidsByUniqueContactId(ArrayList<String> contactIds) {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		// Each id is looked up on its own, so a contact without app-account raw contacts maps to
		// an empty list.
		for (String id : contactIds)
			map.put(id, filterRawContactIds(splitIds(id)));
		return map;
	}

	/** Luids of the contacts whose 6degrees user id is uuid. */
	public ArrayList<String> getLuidsForContact(String uuid) {
		return readDistinct(LivebookProvider.contactsUri, "luid", "uniquecontactid=?", new String[] {uuid});
	}

	/** Luids of the contacts that are 6degrees users. */
	public ArrayList<String> getLuids() {
		// A contact counts as a user when it is marked live or carries a non-empty user id.
		return readDistinct(LivebookProvider.contactsUri, "luid", "live=1 OR uniquecontactid!=''", null);
	}

	/** Contact ids of the contacts that are 6degrees users. */
	public ArrayList<String> getUniqueContactIds() {
		// Two steps: luids from the app's table, then their contact ids from the provider; luids
		// whose raw contact is gone drop out.
		return getContactIdsForRawIds(TextUtils.join(",", getLuids()));
	}

	/** The 6degrees user id of the first of the luids (comma-separated) that has one; "" when none. */
	public String getUniqueContactIdForLuid(String luids) {
		ArrayList<String> ids = splitIds(luids);
		if (ids.isEmpty())
			return "";
		// With several luids the first user id returned is taken; the query has no ORDER BY, so
		// which one comes first is up to the provider.
		return firstOf(readDistinct(LivebookProvider.contactsUri, "uniquecontactid", "luid IN (" + placeholders(ids.size()) + ")",
				ids.toArray(new String[ids.size()])));
	}

	public String getUniqueContactIdForLuidList(String luids) {
		return getUniqueContactIdForLuid(luids);
	}

	public void setUniqueContactId(String luid, String uuid) {
		upsertContactRow(luid, values("uniquecontactid", uuid));
		// The contact cache the contact screen reads the user id from is refreshed too.
		loadContact(luid, "");
	}

	/** Whether a local contact is linked to the 6degrees user uuid. */
	public boolean hasContact(String uuid) {
		return !getLuidsForContact(uuid).isEmpty();
	}

	public boolean isLive(String luid) {
		// Only live=1 matches, so NULL and 0 both read as not live.
		return !readDistinct(LivebookProvider.contactsUri, "luid", "luid=? AND live=1", new String[] {luid}).isEmpty();
	}

	public void setContactLive(String luid, boolean live) {
		// An upsert, so a luid without a row gets one holding only luid and live.
		upsertContactRow(luid, values("live", Integer.valueOf(live ? 1 : 0)));
	}

	private String liveContactColumn(String column, String uuid) {
		// Tries the ids in order and stops at the first with a non-blank value in that column.
		for (String id : splitIds(uuid)) {
			ArrayList<String> found = readDistinct(LivebookProvider.liveContactUri, column, "uniquecontactid=?", new String[] {id});
			if (!found.isEmpty())
				return found.get(0);
		}
		return "";
	}

	/** The live vCard of the first of the user ids (comma-separated) that has one; "" when none. */
	public String getLiveVcard(String uuids) {
		return liveContactColumn("livevcard", uuids);
	}

	/** "true" when the live contact has a profile photo. */
	public String getLivePhoto(String uuid) {
		String photo = liveContactColumn("contactlivephoto", uuid);
		// A missing value reads as "false", so the result is never "" or null.
		return BaseContacts.isBlank(photo) ? "false" : photo;
	}

	public String getContactName(String uuid) {
		String name = liveContactColumn("name", uuid);
		// Falls back to the name in the app's contacts table when the live profile has none.
		return BaseContacts.isBlank(name) ? firstOf(readDistinct(LivebookProvider.contactsUri, "name", "uniquecontactid=?", new String[] {uuid})) : name;
	}

	/** The 6degrees user id of the live contact with this name; "" when none. */
	public String getIdByName(String name) {
		return firstOf(readDistinct(LivebookProvider.liveContactUri, "uniquecontactid", "name=?", new String[] {name}));
	}

	/** The 6degrees user id of the live contact whose vCard holds this text (e.g. a number); "" when none. */
	public String getIdByVcard(String text) {
		if (BaseContacts.isBlank(text))
			return "";
		// The % on both sides finds the text anywhere in the stored vCard; a % or _ inside the
		// text acts as a wildcard as well.
		return firstOf(readDistinct(LivebookProvider.liveContactUri, "uniquecontactid", "livevcard LIKE ?", new String[] {"%" + text + "%"}));
	}

	/** Contact id of the contact whose app row carries this guid or 6degrees user id; "" when none. */
	public String resolveContactGuid(String guid) {
		// guid is compared with both columns, so either a contact guid or a user id finds the row.
		ArrayList<String> luids = readDistinct(LivebookProvider.contactsUri, "luid", "contactguid=? OR uniquecontactid=?", new String[] {guid, guid});
		return firstOf(getContactIdsForRawIds(TextUtils.join(",", luids)));
	}

	public void clearLiveVcard(String uuid) {
		getContentResolver().update(LivebookProvider.liveContactUri, values("livevcard", ""), "uniquecontactid=?", new String[] {uuid});
	}

	/** Forgets every live profile and user id (another account signs in). */
	public void resetLiveContacts() {
		// Deletes every live profile, then one update over all rows marks every contact not live
		// and clears its user id.
		getContentResolver().delete(LivebookProvider.liveContactUri, null, null);
		ContentValues v = values("live", Integer.valueOf(0));
		v.put("uniquecontactid", "");
		getContentResolver().update(LivebookProvider.contactsUri, v, null, null);
	}

	/** Employee id of a member of an enterprise group; "" when none. */
	public String getEmployeeIds(String groupId, String memberId) {
		return firstOf(readDistinct(LivebookProvider.groupMemberUri, "memberemployeeid", "groupid=? AND uniquecontactid=?", new String[] {groupId, memberId}));
	}

	// ---- privacy

	public boolean isPrivate(String luid) {
		return !readDistinct(LivebookProvider.contactsUri, "luid", "luid=? AND private=1", new String[] {luid}).isEmpty();
	}

	/** Whether any of the luids (comma-separated) is private. */
	public boolean anyPrivate(String luids) {
		for (String luid : splitIds(luids))
			if (isPrivate(luid))
				return true;
		return false;
	}

	public void setPrivate(String luid, boolean isPrivate) {
		upsertContactRow(luid, values("private", Integer.valueOf(isPrivate ? 1 : 0)));
	}

	public void setPrivateBatch(String luids, boolean isPrivate) {
		for (String luid : splitIds(luids))
			setPrivate(luid, isPrivate);
	}

	public void makeAllPublic() {
		// Only rows that are private now are touched.
		getContentResolver().update(LivebookProvider.contactsUri, values("private", Integer.valueOf(0)), "private=1", null);
	}

	// ---- trusted ("listed") and blocked contacts: contact ids in the trust and block tables

	private void addToList(Uri uri, ArrayList<String> ids) {
		// present is read once and extended after each insert, so duplicates within ids are also
		// inserted once. Example: table {4} and ids [4, 7, 7] insert 7 a single time.
		ArrayList<String> present = readDistinct(uri, "luid", null, null);
		for (String id : ids) {
			if (!present.contains(id)) {
				getContentResolver().insert(uri, values("luid", id));
				present.add(id);
			}
		}
	}

	public void addBlocked(ArrayList<String> ids) {
		addToList(LivebookProvider.blockUri, ids);
	}

	public void addListed(ArrayList<String> ids) {
		addToList(LivebookProvider.trustUri, ids);
	}

	public ArrayList<String> getBlockedLuids() {
		return readDistinct(LivebookProvider.blockUri, "luid", null, null);
	}

	public ArrayList<String> getListedLuids() {
		return readDistinct(LivebookProvider.trustUri, "luid", null, null);
	}

	public boolean isBlocked(String id) {
		// Reads the whole table on every call; isListed does the same for the trust table.
		return getBlockedLuids().contains(id);
	}

	public boolean isListed(String id) {
		return getListedLuids().contains(id);
	}

	public void removeBlocked(String id) {
		getContentResolver().delete(LivebookProvider.blockUri, "luid=?", new String[] {id});
	}

	public void removeListed(String id) {
		getContentResolver().delete(LivebookProvider.trustUri, "luid=?", new String[] {id});
	}

	public void removeBlockedAll(ArrayList<String> ids) {
		for (String id : new ArrayList<String>(ids))
			removeBlocked(id);
	}

	public void removeListedAll(ArrayList<String> ids) {
		for (String id : new ArrayList<String>(ids))
			removeListed(id);
	}

	/** Sends the trusted contacts (as luids) to the server. */
	public void fetchTrustList() {
		// The trust table holds contact ids; filterRawContactIds turns them into the app-account
		// luids sent to the server.
		new TrustListUpdateThread(this, filterRawContactIds(getListedLuids())).start();
	}

	/** Sends the blocked contacts (as luids) to the server. */
	public void startPhoneSync() {
		new UpdateBlockListSync(this, filterRawContactIds(getBlockedLuids())).start();
	}

	// ---- verified contacts (vcid to luids)

	public boolean hasContactVcid(String vcid) {
		return !readDistinct(LivebookProvider.verifiedContactUri, "contactvcid", "contactvcid=?", new String[] {vcid}).isEmpty();
	}

	/** Luids (comma-separated) stored for a vcid; "" when none. */
	public String getLuidForContactVcid(String vcid) {
		// A vcid has one row whose luid column holds several luids, comma-separated.
		return firstOf(readDistinct(LivebookProvider.verifiedContactUri, "luid", "contactvcid=?", new String[] {vcid}));
	}

	public void insertContactLuid(String vcid, String luids) {
		// A plain insert; the callers here check hasContactVcid first or go through
		// upsertContactLuid.
		ContentValues v = values("luid", luids);
		v.put("contactvcid", vcid);
		getContentResolver().insert(LivebookProvider.verifiedContactUri, v);
	}

	public void upsertContactLuid(String vcid, String luids) {
		if (getContentResolver().update(LivebookProvider.verifiedContactUri, values("luid", luids), "contactvcid=?", new String[] {vcid}) == 0)
			insertContactLuid(vcid, luids);
	}

	// ---- in-memory contact caches: luid -> ContactInfo (getContactMap), contact id -> luids (getStringMap)

	/** Fills the 6degrees details of info from the app rows of the given luids. */
	private void fillContactInfo(ContactInfo info, ArrayList<String> luids) {
		// With no luids nothing is read, which also avoids an empty IN clause.
		if (luids.isEmpty())
			return;
		Cursor c = getContentResolver().query(LivebookProvider.contactsUri, new String[] {"facebookid", "facebookphoto", "uniquecontactid", "live"},
				"luid IN (" + placeholders(luids.size()) + ")", luids.toArray(new String[luids.size()]), null);
		if (c == null)
			return;
		try {
			while (c.moveToNext()) {
				// Over several rows the first non-blank Facebook id and user id win. A
				// facebookphoto of "false", in any case, means no real picture; any other text,
				// null included, counts as one.
				if (BaseContacts.isBlank(info.facebookId) && !BaseContacts.isBlank(c.getString(0))) {
					info.facebookId = c.getString(0);
					info.isFacebook = info.facebookLinked = true;
					info.showFacebookPhoto = info.hasPhoto = !"false".equalsIgnoreCase(c.getString(1));
					info.photoId = info.hasPhoto ? info.facebookId : null;
				}
				if (BaseContacts.isBlank(info.uuid) && !BaseContacts.isBlank(c.getString(2)))
					info.uuid = info.profileId = c.getString(2);
				// ORed, so one live row makes the whole contact live.
				info.live |= c.getInt(3) == 1;
			}
		} finally {
			c.close();
		}
		// Computed after the loop from the live table, so it depends on the user id found above.
		info.hasProfilePhoto = !BaseContacts.isBlank(info.uuid) && "true".equalsIgnoreCase(getLivePhoto(info.uuid));
	}

	/** Fills the 6degrees details of the contact info.contactId. */
	public void populateContact(ContactInfo info) {
		fillContactInfo(info, filterRawContactIds(splitIds(info.contactId)));
	}

	/** Fills the 6degrees details of the contact info.id. */
	public void loadContactDetails(ContactInfo info) {
		// Same as populateContact but keyed by info.id rather than info.contactId.
		fillContactInfo(info, filterRawContactIds(splitIds(info.id)));
	}

	/**
	 * Caches raw contact luid of contact contactId. With a blank luid the first argument is the luid
	 * and its contact id is looked up.
	 */
	public void loadContact(String contactId, String luid) {
		// Example: loadContact("9", "") looks up the contact of raw contact 9, say 3, and
		// continues as loadContact("3", "9").
		if (BaseContacts.isBlank(luid)) {
			luid = contactId;
			contactId = firstOf(getContactIdsForRawIds(luid));
		}
		// A luid whose raw contact is gone has no contact, and nothing is cached.
		if (BaseContacts.isBlank(contactId))
			return;
		ContactInfo info = new ContactInfo();
		info.id = luid;
		info.contactId = info.groupId = contactId;
		info.name = getContactDisplayName(contactId);
		// Uses the luid as given, without the account filter, since the caller named it.
		fillContactInfo(info, splitIds(luid));
		// Replaces any earlier entry for this luid.
		contactMap.put(luid, info);
		// The luid moves to its current contact: an earlier aggregate loses it.
		removeFromStringMap(splitIds(luid));
		// Example: with {"3": "5"}, loadContact("3", "9") gives {"3": "5,9"}; a later
		// loadContact("4", "9") moves 9, leaving {"3": "5", "4": "9"}.
		ArrayList<String> luids = splitIds(stringMap.get(contactId));
		luids.add(luid);
		stringMap.put(contactId, TextUtils.join(",", luids));
	}

	/** Caches every raw contact of the 6degrees account that is not cached yet. */
	public void linkBlankContacts() {
		// accountRawSelection("1=1") selects every raw contact of the app's account that is not
		// deleted.
		Cursor c = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID}, accountRawSelection("1=1"), null, null);
		if (c == null)
			return;
		try {
			// Luids already cached are skipped; each new one costs the queries of loadContact.
			while (c.moveToNext())
				if (!contactMap.containsKey(c.getString(0)))
					loadContact(c.getString(1), c.getString(0));
		} finally {
			c.close();
		}
	}

	/**
	 * Joins each raw contact of the 6degrees account with the other accounts' raw contacts of the
	 * same name, so the address book shows them as one contact, then caches them again.
	 */
	public void linkRawContacts(ArrayList<String> rawIds) {
		// Joining then splitting normalises the ids: blanks are dropped and spaces trimmed.
		ArrayList<String> ids = splitIds(TextUtils.join(",", rawIds));
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (String rawId : ids) {
			// A raw contact without a display name is skipped.
			ArrayList<String> names = readDistinct(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
					ContactsContract.RawContacts._ID + "=?", new String[] {rawId});
			if (names.isEmpty())
				continue;
			// Every raw contact of another account, or of no account, with exactly the same
			// display name is paired with it by a KEEP_TOGETHER rule.
			for (String other : readDistinct(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID, "(" + ContactsContract.RawContacts.ACCOUNT_TYPE
					+ " IS NULL OR " + ContactsContract.RawContacts.ACCOUNT_TYPE + "!='get6degrees.com') AND " + ContactsContract.RawContacts.DELETED + "=0 AND "
					+ ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] {names.get(0)}))
				ops.add(keepTogether(rawId, other));
		}
		// One batch for all pairs; if it fails nothing is joined, but the caches are still rebuilt
		// below.
		applyContactsBatch(ops);
		// Reloaded after the batch, so the cache records the contact each raw contact belongs to
		// now.
		for (String rawId : ids)
			loadContact(rawId, "");
	}

	private static ContentProviderOperation keepTogether(String rawId1, String rawId2) {
		// An update on AggregationExceptions sets the rule for that pair, and TYPE_KEEP_TOGETHER
		// makes the provider join their contacts.
		return ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
				.withValue(ContactsContract.AggregationExceptions.TYPE, Integer.valueOf(ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER))
				.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, Long.valueOf(rawId1))
				.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, Long.valueOf(rawId2)).build();
	}

	private boolean applyContactsBatch(ArrayList<ContentProviderOperation> ops) {
		// Returns false both for an empty list and for a batch the provider refused.
		if (ops.isEmpty())
			return false;
		try {
			// applyBatch runs the operations in order; either checked exception is logged and
			// reported as false.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (RemoteException | OperationApplicationException e) {
			Logger.error(e.getMessage());
			return false;
		}
	}

	/** Joins the second contact into the first; returns the resulting contact id, "" on failure. */
	public String mergeContacts(String firstId, String secondId) {
		ArrayList<String> first = readDistinct(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
				ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] {firstId});
		ArrayList<String> second = readDistinct(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
				ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] {secondId});
		// Either contact without raw contacts gives "".
		if (first.isEmpty() || second.isEmpty())
			return "";
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Each raw contact of the second contact is kept together with the first raw contact of
		// the first one; the first contact's raw contacts are already joined, so everything ends
		// in one contact.
		for (String rawId : second)
			ops.add(keepTogether(first.get(0), rawId));
		if (!applyContactsBatch(ops))
			return "";
		// The id is read back through that raw contact, because joining can change the aggregate
		// id.
		return firstOf(getContactIdsForRawIds(first.get(0)));
	}

	/** As mergeContacts, then writes vCard over the merged contact. */
	public String mergeContactsWithVCard(String firstId, String secondId, VCard vCard) {
		String mergedId = mergeContacts(firstId, secondId);
		if (BaseContacts.isBlank(mergedId))
			return mergedId;
		String savedId = ContactsSyncAdapter.saveContact(vCard.toVCard(), mergedId);
		// When saving the card yields no id, the merged id is returned.
		return BaseContacts.isBlank(savedId) ? mergedId : savedId;
	}

	/** Writes the card as a new contact, or over the contact its key names. */
	public void saveVCard(VCard vCard) {
		ContactsSyncAdapter.saveContact(vCard.toVCard(), vCard.key);
	}

	/**
	 * Records the 6degrees raw contacts of a just written contact in the app's contacts table and
	 * returns their ids, comma-separated.
	 */
	public static String saveContact(VCard card, String contactId, Context context) {
		// Only raw contacts of the app's account are recorded.
		ArrayList<String> luids = readDistinct(context.getContentResolver(), ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
				accountRawSelection(ContactsContract.RawContacts.CONTACT_ID + "=?"), new String[] {contactId});
		// A card without a full name stores "" as the name.
		String name = card.getFullName() == null ? "" : card.getFullName();
		for (String luid : luids)
			upsertContactRow(luid, values("name", name));
		return TextUtils.join(",", luids);
	}

	/** Copies the device's address book into the 6degrees account, then syncs it. */
	public void importContacts() {
		// With no account name the import is skipped, but a sync is still requested.
		String account = AccountUtils.getAccountName(this);
		if (!BaseContacts.isBlank(account))
			ContactsSyncAdapter.importDeviceContacts(account, this);
		requestAccountSync(false);
	}

	/**
	 * Makes the photo that the server sent for each downloaded contact (photo-sync rows with updown 0)
	 * the contact's main photo, then drops the row.
	 */
	public static void syncContactPhotos(Context context, AppSettings syncState) {
		ContentResolver resolver = context.getContentResolver();
		// CALLER_IS_SYNCADAPTER keeps this change from marking the contact dirty, so it is not
		// treated as a local edit to upload.
		Uri dataUri = ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
		// updown 0 marks photos that came down from the server; uploadContactPhotos handles the
		// rows marked 1.
		for (String luid : readDistinct(resolver, LivebookProvider.photoSyncUri, "luid", "updown=0", null)) {
			ArrayList<String> photos = readDistinct(resolver, ContactsContract.Data.CONTENT_URI, ContactsContract.Data._ID,
					ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] {luid, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
			// IS_SUPER_PRIMARY makes this the photo of the whole aggregate contact, not only of
			// its raw contact.
			if (!photos.isEmpty()) {
				ContentValues v = values(ContactsContract.Data.IS_PRIMARY, Integer.valueOf(1));
				v.put(ContactsContract.Data.IS_SUPER_PRIMARY, Integer.valueOf(1));
				resolver.update(dataUri, v, ContactsContract.Data._ID + "=?", new String[] {photos.get(0)});
			}
			// The row is dropped even when no photo row was found, so a missing photo is not tried
			// again.
			resolver.delete(LivebookProvider.photoSyncUri, "luid=?", new String[] {luid});
		}
	}

	// ---- clearing

	/** Forgets the in-memory contact caches and the share-request list. */
	public void clearContacts() {
		contactMap.clear();
		stringMap.clear();
		contacts.clear();
	}

	/** Drops the local contact data bound to the signed-in account. */
	public void clearLivebookData() {
		// The live profile, group, member, chat, trust and block tables are left;
		// resetLiveContacts and clearMessages clear some of those.
		ContentResolver resolver = getContentResolver();
		resolver.delete(LivebookProvider.contactsUri, null, null);
		resolver.delete(LivebookProvider.verifiedContactUri, null, null);
		resolver.delete(LivebookProvider.photoSyncUri, null, null);
		resolver.delete(LivebookProvider.importContactUri, null, null);
	}

	/** Forgets per-contact view choices and the lists' pending values. */
	public void clearCachedData() {
		viewCache.clear();
		pendingValues.clear();
	}

	// ---- small app-wide state

	public ArrayList<SlotRecord> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<SlotRecord> list) {
		// Replaces the list, so a caller still holding the old one from getContacts keeps that old
		// list.
		contacts = list;
	}

	public static ArrayList<SlotRecord> getContactsFrom(SixDegreezApplication app) {
		return app.contacts;
	}

	public HashMap<String, ArrayList<LinkInfo>> getPaths() {
		return paths;
	}

	public void setPaths(HashMap<String, ArrayList<LinkInfo>> paths) {
		this.paths = paths;
	}

	public String getCache(String key) {
		return viewCache.get(key);
	}

	public void putCache(String key, String value) {
		viewCache.put(key, value);
	}

	public void putPendingValue(int viewType, Boolean flagged, int depth) {
		// Example: viewType 2, flagged true, depth 3 stores "true::3".
		pendingValues.put(Integer.valueOf(viewType), flagged + "::" + depth);
	}

	public String getPendingValue(int viewType) {
		return pendingValues.get(Integer.valueOf(viewType));
	}

	/** The flag part of a list's pending value. */
	public boolean getPendingBoolean(int viewType) {
		String value = getPendingValue(viewType);
		// Only the part before "::" is read; no value, or any text other than "true" in any case,
		// gives false.
		return value != null && Boolean.valueOf(value.split("::")[0]).booleanValue();
	}

	public void clearPendingValues() {
		pendingValues.clear();
	}

	/** The app notices are the entries of getEmails(). */
	public ArrayList<String> getNotices() {
		return getEmails();
	}

	/** Adds a notice once; notify has the screens reload their notification counts. */
	private void addNotice(int textId, boolean notify) {
		String text = getString(textId);
		// The same text is added only once.
		if (!emails.contains(text))
			emails.add(text);
		// Code 14 goes out on every call with notify, even when the notice was already present.
		if (notify)
			sendToHandlers(14); // reload the notification badge and lists
	}

	public void addFriendSuggestionNotice(boolean notify) {
		addNotice(R.string.label_suggest_dialog, notify);
	}

	public void addVerifyContactsNotice() {
		addNotice(R.string.tag_select_numbers, true);
	}

	public void addInviteNotice() {
		addNotice(R.string.tag_select_email, true);
	}

	/** Has the app's handlers reload the address book 3 s after the last change. */
	public void registerContactObserver() {
		// A second register call does nothing while the observer is registered.
		if (contactObserver == null) {
			contactObserver = new ContactsChangeObserver(this);
			// notifyForDescendants is true, so a change under any URI below Contacts.CONTENT_URI
			// reaches the observer.
			getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
		}
	}

	public void unregisterContactObserver() {
		if (contactObserver != null) {
			getContentResolver().unregisterContentObserver(contactObserver);
			contactObserver = null;
		}
	}

	/** Stops watching before the caller writes the address book itself; registerContactObserver resumes. */
	public void releaseContactObserver() {
		unregisterContactObserver();
	}

	public boolean getContactsLoaded() {
		return prefs().getBoolean("contactsLoaded", false);
	}

	public void setContactsLoaded(boolean loaded) {
		prefs().edit().putBoolean("contactsLoaded", loaded).commit();
	}

	// ---- sync starters

	/** Asks the system to run the contact sync of the 6degrees account now; force runs it over a pending cancel. */
	private void requestAccountSync(boolean force) {
		// The returned name is not used here; getAccount() below supplies the account.
		AccountUtils.getAccountName(this);
		Account account = AccountUtils.getAccount();
		// Without an account no sync is requested, and nothing is reported.
		if (account == null)
			return;
		Bundle extras = new Bundle();
		// MANUAL makes the system ignore the auto-sync setting and backoff, and EXPEDITED puts the
		// sync first; FORCE_SYNC is handed to the sync adapter among its extras.
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		extras.putBoolean("FORCE_SYNC", force);
		ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
	}

	public void startSync() {
		requestAccountSync(false);
	}

	/** The first full sync after signing in. */
	public void startContactSync() {
		requestAccountSync(true);
	}

	/** Imports the device's address book into the account, then syncs it. */
	public void startAddressBookSync() {
		new BackgroundInitThread(this).start();
	}

	/**
	 * The sync request broadcast: SyncTriggerRunnable finishes a pending registration and requests the account's sync.
	 * The chat messages waiting on the server come along with the presence asked for.
	 */
	public void startBackgroundSync() {
		// setPackage limits the broadcast to this app's own receivers.
		sendBroadcast(new Intent(SixdegreesSyncReceiver.ACTION_SYNC).setPackage(getPackageName()));
		// The presence request goes out at once, without waiting for the sync.
		requestContactUpdates();
	}

	/** Fetches the user's own verified profile after it changed elsewhere. */
	public void startBackgroundSync2() {
		new VerifiedContactSync(this, settings.getUserId()).start();
	}

	/** After signing in: sends the queued invites and verifications and fetches share requests. */
	public void startBackgroundSync3() {
		startVerifySync(true, true);
	}

	/**
	 * Sends the queued verification list; with invites also the queued invite list, with requests
	 * also fetches pending share requests.
	 */
	public void startVerifySync(boolean invites, boolean requests) {
		// The queued verify list is read from getCountryCode(); a blank list starts no thread.
		String verifyList = settings.getCountryCode();
		if (!BaseContacts.isBlank(verifyList))
			new VerifyUsersThread2(this, verifyList).start();
		// The queued invite list comes from carrier(). Example: invites false and requests true
		// send only the verifications and fetch the requests.
		String inviteList = settings.carrier();
		if (invites && !BaseContacts.isBlank(inviteList))
			new InviteUsersSync(this, inviteList).start();
		if (requests)
			new ShareRequestsThread(this, (byte) 0).start();
	}

	/** Rebuilds the contact caches from the address book (needs no account). */
	public void startNetworkSync() {
		// The thread runs linkBlankContacts once and ends.
		new Thread(this::linkBlankContacts).start();
	}

	/** Fetches the server's luid-to-vcid mappings of verified contacts. */
	public void fetchPrivateContacts() {
		new VerifiedMappingsSync(this).start();
	}

	/** Runs job on a new thread, then tells the handlers (message 18) that it is done. */
	private void runThenTellHandlers(Thread job) {
		new Thread(() -> {
			// job.run() executes the thread's work on this new thread; job itself is never
			// started, so code 18 goes out only after the work has returned.
			job.run();
			sendToHandlers(18);
		}).start();
	}

	/** Accepts (or declines) a card shared with the user: AddSharedContact, then an address book sync. */
	public void startContactDownload(String contactId, String email, boolean accept) {
		new AddSharedContactThread(this, contactId, email, accept).start();
	}

	/** Merges a shared card into the local contact: MergeSharedContact, then an address book sync. */
	public void startContactUpload(String contactId, String email, boolean replace) {
		new MergeSharedContactSync(this, contactId, email, replace).start();
	}

	/** An accepted invitation invites the user back. */
	public void startInviteSync(String contactId, String email, boolean accept) {
		// Declining sends code 18 at once, so the screen gets the same done message in both cases.
		if (accept)
			runThenTellHandlers(new InviteUsersSync(this, contactId));
		else
			sendToHandlers(18);
	}

	/** Fetches the verified card of a contact. */
	public void startContactLookup(String contactId, String email) {
		runThenTellHandlers(new VerifiedContactSync(this, contactId));
	}

	/** Merges the card of a shared-contact notification with the local contact on the server. */
	public void syncContact(String sourceContact, String targetContact) {
		new MergeSharedContactSync(this, sourceContact, targetContact, true).start();
	}

	/** Writes the card over the contact its key names, or as a new contact; returns the contact id. */
	public String persistRawContact(VCard card) {
		String contactId = card.key;
		return ContactsSyncAdapter.saveContact(card.toVCard(), BaseContacts.isBlank(contactId) ? null : contactId);
	}

	// ---- stored lists and flags

	/** Stores the session, whose profile vCard was just set. */
	public void saveProfileVcard() {
		settings.save();
	}

	/** Stores a profile vCard from a server reply (base64 unless it is vCard text). */
	public void saveProfileVcard(String vcard) {
		// Text starting with BEGIN:VCARD after trimming is kept as it is; anything else that is
		// not blank is base64-decoded first. Blank values are stored unchanged.
		if (!BaseContacts.isBlank(vcard) && !vcard.trim().startsWith("BEGIN:VCARD"))
			vcard = new String(Base642.decode(vcard.getBytes()));
		settings.setProfileVcard(vcard);
		saveProfileVcard();
	}

	/** Stores whether the live users, trust and block lists are still to be fetched after a registration (setRegistrationPending already did). */
	public void saveFetchLiveUsers() {
		setRegistrationPending(getRegistrationPending());
	}

	/** Stores the session's pending invite list. */
	public void saveInviteList() {
		settings.save();
	}

	/** Stores the session's pending verify list. */
	public void saveVerifyList() {
		settings.save();
	}

	public void setPendingRefresh() {
		pendingRefresh = true;
	}

	/** The sync adapter's stored busy flag and sync times, into the session. */
	public void loadSyncFlags() {
		loadSyncPreferences();
	}

	/** Stores the session's busy flag where the sync adapter reads it; a sync being requested is a pending pass. */
	public void persistSyncFlags() {
		// Example: busy true stores busy true and pending true; busy false with pending already
		// stored true stores busy false and keeps pending true.
		boolean requested = settings.isBusy();
		SharedPreferences p = prefs();
		p.edit().putBoolean(SYNC_BUSY, requested).putBoolean(SYNC_PENDING, requested || p.getBoolean(SYNC_PENDING, false)).commit();
	}

	/** Stores the sync adapter's pending-pass (loggedIn) and busy flags. */
	public static void persistSyncState(Context context, AppSettings state) {
		prefs(context).edit().putBoolean(SYNC_PENDING, state.isLoggedIn()).putBoolean(SYNC_BUSY, state.isBusy()).commit();
	}

	// ---- ShareContact queue (addGroupEntry fills it)

	/** Adds the payloads saveShareContacts stored to the queue. */
	private void restoreShareQueue() {
		// Blank or never stored means there is nothing to restore.
		String stored = prefs().getString("shareQueue", "");
		if (BaseContacts.isBlank(stored))
			return;
		try {
			JSONArray array = new JSONArray(stored);
			// Stored payloads are merged: those already queued are skipped, so repeated calls do
			// not duplicate. A malformed stored value is logged and the queue is left as it is.
			synchronized (pendingItems) {
				for (int i = 0; i < array.length(); i++)
					if (!pendingItems.contains(array.getString(i)))
						pendingItems.add(array.getString(i));
			}
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		}
	}

	/** Sends the queued ShareContact payloads; offline they stay queued and ShareContactSync stores them. */
	public void shareContacts() {
		// Restored first, so payloads queued before a restart are sent as well.
		restoreShareQueue();
		ArrayList<String> payloads;
		synchronized (pendingItems) {
			payloads = new ArrayList<String>(pendingItems);
			// The copy is always sent, but the queue is emptied only while online, so offline the
			// payloads are sent and also stay queued.
			if (isNetworkAvailable())
				pendingItems.clear();
		}
		// Stores the queue as it now stands: empty after an online call, unchanged after an
		// offline one.
		saveShareContacts();
		for (String payload : payloads)
			new ShareContactSync(this, payload).start();
	}

	/** Stores the ShareContact queue, so it survives a restart. */
	public void saveShareContacts() {
		synchronized (pendingItems) {
			// Stored as a JSON array of strings under "shareQueue", the key restoreShareQueue
			// reads.
			prefs().edit().putString("shareQueue", new JSONArray(pendingItems).toString()).commit();
		}
	}

	public ArrayList<String> getPendingItems() {
		// Returns the live list after merging the stored one into it; callers changing it have to
		// lock on it.
		restoreShareQueue();
		return pendingItems;
	}

	public void deletePendingItems(ArrayList<String> items) {
		synchronized (pendingItems) {
			pendingItems.removeAll(new ArrayList<String>(items));
		}
		saveShareContacts();
	}

	// ---- text, XML and server request helpers

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private static String firstNonBlank(String... values) {
		// null and blank values are skipped; "" when every value is blank.
		for (String value : values)
			if (!BaseContacts.isBlank(value))
				return value;
		return "";
	}

	private static String b64(String s) {
		// NO_WRAP keeps the result on one line inside the XML elements; the bytes use the platform
		// default charset.
		return Base64.encodeToString(orEmpty(s).getBytes(), Base64.NO_WRAP);
	}

	private static String unb64(String s) {
		// DEFAULT also accepts wrapped input; null decodes as "".
		return new String(Base64.decode(orEmpty(s), Base64.DEFAULT));
	}

	/** Text of a DOM element ("" for none), trimmed. */
	public static String getElementText(Element element) {
		// getTextContent joins all descendant text nodes, which is then trimmed.
		return element == null ? "" : element.getTextContent().trim();
	}

	static String childText(Element parent, String tag) {
		// The first element of that name at any depth below parent; "" when there is none.
		return getElementText((Element) parent.getElementsByTagName(tag).item(0));
	}

	/** The text of the first element of each name in a server reply ("" for none); a reply that is no XML is the first text. */
	private static String[] readElements(String xml, String... names) {
		String[] values = new String[names.length];
		// Every slot starts as "", so elements missing from the reply read as empty.
		Arrays.fill(values, "");
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			for (int i = 0; i < names.length; i++)
				values[i] = getElementText((Element) document.getElementsByTagName(names[i]).item(0));
		} catch (Exception e) {
			// Example: a plain "Invalid password" body gives ["Invalid password", "", ...]; a
			// well-formed reply that lacks an element has "" at its index.
			values[0] = xml.trim();
		}
		return values;
	}

	/** The elements named tag of a server reply; none when the reply is no XML. */
	static ArrayList<Element> replyElements(String xml, String tag) {
		ArrayList<Element> found = new ArrayList<Element>();
		try {
			// getElementsByTagName searches the whole document at any depth, in document order.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++)
				found.add((Element) nodes.item(i));
		} catch (Exception e) {
			// A parse failure is logged and gives an empty list, so the callers' loops do nothing.
			Logger.error("Reply is no XML: " + e.getMessage());
		}
		return found;
	}

	/** {@code <root><name>value</name>...</root>} from name/value pairs; a pair with a null value is left out. */
	private static String xmlOf(String root, String... pairs) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", root);
			// Pairs are read two at a time and an odd trailing name is ignored. Example:
			// xmlOf("R", "a", "1", "b", null) gives <R><a>1</a></R>.
			for (int i = 0; i + 1 < pairs.length; i += 2)
				if (pairs[i + 1] != null)
					serializer.startTag("", pairs[i]).text(pairs[i + 1]).endTag("", pairs[i]);
			serializer.endTag("", root);
			// No startDocument was called, so there is no XML declaration; endDocument flushes the
			// writer.
			serializer.endDocument();
		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
		return writer.toString();
	}

	/** Sends "command CRLF body" to server_url/sync on transport; the body of a 200 reply, else null. */
	private static String post(Context context, HttpTransport transport, String command, String body) {
		// Overwrites the transport's target on every call; the command line comes first, then
		// CRLF, then the body.
		transport.serverUrl = new ServerUrl(context.getResources().getString(R.string.server_url) + "/sync");
		try {
			HttpResponse2 response = transport.send(command + "\r\n" + body);
			// No response or any status other than 200 gives null.
			return response != null && response.statusCode == 200 ? response.body : null;
		} catch (IOException e) {
			Logger.error(command + ": " + e.getMessage());
			return null;
		}
	}

	/** Body format A: base64 of "UserName:u", "Password:p" (the session's) and the lines, joined by CRLF. */
	private static String postLines(Context context, HttpTransport transport, AppSettings session, String command, String... lines) {
		// Example: user "u", password "p" and the line "x" encode "UserName:u", CRLF,
		// "Password:p", CRLF, "x".
		StringBuilder data = new StringBuilder("UserName:").append(session.getUserName()).append("\r\nPassword:").append(session.getPassword());
		for (String line : lines)
			data.append("\r\n").append(line);
		// DEFAULT base64 wraps long output with line breaks.
		return post(context, transport, command, Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT));
	}

	/** Body format B: base64 user name "::" base64 password "::" the plain payload. */
	private String postPayload(String command, String payload) {
		// The two base64 parts cannot contain "::", so the separator stays unambiguous; the
		// payload is trimmed.
		return post(this, getHelper(), command, b64(settings.getUserName()) + "::" + b64(settings.getPassword()) + "::" + payload.trim());
	}

	private SharedPreferences groupChats() {
		return getSharedPreferences("groupchats", MODE_PRIVATE);
	}

	// ---- groups and their members (tables groups and groupmember)

	private ArrayList<GroupInfo> readGroups(String selection, String... args) {
		ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
		// Sorted by group name; a group with no stored chat gets "" as its chat id.
		Cursor c = getContentResolver().query(LivebookProvider.groupUri, GROUP_COLUMNS, selection, args, "groupname");
		if (c == null)
			return groups;
		try {
			while (c.moveToNext()) {
				GroupInfo group = new GroupInfo();
				group.setGroupId(c.getString(0));
				group.setName(c.getString(1));
				group.setDescription(c.getString(2));
				group.setPrivacy(c.getInt(3));
				group.setCreatedOn(c.getString(4));
				group.setMemberCount(c.getInt(5));
				group.setType(c.getString(6));
				// The preferences object is cached by the platform, so this is a map lookup per
				// row.
				group.setChatId(groupChats().getString(c.getString(0), ""));
				groups.add(group);
			}
		} finally {
			c.close();
		}
		return groups;
	}

	/** The stored group, null when there is none. */
	public GroupInfo getGroupById(String groupId) {
		// orEmpty so a null id is bound as "" rather than as a null argument, which the provider
		// rejects.
		ArrayList<GroupInfo> groups = readGroups("groupid=?", orEmpty(groupId));
		return groups.isEmpty() ? null : groups.get(0);
	}

	/** Groups of a type ("personal", "chatroom"); "all" gives every group. */
	public ArrayList<GroupInfo> getGroupsByType(String type) {
		// "all" matches in any case; any other text must equal grouptype exactly.
		return "all".equalsIgnoreCase(type) ? readGroups(null) : readGroups("grouptype=?", type);
	}

	public String getGroupName(String groupId) {
		return firstOf(readDistinct(LivebookProvider.groupUri, "groupname", "groupid=?", new String[] {orEmpty(groupId)}));
	}

	/** Stores a created group; its chat id is kept beside the table, which has no column for it. */
	public void insertGroup(GroupInfo group) {
		ContentValues v = new ContentValues();
		v.put("groupid", group.getId());
		v.put("groupname", orEmpty(group.getName()));
		v.put("groupdesc", orEmpty(group.getDescription()));
		v.put("groupprivacy", group.getPrivacy());
		v.put("groupcreated", orEmpty(group.getCreatedOn()));
		v.put("membercount", group.getMemberCount());
		v.put("grouptype", orEmpty(group.getType()));
		// An upsert on groupid, so saving a known group overwrites every column.
		upsertRow(LivebookProvider.groupUri, v, "groupid=?", group.getId());
		// The chat id is stored only when not blank; otherwise an earlier mapping is kept.
		if (!BaseContacts.isBlank(group.getChatId()))
			groupChats().edit().putString(group.getId(), group.getChatId()).commit();
	}

	/** Saves the edited settings (name, description, privacy) of a group. */
	public void updateGroup(GroupInfo group) {
		ContentValues v = new ContentValues();
		v.put("groupname", orEmpty(group.getName()));
		v.put("groupdesc", orEmpty(group.getDescription()));
		v.put("groupprivacy", group.getPrivacy());
		// Member count, type and creation time are left as stored.
		getContentResolver().update(LivebookProvider.groupUri, v, "groupid=?", new String[] {group.getId()});
	}

	/** Stores the member count the server reported; without a number the members stored are counted. */
	public void updateGroup(String groupId, String memberCount) {
		// Example: " 12 " stores 12; "" or "n/a" recounts the stored member rows instead.
		if (memberCount != null && memberCount.trim().matches("\\d+"))
			getContentResolver().update(LivebookProvider.groupUri, values("membercount", Integer.valueOf(memberCount.trim())), "groupid=?", new String[] {groupId});
		else
			refreshMemberCount(groupId);
	}

	public void deleteGroup(String groupId) {
		// The member rows are left until deleteGroupMembers.
		getContentResolver().delete(LivebookProvider.groupUri, "groupid=?", new String[] {groupId});
		groupChats().edit().remove(groupId).commit();
	}

	public void deleteGroupMembers(String groupId) {
		getContentResolver().delete(LivebookProvider.groupMemberUri, "groupid=?", new String[] {groupId});
	}

	/** The group whose chat this is; "" when none. */
	public String findGroupChatId(String chatId) {
		// A linear search by value; when two groups share a chat, the first found wins. The key
		// returned is a group id.
		for (Map.Entry<String, ?> entry : groupChats().getAll().entrySet())
			if (entry.getValue().equals(chatId))
				return entry.getKey();
		return "";
	}

	/** Stores a member row; the member is known by uuid (else contact id), named by display name (else contact name). */
	private void saveMember(GroupMember member, String groupId) {
		// The first non-blank of the four ids becomes the member key, and the first non-blank of
		// the three names the member name.
		String uuid = firstNonBlank(member.uuid, member.contactId, member.userId, member.id);
		ContentValues v = new ContentValues();
		v.put("groupid", groupId);
		v.put("uniquecontactid", uuid);
		v.put("membername", firstNonBlank(member.displayName, member.contactName, member.name));
		// Stored as "true" or "false" text, which getGroupMembers, isGroupAdmin and setMemberAdmin
		// compare against.
		v.put("memberadmin", String.valueOf(member.admin));
		// One row per group and member pair; saving again updates it.
		upsertRow(LivebookProvider.groupMemberUri, v, "groupid=? AND uniquecontactid=?", groupId, uuid);
	}

	public void insertMembers(ArrayList<GroupMember> members, String groupId) {
		for (GroupMember member : members)
			saveMember(member, groupId);
	}

	/** Stores invited members, each under its own group id. */
	public void saveGroupMembers(ArrayList<GroupMember> members) {
		for (GroupMember member : members)
			saveMember(member, member.groupId);
	}

	/**
	 * The members of a group as GroupMember rows (a GroupMemberInfo for the chat screens); raw, since
	 * the screens keep them in lists of either type.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList getGroupMembers(String groupId) {
		ArrayList<GroupMember> members = new ArrayList<GroupMember>();
		Cursor c = getContentResolver().query(LivebookProvider.groupMemberUri, new String[] {"uniquecontactid", "membername", "memberadmin"}, "groupid=?", new String[] {groupId}, null);
		if (c == null)
			return members;
		try {
			while (c.moveToNext()) {
				GroupMember member = new GroupMember();
				// The stored key fills id, uuid and userId alike; contactId stays unset.
				member.id = member.uuid = member.userId = c.getString(0);
				member.name = member.displayName = c.getString(1);
				member.admin = "true".equalsIgnoreCase(c.getString(2));
				member.groupId = groupId;
				members.add(member);
			}
		} finally {
			c.close();
		}
		return members;
	}

	/** The user ids of a group's members. */
	public ArrayList<String> getGroupContactIds(String groupId) {
		return readDistinct(LivebookProvider.groupMemberUri, "uniquecontactid", "groupid=?", new String[] {orEmpty(groupId)});
	}

	public ArrayList<String> getGroupIdsForContact(String uuid) {
		return readDistinct(LivebookProvider.groupMemberUri, "groupid", "uniquecontactid=?", new String[] {orEmpty(uuid)});
	}

	public void refreshMemberCount(String groupId) {
		// Counts the distinct non-blank member ids, so blank ids and duplicate rows do not count.
		int count = getGroupContactIds(groupId).size();
		getContentResolver().update(LivebookProvider.groupUri, values("membercount", Integer.valueOf(count)), "groupid=?", new String[] {groupId});
	}

	public void removeContactFromGroup(String groupId, String uuid) {
		getContentResolver().delete(LivebookProvider.groupMemberUri, "groupid=? AND uniquecontactid=?", new String[] {groupId, uuid});
	}

	public boolean isGroupAdmin(String uuid, String groupId) {
		// Matches memberadmin exactly equal to "true", the text saveMember and setMemberAdmin
		// write.
		return !readDistinct(LivebookProvider.groupMemberUri, "memberadmin", "groupid=? AND uniquecontactid=? AND memberadmin=?", new String[] {orEmpty(groupId), orEmpty(uuid), "true"}).isEmpty();
	}

	/** Makes exactly the members in adminCsv (user ids, comma-separated) the group's admins. */
	public void setMemberAdmin(String groupId, String adminCsv) {
		// Two steps: everyone is set to false, then the listed members to true. Example: admins
		// "a,b" followed by "b" leaves only b as admin.
		getContentResolver().update(LivebookProvider.groupMemberUri, values("memberadmin", "false"), "groupid=?", new String[] {groupId});
		// Ids that are not members of the group change nothing.
		for (String uuid : splitIds(adminCsv))
			getContentResolver().update(LivebookProvider.groupMemberUri, values("memberadmin", "true"), "groupid=? AND uniquecontactid=?", new String[] {groupId, uuid});
	}

	/** The member's name in the group, else the contact's name. */
	public String getMemberName(String groupId, String uuid) {
		ArrayList<String> names = readDistinct(LivebookProvider.groupMemberUri, "membername", "groupid=? AND uniquecontactid=?", new String[] {groupId, orEmpty(uuid)});
		return names.isEmpty() ? getContactName(orEmpty(uuid)) : names.get(0);
	}

	/** Name of a picked contact (a user id, else a contact id). */
	public String getMemberDisplayName(String id) {
		String name = getContactName(id);
		return BaseContacts.isBlank(name) ? getContactDisplayName(id) : name;
	}

	/** The member profile XML (GetGroupMemberProfile reply) stored for the member; "" when none. */
	public String getMemberVcard(String uuid, String groupId) {
		return firstOf(readDistinct(LivebookProvider.groupMemberUri, "membervcard", "groupid=? AND uniquecontactid=?", new String[] {orEmpty(groupId), orEmpty(uuid)}));
	}

	public String getCachedMembers(String uuid, String groupId) {
		return getMemberVcard(uuid, groupId);
	}

	public void setMemberVcard(String groupId, String uuid, String profileXml) {
		// An update only: a member without a row gets no profile stored.
		getContentResolver().update(LivebookProvider.groupMemberUri, values("membervcard", orEmpty(profileXml)), "groupid=? AND uniquecontactid=?", new String[] {orEmpty(groupId), orEmpty(uuid)});
	}

	public void cacheMembers(String groupId, String uuid, String profileXml) {
		setMemberVcard(groupId, uuid, profileXml);
	}

	/** Name of an enterprise, as its groups carry it; the id itself when no group names it. */
	public String getEnterpriseName(String enterpriseId) {
		ArrayList<String> names = readDistinct(LivebookProvider.groupUri, "enterpriseName", "enterpriseId=?", new String[] {orEmpty(enterpriseId)});
		return names.isEmpty() ? orEmpty(enterpriseId) : names.get(0);
	}

	/** The enterprise of the enterprise groups the member is in; else the one the user joined. */
	public String getEnterpriseId(String memberId) {
		// Only groups where the member has a non-empty employee id count, and the first of them
		// with an enterprise id decides.
		for (String groupId : readDistinct(LivebookProvider.groupMemberUri, "groupid", "uniquecontactid=? AND memberemployeeid<>?", new String[] {orEmpty(memberId), ""})) {
			ArrayList<String> ids = readDistinct(LivebookProvider.groupUri, "enterpriseId", "groupid=?", new String[] {groupId});
			if (!ids.isEmpty())
				return ids.get(0);
		}
		// Falls back to the first key in the joined-enterprises file; with several stored, which
		// one comes first is not defined.
		Map<String, ?> joined = getSharedPreferences("enterprises", MODE_PRIVATE).getAll();
		return joined.isEmpty() ? "" : joined.keySet().iterator().next();
	}

	/** Keeps the enterprises the user joined: enterprise id -> employee id. */
	public void saveEnterpriseMap(HashMap<String, String> map) {
		SharedPreferences.Editor editor = getSharedPreferences("enterprises", MODE_PRIVATE).edit();
		// Adds or overwrites the given entries; enterprises not in map are kept.
		for (Map.Entry<String, String> entry : map.entrySet())
			editor.putString(entry.getKey(), entry.getValue());
		editor.commit();
	}

	/** Appends the names and ids not yet kept to the lists stored as kind + "Names" / kind + "Ids" (comma-separated). */
	public void saveEnterpriseLists(String kind, ArrayList<String> names, ArrayList<String> ids) {
		SharedPreferences p = prefs();
		// Names and ids are kept as parallel lists, matched by index.
		ArrayList<String> keptNames = splitIds(p.getString(kind + "Names", ""));
		ArrayList<String> keptIds = splitIds(p.getString(kind + "Ids", ""));
		// A name not yet kept is appended together with the id at the same index; extra names or
		// ids without a partner are ignored. Example: kept "A"/"1", names [A, B] and ids [1, 2]
		// give "A,B"/"1,2".
		for (int i = 0; i < names.size() && i < ids.size(); i++)
			if (!keptNames.contains(names.get(i))) {
				keptNames.add(names.get(i));
				keptIds.add(ids.get(i));
			}
		p.edit().putString(kind + "Names", TextUtils.join(",", keptNames)).putString(kind + "Ids", TextUtils.join(",", keptIds)).commit();
	}

	/** A tap on a member's number: calls it. */
	public void editMember(GroupMemberView view, String number) {
		callNumber(view, number);
	}

	/** The second action on a member's number: texts it. */
	public void removeMember(GroupMemberView view, String number) {
		sendSms(view, number);
	}

	/** Opens the SMS app for the number. */
	public void sendSms(BaseActivity activity, String number) {
		// smsto opens a new message to the number in the messaging app.
		open(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number))));
	}

	/** GetGroupMemberProfile request: personal entries "uuid:@:groupId", enterprise entries "uuid:@:enterpriseId:@:employeeId". */
	public static String buildGroupMembersRequest(List<String> personal, List<String> enterprise) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		// Row 0 holds the element names of a personal entry, row 1 those of an enterprise entry;
		// index 0 is the wrapper element.
		String[][] tags = {{"personal", "uuid", "groupID"}, {"enterprise", "uuid", "enterpriseID", "employeeID"}};
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "GroupMemberProfile");
			for (int kind = 0; kind < 2; kind++)
				for (String entry : kind == 0 ? orEmptyList(personal) : orEmptyList(enterprise)) {
					// Missing parts give empty elements and extra parts are ignored. Example:
					// enterprise "u2:@:e1" gives an empty employeeID.
					String[] parts = entry.split(":@:");
					serializer.startTag("", tags[kind][0]);
					for (int i = 1; i < tags[kind].length; i++)
						serializer.startTag("", tags[kind][i]).text(i - 1 < parts.length ? parts[i - 1] : "").endTag("", tags[kind][i]);
					serializer.endTag("", tags[kind][0]);
				}
			serializer.endTag("", "GroupMemberProfile");
			serializer.endDocument();
		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
		return writer.toString();
	}

	private static List<String> orEmptyList(List<String> list) {
		return list == null ? new ArrayList<String>() : list;
	}

	/**
	 * Two callers, two uses. Without an ignored list (a group profile was saved) it fetches the
	 * profiles of the "groupId:@:uuid" entries in the background and stores each as the member's
	 * profile, returning the entries asked for. With one (the duplicates screen) it returns the
	 * given luids that still have a row in the app's contacts table and adds the others to ignored.
	 */
	public ArrayList<String> requestGroupMembers(ArrayList<String> ids, ArrayList<String> ignored) {
		// The flow depends on ignored: null starts the network fetch, a list turns the call into a
		// local check.
		if (ignored == null) {
			new Thread(() -> {
				ArrayList<String> personal = new ArrayList<String>();
				// Entries arrive as "groupId:@:uuid", but the request wants "uuid:@:groupId", so
				// the regex swaps the two at the first separator. Example: "g7:@:u1" becomes
				// "u1:@:g7".
				for (String entry : ids)
					personal.add(entry.replaceFirst("^(.*?):@:(.*)$", "$2:@:$1"));
				// Runs on the new thread because postPayload blocks on the network; a null reply
				// becomes "" and yields no profiles.
				String reply = postPayload("GetGroupMemberProfile", buildGroupMembersRequest(personal, null));
				for (Element profile : replyElements(orEmpty(reply), "memberProfile")) {
					String uuid = childText(profile, "UUID");
					// Each profile is stored for every requested entry with that uuid, in that
					// entry's group, as the whole memberProfile element in XML text.
					for (String entry : ids) {
						String[] parts = entry.split(":@:");
						if (parts.length > 1 && parts[1].equals(uuid))
							setMemberVcard(parts[0], uuid, serialize(profile));
					}
				}
			}).start();
			// Returns at once, before any profile has arrived.
			return ids;
		}
		ArrayList<String> present = new ArrayList<String>();
		// One query per luid; those without a row go to ignored and the rest are returned in input
		// order.
		for (String luid : ids) {
			if (readDistinct(LivebookProvider.contactsUri, "luid", "luid=?", new String[] {luid}).isEmpty())
				ignored.add(luid);
			else
				present.add(luid);
		}
		return present;
	}

	private static String serialize(Element element) {
		StringWriter writer = new StringWriter();
		try {
			// An identity transform writes the element with its children; by default its output
			// begins with an XML declaration.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(writer));
		} catch (TransformerException e) {
			Logger.error(e.getMessage());
		}
		return writer.toString();
	}

	// ---- chat messages (table chatmessage)

	private static ConfigValues readMessage(Cursor c) {
		// count holds the timestamp and typeCode the read state ("0" unread, "1" read), both in
		// MESSAGE_COLUMNS order.
		ConfigValues message = new ConfigValues();
		message.id = c.getString(0);
		message.text = c.getString(1);
		message.type = c.getString(2);
		message.senderId = c.getString(3);
		message.count = Long.valueOf(c.getLong(4));
		message.typeCode = c.getString(5);
		return message;
	}

	private ArrayList<ConfigValues> readMessages(String selection, String[] args, String order, int offset, int limit) {
		ArrayList<ConfigValues> messages = new ArrayList<ConfigValues>();
		Cursor c = getContentResolver().query(LivebookProvider.chatMessageUri, MESSAGE_COLUMNS, selection, args, order);
		if (c == null)
			return messages;
		try {
			// moveToPosition fails when offset is past the end, giving an empty page. Example: 50
			// messages with offset 40 and limit 20 give the 10 at positions 40 to 49.
			if (c.moveToPosition(offset))
				do {
					messages.add(readMessage(c));
				} while (messages.size() < limit && c.moveToNext());
		} finally {
			c.close();
		}
		return messages;
	}

	public void insertChatMessage(ConfigValues message, String chatId) {
		ContentValues v = new ContentValues();
		v.put("messageid", orEmpty(message.id));
		v.put("chatid", chatId);
		v.put("message", orEmpty(message.text));
		v.put("type", orEmpty(message.type));
		v.put("sender", orEmpty(message.senderId));
		v.put("timestamp", message.count);
		v.put("status", orEmpty(message.typeCode));
		getContentResolver().insert(LivebookProvider.chatMessageUri, v);
	}

	/** Stores the server id and status of a sent message (found by chat, time and sender). */
	public void updateChatMessageStatus(ConfigValues message, String chatId) {
		ContentValues v = new ContentValues();
		v.put("messageid", orEmpty(message.id));
		v.put("status", orEmpty(message.typeCode));
		// A sent message is found by chat, timestamp and sender since it had no server id before;
		// two messages sent by the same sender in the same millisecond would both match.
		getContentResolver().update(LivebookProvider.chatMessageUri, v, "chatid=? AND timestamp=? AND sender=?",
				new String[] {chatId, String.valueOf(message.count), orEmpty(message.senderId)});
	}

	/** A page of a chat, newest first: limit messages after the offset newest ones. Received messages count as read from now. */
	public ArrayList<ConfigValues> getChatMessagesPage(String chatId, int limit, int offset) {
		// Marks first, then reads, so the returned messages already carry status "1"; only others'
		// messages with status "0" change.
		getContentResolver().update(LivebookProvider.chatMessageUri, values("status", "1"), "chatid=? AND sender<>? AND status=?",
				new String[] {chatId, orEmpty(settings.getUuid()), "0"});
		// Newest first, so page 0 holds the latest messages.
		return readMessages("chatid=?", new String[] {chatId}, "timestamp DESC", offset, limit);
	}

	/** The messages of a chat newer than time, oldest first. */
	public ArrayList<ConfigValues> getChatMessagesAfter(String chatId, Long time) {
		// Oldest first, with no limit.
		return readMessages("chatid=? AND timestamp>?", new String[] {chatId, String.valueOf(time)}, "timestamp", 0, Integer.MAX_VALUE);
	}

	public void deleteChat(String chatId) {
		getContentResolver().delete(LivebookProvider.chatMessageUri, "chatid=?", new String[] {chatId});
	}

	/** Forgets every stored message and the cached presence (sign-out). */
	public void clearMessages() {
		getContentResolver().delete(LivebookProvider.chatMessageUri, null, null);
		presenceCache.clear();
		statusTexts.clear();
		chatStates.clear();
	}

	/** Chat id -> text of its newest message. */
	public HashMap<String, String> getLatestMessages() {
		HashMap<String, String> latest = new HashMap<String, String>();
		// Rows come oldest first and later rows overwrite earlier ones, so each chat ends with its
		// newest text.
		Cursor c = getContentResolver().query(LivebookProvider.chatMessageUri, new String[] {"chatid", "message"}, null, null, "timestamp");
		if (c != null) {
			while (c.moveToNext())
				latest.put(c.getString(0), c.getString(1));
			c.close();
		}
		return latest;
	}

	/** Chat id -> number (as text) of received messages not yet read; chats without any are left out. */
	public HashMap<String, String> getUnreadCounts() {
		HashMap<String, String> counts = new HashMap<String, String>();
		// Only messages from others still at status "0" are read.
		Cursor c = getContentResolver().query(LivebookProvider.chatMessageUri, new String[] {"chatid"}, "sender<>? AND status=?",
				new String[] {orEmpty(settings.getUuid()), "0"}, null);
		if (c != null) {
			while (c.moveToNext()) {
				// Counts one per row. Example: three unread rows in chat c1 give {c1: "3"}.
				String count = counts.get(c.getString(0));
				counts.put(c.getString(0), String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
			}
			c.close();
		}
		return counts;
	}

	/** "true" when the user muted (blocked) the chat partner, else "false". */
	public String getChatUserBlock(String chatId) {
		// Kept in the "chatblocks" file; a chat never set reads "false".
		return getSharedPreferences("chatblocks", MODE_PRIVATE).getString(chatId, "false");
	}

	public void setChatUserBlock(String blocked, String chatId) {
		getSharedPreferences("chatblocks", MODE_PRIVATE).edit().putString(chatId, blocked).commit();
	}

	// ---- chat presence

	/** Presence of a user, null before the server reported any. */
	public CacheEntry getCachedGroup(String uuid) {
		synchronized (presenceCache) {
			return presenceCache.get(uuid);
		}
	}

	/** Caches a user's presence; going offline stamps the last-seen time. */
	public void setCachedGroupField(String uuid, String presence) {
		synchronized (presenceCache) {
			// A first report for a user creates the entry.
			CacheEntry entry = presenceCache.get(uuid);
			if (entry == null)
				presenceCache.put(uuid, entry = new CacheEntry());
			// lastSeen is stamped only on a change into offline, so repeated offline reports keep
			// the first time. Example: online, offline at T, offline again later: lastSeen stays
			// T.
			if ("offline".equalsIgnoreCase(presence) && !"offline".equalsIgnoreCase(entry.status))
				entry.lastSeen = System.currentTimeMillis();
			entry.status = presence;
		}
	}

	/** A user's status text (the user's own from the session until the server reports one). */
	public String getCachedGroupName(String uuid) {
		// A reported text, even "", wins over the session's; the user's own session text is used
		// only while no entry exists.
		String status = statusTexts.get(uuid);
		if (status == null && uuid != null && uuid.equals(settings.getUuid()))
			status = settings.getStatusMessage();
		return orEmpty(status);
	}

	/** The chat-wide state ("typing") last reported for a chat; "" when none. */
	public String getGroupChatStatus(String chatId) {
		return orEmpty(chatStates.get(chatId));
	}

	/**
	 * Applies an InitiateChat reply. Each chatStatus gives a user's presence, status text and
	 * last-seen time; one with a chat id also gives that chat's state and is passed to the chat
	 * screen as message 40 ("chatId::presence", message "2"). Each ChatMessage (the form ChatScreen
	 * posts, with the server's id) is a message to one of the user's chats: it is stored unread and
	 * passed to the chat screen as message 40 (its chat id, message its type); with no chat screen
	 * in front, a notification opens its chat.
	 */
	public static void applyChatPropertyStatuses(SixDegreezApplication app, String xml) {
		// <chatStatuses><chatStatus><uuid/><chatID/><status/><presence/><lastSeen>ms</lastSeen></chatStatus>*</chatStatuses>
		for (Element status : replyElements(xml, "chatStatus")) {
			String uuid = childText(status, "uuid"), chatId = childText(status, "chatID"), presence = childText(status, "presence");
			if (!BaseContacts.isBlank(uuid)) {
				// The text changes only when a status element is present, so a reply without one
				// keeps the old text while an empty element clears it.
				if (status.getElementsByTagName("status").getLength() > 0)
					app.statusTexts.put(uuid, childText(status, "status"));
				if (!BaseContacts.isBlank(presence))
					app.setCachedGroupField(uuid, presence);
				// A lastSeen of digits from the server overwrites any time setCachedGroupField
				// just stamped.
				String lastSeen = childText(status, "lastSeen");
				CacheEntry entry = app.getCachedGroup(uuid);
				// Needs an entry; a user with no presence ever reported keeps no lastSeen.
				if (entry != null && lastSeen.matches("\\d+"))
					entry.lastSeen = Long.parseLong(lastSeen);
			}
			// Only a chat status that has both a chat id and a presence reaches the chat screens.
			if (!BaseContacts.isBlank(chatId) && !BaseContacts.isBlank(presence)) {
				// "typing" is kept and any other presence clears the chat's state.
				if ("typing".equalsIgnoreCase(presence))
					app.chatStates.put(chatId, presence);
				else
					app.chatStates.remove(chatId);
				Bundle data = new Bundle();
				// Example: chat c1 with presence typing sends chatId "c1::typing" and message "2".
				data.putString("chatId", chatId + "::" + presence);
				data.putString("message", "2");
				app.sendToHandlers(40, 0, data);
			}
		}
		// <ChatMessage><id/><message>base64</message><groupID/><chatID/><type/><sender/><timeStamp>ms</timeStamp></ChatMessage>*
		for (Element received : replyElements(xml, "ChatMessage")) {
			ConfigValues message = new ConfigValues();
			message.id = childText(received, "id");
			// The message text arrives base64-encoded.
			message.text = unb64(childText(received, "message"));
			message.type = childText(received, "type");
			message.senderId = childText(received, "sender");
			message.count = Long.valueOf(childText(received, "timeStamp"));
			// Received messages start unread.
			message.typeCode = "0";
			String chatId = childText(received, "chatID");
			// Stored before the screens hear of it, so a chat screen reloading on code 40 already
			// finds the new row.
			app.insertChatMessage(message, chatId);
			Bundle data = new Bundle();
			data.putString("chatId", chatId);
			data.putString("message", message.type);
			app.sendToHandlers(40, 0, data);
			// While the chat screen is in front no notification is posted, whichever chat it
			// shows.
			if (!ChatScreen.class.getName().equals(app.getTopActivityClassName()))
				app.showNotification(firstNonBlank(app.getMemberName(childText(received, "groupID"), message.senderId), message.senderId) + ": " + message.text, chatId, "CHAT");
		}
	}

	/** UpdateChatProperty payload; null values are left out. */
	private String buildChatPropertyXml(String status, String presence, String chatId, String recipient) {
		// status, presence, chatID or recipient given as null are left out of the XML, while
		// sender and timeStamp are always present.
		return xmlOf("ChatProperty", "sender", orEmpty(settings.getUuid()), "status", status, "presence", presence,
				"chatID", chatId, "recipient", recipient, "timeStamp", String.valueOf(System.currentTimeMillis()));
	}

	/** Sends the user's status text and/or presence, for one chat or all; the own status text is kept at once. */
	public void sendChatProperty(String status, String presence, String chatId, String recipient) {
		// A null status sends presence only and keeps the stored text; a new status is kept
		// locally and in the session before the request leaves.
		if (status != null) {
			statusTexts.put(settings.getUuid(), status);
			settings.setStatusMessage(status);
			settings.save();
		}
		// The request runs on its own thread; this method returns at once.
		new UpdateChatPropertySync(this, buildChatPropertyXml(status, presence, chatId, recipient)).start();
	}

	/** The app left the foreground after span ms: the span is reported to the server. */
	public void requestMessagesSince(long span) {
		new ReportSender(this, span).start();
	}

	/** Asks for the presence of one user. */
	public void sendContactUpdate(String uuid) {
		new InitiateChatSync(this, uuid).start();
	}

	/** Asks for the presence of everyone the user shares a group with. */
	public void requestContactUpdates() {
		// Distinct ids of the members of every group, minus the user's own.
		ArrayList<String> uuids = readDistinct(LivebookProvider.groupMemberUri, "uniquecontactid", "uniquecontactid<>?", new String[] {orEmpty(settings.getUuid())});
		// No other members means no request; otherwise one request carries all ids,
		// comma-separated.
		if (!uuids.isEmpty())
			new InitiateChatSync(this, TextUtils.join(",", uuids)).start();
	}

	// ---- account, profile and contact requests

	public void fetchAccountStatus() {
		new AccountStatusThread(this, (byte) 0).start();
	}

	/**
	 * GetAccountStatusNew reply {@code <accountStatus><active/><statusFlag/><statusValue/><updated/>
	 * <statusMessage/><userType/><testRoute/></accountStatus>}: the seven texts in that order.
	 */
	public String[] parseAccountStatus(String xml) {
		return readElements(xml, "active", "statusFlag", "statusValue", "updated", "statusMessage", "userType", "testRoute");
	}

	/** Keeps the status value just reported. */
	public void applyStatusValue() {
		settings.save();
	}

	/** Keeps the status message just reported; it is also the user's chat status text. */
	public void applyStatusMessage() {
		statusTexts.put(settings.getUuid(), settings.getStatusMessage());
		settings.save();
	}

	/** The device line of the requests. */
	public String buildDeviceInfo() {
		return AppSettings.getDeviceInfo(this);
	}

	/** DoesProfileExist payload, from the profile just saved in the session. */
	public String buildCheckProfileXml() {
		AppSettings s = settings;
		// The gender is read from getSessionId(); each value goes through orEmpty so its element
		// appears even when empty, since xmlOf drops only nulls.
		return xmlOf("ProfileCheck", "vcard", b64(s.getProfileVcard()), "gender", orEmpty(s.getSessionId()), "email", orEmpty(s.getEmail()),
				"facebookId", orEmpty(s.getFacebookId()), "googleAccount", orEmpty(s.getGooglePlusName()), "device", buildDeviceInfo());
	}

	/** ProfileSignup payload. */
	public String buildSignupXml(String name, String password, String locale, String type) {
		AppSettings s = settings;
		return xmlOf("ProfileSignup", "userName", orEmpty(name), "password", orEmpty(password), "locale", orEmpty(locale), "accountType", orEmpty(type),
				"vcard", b64(s.getProfileVcard()), "gender", orEmpty(s.getSessionId()), "device", buildDeviceInfo());
	}

	/** UpdateUserProfileNew payload: the profile vCard, gender, locale and the task's flag. */
	public String buildProfileXml(String vcard, String gender, String locale, int flag) {
		// A blank vCard gives "" and no XML at all.
		if (BaseContacts.isBlank(vcard))
			return "";
		return xmlOf("UpdateUserProfile", "vcard", b64(vcard), "gender", orEmpty(gender), "locale", orEmpty(locale), "flag", String.valueOf(flag));
	}

	/** Uploads the profile after a social network gave an e-mail: the stored vCard with that e-mail (and the Google account) added. */
	public void uploadDefaultProfile() {
		AppSettings s = settings;
		if (BaseContacts.isBlank(s.getProfileVcard()))
			return;
		VCard card = new VCard();
		card.parseVCard(s.getProfileVcard());
		Vector<String> emails = card.getEmails(), types = card.getEmailTypes();
		// The session e-mail and the Google+ name are added only when meaningful, containing "@"
		// and not already on the card; each gets the other type, which keeps emails and types
		// aligned by index.
		for (String email : new String[] {s.getEmail(), s.getGooglePlusName()})
			if (BaseContacts.isMeaningful(email) && email.contains("@") && !emails.contains(email)) {
				emails.add(email);
				types.add(String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_OTHER));
			}
		card.setEmails(emails);
		card.setEmailTypes(types);
		// Runs with flag 1 and the current locale as text.
		new UpdateUserProfileTask(this, card.toVCard(), s.getSessionId(), getResources().getConfiguration().locale.toString(), 1).execute();
	}

	/** Uploads the local block list. */
	public void fetchBlockList() {
		startPhoneSync();
	}

	/**
	 * Fetches the live profiles of the contacts that are 6degrees users; notify tells the screens
	 * afterwards. During a user-started sync (busy) it runs on the calling sync thread, so the
	 * profiles are in place before that sync reports; otherwise on a thread of its own.
	 */
	public void fetchLiveUsers(boolean notify, boolean busy) {
		Runnable job = () -> {
			ArrayList<String> uuids = readDistinct(LivebookProvider.contactsUri, "uniquecontactid", "uniquecontactid!=''", null);
			// The screens are told only when the request succeeded and notify is set.
			if (!uuids.isEmpty() && fetchLiveProfiles(TextUtils.join(",", uuids)) && notify)
				notifyContactsChanged2();
		};
		// busy runs the job on the calling thread, which then waits for the network; otherwise a
		// new thread runs it.
		if (busy)
			job.run();
		else
			new Thread(job).start();
	}

	/** GetTrueContactNew for the user ids (comma-separated); stores the live profiles of the reply. */
	private boolean fetchLiveProfiles(String uuids) {
		String reply = postLines(this, getHelper(), settings, "GetTrueContactNew", uuids);
		// A blank reply or the text "false" in any case counts as failure and stores nothing.
		if (BaseContacts.isBlank(reply) || reply.trim().equalsIgnoreCase("false"))
			return false;
		parseLiveProfilesXml(reply, null);
		return true;
	}

	/**
	 * GetTrueContactNew reply {@code <liveProfiles><liveProfile><uuid/><name/><photo/><vcard>base64</vcard>
	 * </liveProfile>*</liveProfiles>}: each profile goes to the livecontact table (vCard as text) and
	 * marks the user's contacts live; the user ids are added to ids when given.
	 */
	public void parseLiveProfilesXml(String xml, ArrayList<String> ids) {
		// Profiles without a uuid are skipped.
		for (Element profile : replyElements(xml, "liveProfile")) {
			String uuid = childText(profile, "uuid");
			if (BaseContacts.isBlank(uuid))
				continue;
			ContentValues v = new ContentValues();
			v.put("uniquecontactid", uuid);
			v.put("name", childText(profile, "name"));
			v.put("contactlivephoto", childText(profile, "photo"));
			// The vCard is stored decoded, as text.
			v.put("livevcard", unb64(childText(profile, "vcard")));
			upsertRow(LivebookProvider.liveContactUri, v, "uniquecontactid=?", uuid);
			// Contacts of this user already in the table are marked live; no contact row is
			// created here.
			getContentResolver().update(LivebookProvider.contactsUri, values("live", Integer.valueOf(1)), "uniquecontactid=?", new String[] {uuid});
			if (ids != null)
				ids.add(uuid);
		}
	}

	/** A contact's profile changed (push): its live profile is fetched again and the message shown. */
	public void sendProfileUpdate(String uuid, String luid, String name, String message) {
		new Thread(() -> {
			// Runs off the calling thread; the screens are told only when the fetch succeeded.
			if (fetchLiveProfiles(uuid))
				notifyContactsChanged2();
			// The notification goes out even when the fetch failed, with the luid as its data.
			if (!BaseContacts.isBlank(message))
				showNotification(firstNonBlank(name, uuid) + ": " + message, orEmpty(luid), "PROFILE_UPDATE");
		}).start();
	}

	/** Fetches the live profile of a chat partner. */
	public void requestUserProfile(String uuid) {
		new Thread(() -> fetchLiveProfiles(uuid)).start();
	}

	/**
	 * Queues a contact (slot F "Luid": key is its contact id) or a vCard file (slot F "Vcard": key is
	 * its path) for sharing with the user ids in slot A, as a ShareContact payload
	 * {@code <ShareContact><kind/><id/><vcard>base64</vcard><recipients>ids</recipients></ShareContact>}
	 * in the queue shareContacts sends.
	 */
	public void addGroupEntry(String key, SlotRecord slots) {
		String card = "";
		// A "Vcard" kind reads the whole file as the card; an unreadable file still queues a
		// payload with an empty card.
		if ("Vcard".equalsIgnoreCase(slots.getSlotF())) {
			try {
				card = new String(Files.readAllBytes(new File(key).toPath()));
			} catch (IOException e) {
				Logger.error("vCard not readable: " + e.getMessage());
			}
		} else {
			// Any other kind exports the first app-account raw contact of the contact; a contact
			// without one gives an empty card.
			ArrayList<String> rawIds = filterRawContactIds(splitIds(key));
			if (!rawIds.isEmpty()) {
				VCard contact = new VCard();
				contact.key = rawIds.get(0);
				ContactsSyncAdapter.loadContactDetails(contact);
				card = contact.toVCard();
			}
		}
		synchronized (pendingItems) {
			// Only queued here; nothing is sent or stored until shareContacts or saveShareContacts
			// runs.
			pendingItems.add(xmlOf("ShareContact", "kind", slots.getSlotF(), "id", key, "vcard", b64(card), "recipients", slots.getSlotA()));
		}
	}

	/** ShareContact reply {@code <result><status>Success | error text</status></result>}: an error is shown to the user. */
	public void parseStatusXml(String xml) {
		String status = readElements(xml, "status")[0];
		// Only "Success", in any case, counts; a body that is no XML becomes its own status text
		// and is shown in the alert.
		if (status.equalsIgnoreCase("Success"))
			sendToHandlers(14); // reload the notification badge and lists
		else
			broadcastAlert(getString(R.string.app_name), status);
	}

	/**
	 * CheckShareRequestsNew reply {@code <requests><request><id/><email/><type>1-4</type><network>inside|outside</network>
	 * <contactName/><name/>[<vcard>base64</vcard>]</request>*</requests>}: each request becomes a notification record
	 * (slots A id, E email, F type, G network, H contact name, I requester name, J the shared card that ViewContact shows).
	 */
	public static void parseRequestsXml(SixDegreezApplication app, String xml) {
		// Records are appended to getContacts(), so parsing the same reply twice lists each
		// request twice.
		for (Element request : replyElements(xml, "request")) {
			SlotRecord record = new SlotRecord();
			record.setSlotA(childText(request, "id"));
			record.setSlotE(childText(request, "email"));
			record.setSlotF(childText(request, "type"));
			record.setSlotG(childText(request, "network"));
			record.setSlotH(childText(request, "contactName"));
			record.setSlotI(childText(request, "name"));
			if (!BaseContacts.isBlank(childText(request, "vcard")))
				record.setSlotJ(unb64(childText(request, "vcard")));
			// J is set only when a card came with the request.
			app.getContacts().add(record);
		}
	}

	/**
	 * GetVerifiedContact reply {@code <verifiedContacts><verifiedContact><vcid/><luid/><profile>base64
	 * vCard</profile></verifiedContact>*</verifiedContacts>}: the card is merged into the contacts
	 * of the luids, and the vcid remembers them.
	 */
	public void parseVerifiedContacts(String xml) {
		for (Element verified : replyElements(xml, "verifiedContact")) {
			String vcid = childText(verified, "vcid"), luid = childText(verified, "luid");
			// Entries lacking a vcid or a luid are skipped.
			if (BaseContacts.isBlank(vcid) || BaseContacts.isBlank(luid))
				continue;
			VCard card = new VCard();
			card.parseVCard(unb64(childText(verified, "profile")));
			// The decoded card is written over every contact of the luids, one after another.
			for (String contactId : getContactIdsForRawIds(luid)) {
				card.key = contactId;
				persistRawContact(card);
			}
			// An existing vcid gets the new luids added without duplicates. Example: stored "5"
			// and reply "5,9" give "5,9".
			if (hasContactVcid(vcid)) {
				ArrayList<String> luids = splitIds(getLuidForContactVcid(vcid));
				for (String id : splitIds(luid))
					if (!luids.contains(id))
						luids.add(id);
				upsertContactLuid(vcid, TextUtils.join(",", luids));
			} else {
				insertContactLuid(vcid, luid);
			}
		}
		// The screens are told once, after every entry.
		notifyContactsChanged2();
	}

	/** GetVerifiedMappings reply {@code <verifiedMappings><mapping><vcid/><luid>luids</luid></mapping>*</verifiedMappings>}. */
	public static void applyVerifiedMappings(SixDegreezApplication app, String xml) {
		for (Element mapping : replyElements(xml, "mapping")) {
			String vcid = childText(mapping, "vcid"), luids = childText(mapping, "luid");
			if (BaseContacts.isBlank(vcid))
				continue;
			// Unlike parseVerifiedContacts, the stored luids are replaced rather than merged; a
			// blank luid list is stored as "".
			if (app.hasContactVcid(vcid))
				app.upsertContactLuid(vcid, luids);
			else
				app.insertContactLuid(vcid, luids);
		}
		app.notifyContactsChanged2();
	}

	/**
	 * Uploads the photos of the contacts created on the phone (photosync rows marked 1): command
	 * UploadContactPhoto, format A with the device line, the luid and the base64 photo; a reply
	 * containing "true" removes the row.
	 */
	public static void uploadContactPhotos(Context context, AppSettings session) {
		ContentResolver resolver = context.getContentResolver();
		// updown 1 marks photos created on the phone; syncContactPhotos handles the rows marked 0.
		for (String luid : readDistinct(resolver, LivebookProvider.photoSyncUri, "luid", "updown=?", new String[] {"1"})) {
			byte[] photo = null;
			Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO},
					ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] {luid, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);
			if (c != null) {
				if (c.moveToFirst())
					photo = c.getBlob(0);
				c.close();
			}
			// A luid without a photo row is skipped and keeps its row for a later run.
			if (photo == null)
				continue;
			// A new transport per photo.
			String reply = postLines(context, new HttpTransport(), session, "UploadContactPhoto", AppSettings.getDeviceInfo(context), luid,
					Base64.encodeToString(photo, Base64.NO_WRAP));
			// Only a reply containing "true" drops the row, so a failed upload is tried again on
			// the next call.
			if (orEmpty(reply).contains("true"))
				resolver.delete(LivebookProvider.photoSyncUri, "luid=?", new String[] {luid});
		}
	}

	/** The app's contacts row of luid, written on insert or update (guid and name of the contact). */
	public static ContentProviderOperation buildContactUpsert(String luid, String guid, String name, Context context) {
		ContentValues v = new ContentValues();
		v.put("luid", luid);
		v.put("name", orEmpty(name));
		// The guid is written only when not blank, so an update keeps a stored one.
		if (!BaseContacts.isBlank(guid))
			v.put("contactguid", guid);
		// Insert or update is chosen now, by this query, not when the batch is applied.
		boolean exists = !readDistinct(context.getContentResolver(), LivebookProvider.contactsUri, "luid", "luid=?", new String[] {luid}).isEmpty();
		// withYieldAllowed lets a long batch yield between operations.
		return (exists ? ContentProviderOperation.newUpdate(LivebookProvider.contactsUri).withSelection("luid=?", new String[] {luid})
				: ContentProviderOperation.newInsert(LivebookProvider.contactsUri)).withValues(v).withYieldAllowed(true).build();
	}

	/**
	 * Appends the operations that replace the name, numbers, e-mails, organisation, addresses and
	 * note of raw contact rawId with the card's (rawId blank: of the raw contact inserted at backRef).
	 */
	public void buildContactOperations(VCard card, String rawId, ArrayList<ContentProviderOperation> ops, int backRef) {
		// CALLER_IS_SYNCADAPTER keeps these writes from marking the contact dirty.
		Uri dataUri = ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
		String name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				email = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, org = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				postal = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, note = ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;
		// For an existing raw contact the six kinds are deleted first, so the inserts below
		// replace rather than add; photos and other kinds stay. A new raw contact has nothing to
		// delete.
		if (!BaseContacts.isBlank(rawId))
			ops.add(ContentProviderOperation.newDelete(dataUri).withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE
					+ " IN (?,?,?,?,?,?)", new String[] {rawId, name, phone, email, org, postal, note}).build());
		// A name row only when the given or the family name is set.
		if (!BaseContacts.isBlank(card.getGivenName()) || !BaseContacts.isBlank(card.getFamilyName()))
			addData(ops, dataUri, rawId, backRef, name, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, card.getGivenName(),
					ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, card.getFamilyName());
		// Values and types are aligned by index; a phone without a type gets "7" and an e-mail
		// without one gets "3".
		for (int i = 0; i < card.getPhones().size(); i++)
			addData(ops, dataUri, rawId, backRef, phone, ContactsContract.CommonDataKinds.Phone.NUMBER, card.getPhones().get(i),
					ContactsContract.CommonDataKinds.Phone.TYPE, i < card.getPhoneTypes().size() ? card.getPhoneTypes().get(i) : "7");
		for (int i = 0; i < card.getEmails().size(); i++)
			addData(ops, dataUri, rawId, backRef, email, ContactsContract.CommonDataKinds.Email.ADDRESS, card.getEmails().get(i),
					ContactsContract.CommonDataKinds.Email.TYPE, i < card.getEmailTypes().size() ? card.getEmailTypes().get(i) : "3");
		if (!BaseContacts.isBlank(card.getOrganization()) || !BaseContacts.isBlank(card.getTitle()))
			addData(ops, dataUri, rawId, backRef, org, ContactsContract.CommonDataKinds.Organization.COMPANY, card.getOrganization(),
					ContactsContract.CommonDataKinds.Organization.TITLE, card.getTitle());
		// Each address is paired with its type code; blank addresses add no row.
		String[][] addresses = {{card.getHomeAddress(), "1"}, {card.getWorkAddress(), "2"}, {card.getOtherAddress(), "3"}};
		for (String[] address : addresses)
			if (!BaseContacts.isBlank(address[0]))
				addData(ops, dataUri, rawId, backRef, postal, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address[0],
						ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address[1]);
		if (!BaseContacts.isBlank(card.getNote()))
			addData(ops, dataUri, rawId, backRef, note, ContactsContract.CommonDataKinds.Note.NOTE, card.getNote());
	}

	/** Inserts one data row of the given kind from column/value pairs, for rawId or the raw contact inserted at backRef. */
	private static void addData(ArrayList<ContentProviderOperation> ops, Uri dataUri, String rawId, int backRef, String mimeType, String... pairs) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri).withValue(ContactsContract.Data.MIMETYPE, mimeType);
		// backRef points at the result of an earlier insert in the same batch, resolved when
		// applyBatch runs.
		if (BaseContacts.isBlank(rawId))
			builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef);
		else
			builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		// A null value is written as "".
		for (int i = 0; i + 1 < pairs.length; i += 2)
			builder.withValue(pairs[i], orEmpty(pairs[i + 1]));
		// Yield points allow the batch to pause between rows.
		ops.add(builder.withYieldAllowed(true).build());
	}

	// ---- Facebook and Google+

	/** Facebook read permissions asked at sign-in. */
	public static List<String> getScopes() {
		return Arrays.asList("public_profile", "email", "user_friends", "user_birthday", "user_location");
	}

	/** Facebook read permissions for linking a contact to a Facebook profile. */
	public static List<String> getFacebookPermissions() {
		return Arrays.asList("public_profile", "user_friends");
	}

	public boolean isFacebookConnected() {
		// Read from preferences once; later calls use the memory value.
		if (facebookConnected == null)
			facebookConnected = prefs().getBoolean("facebookConnected", false);
		return facebookConnected;
	}

	public void setFacebookConnected(boolean connected) {
		facebookConnected = connected;
	}

	public void saveFacebookConnect() {
		// Stores the current value, reading it from preferences first when it was never set in
		// memory.
		prefs().edit().putBoolean("facebookConnected", isFacebookConnected()).commit();
	}

	/** Facebook is usable for contact data: connected, with the user's Facebook id known. */
	public boolean isFacebookEnabled() {
		return isFacebookConnected() && !BaseContacts.isBlank(settings.getFacebookId());
	}

	/** Saves the Facebook id, name, user name, link and e-mail just put in the session. */
	public void saveFacebookDetails() {
		settings.save();
	}

	public boolean isGoogleConnected() {
		if (googleConnected == null)
			googleConnected = prefs().getBoolean("googleConnected", false);
		return googleConnected;
	}

	public void setGoogleConnected(boolean connected) {
		googleConnected = connected;
	}

	public void saveGoogleConnect() {
		prefs().edit().putBoolean("googleConnected", isGoogleConnected()).commit();
	}

	/** Saves the Google+ account, photo and picture URLs just put in the session. */
	public void saveGoogleDetails() {
		settings.save();
	}

	/** Asks the user to connect a social network (a notice) while neither Facebook nor Google+ is connected. */
	public void addSocialNotice(boolean notify) {
		// The notice is added at most once, since addNotice skips a text already present.
		if (!isFacebookConnected() && !isGoogleConnected())
			addNotice(R.string.connect_to_network, notify);
	}

	/** Adds the multi-query of the friends' profiles and pictures, answered by UserInfoCallback2. */
	public void addFacebookProfileQuery(RequestBatch batch) {
		Bundle query = new Bundle();
		// A multi-query: #profiles stands for the first query's result inside the second.
		query.putString("q", "{\"profiles\":\"SELECT uid, name, username, sex, relationship_status, birthday_date, current_location, hometown_location, "
				+ "work, pic_square, email FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())\","
				+ "\"pictures\":\"SELECT id, is_silhouette FROM profile_pic WHERE id IN (SELECT uid FROM #profiles)\"}");
		batch.add(new Request(Session.getActiveSession(), "/fql", query, HttpMethod.GET, new UserInfoCallback2(this)));
	}

	/** The query for a contact's Facebook user name; FriendsCallback stores the answer for the contact's luids. */
	public RequestBatch createFacebookRequests(String username, String luids) {
		if (BaseContacts.isBlank(username) || BaseContacts.isBlank(luids))
			return null;
		Bundle query = new Bundle();
		// null when either input is blank; apostrophes are removed from the name before it is
		// placed between the quotes of the query.
		query.putString("q", "SELECT uid, name, profile_url, username FROM user WHERE username = '" + username.replace("'", "") + "'");
		return new RequestBatch(new Request(Session.getActiveSession(), "/fql", query, HttpMethod.GET, new FriendsCallback(this, luids)));
	}

	/** Links the friends of a name-and-picture multi-query to contacts. */
	public void startFacebookObjectTask(GraphObject graphObject) {
		new Thread(new SimpleContactSyncTask(this, graphObject)).start();
	}

	/** Links the friends of the full profile multi-query to contacts. */
	public void startFacebookUpdate(GraphObject graphObject) {
		new Thread(new FqlContactSyncTask(this, graphObject)).start();
	}

	/** Contacts-table values of Facebook data: user id, name (user name or link) and whether it has a real picture. */
	private static ContentValues facebookValues(SocialProfileData data) {
		ContentValues v = new ContentValues();
		// The id column takes the uid, else the first name.
		v.put("facebookid", firstNonBlank(data.getUid(), data.getFirstName()));
		// The name column takes the user name, else the id, else the name.
		v.put("facebookname", firstNonBlank(data.getUsername(), data.getId(), data.getName()));
		// "true" only when verified is Boolean.TRUE; null counts as false.
		v.put("facebookphoto", String.valueOf(Boolean.TRUE.equals(data.getVerified())));
		return v;
	}

	private static FacebookContactData facebookData(String id, String name, String photo) {
		FacebookContactData data = new FacebookContactData();
		data.userId = id;
		data.displayName = name;
		data.verified = "true".equals(photo);
		data.profileUrl = "https://www.facebook.com/" + id;
		// The profile link and the picture link are both built from the id; the picture link is ""
		// unless the photo text is exactly "true".
		data.pictureUrl = data.verified ? "https://graph.facebook.com/" + id + "/picture?type=large" : "";
		return data;
	}

	private void rememberFacebookData(ArrayList<String> luids, ContentValues v) {
		synchronized (facebookDataMap) {
			// Every luid gets its own object built from the same values.
			for (String luid : luids)
				facebookDataMap.put(luid, facebookData(v.getAsString("facebookid"), v.getAsString("facebookname"), v.getAsString("facebookphoto")));
		}
	}

	/** Stores Facebook data on the contacts rows of the luids. */
	private void writeFacebookInfo(ArrayList<String> luids, SocialProfileData data) {
		ContentValues v = facebookValues(data);
		// One update per luid; a luid without a row changes nothing in the table, though the map
		// still records it.
		for (String luid : luids)
			getContentResolver().update(LivebookProvider.contactsUri, v, "luid=?", new String[] {luid});
		rememberFacebookData(luids, v);
	}

	/** Facebook data of a friend: for the luids in key, or (key naming no contact rows) for the contacts of the friend's name. */
	public void updateFacebookInfo(String key, SocialProfileData data) {
		ArrayList<String> ids = splitIds(key);
		// Only luids that already have a row in the app's table count.
		ArrayList<String> luids = ids.isEmpty() ? ids
				: readDistinct(LivebookProvider.contactsUri, "luid", "luid IN (" + placeholders(ids.size()) + ")", ids.toArray(new String[0]));
		// When none do, the friend's name is looked up among app-account raw contacts. Example:
		// key "5,8" with only 8 stored writes to 8; key "" and name N write to every raw contact
		// named N.
		if (luids.isEmpty() && !BaseContacts.isBlank(data.getName())) {
			ArrayList<String> found = lookupLuidsByName(this, new ArrayList<String>(Arrays.asList(data.getName()))).get(data.getName());
			if (found != null)
				luids = found;
		}
		writeFacebookInfo(luids, data);
	}

	/** A failed contact-detail load: sent as a failure report. */
	public void updateFacebookInfo(String info, AppSettings session) {
		startRequestThread(info, session, this);
	}

	/** The user confirmed a Facebook profile for a contact (contact id). */
	public void updateFacebookInfoForKey(String contactId, SocialProfileData data) {
		writeFacebookInfo(filterRawContactIds(splitIds(contactId)), data);
		notifyContactsChanged2();
	}

	/** Operation storing Facebook data on the rows of a 6degrees user id. */
	public ContentProviderOperation buildFacebookUpdateByContactId(String uuid, SocialProfileData data, HashMap<String, ArrayList<String>> luidsByUuid) {
		ContentValues v = facebookValues(data);
		// The map changes only when luids for the uuid are known; the returned operation matches
		// rows by user id in either case.
		if (luidsByUuid != null && luidsByUuid.get(uuid) != null)
			rememberFacebookData(luidsByUuid.get(uuid), v);
		return ContentProviderOperation.newUpdate(LivebookProvider.contactsUri).withValues(v).withSelection("uniquecontactid=?", new String[] {uuid}).build();
	}

	/** Operation storing Facebook data on the rows of the luids found for a name, else on the rows with that name. */
	public ContentProviderOperation buildFacebookUpdateByName(String name, SocialProfileData data, HashMap<String, ArrayList<String>> luidsByName) {
		ContentValues v = facebookValues(data);
		ArrayList<String> luids = luidsByName == null ? null : luidsByName.get(name);
		// Without known luids the rows are matched by name, and the map is left unchanged.
		if (luids == null || luids.isEmpty())
			return ContentProviderOperation.newUpdate(LivebookProvider.contactsUri).withValues(v).withSelection("name=?", new String[] {name}).build();
		rememberFacebookData(luids, v);
		return ContentProviderOperation.newUpdate(LivebookProvider.contactsUri).withValues(v)
				.withSelection("luid IN (" + placeholders(luids.size()) + ")", luids.toArray(new String[0])).build();
	}

	/** Facebook data per luid (FacebookContactData). */
	public HashMap<String, Object> getFacebookDataMap() {
		synchronized (facebookDataMap) {
			// The table is read only while the map is empty.
			if (facebookDataMap.isEmpty()) {
				// facebookid<>"" leaves out empty ids and NULL ones alike.
				Cursor c = getContentResolver().query(LivebookProvider.contactsUri, new String[] {"luid", "facebookid", "facebookname", "facebookphoto"}, "facebookid<>?", new String[] {""}, null);
				if (c != null) {
					while (c.moveToNext())
						facebookDataMap.put(c.getString(0), facebookData(c.getString(1), c.getString(2), c.getString(3)));
					c.close();
				}
			}
			return facebookDataMap;
		}
	}

	/** Social data stored on the contacts row of luid (first name = id / name, id = link or account, verified = real picture); null when there is none. */
	private SocialProfileData readSocial(String luid, String idColumn, String nameColumn, String photoColumn) {
		SocialProfileData data = null;
		Cursor c = getContentResolver().query(LivebookProvider.contactsUri, new String[] {idColumn, nameColumn, photoColumn}, "luid=?", new String[] {luid}, null);
		if (c != null) {
			// Only the luid's first row is read; a blank id gives null.
			if (c.moveToFirst() && !BaseContacts.isBlank(c.getString(0))) {
				data = new SocialProfileData();
				// The three columns land in verified, email and name; the two callers copy them
				// into the fields they use.
				data.setVerified(Boolean.valueOf("true".equals(c.getString(2))));
				data.setEmail(c.getString(0));
				data.setName(c.getString(1));
			}
			c.close();
		}
		return data;
	}

	/** Facebook data of luid: first name the Facebook user id, id the Facebook name; null without any. */
	public SocialProfileData getFacebookInfo(String luid) {
		SocialProfileData data = readSocial(luid, "facebookid", "facebookname", "facebookphoto");
		if (data != null) {
			data.setFirstName(data.getEmail());
			data.setId(data.getName());
		}
		return data;
	}

	/** Google+ data of luid: first name the Google+ name, id and e-mail the account; null without any. */
	public SocialProfileData getGoogleInfoByLuid(String luid) {
		SocialProfileData data = readSocial(luid, "googleid", "googlename", "googlephoto");
		if (data != null) {
			data.setFirstName(data.getName());
			data.setId(data.getEmail());
		}
		return data;
	}

	public static String getFacebookIdByLuid(String luid) {
		return firstOf(readDistinct(LivebookProvider.contactsUri, "facebookid", "luid=?", new String[] {luid}));
	}

	/** Stores the Facebook id (X-FACEBOOK of a synced card) on the rows of the contact's raw contacts. */
	public static void updateFacebookId(Context context, String contactId, String facebookId) {
		ContentResolver resolver = context.getContentResolver();
		// Every raw contact of the contact, of any account, gets the id; luids without an app row
		// remain without.
		for (String luid : readDistinct(resolver, ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
				ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] {contactId}))
			resolver.update(LivebookProvider.contactsUri, values("facebookid", facebookId), "luid=?", new String[] {luid});
	}

	public static void setFacebookId(String contactId, String facebookId) {
		updateFacebookId(getAppContext(), contactId, facebookId);
	}

	/** E-mail -> luid of the contacts that have no Google+ account yet, for every e-mail they carry. */
	public HashMap<String, String> getNamesWithoutGoogleId() {
		HashMap<String, String> byEmail = new HashMap<String, String>();
		// Only luids whose googleid is exactly "" count; NULL does not.
		ArrayList<String> luids = readDistinct(LivebookProvider.contactsUri, "luid", "googleid=?", new String[] {""});
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] {ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null);
		if (c != null) {
			// Every e-mail address is read and kept for those luids; an address on two of them
			// maps to the last one read.
			while (c.moveToNext())
				if (luids.contains(c.getString(0)) && !BaseContacts.isBlank(c.getString(1)))
					byEmail.put(c.getString(1), c.getString(0));
			c.close();
		}
		return byEmail;
	}

	/** Operation storing a Google+ person (account e-mail, name, verified) on the contacts row of its luid. */
	public ContentProviderOperation buildProfileOperation(SocialProfileData person) {
		// The person's contactId is used as the luid; a null verified is stored as "false".
		return ContentProviderOperation.newUpdate(LivebookProvider.contactsUri).withSelection("luid=?", new String[] {person.getContactId()})
				.withValue("googleid", orEmpty(person.getEmail())).withValue("googlename", orEmpty(person.getName()))
				.withValue("googlephoto", String.valueOf(Boolean.TRUE.equals(person.getVerified()))).build();
	}
}

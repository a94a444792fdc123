/*
 * Hosts the invite screen. It wraps an inflated layout in a transparent gesture overlay so that a
 * recognized "right" swipe goes back, and it wires six layout rows to click listeners that each
 * receive this activity. Those listeners call back into the public share methods and static
 * helpers, which reach the private app, helper and callback state. Facebook sharing runs in two
 * steps: loginAndShare opens or reuses the active Session with statusCallback, then showFeedDialog
 * posts a feed dialog against that session. onActivityResult forwards successful results to the
 * active Session, except those for the share request code 100.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import co.selbera.sixdegrees.BaseActivity;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.google.android.gms.plus.PlusShare;

import unnamed.AppSettings;
import unnamed.FacebookInviteClickListener;
import unnamed.GoogleInviteClickListener;
import unnamed.InviteScreenClickListener;
import unnamed.LoadingDialog;
import unnamed.SessionStatusCallback2;
import unnamed.ShareCompleteListener;
import unnamed.SmsInviteClickListener;
import unnamed.TwitterInviteClickListener;
import unnamed.WhatsAppInviteClickListener;

public class InviteScreen extends BaseActivity implements OnGesturePerformedListener {

	/**
	 * Set in onCreate and read from outside the class through the static getApp and getHelper
	 * accessors.
	 */
	private SixDegreezApplication app;
	private AppSettings helper;
	private GestureLibrary gestureLibrary;
		
	private RelativeLayout facebookButton;
	private RelativeLayout googlePlusButton;
	private RelativeLayout whatsAppButton;
	private RelativeLayout twitterButton;
	private RelativeLayout emailButton;
	private RelativeLayout inviteButton;
	private LoadingDialog loadingDialog;
	
	/**
	 * Passed to every Session open call in loginAndShare, so session state changes reach a
	 * callback built around this activity.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback2(this, (byte) 0);
	/**
	 * Set from the FROM_NOTIFICATION intent extra; goBack uses it to choose between launching a
	 * screen and just finishing.
	 */
	private Boolean fromNotification = false;
	
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * Shared by the back key and the swipe gesture. When opened from a notification it starts
	 * another screen without finishing this one; otherwise it finishes with a fade.
	 */
	private void goBack() {
		if (fromNotification) {
			SharedPreferences sharedPrefs = getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE);
			// A missing preference defaults to "Store", and the comparison ignores case, so
			// "store" also opens the store main screen; any other value opens the contacts alias.
			String currentLaunchType = sharedPrefs.getString("currentLaunchType", "Store");
			
			if (currentLaunchType.equalsIgnoreCase("Store")) {
				startActivity(new Intent(InviteScreen.this, MainActivityStore.class));
			} else {
				startActivity(new Intent(InviteScreen.this, ContactsActivityAlias.class));
			}
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	/**
	 * Any dialog still showing is dismissed first, so the field always refers to the newest dialog
	 * and no older one is left on screen untracked.
	 */
	@Override
	public final void showLoadingDialog() {
	    // if it is already finishing, then we can't show the dialog
	    if (!isFinishing()) {
	      if (loadingDialog != null && loadingDialog.isShowing()) {
	        loadingDialog.dismiss();
	      }
	      loadingDialog = LoadingDialog.create(this,    
	          "",
	          "");
	    }
	}
	
	@Override
	public final void dismissLoadingDialog() {
	    // if it is already finishing, then we can't dismiss the dialog since it is already gone
	    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
	      loadingDialog.dismiss();
	    }
	    
	    // Cleared even when the activity is finishing, so the next show always builds a fresh
	    // dialog.
	    loadingDialog = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.invite));
		
		// The inflated layout becomes a child of a gesture overlay whose strokes are drawn
		// transparent, so swipes are recognized without visible ink.
		GestureOverlayView overlay = new GestureOverlayView(this);
		View child = getLayoutInflater().inflate(R.layout.invite_screen, null);
		overlay.addView(child);
		overlay.setUncertainGestureColor(Color.TRANSPARENT);
		overlay.setGestureColor(Color.TRANSPARENT);
		overlay.addOnGesturePerformedListener(this);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.invite_screen);
		}
		
		setContentView(overlay);
		
		// Only an explicit FROM_NOTIFICATION extra changes the flag; with no extras or no such key
		// it stays false.
		Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		if (extras.containsKey("FROM_NOTIFICATION")) {
    			fromNotification = extras.getBoolean("FROM_NOTIFICATION");
    		}
    	}
		
		// The application object supplies the session helper, the action bar icon and screen
		// tracking; the cast throws if the running application is a different class.
		app = (SixDegreezApplication)getApplication();
		helper = app.getSessionHelper();
		app.setActionBarIcon(actionBar);
		
		app.trackScreenView("InviteList");
		
		// The lookups succeed after setContentView(overlay) because the inflated layout is the
		// overlay's child. Each listener gets this activity so it can call the share methods.
		inviteButton = (RelativeLayout) findViewById(R.id.inviteButton);
		inviteButton.setOnClickListener(new InviteScreenClickListener(this));
		
		facebookButton = (RelativeLayout) findViewById(R.id.facebookButton);
		facebookButton.setOnClickListener(new SmsInviteClickListener(this));

		googlePlusButton = (RelativeLayout) findViewById(R.id.googlePlusButton);
		googlePlusButton.setOnClickListener(new WhatsAppInviteClickListener(this));
		
		whatsAppButton = (RelativeLayout) findViewById(R.id.mailButton);
		whatsAppButton.setOnClickListener(new FacebookInviteClickListener(this));
		
		twitterButton = (RelativeLayout) findViewById(R.id.twitterButton2);
		twitterButton.setOnClickListener(new GoogleInviteClickListener(this));
		
		emailButton = (RelativeLayout) findViewById(R.id.emailButton);
		emailButton.setOnClickListener(new TwitterInviteClickListener(this));
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow always finishes, whereas back goes through goBack and may start another
		// screen instead.
		switch (item.getItemId()) { 
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Sends plain text to one fixed package through a chooser; any exception while starting it
	 * shows the not-installed toast.
	 */
	public final void shareWithWhatsApp(String message) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setPackage("com.whatsapp");
		try {
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(shareIntent, "Share with"));
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * With no active session, a new Session is made active and, being neither opened nor closed,
	 * is opened for read with the app scopes. An existing session that is not open instead shows
	 * the loading dialog and reopens through openActiveSession with the login UI allowed. Only an
	 * already open session goes straight to the feed dialog. Access-token logging is switched on
	 * before any open.
	 */
	public static void loginAndShare(InviteScreen from) {
		Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened()) {
			from.showFeedDialog();
		} else {
        	Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        	if (session == null) {
        		Session userSession = new Session(from);
        		Session.setActiveSession(userSession);
                
                if (!userSession.isOpened() && !userSession.isClosed()) {
                	userSession.openForRead(new Session.OpenRequest(from).setCallback(from.statusCallback).setPermissions(SixDegreezApplication.getScopes()));
                } else {
                    Session.openActiveSession(from, true, from.statusCallback);
                }
        	} else {
        		from.showLoadingDialog();
        		Session.openActiveSession(from, true, from.statusCallback);
        	}
        }
	}
	
	/**
	 * Static entry for code outside the class to open the feed dialog once the session is usable.
	 */
	public static void showFeedDialogFor(InviteScreen from) {
		from.showFeedDialog();
	}

	/**
	 * Builds the dialog against whatever Session is active at that moment, so it needs a session
	 * opened by loginAndShare. Completion goes to ShareCompleteListener.
	 */
	private void showFeedDialog() {
		Bundle params = new Bundle();
		params.putString("name", getString(R.string.fb_msg_header));
		params.putString("caption", getString(R.string.twitter_share_text));
		params.putString("link", "http://www.inviteapp.example/");
		params.putString("picture", "https://www.inviteapp-media.example/images/logo.png");
		
		WebDialog.FeedDialogBuilder dialogBuilder = new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(),
				params);
		
		dialogBuilder.setOnCompleteListener(new ShareCompleteListener(this));
		WebDialog dialog = dialogBuilder.build();
		dialog.show();
	}
	
	/**
	 * Request code 100 marks this share so onActivityResult keeps its result away from the
	 * Facebook session. Nothing happens when the app is absent.
	 */
	public final void shareWithGooglePlus() {
		if (isGooglePlusInstalled()) {
			startActivityForResult(new PlusShare.Builder(this)
				.a("text/plain")
				.a((CharSequence) getString(R.string.twitter_share_text))
				.a(Uri.parse("http://www.inviteapp.example/"))
				.a(), 100);
		}
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException for an absent package, which leaves the flag
	 * false.
	 */
	private boolean isGooglePlusInstalled() {
		boolean appInstalled = false;
		try {
			getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
			appInstalled = true;
		} catch (NameNotFoundException e) {}
		return appInstalled;
	}
	
	/**
	 * With the app installed, it sends call_to_action_2_twitter as plain text to that package
	 * through a chooser. Without it, it opens the tweet web intent with twitter_share_text
	 * appended, in whatever handles ACTION_VIEW.
	 */
	public final void shareWithTwitter() {
		if (isTwitterInstalled()) {
			Intent tweetActIntent = new Intent(Intent.ACTION_SEND);
			tweetActIntent.setType("text/plain");
			tweetActIntent.setPackage("com.twitter.android");
			tweetActIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.call_to_action_2_twitter));
		
			startActivity(Intent.createChooser(tweetActIntent, "Share this via"));
		} else {	
			Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + getString(R.string.twitter_share_text));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	private boolean isTwitterInstalled() {
		boolean appInstalled = false;
		try {
			getPackageManager().getApplicationInfo("com.twitter.android", 0);
			appInstalled = true;
		} catch (NameNotFoundException e) {}
		return appInstalled;
		
	}
	
	/**
	 * Forwards only RESULT_OK results and never those for request code 100; the active Session
	 * must be non-null whenever such a result arrives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((resultCode == RESULT_OK) && requestCode != 100) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	/**
	 * A prediction counts only with a score above 1.0; a confident "right" gesture goes back the
	 * same way as the back key.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		
		for (Prediction prediction: predictions) {
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					goBack();
				}
			}
		}
	}

	/**
	 * These static accessors expose private fields to the listener classes, which are constructed
	 * with this activity.
	 */
	public static SixDegreezApplication getApp(InviteScreen from) {
		return from.app;
	}

	public static AppSettings getHelper(InviteScreen from) {
		return from.helper;
	}

}

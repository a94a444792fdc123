/*
 * Runs the social sign-in screen: the user connects Facebook or Google, and the returned name,
 * email, picture and gender are merged into a vCard kept in preferences. After that,
 * ProfileExistenceThread2 checks the profile on a background thread. Facebook goes through the
 * active Session and a Graph "me" request, whose FacebookRequestCallback receives the email and
 * names. Google goes through googleApiClient, whose onConnected reads the person and calls
 * registerUser. The active flag gates exitToPrevious: registerUser clears it, and only an
 * exception while building the vCard sets it again.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.content.IntentSender;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.selbera.sixdegrees.BaseActivity;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.AccountUtils;
import unnamed.AppSettings;
import unnamed.FacebookConnectClickListener;
import unnamed.FacebookRequestCallback;
import unnamed.FacebookSessionCallback3;
import unnamed.GoogleConnectClickListener;
import unnamed.LoadingDialog;
import unnamed.PlayServicesInstallListener;
import unnamed.ProfileExistenceThread2;
import unnamed.ProfileRefreshTask;
import unnamed.ProfileTagClickListenerA;
import unnamed.ProfileTagClickListenerB;
import unnamed.SocialProfileClickListener2;
import unnamed.StringUtils;
import unnamed.ThreeButtonDialog;
import unnamed.VCard;

public class SocialProfileScreen extends BaseActivity implements 
GestureOverlayView.OnGesturePerformedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Application object, set in onCreate; it saves the stored connect flags, details, vCard and
	 * gender, and builds the profile-check XML.
	 */
	private SixDegreezApplication app = null;
	private AppSettings prefs;

	/**
	 * Only one loading dialog is kept: showLoadingDialog dismisses any showing one before creating
	 * another, and dismissLoadingDialog always drops the reference.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Gate for exitToPrevious: while false, back, the home button and the right swipe all do
	 * nothing.
	 */
	private Boolean active = true;
	private Button connectButton;
	private String signInProvider;
	private ImageView facebookIcon;
	private Vibrator vibrator;
	private RelativeLayout facebookContainer;
	/**
	 * Set from app.getCurrentTime when registerUser starts; syncTime and canNavigate are read and
	 * written in this class only through the static accessors below.
	 */
	private long startTime = 0;
	private long syncTime = 0;
	private ImageView googleIcon;
	private RelativeLayout googleContainer;
	private String avatarUrl;
	private String gender;
	private Boolean canNavigate = true;
	private GestureLibrary gestureLibrary;
	/**
	 * One callback instance is shared by the session restore and both ways of opening a session,
	 * so all Facebook session changes reach the same handler.
	 */
	private Session.StatusCallback sessionCallback = new FacebookSessionCallback3(this, (byte) 0);
	
	/**
	 * Value of the CALLED_FROM extra, or empty when the intent has none; exitToPrevious compares
	 * it ignoring case.
	 */
	private String calledFrom = "";
	private GoogleApiClient googleApiClient;
	/** Whether the server knew a profile for the account; false opens the sign-up as a sign-in. */
	private Boolean signUpFlag = true;
	
	/**
	 * Static accessors let other classes read and set this screen's private fields through a
	 * passed instance.
	 */
	public static Vibrator getVibrator(SocialProfileScreen screen) {
		return screen.vibrator;
	}

	public static SixDegreezApplication getApp(SocialProfileScreen screen) {
		return screen.app;
	}

	public static AppSettings getPrefs(SocialProfileScreen screen) {
		return screen.prefs;
	}

	public static GoogleApiClient getGoogleApiClient(SocialProfileScreen screen) {
		return screen.googleApiClient;
	}

	public static Button getConnectButton(SocialProfileScreen screen) {
		return screen.connectButton;
	}

	public static ImageView getFacebookIcon(SocialProfileScreen screen) {
		return screen.facebookIcon;
	}

	public static ImageView getGoogleIcon(SocialProfileScreen screen) {
		return screen.googleIcon;
	}

	public static void setGender(SocialProfileScreen screen, String gender) {
		screen.gender = gender;
	}

	public static void setSignInProvider(SocialProfileScreen screen, String signInProvider) {
		screen.signInProvider = signInProvider;
	}

	public static String getSignInProvider(SocialProfileScreen screen) {
		return screen.signInProvider;
	}

	public static void setAvatarUrl(SocialProfileScreen screen, String avatarUrl) {
		screen.avatarUrl = avatarUrl;
	}

	public static String getAvatarUrl(SocialProfileScreen screen) {
		return screen.avatarUrl;
	}

	public static void setCanNavigate(SocialProfileScreen screen, Boolean canNavigate) {
		screen.canNavigate = canNavigate;
	}

	public static Boolean getCanNavigate(SocialProfileScreen screen) {
		return screen.canNavigate;
	}

	public static void resetStartTime(SocialProfileScreen screen, long i) {
		screen.startTime = 0;		
	}

	public static long getStartTime(SocialProfileScreen screen) {
		return screen.startTime;
	}

	public static void setSyncTime(SocialProfileScreen screen, long syncTime) {
		screen.syncTime = syncTime;
	}

	public static long getSyncTime(SocialProfileScreen screen) {
		return screen.syncTime;
	}

	/** The user's id at the network signed in through: the Facebook id, or the Google account. */
	public static String getOpenId(SocialProfileScreen screen) {
		if ("Facebook".equals(screen.signInProvider)) {
			return screen.prefs.getFacebookId();
		}
		// For Google, the id is read from the time-zone preference, which onConnected fills with
		// the account email; any other provider, including null, yields an empty string.
		return "Google".equals(screen.signInProvider) ? screen.prefs.getTimeZone() : "";
	}

	public static void setProfileExists(SocialProfileScreen screen, Boolean exists) {
		screen.signUpFlag = exists;
	}

	public static boolean isSignUpFlag(SocialProfileScreen screen) {
		return screen.signUpFlag;
	}

	/** The user's Facebook picture is a real one, not the silhouette: it becomes the profile photo. */
	public static void loadFacebookPicture(SocialProfileScreen screen, String facebookId) {
		// The Graph picture URL asks for type=large and is saved as the photo URL preference as
		// well, so the avatar field and the stored photo match.
		screen.avatarUrl = "https://graph.facebook.com/" + facebookId + "/picture?type=large";
		screen.prefs.setPhotoUrl(screen.avatarUrl);
	}

	public static String getCalledFrom(SocialProfileScreen screen) {
		return screen.calledFrom;
	}	
	
	@Override
	public void onBackPressed() {
		exitToPrevious();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this screen back to googleApiClient under each listener interface; the casts
		// select which overload of a receives it.
		googleApiClient.a((GoogleApiClient.ConnectionCallbacks) this);
		googleApiClient.a((GoogleApiClient.OnConnectionFailedListener) this);
	}

	private void exitToPrevious() {
		if (active) {
			// When hasGroups is false, everything this screen may have stored is wiped and saved:
			// the vCard in the firstName preference, the Facebook flag and details, and the Google
			// flag, photo, picture and email.
			if (!prefs.hasGroups()) {
				prefs.setFirstName("");
				prefs.setHasGroups(false);
				app.saveProfileVcard();

				// clear facebook details
				app.setFacebookConnected(false);
				app.saveFacebookConnect();
				prefs.setName("");
				prefs.setFacebookId("");
				prefs.setUsername("");
				prefs.setProfileLink("");
				prefs.setEmail("");
				app.saveFacebookDetails();

				// clear google plus details
				app.setGoogleConnected(false);
				// The time-zone preference holds the Google email, so clearing it also makes
				// getOpenId return empty for Google.
				prefs.setPhotoUrl("");
				prefs.setPictureUrl("");
				prefs.setTimeZone("");
				app.saveGoogleConnect();
				app.saveGoogleDetails();
			}
			if (!StringUtils.isBlank(calledFrom)) {
				// Only WELCOME_SCREEN, in any letter case, starts another screen: WelcomeScreen
				// with FLAG_ACTIVITY_CLEAR_TOP, which drops the activities above an existing
				// instance. Every path then finishes this screen.
				if (calledFrom.equalsIgnoreCase("WELCOME_SCREEN")) {
					Intent intent = new Intent(SocialProfileScreen.this, WelcomeScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(calledFrom.equalsIgnoreCase("WELCOME_TOUR")){
					
				}else if(calledFrom.equalsIgnoreCase("SETTINGS")){
					
				}
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is wrapped in a GestureOverlayView so swipes over the whole screen reach
		// onGesturePerformed; transparent colors keep the drawn stroke invisible.
		GestureOverlayView gestureView = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.welcome_social_profiles, null);
		gestureView.addView(inflate);
		gestureView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureView.setGestureColor(Color.TRANSPARENT);
		gestureView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load())
			setContentView(R.layout.welcome_social_profiles);
		setContentView(gestureView);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			if (extras.containsKey("CALLED_FROM")) {
				calledFrom = extras.getString("CALLED_FROM");
			}
		}

		// app and prefs are needed by onConnected, onActivityResult, exitToPrevious and
		// registerUser, so they are set here before any of those can run.
		app = (SixDegreezApplication) getApplication();
		app.buildDeviceInfo();
		prefs = app.getSessionHelper();
		
		app.trackScreenView("SocialProfile");
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getResources().getString(R.string.label_social_profiles));
		app.setActionBarIcon(ab);

		// This screen serves as both the connection callbacks and the failure listener, so the
		// client reports to onConnected, onConnectionSuspended and onConnectionFailed.
		googleApiClient = new GoogleApiClient.Builder(this)
	    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
	    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
	    .a(Plus.a)
	    .a(Plus.b)
	    .a();
		
		// Reuses the active Facebook session. Otherwise it restores one from saved state, or else
		// creates a new one, and makes it active so openFacebookSession and onActivityResult find
		// it.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null)
				session = Session.restoreSession(SocialProfileScreen.this, null, sessionCallback, savedInstanceState);
			if (session == null)
				session = new Session(SocialProfileScreen.this);
			Session.setActiveSession(session);
		}

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		connectButton = (Button) findViewById(R.id.button_connect);
		connectButton.setOnClickListener(new SocialProfileClickListener2(this));
		
		facebookIcon = (ImageView) findViewById(R.id.facebookConnectImage);
		// The tag records which drawable the icon shows; onConnected swaps both the Google image
		// and its tag to R.drawable.fac.
		facebookIcon.setTag(R.drawable.fa);
		facebookContainer = (RelativeLayout) findViewById(R.id.layout_facebook_connect);
		facebookContainer.setOnClickListener(new FacebookConnectClickListener(
				this));
		
		googleIcon = (ImageView) findViewById(R.id.googleConnectImage);
		googleIcon.setTag(R.drawable.fa);
		googleContainer = (RelativeLayout) findViewById(R.id.layout_google_plus_connect);
		googleContainer.setOnClickListener(new GoogleConnectClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			exitToPrevious();
			status = true;
			break;
		default:
			status = super.onOptionsItemSelected(item);
			break;
		}
		return status;
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// -1 is Activity.RESULT_OK, so a responseCode equal to it counts as success below;
		// provider, set to 0, is RESULT_CANCELED.
		int signInError = -1;
		if (!isFinishing()) {
			// While signInProvider is Facebook, this branch runs whatever the request code. Both
			// outcomes still pass the result to super and to the active session, so the session
			// can complete its login.
			if (signInProvider != null && signInProvider.equals("Facebook")) {
				// call the parent activity to handle facebook callbacks
				if (responseCode != signInError) {
					dismissLoadingDialog();
					app.trackEvent("SIGNIN_FLOW", "FbConnectClick_Failure","");
				}else{
					app.trackEvent("SIGNIN_FLOW", "FbConnectClick_Success","");	
				}
				super.onActivityResult(requestCode, responseCode, intent);
				Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
			} else if (requestCode == 300) {
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (requestCode == 0) {
				int provider = 0;
				if (responseCode == signInError) {
					googleApiClient.a();
					app.trackEvent("SIGNIN_FLOW", "GoogleConnectClick_Success","");
				} else if (responseCode == provider) {
					dismissLoadingDialog();
					app.trackEvent("SIGNIN_FLOW", "GoogleConnectClick_Failure","");
				}
			}
		}
	}

	@Override
	public final void showLoadingDialog() {
		if (!isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = LoadingDialog.showDialog(this, false);
		}
	}

	@Override
	public final void dismissLoadingDialog() {
		// The reference is cleared even while finishing, so a later showLoadingDialog never
		// touches an old dialog.
		if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog = null;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView v, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		// The loop does not stop at a match: every prediction named right with a score above 1.0
		// calls exitToPrevious.
		for (Prediction prediction : predictions)
			if (prediction.score > 1.0)
				if (prediction.name.equals("right")) {
					exitToPrevious();
				}
	}

	public final void loadFacebookPicture(final String email, final String firstName, final String lastName,
			Session session) {
		// Asks the Graph API for only the picture field of "me"; executeBatchAsync returns at
		// once, and FacebookRequestCallback gets the response along with the email and names.
		Bundle params = new Bundle();
		params.putString("fields", "picture");
		Request request = new Request(session, "me", params, HttpMethod.GET, new FacebookRequestCallback(this,email, firstName, lastName));
		Request.executeBatchAsync(request);
	}

	/** The Facebook user is known: their picture is checked, then the sign-in goes on. */
	public final void registerWithFacebook(String firstName, String lastName, String email, Session session) {
		loadFacebookPicture(email, firstName, lastName, session);
	}

	public final void finishFacebookSignIn(String email, String firstName, String lastName) {
		// The argument order differs: email comes first here but last for registerUser.
		registerUser(firstName, lastName, email);
	}

	public final void openFacebookSession() {
		// A session that is neither opened nor closed is opened for read with the app's scopes;
		// any other state goes through openActiveSession with the login UI allowed. With no active
		// session, nothing happens.
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isOpened() && !session.isClosed())
				session.openForRead(new Session.OpenRequest(this).
						setCallback(sessionCallback).
						setPermissions(SixDegreezApplication.getScopes()));
			else
				Session.openActiveSession(this, true, sessionCallback);
		}
	}
	
	public static void showPlayServicesDialog(SocialProfileScreen screen,
			String header,String message) {
		// Two-button dialog: the download label with PlayServicesInstallListener, and the
		// localized cancel label with ProfileTagClickListenerA; the third label and listener are
		// null.
		String downloadLabel = "Get Google PlayService";
		PlayServicesInstallListener downloadListener = new PlayServicesInstallListener(screen);
		String cancelLabel = screen.getResources().getString(
				R.string.label_cancel);
		ProfileTagClickListenerA cancelListener = new ProfileTagClickListenerA(
				screen);
		ThreeButtonDialog tagsDialog = new ThreeButtonDialog(screen, header,message,
				downloadLabel, downloadListener, cancelLabel, cancelListener, null, null);
		tagsDialog.show();
	}
	
	public static void showSignInError(SocialProfileScreen screen,String header,String message) {
		// A single OK button with ProfileTagClickListenerB; the other two label and listener slots
		// are null.
		String okLabel = screen.getResources().getString(R.string.label_ok);
		ProfileTagClickListenerB okListener = new ProfileTagClickListenerB(screen);
		ThreeButtonDialog tagsDialog = new ThreeButtonDialog(screen, header,
				message,okLabel, okListener, null, null,null,null);
		tagsDialog.show();
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		// Request code 0 sends the resolution result to the requestCode 0 branch of
		// onActivityResult.
		int resolutionCode = 0;
		// A resolution is started only when result.a() is true; otherwise the loading dialog is
		// just dismissed.
		if (result.a()) {
			try {
				result.startResolutionForResult(this, resolutionCode);
			} catch (IntentSender.SendIntentException sendIntentException) {
				googleApiClient.b();
				googleApiClient.a();
			}
		} else
			dismissLoadingDialog();
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		String name;
		String lastName;
		String emailAddress;
		// Names and email start empty, so registerUser still runs, with blanks, when Plus.c.a
		// returns null; the Google connected flag is set either way.
		name = "";
		lastName = "";
		emailAddress = "";		
		if (Plus.c.a(googleApiClient) != null) {
            emailAddress = Plus.d.b(googleApiClient);
            Person currentUser = Plus.c.a(googleApiClient);
            // The photo URL is saved whenever a person is returned; avatarUrl changes only when
            // currentUser.t() is true.
            String photoUrl =  currentUser.q();
            if(currentUser.t()){
            	String img = currentUser.r().f();
            	avatarUrl = img;
            }
            name = currentUser.w().f();
            lastName = currentUser.w().i();
            if (currentUser.p()) {
    			// Gender maps 0 to Male, 1 to Female and any other value to Other. When p() is
    			// false, gender keeps whatever it held, and registerUser stores that value.
    			int genderValue = currentUser.o();
    			if(genderValue == 0){
    				gender = "Male";
    			}else if(genderValue == 1){
    				gender = "Female";
    			}else{
    				gender = "Other";
    			}
    		}
            prefs.setPhotoUrl(photoUrl);
    		prefs.setPictureUrl(currentUser.n());
            // The email is stored under the time-zone preference; getOpenId and exitToPrevious
            // rely on that slot.
            prefs.setTimeZone(emailAddress);
    		app.saveGoogleDetails();		
         }
		app.setGoogleConnected(true);
		app.saveGoogleConnect();
		// The Google icon image and its tag both switch to the connected drawable, and the button
		// is relabelled to register.
		googleIcon.setImageDrawable(getResources().getDrawable(R.drawable.fac));
		googleIcon.setTag(R.drawable.fac);
		connectButton.setText(getResources().getString(R.string.label_register));
		registerUser(lastName, name, emailAddress);
	}
	
	@Override
	public final void onConnectionSuspended(int cause) {
		googleApiClient.a();
	}
	
	/**
	 * Marks the screen inactive first, so exitToPrevious ignores every exit from here on, unless
	 * building the profile fails: then exits work again and the loading dialog is dismissed. The
	 * profile is kept as a vCard string in the firstName preference.
	 */
	public final void registerUser(String firstName, String lastName, String mailId) {
		// startTime records when this registration began and is read back through getStartTime.
		startTime = app.getCurrentTime();
		active = false;
		// With no device account name, hasGroups is forced false and saved, so the vCard branch
		// below always runs in that case.
		if (StringUtils.isBlank(AccountUtils.getAccountName(SocialProfileScreen.this))) {
			prefs.setHasGroups(false);
			app.saveProfileVcard();
		}
		if (!prefs.hasGroups()) {
			try {
				VCard vCard = new VCard();
				String vCardStr = "";

				// An empty firstName preference means no stored vCard yet, so a new one is built
				// from the given names. Otherwise the stored vCard is parsed and only a blank
				// given or family name is filled, so stored names win.
				if (StringUtils.isBlank(prefs.getFirstName())) {
					if (!StringUtils.isBlank(firstName))
						vCard.setGivenName(firstName);

					if (!StringUtils.isBlank(lastName))
						vCard.setFamilyName(lastName);

					Vector<String> numbers = vCard.getEmails();
					Vector<String> types = vCard.getEmailTypes();
					// The email is appended with type string "8" only if it is not already listed;
					// an empty mailId is appended too, since only duplicates are filtered.
					if (numbers.indexOf(mailId) == -1) {
						numbers.add(mailId);
						types.add(String.valueOf(8));
						vCard.setEmails(numbers);
						vCard.setEmailTypes(types);
					}
					vCardStr = vCard.toVCard();
				} else {
					vCard.parseVCard(prefs.getFirstName());
					String firstNameV = vCard.getGivenName();
					String lastNameV = vCard.getFamilyName();
					
					if (StringUtils.isBlank(firstNameV) && !StringUtils.isBlank(firstName))
						vCard.setGivenName(firstName);

					if (StringUtils.isBlank(lastNameV) && !StringUtils.isBlank(lastName))
						vCard.setFamilyName(lastName);
					Vector<String> numbers = vCard.getEmails();
					Vector<String> types = vCard.getEmailTypes();

					if (numbers.indexOf(mailId)  == -1) {
						numbers.add(mailId);
						types.add(String.valueOf(8));
						vCard.setEmails(numbers);
						vCard.setEmailTypes(types);
					}

					vCardStr = vCard.toVCard();
				}
				// Only a non-blank vCard is saved. Gender goes into the session-id preference, and
				// ProfileExistenceThread2 then runs on its own thread with the XML from
				// app.buildCheckProfileXml.
				if (!StringUtils.isBlank(vCardStr)) {
					prefs.setFirstName(vCardStr);
					prefs.setSessionId(gender);
					app.saveProfileVcard();
					app.saveGender();
					if (!StringUtils.isBlank(prefs.getFirstName())) {
						String checkProfileXml = app.buildCheckProfileXml();
						Thread checkProfileThread = new ProfileExistenceThread2(this, checkProfileXml);
						checkProfileThread.start();
					}
				}
			} catch (Exception e) {
				String error = e.getMessage();
				active = true;
				dismissLoadingDialog();
			}
		}else{
			// With groups already saved, no vCard is built; ProfileRefreshTask runs on the UI
			// thread instead, and active stays false.
			runOnUiThread(new ProfileRefreshTask(this));
		}
	}
}

/*
 * Drives the login screen. Typed credentials are checked in validateAndLogin and handed to a
 * LoginTask on the app executor. The Facebook and Google buttons start provider sign-ins, whose
 * results return through onActivityResult, the Facebook session callback and the Google connection
 * callbacks. The Google path fills googleId, password, the names and gender, then starts a
 * LoginCheckRunnable thread; syncContacts later builds a profile vCard from those same fields and
 * starts a LoginSyncThread. The static accessors let the helper listeners, tasks and callbacks
 * read and write this screen's private state. Back, Up and a right swipe all end in leaveScreen,
 * which clears stored profile and provider details unless the session has groups, then returns to
 * the screen named by the CALLED_FROM extra.
 */
package co.selbera.sixdegrees.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Vector;

import unnamed.VCard;
import unnamed.BaseContacts;
import unnamed.GoogleLoginClickListener;
import unnamed.NormalLoginClickListener;
import unnamed.CancelClickListener2;
import unnamed.SignUpClickListener;
import unnamed.TagReleaseClickListener2;
import unnamed.LoginSyncThread;
import unnamed.LoginTask;
import unnamed.FacebookSessionCallback2;
import unnamed.LoginForgotClickListener;
import unnamed.PlayServicesInstallListener;
import unnamed.TagClickListener4;
import unnamed.LoginCheckRunnable;
import unnamed.FacebookProfileCallback;
import unnamed.EmailHintWatcher;
import unnamed.PasswordHintWatcher;
import unnamed.FbLoginClickListener;
import unnamed.AppSettings;
import unnamed.Base64Codec;
import unnamed.ThreeButtonDialog;
import unnamed.HttpResponse2;

//Login screen with native, Facebook and Google login
public class LoginScreen extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener, ConnectionCallbacks, OnConnectionFailedListener  {

	//Declarations
	private SixDegreezApplication app;
	private AppSettings userSession;
	private GestureLibrary gestureLibrary;
	private EditText usernameField;
	private EditText passwordField;
	private ImageView facebookButton;
	private TextView signInLink;
	private Button loginButton;
	/**
	 * Stamped with the current time when a validated login starts; other classes read it back
	 * through getRequestTime.
	 */
	private long requestTime = 0;
	/**
	 * Only read and written through the static accessors below.
	 */
	private long lastSyncTime = 0;
	/**
	 * Empty by default, so leaveScreen only finishes unless a CALLED_FROM extra replaced it.
	 */
	private String calledFrom = "";
	/**
	 * Holds the trimmed e-mail typed for a plain login, or the Google account e-mail once
	 * onConnected runs; syncContacts adds it to the vCard e-mails.
	 */
	private String googleId;
	private String firstName, lastName, gender;
	/**
	 * Filled by validateAndLogin from the password field, or by onConnected for a Google login,
	 * and read back through getPassword.
	 */
	private String password;
	private Vibrator vibrator;
	/**
	 * The same callback is used to restore the session in onCreate and by both open calls in
	 * openFacebookSession.
	 */
	private Session.StatusCallback sessionCallback = new FacebookSessionCallback2(this, (byte) 0);
	/**
	 * Null until setLoginProvider is called; the values "Facebook" and "Google" steer getOpenId
	 * and onActivityResult.
	 */
	private String loginProvider;
	private ImageView googleButton;
	private GoogleApiClient googleApiClient;
	/**
	 * Set from a Facebook picture URL, from the Google person in onConnected, or through
	 * setPictureUrl.
	 */
	private String pictureUrl;

	//Accessors
	public static SixDegreezApplication getApp(LoginScreen screen){
		return screen.app;
	}

	public static AppSettings getUserSession(LoginScreen screen){
		return screen.userSession;
	}

	public static GoogleApiClient getGoogleApiClient(LoginScreen screen){
		return screen.googleApiClient;
	}

	public static void setLoginProvider(LoginScreen screen, String loginProvider){
		screen.loginProvider = loginProvider;
	}

	/** The user's id at the provider the login went through; blank for a plain e-mail login. */
	public static String getOpenId(LoginScreen screen){
		if("Facebook".equals(screen.loginProvider)){
			return screen.userSession.getFacebookId();
		}
		// Any other provider value, including null, gives the empty string.
		return "Google".equals(screen.loginProvider) ? screen.googleId : "";
	}

	/** The user's Facebook picture is a real one, not the silhouette: it becomes the profile photo. */
	public static void updateProfilePhoto(LoginScreen screen, String facebookId){
		screen.pictureUrl = "https://graph.facebook.com/" + facebookId + "/picture?type=large";
		screen.userSession.setPhotoUrl(screen.pictureUrl);
	}

	public static String getLoginProvider(LoginScreen screen){
		return screen.loginProvider;
	}

	public static String getPictureUrl(LoginScreen screen){
		return screen.pictureUrl;
	}

	public static void setPictureUrl(LoginScreen screen, String pictureUrl){
		screen.pictureUrl = pictureUrl;
	}

	public static Vibrator getVibrator(LoginScreen screen){
		return screen.vibrator;
	}

	public static String getGoogleId(LoginScreen screen){
		return screen.googleId;
	}

	public static void setGoogleId(LoginScreen screen, String googleId){
		screen.googleId = googleId;
	}

	public static String getPassword(LoginScreen screen){
		return screen.password;
	}

	public static void setPassword(LoginScreen screen, String password){
		screen.password = password;
	}

	public static void setFirstName(LoginScreen screen, String firstName){
		screen.firstName = firstName;
	}

	public static void setLastName(LoginScreen screen, String lastName){
		screen.lastName = lastName;
	}

	public static void setGender(LoginScreen screen, String gender){
		screen.gender = gender;
	}

	public static EditText getPasswordField(LoginScreen screen){
		return screen.passwordField;
	}

	public static EditText getUsernameField(LoginScreen screen){
		return screen.usernameField;
	}

	public static void setRequestTime(LoginScreen screen, long requestTime){
		screen.requestTime = requestTime;
	}

	public static long getRequestTime(LoginScreen screen){
		return screen.requestTime;
	}

	public static void setLastSyncTime(LoginScreen screen, long lastSyncTime){
		screen.lastSyncTime = lastSyncTime;
	}

	public static long getLastSyncTime(LoginScreen screen){
		return screen.lastSyncTime;
	}

	//Initializations
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; leaveScreen still runs so the reset
		// and the return navigation happen on a hardware back too.
		leaveScreen();
	}

	private void leaveScreen(){

		//Clear all settings if no groups
		if(!userSession.hasGroups()){
			//Reset session and profile details
			userSession.setFirstName("");
			userSession.setHasGroups(false);
			app.saveProfileVcard();

			//Reset FB details
			app.setFacebookConnected(false);
			userSession.setName("");
			userSession.setFacebookId("");
			userSession.setUsername("");
			userSession.setProfileLink("");
			userSession.setEmail("");
			app.saveFacebookConnect();
			app.saveFacebookDetails();
			
			//Reset google details
			app.setGoogleConnected(false);
			userSession.setPhotoUrl("");
			userSession.setPictureUrl("");
			userSession.setTimeZone("");
			app.saveGoogleDetails();
			app.saveGoogleConnect();			
		}

		// Compared case-insensitively; SETTINGS or any unknown value starts nothing, so finish
		// alone drops back to the activity underneath.
		if(!BaseContacts.isBlank(calledFrom)){
			if(calledFrom.equalsIgnoreCase("WELCOME_SCREEN")){
				Intent welcomeIntent = new Intent(LoginScreen.this, WelcomeScreen.class);
				// CLEAR_TOP removes activities above an existing WelcomeScreen in the task instead
				// of stacking a second copy.
				welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(welcomeIntent);
			}else if(calledFrom.equalsIgnoreCase("WELCOME_TOUR")){
				Intent tour = new Intent(this, TourScreen.class);
				tour.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Both extras are set to true when the tour is reopened from here.
				tour.putExtra("DONE_ENABLED", true);
				tour.putExtra("SHOW_WELCOME", true);
				startActivity(tour);
			}else if(calledFrom.equalsIgnoreCase("SETTINGS")){
				//do nothing
			}
		}

		finish();
		// The transition override has to come right after finish or startActivity to apply to this
		// exit.
		overridePendingTransition(R.anim.activity_backward,R.anim.activity_exit);		
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Runs on every pause, including when a provider's sign-in activity opens on top of this
		// one.
		dismissProgress();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		//Dettach listeners
		googleApiClient.a((ConnectionCallbacks)this);
		googleApiClient.a((OnConnectionFailedListener)this);
	}

	@Override
	protected void onResume(){
		super.onResume();

		// getLayoutDirectionFromLocale exists only from API 17, so older devices keep the gravity
		// from the layout.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			int direction = TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale);
			if (direction == View.LAYOUT_DIRECTION_LTR){
				// Only the password field is realigned; the username field keeps its layout
				// gravity.
				passwordField.setGravity(Gravity.LEFT);
			}else{
				passwordField.setGravity(Gravity.RIGHT);
			}
		}
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		// The inflated layout is wrapped in a gesture overlay so a swipe anywhere on the screen
		// reaches onGesturePerformed.
		GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.login_screen, null);
		gestureOverlayView.addView(inflate);
		// Both stroke colours are transparent, so the swipe leaves no visible trace.
		gestureOverlayView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlayView.setGestureColor(Color.TRANSPARENT);
		gestureOverlayView.addOnGesturePerformedListener(this);
		// The recognizer in onGesturePerformed matches strokes against this raw gesture library.
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.login_screen);
		}
		setContentView(gestureOverlayView);

		//Set called from extras
		Bundle extras = getIntent().getExtras();
		// CALLED_FROM is read only when extras exist and contain it; otherwise calledFrom stays
		// empty.
		if(!(extras == null)){
			if(extras.containsKey("CALLED_FROM")){
				calledFrom = extras.getString("CALLED_FROM");		
			}
		}	

		//Get application instance and handles
		app = (SixDegreezApplication)getApplication();
		app.buildDeviceInfo();
		userSession = app.getSessionHelper();

		//Set tracking page
		app.trackScreenView("Login");

		//Build the Google API client
		googleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks((ConnectionCallbacks) this)
		.addOnConnectionFailedListener((OnConnectionFailedListener) this)
		.a(Plus.a)
		.a(Plus.b)
		.build();

		//Get the vibrator
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		//Set up action bar		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.title_user_login));
		app.setActionBarIcon(actionBar);

		//Widget initializations
		this.signInLink = (TextView)findViewById(R.id.signup_signin_link2);
		this.facebookButton = (ImageView)findViewById(R.id.facebook_imagebutton);
		this.googleButton = (ImageView)findViewById(R.id.googleplus_imagebutton);
		this.passwordField = (EditText)findViewById(R.id.password_edittext);
		this.usernameField = (EditText)findViewById(R.id.username_edittext);

		//Set listeners
		LoginScreen.this.signInLink.setOnClickListener(new LoginForgotClickListener(this));		
		LoginScreen.this.passwordField.addTextChangedListener(new EmailHintWatcher(this));
		LoginScreen.this.usernameField.addTextChangedListener(new PasswordHintWatcher(this));
		LoginScreen.this.facebookButton.setOnClickListener(new FbLoginClickListener(LoginScreen.this));				
		LoginScreen.this.googleButton.setOnClickListener(new GoogleLoginClickListener(LoginScreen.this));
		// The login button is looked up here, after the other widgets, and gets the plain e-mail
		// login listener.
		LoginScreen.this.loginButton = (Button)findViewById(R.id.login_button);
		this.loginButton.setOnClickListener(new NormalLoginClickListener(this));

		//Set up the Facebook session
		Session session = Session.getActiveSession();
		if (session == null) {
			if (state != null) {
				session = Session.restoreSession(this, null, sessionCallback, state);
			}
			if (session == null) {
				session  = new Session(this);
			}
			Session.setActiveSession(session);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case android.R.id.home:
			leaveScreen();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}	

	//Starts off the login resolution flow
	public final void validateAndLogin(){
		//Adjust hint text
		final EditText userField = (EditText) findViewById(R.id.username_edittext);
		final EditText passField = (EditText) findViewById(R.id.password_edittext);

		userField.setSelected(false);
		userField.setHintTextColor(getResources().getColor(R.color.GrayBoundColor));
		userField.setHint(getResources().getString(R.string.email_login));

		passField.setSelected(false);
		passField.setHintTextColor(getResources().getColor(R.color.GrayBoundColor));
		passField.setHint(getResources().getString(R.string.password_text));		

		//Vibrate when login clicked
		vibrate(vibrator);

		//Hide the keyboard
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Any view in this window supplies a valid token for hiding the keyboard; the sign-in link
		// is used.
		inputManager.hideSoftInputFromWindow(signInLink.getWindowToken(), 0);

		//Detect fields
		final EditText emailField = (EditText) findViewById(R.id.username_edittext);
		final EditText passwordField = (EditText) findViewById(R.id.password_edittext);

		// Both values are trimmed, so input made only of spaces counts as blank.
		googleId = emailField.getText().toString().trim();
		password = passwordField.getText().toString().trim();

		//Perform Google ID validations
		boolean validated = true;
		if(googleId.trim().equals("")){
			validated = false;
			emailField.setSelected(true);
			emailField.setHintTextColor(Color.RED);
			emailField.setHint(getResources().getString(R.string.email_blank));
		}else if(! SixDegreezApplication.isValidEmail(googleId)){
			validated = false;
			emailField.setSelected(true);
			emailField.setHintTextColor(Color.RED);
			emailField.setHint(getResources().getString(R.string.email_invalid));
		}else if(password.trim().equals("")){
			validated = false;
			usernameField.setSelected(false);
			passwordField.setSelected(true);
			passwordField.setHintTextColor(Color.RED);
			passwordField.setHint(getResources().getString(R.string.blank_password));
		}

		// Only a validated form starts the login task; a failed check leaves the screen as it is
		// with the error hint.
		if(validated){
			requestTime = SixDegreezApplication.getCurrentTime();
			if(BaseContacts.isBlank(userSession.getUserName())){
				BaseContacts.isBlank(userSession.getPassword());
			}

			startLoginTask();
		}		
	}

	//Show error when login fails
	public static void showErrorDialog(LoginScreen parentActivity, String errorText){
		CancelClickListener2 cancelListener = new CancelClickListener2(parentActivity);
		SignUpClickListener signupListener = new SignUpClickListener(parentActivity);
		// The dialog takes a title and a message, then label and listener pairs; here Sign up and
		// Cancel are set and the third pair is null.
		ThreeButtonDialog errorDialog = new ThreeButtonDialog(parentActivity,
				parentActivity.getString(R.string.error_text),
				errorText,
				parentActivity.getResources().getString(R.string.sign_up),
				signupListener,
				parentActivity.getResources().getString(R.string.cancel),
				cancelListener,
				null,
				null);
		errorDialog.show();
	}

	public static void showMessageDialog(LoginScreen parentActivity, String title, String message){
		// One OK button whose listener is a TagReleaseClickListener2; the remaining pairs are
		// null.
		TagReleaseClickListener2 okListener = new TagReleaseClickListener2(parentActivity);
		ThreeButtonDialog messageDialog = new ThreeButtonDialog(parentActivity,
				title,
				message,
				parentActivity.getResources().getString(R.string.ok_text),
				okListener,
				null,
				null,
				null,
				null
				);
		messageDialog.show();		
	}

	public static void showPlayServicesDialog(LoginScreen parentActivity, String title, String message){
		// Offers a Play Services install button and a Not now button.
		PlayServicesInstallListener okListener = new PlayServicesInstallListener(parentActivity);
		TagClickListener4 cancelListener = new TagClickListener4(parentActivity);
		ThreeButtonDialog playServicesDialog = new ThreeButtonDialog(parentActivity,
				title,
				message,
				"Get Google PlayService",
				okListener,
				parentActivity.getResources().getString(R.string.not_now_text),
				cancelListener,
				null,
				null
				);
		playServicesDialog.show();			
	}


	public final void openFacebookSession(){
		Session session = Session.getActiveSession();
		// With no active session nothing happens; onCreate normally sets one.
		if (session != null){ 
			// A session that is neither opened nor closed, such as the fresh or restored one from
			// onCreate, is opened for reading with the app's scopes; any other state goes through
			// openActiveSession with the login UI allowed.
			if(!session.isOpened() && !session.isClosed()){
				session.openForRead(new Session.OpenRequest(this)
				.setCallback(sessionCallback)
				.setPermissions(SixDegreezApplication.getScopes()));
			}else{
				Session.openActiveSession(this, true, sessionCallback);
			}			
		} 		
	}


	private void startLoginTask(){
		showLoadingDialog();

		LoginTask loginTask = new LoginTask(LoginScreen.this);
		// From Honeycomb on, plain execute runs tasks one at a time on a single shared thread, so
		// the app's own executor is passed instead; older versions use execute.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			loginTask.executeOnExecutor(app.getExecutor(), new HttpResponse2[0]);
		}else{				
			loginTask.execute(new HttpResponse2[0]);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive while the activity is finishing are ignored.
		if(!isFinishing()){
			//Decide which request code

			//Facebook request
			if((loginProvider != null) && (loginProvider.equals("Facebook"))){

				if(resultCode != Activity.RESULT_OK){
					dismissLoadingDialog();
					app.trackEvent("SIGNIN_FLOW", "FbLoginClick_Failure", "");
				}else{
					app.trackEvent("SIGNIN_FLOW", "FbLoginClick_Success", "");
				}

				super.onActivityResult(requestCode, resultCode, data);				    
				// The result is forwarded to the active Facebook session so it can complete the
				// login and invoke sessionCallback.
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

			}else if(requestCode == 300){
				overridePendingTransition(R.anim.activity_backward,R.anim.activity_exit);

				//Google plus request
			}else if(requestCode == 0){
				if (resultCode == Activity.RESULT_OK) {
					googleApiClient.a();
					app.trackEvent("SIGNIN_FLOW", "GoogleLoginClick_Success", "");
				}else if(resultCode == Activity.RESULT_CANCELED){
					dismissLoadingDialog();
					app.trackEvent("SIGNIN_FLOW", "GoogleLoginClick_Failure", "");
				}
			}
		}
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result){

		//Only attempt to resolve if there is a resolution
		if (result.a()) {
			try {
				// Started with request code 0, so the outcome comes back to the requestCode 0
				// branch of onActivityResult.
				result.startResolutionForResult(this, 0);
			} catch(IntentSender.SendIntentException e) {
				googleApiClient.b();
				googleApiClient.a();
			}
		}else{
			// With no resolution to launch, the loading dialog is dismissed and the Google login
			// stops here.
			dismissLoadingDialog();
		}
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		// If this lookup returns null, the fields below keep their earlier values, yet Google is
		// still marked connected and the sync thread still starts.
		if (Plus.c.a(googleApiClient) != null) { 
			//Get the email Id
			String email = Plus.d.b(googleApiClient);			

			//Set user name and password
			Base64Codec base64Codec = new Base64Codec();
			this.password = new String(base64Codec.encode(email.getBytes())).trim();
			// googleId and password are filled here, the same fields a typed login fills in
			// validateAndLogin.
			this.googleId = email;

			//Get other google plus details
			Person person = Plus.c.a(googleApiClient);
			String photoUrl = person.q();
			if(person.t()){
				String coverUrl = person.r().f();
				this.pictureUrl = coverUrl;
			}	

			lastName = person.w().f();
			firstName = person.w().i();

			if (person.p()){
				int gender = person.o();
				// 0 maps to Male and 1 to Female; any other value maps to Other. When the check
				// above fails, gender keeps its previous value.
				if(gender == 0){
					this.gender = "Male";
				}else if(gender == 1){
					this.gender = "Female";
				}else{
					this.gender = "Other";
				}				
			}			

			//Store the profile details
			userSession.setPhotoUrl(photoUrl);
			userSession.setPictureUrl(person.n());
			userSession.setTimeZone(email);

			//Store google plus details
			app.saveGoogleDetails();
		}
		
		//Set google plus as connected
		app.setGoogleConnected(true);
		app.saveGoogleConnect();
		
		//Start the sync thread
		startSyncThread();	
	}

	@Override
	public final void onConnectionSuspended(int cause){
		googleApiClient.a();
	}

	public static void triggerSync(LoginScreen parentActivity){
		// Static entry point so helper classes can start the sync on a given screen.
		parentActivity.startSyncThread();			
	}

	//Takes care of server sync
	private void startSyncThread(){
		// Each call starts a new plain thread running LoginCheckRunnable.
		Runnable syncRunnable = new LoginCheckRunnable(this);
		Thread syncThread = new Thread(syncRunnable);
		syncThread.start();
	}


	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}	

	//Build the profile vCard and sync it in the background
	public final void syncContacts(){
		try{
			// A new VCard each time; only non-blank names are set on it.
			VCard vCardObject = new VCard();
			if(!BaseContacts.isBlank(this.firstName)){
				vCardObject.setGivenName(this.firstName);
			}
			if(!BaseContacts.isBlank(this.lastName)){
				vCardObject.setFamilyName(this.lastName);
			}

			Vector<String> emailList = vCardObject.getEmails();
			Vector<String> emailLabels = vCardObject.getEmailTypes();

			//Check if email id exists
			String id = this.googleId;
			// googleId is added only when the list does not already contain it, which prevents a
			// duplicate entry. Its type label is appended at the same time so e-mails and types
			// stay index-aligned.
			int index = emailList.indexOf(id);
			if(! (index > -1)){
				emailList.add(id);
				int idType = 8;
				String idTypeString = String.valueOf(idType);
				emailLabels.add(idTypeString);
				vCardObject.setEmails(emailList);
				vCardObject.setEmailTypes(emailLabels);
			}

			//Get profile vCard
			String profileVCard = vCardObject.toVCard();
			if(!BaseContacts.isBlank(profileVCard)){
				// The vCard text is stored through setFirstName and the gender through
				// setSessionId; leaveScreen clears the same slot with setFirstName("").
				userSession.setFirstName(profileVCard);
				userSession.setSessionId(this.gender);
				app.saveProfileVcard();
				app.saveGender();

				// The stored value is read back, and LoginSyncThread starts only when it is
				// non-blank, with the XML from buildCheckProfileXml.
				if(!BaseContacts.isBlank(userSession.getFirstName())){
					String xml = app.buildCheckProfileXml();
					LoginSyncThread syncThread = new LoginSyncThread(this, xml);
					syncThread.start();
				}
			}			
		}catch(Exception exception){
			exception.getMessage();
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView view, Gesture gesture){
		//if back gesture, exit
		for (Prediction prediction : gestureLibrary.recognize(gesture)) {
			// Only predictions scoring above 1.0 and named "right" count; lower scores and other
			// names are ignored.
			if (prediction.score > 1.0){
				if(prediction.name.equals("right")){
					//go back
					leaveScreen();
				}
			}
		}
	}

	public final void fetchFacebookPicture(Session session) {
		// Asks the Graph API for the picture field of "me"; the batch runs asynchronously and
		// FacebookProfileCallback receives the response on this screen.
		Bundle params = new Bundle();
		params.putString("fields", "picture");
		Request requestPicture = new Request(session, 
				"me", params, HttpMethod.GET, new FacebookProfileCallback(this));
		Request.executeBatchAsync(requestPicture);
	}
}

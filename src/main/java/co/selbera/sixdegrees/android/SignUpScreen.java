/*
 * Runs the sign-up form for name, last name, phone, e-mail, password, country code, gender and a
 * round profile photo. On creation it fills the fields from the vCard string stored in the
 * session, from the OpenId extras, from the device's line number and from the device accounts.
 * Submitting validates the fields and starts SignUpCompleteRunnable on a new thread while a
 * loading dialog shows; saveProfile builds the new vCard and hands the result to the UI thread
 * through runnables. Photo results run through normalizePhoto, then startCrop, then request code
 * 2, which reads the cropped temp file back. The back key, the home button and a right swipe all
 * leave through exitScreen. Static accessors let helper listener and runnable classes, which
 * receive the screen, read and write its private state.
 */
package co.selbera.sixdegrees.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract.DisplayPhoto;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.AccountChooserClickListener;
import unnamed.AltTagDismissClickListener;
import unnamed.AppSettings;
import unnamed.Base642;
import unnamed.Base64Codec;
import unnamed.BaseContacts;
import unnamed.ContactImageLoader;
import unnamed.DialogCancelListener2;
import unnamed.EmailFocusListener;
import unnamed.EmailHintWatcher2;
import unnamed.FieldHintWatcher;
import unnamed.FirstNameFocusListener;
import unnamed.HintRestoreWatcher;
import unnamed.LastNameFocusListener;
import unnamed.LastNameHintWatcher;
import unnamed.LoadingDialog;
import unnamed.LocaleClickListener2;
import unnamed.MenuItem3;
import unnamed.MenuItemAdapter2;
import unnamed.PasswordFocusListener;
import unnamed.PhoneFocusListener;
import unnamed.PhoneHintWatcher;
import unnamed.PhotoDialogClickListener3;
import unnamed.ProfilePictureLoader;
import unnamed.ErrorMessageRunnable;
import unnamed.SignUpClickListener2;
import unnamed.SignUpCompleteRunnable;
import unnamed.SignUpOptionClickListener;
import unnamed.SignUpTask;
import unnamed.TagDismissClickListener;
import unnamed.TermsClickListener2;
import unnamed.ThreeButtonDialog;
import unnamed.ToastRunnable;
import unnamed.TwoButtonDialog;
import unnamed.VCard;

/**
 * Implements OnGesturePerformedListener so that the gesture overlay wrapping the layout in
 * onCreate can report swipes to onGesturePerformed.
 */
public class SignUpScreen extends BaseActivity implements OnGesturePerformedListener {
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText phoneField;
	private EditText emailField;
	private EditText passwordField;
	private TextView countryCodeView;
	private Spinner genderSpinner;
	/**
	 * Holds the loading dialog that is showing, or null; showLoadingDialog replaces it and
	 * dismissLoadingDialog clears it, so at most one is open at a time.
	 */
	private LoadingDialog progressHelper;
	private Button submitButton;
	private RelativeLayout optionsLayout;
	private RelativeLayout linkLayout;
	private ImageView photoView;
	private Dialog dialog;
	private SixDegreezApplication app;
	private AppSettings session;
	/**
	 * Set through setCameraUri; request code 1 in onActivityResult copies it into cropUri.
	 */
	private Uri cameraUri;
	/**
	 * The image that startCrop hands to the crop activity; it comes from cameraUri for request
	 * code 1 or from the returned data for request code 3.
	 */
	private Uri cropUri;
	/**
	 * Comes from the stored vCard photo or from the crop result; saveProfile encodes it as PNG and
	 * Base64 into the new vCard.
	 */
	private Bitmap photo;
	private ContactImageLoader imageHelper;
	private GestureLibrary gestureLibrary;
	private GestureOverlayView gestureOverlay;
	private Vibrator vibrator;
	/**
	 * Set from the spinner position in saveProfile and written to the session through setSessionId
	 * there and again in submitSignUp.
	 */
	private String gender = "Other";
	/**
	 * openIdName and openId come from the intent extras only when both keys are present; both must
	 * be non-blank to start the profile picture thread, and a non-blank openIdName alone hides the
	 * password field.
	 */
	private String openIdName = "";
	private String openId = "";
	/**
	 * Set only by saveProfile, to either the typed password or the encoded e-mail, and passed to
	 * SignUpTask by submitSignUp.
	 */
	private String password;
	/**
	 * hasPhone and hasPassword make sure each DATA_ENTERED event is tracked at most once per
	 * screen.
	 */
	private boolean hasPhone = false;
	private boolean hasPassword = false;
	/**
	 * Defaults to true, so exitScreen opens SocialProfileScreen unless the SHOW_SOCIAL extra is
	 * false.
	 */
	private boolean showSocial = true;
	private String calledFrom = "";
	/**
	 * startTime and endTime are read and written only through the static accessors at the end of
	 * the class.
	 */
	private long startTime = 0;
	private long endTime = 0;

	@Override
	public void onBackPressed( ) {
		// super.onBackPressed finishes the activity first; exitScreen then starts the next screen,
		// and its own finish call runs on an activity that is already finishing.
		super.onBackPressed( );
		exitScreen( );
	}

	/**
	 * The single exit path for the back key, the up button and the right swipe, so that all three
	 * route the user the same way.
	 */
	private void exitScreen( ) {
		// When the session has no groups, the stored profile vCard is emptied and saved, so data
		// typed or prefilled here does not last past an abandoned sign-up.
		if( !session.hasGroups( ) ) {
			session.setFirstName( "" );
			app.saveProfileVcard( );
		}
		// SocialProfileScreen takes priority; SignUpPrompt opens only when social is off and the
		// caller was SIGNUP_PROMPT, and in any other case the activity just finishes.
		if( showSocial ) {
			Intent socialActivity = new Intent( this, SocialProfileScreen.class );
			if( !BaseContacts.isBlank( this.calledFrom ) && this.calledFrom.equalsIgnoreCase( "WELCOME_SCREEN" ) ) {
				socialActivity.putExtra( "CALLED_FROM", "WELCOME_SCREEN" );
			}
			startActivity( socialActivity );
		} else if( !BaseContacts.isBlank( this.calledFrom ) && this.calledFrom.equalsIgnoreCase( "SIGNUP_PROMPT" ) ) {
			Intent promptActivity = new Intent( this, SignUpPrompt.class );
			startActivity( promptActivity );
		}
		finish( );
		// Slides the screen out to the right, which matches the right-swipe exit gesture.
		overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
	}

	@Override
	public final void showLoadingDialog( ) {
		// Skipped while finishing so no dialog gets attached to an activity that is going away;
		// any older dialog is dismissed first so two never stack.
		if( !this.isFinishing( ) ) {
			if( this.progressHelper != null && this.progressHelper.isShowing( ) ) {
				this.progressHelper.dismiss( );
			}
			this.progressHelper = LoadingDialog.show( this, false );
		}
	}

	@Override
	public final void dismissLoadingDialog( ) {
		if( !this.isFinishing( ) && this.progressHelper != null && this.progressHelper.isShowing( ) ) {
			this.progressHelper.dismiss( );
		}
		// The reference is cleared even when the dialog could not be dismissed, so a later show
		// always creates a new one.
		this.progressHelper = null;
	}

	@Override
	protected void onResume( ) {
		super.onResume( );
		// The layout-direction API needs API level 17, so older devices keep the default gravity;
		// running this in onResume picks up a locale change made while the screen was paused.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			if( TextUtils.getLayoutDirectionFromLocale( getResources( ).getConfiguration( ).locale ) == View.LAYOUT_DIRECTION_LTR ) {
				passwordField.setGravity( Gravity.LEFT );
			} else {
				passwordField.setGravity( Gravity.RIGHT );
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		app = ( SixDegreezApplication ) getApplication( );
		session = app.getSessionHelper( );
		ActionBar actionBar = getSupportActionBar( );
		actionBar.setDisplayHomeAsUpEnabled( true );
		// All extras are optional; with none, the default sign-up title is used and the OpenId
		// fields stay empty strings.
		Bundle extras = getIntent( ).getExtras( );
		if( extras != null ) {
			if( extras != null && extras.containsKey( "CALLED_FROM" ) ) {
				this.calledFrom = extras.getString( "CALLED_FROM" );
			}
			if( extras.containsKey( "SHOW_SOCIAL" ) ) {
				this.showSocial = extras.getBoolean( "SHOW_SOCIAL" );
			}
			if( extras.containsKey( "OpenId" ) && extras.containsKey( "OpenIdName" ) ) {
				this.openId = extras.getString( "OpenId" );
				this.openIdName = extras.getString( "OpenIdName" );
				app.trackEvent( "SIGNIN_FLOW", "OpenIdData", "true" );
			}
			// The sign-in title appears only when SignUpFlag is present and false; a missing flag
			// or a true flag gives the sign-up title.
			if( !extras.containsKey( "SignUpFlag" ) ) {
				actionBar.setTitle( getResources( ).getString( R.string.sign_up_title ) );
			} else {
				Boolean signIn = extras.getBoolean( "SignUpFlag" );
				if( !signIn.booleanValue( ) ) {
					actionBar.setTitle( getResources( ).getString( R.string.sign_in_title ) );
				} else {
					actionBar.setTitle( getResources( ).getString( R.string.sign_up_title ) );
				}
			}
		} else {
			actionBar.setTitle( getResources( ).getString( R.string.sign_up_title ) );
		}
		this.app.trackScreenView( "SignUp" );
		this.imageHelper = new ContactImageLoader( this );
		this.imageHelper.setPlaceholder( R.drawable.contact_profile_picture );
		this.imageHelper.initialize( this );
		// The form layout is wrapped in a gesture overlay whose strokes are drawn transparent, so
		// swipes are detected without any visible trail.
		gestureOverlay = new GestureOverlayView( this );
		View view = getLayoutInflater( ).inflate( R.layout.inbox_panel, null );
		gestureOverlay.addView( view );
		gestureOverlay.setUncertainGestureColor( Color.TRANSPARENT );
		gestureOverlay.setGestureColor( Color.TRANSPARENT );
		gestureOverlay.addOnGesturePerformedListener( this );
		gestureLibrary = GestureLibraries.fromRawResource( this, R.raw.hand_gestures );
		if( !gestureLibrary.load( ) ) {
			setContentView( R.layout.inbox_panel );
		}
		// The overlay is the final content view, and the findViewById calls below find the views
		// of the form layout inside it.
		setContentView( gestureOverlay );
		this.vibrator = ( Vibrator ) getSystemService( Context.VIBRATOR_SERVICE );
		firstNameField = ( EditText ) findViewById( R.id.firstNameField );
		lastNameField = ( EditText ) findViewById( R.id.lastNameField );
		phoneField = ( EditText ) findViewById( R.id.phoneField );
		emailField = ( EditText ) findViewById( R.id.emailField );
		passwordField = ( EditText ) findViewById( R.id.passwordField );
		optionsLayout = ( RelativeLayout ) findViewById( R.id.optionsLayout );
		linkLayout = ( RelativeLayout ) findViewById( R.id.linkLayout );
		genderSpinner = ( Spinner ) findViewById( R.id.genderSpinner );
		firstNameField.addTextChangedListener( new HintRestoreWatcher( this ) );
		firstNameField.setOnFocusChangeListener( new FirstNameFocusListener( this ) );
		lastNameField.addTextChangedListener( new LastNameHintWatcher( this ) );
		lastNameField.setOnFocusChangeListener( new LastNameFocusListener( this ) );
		phoneField.addTextChangedListener( new PhoneHintWatcher( this ) );
		phoneField.setOnFocusChangeListener( new PhoneFocusListener( this ) );
		emailField.addTextChangedListener( new EmailHintWatcher2( this ) );
		emailField.setOnFocusChangeListener( new EmailFocusListener( this ) );
		passwordField.addTextChangedListener( new FieldHintWatcher( this ) );
		passwordField.setOnFocusChangeListener( new PasswordFocusListener( this ) );
		countryCodeView = ( TextView ) findViewById( R.id.countryCodeView );
		// Lets the application fill the country code view before the click listener is attached to
		// it.
		this.app.prefillField( countryCodeView, true );
		app.setActionBarIcon( actionBar );
		countryCodeView.setOnClickListener( new LocaleClickListener2( this ) );
		View termsLink = findViewById( R.id.termsLink );
		termsLink.setOnClickListener( new TermsClickListener2( this ) );
		// The order Male, Female, Other must match spinner positions 0, 1 and 2, which both the
		// session restore below and the switch in saveProfile rely on.
		List<String> genderList = new ArrayList<String>( );
		genderList.add( getResources( ).getString( R.string.sign_up_male ) );
		genderList.add( getResources( ).getString( R.string.sign_up_female ) );
		genderList.add( getResources( ).getString( R.string.sign_up_other ) );
		ArrayAdapter< String > genderAdapter = new ArrayAdapter< String >( this, android.R.layout.simple_spinner_item, genderList );
		genderAdapter.setDropDownViewResource( R.layout.spinner_item );
		genderSpinner.setAdapter( genderAdapter );
		genderSpinner.setSelection( 0 );
		submitButton = ( Button ) findViewById( R.id.submitButton );
		submitButton.setOnClickListener( new SignUpClickListener2( this ) );
		photoView = ( ImageView ) findViewById( R.id.photoView );
		photoView.setOnClickListener( new PhotoDialogClickListener3( this ) );
		// The profile picture is loaded on its own thread so the network work stays off the UI
		// thread.
		if( !BaseContacts.isBlank( openIdName ) && !BaseContacts.isBlank( openId ) ) {
			Thread profilePictureThread = new Thread( new ProfilePictureLoader( SignUpScreen.this ) );
			profilePictureThread.start( );
		}
		if( !BaseContacts.isBlank( openIdName ) ) {
			passwordField.setVisibility( View.GONE );
		}
		// The session's getFirstName value holds a whole vCard string; when present, it is parsed
		// and its names, e-mail, phone and photo fill the form.
		String value = session.getFirstName( );
		if( !BaseContacts.isBlank( value ) ) {
			VCard card = new VCard( );
			card.parseVCard( value );
			String str;
			if( !BaseContacts.isBlank( card.getGivenName( ) ) ) {
				firstNameField.setText( card.getGivenName( ) );
				app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "FN : " + card.getGivenName( ) );
			}
			if( !BaseContacts.isBlank( card.getFamilyName( ) ) ) {
				lastNameField.setText( card.getFamilyName( ) );
				app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "LN : " + card.getFamilyName( ) );
			}
			// openIdName starts as an empty string, so this branch runs unless the extras supplied
			// null; the vCard's own e-mail list is used only in the else branch.
			if( openIdName != null ) {
				// For a Google OpenId the e-mail text comes from session.getTimeZone; for any
				// other name it comes from session.getEmail.
				if( openIdName.equalsIgnoreCase( "Google" ) && !BaseContacts.isBlank( session.getTimeZone( ) ) ) {
					emailField.setText( session.getTimeZone( ) );
					app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "EMAIL : " + session.getTimeZone( ) );
				} else if( !BaseContacts.isBlank( session.getEmail( ) ) ) {
					emailField.setText( session.getEmail( ) );
					app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "EMAIL : " + session.getEmail( ) );
				}
			} else {
				Vector<String> emailList = card.getEmails( );
				if( !emailList.isEmpty( ) ) {
					emailField.setText( emailList.get( 0 ) );
					app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "EMAIL : " + emailList.get( 0 ) );
				}
			}
			// The session's getSessionId value is compared with the gender strings that
			// saveProfile stores, ignoring case, to pick the matching spinner position.
			if( !BaseContacts.isBlank( session.getSessionId( ) ) ) {
				str = session.getSessionId( );
				if( str.equalsIgnoreCase( "Male" ) ) {
					genderSpinner.setSelection( 0 );
				} else if( str.equalsIgnoreCase( "Female" ) ) {
					genderSpinner.setSelection( 1 );
				} else if( str.equalsIgnoreCase( "Other" ) ) {
					genderSpinner.setSelection( 2 );
				}
			}
			Vector<String> phoneList = card.getPhones( );
			if( !phoneList.isEmpty( ) ) {
				phoneField.setText( phoneList.get( 0 ) );
				hasPhone = true;
				app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "PH : " + phoneList.get( 0 ) );
			}
			// The vCard photo is used only without an OpenId; with one, the photo is left to the
			// loader thread started above.
			if( BaseContacts.isBlank( this.openId ) ) {
				str = card.getPhoto( );
				if( !BaseContacts.isBlank( str ) ) {
					// The photo is stored as Base64 text, so it is decoded to bytes, then to a
					// bitmap, and shown cropped inside a circle.
					byte[] decodedBytes = Base642.decode( str );
					photo = BitmapFactory.decodeByteArray( decodedBytes, 0, decodedBytes.length );
					BitmapDrawable photoDrawable = new BitmapDrawable( getResources( ), photo );
					photoDrawable = imageHelper.makeCircular( photoDrawable, 0 );
					photoView.setScaleType( ScaleType.CENTER_CROP );
					photoView.setImageDrawable( photoDrawable );
				}
			}
		}
		String phoneNumber = null;
		// getLine1Number can throw or return null on some devices; any exception is swallowed and
		// leaves phoneNumber null, and a number found here replaces the one from the vCard.
		try {
			TelephonyManager phoneMgr = ( TelephonyManager ) getSystemService( Context.TELEPHONY_SERVICE );
			phoneNumber = phoneMgr.getLine1Number( );
		} catch( Exception exception ) {}
		if( !BaseContacts.isBlank( phoneNumber ) ) {
			phoneField.setText( phoneNumber );
			hasPhone = true;
			app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "PH : " + phoneNumber );
		}
		// Without an OpenId the option and link layouts are hidden, the phone field stays only if
		// it already has text, and the device accounts are consulted only when no e-mail was found
		// yet.
		if( BaseContacts.isBlank( this.openId ) ) {
			if( BaseContacts.isBlank( phoneField.getText( ).toString( ) ) ) {
				phoneField.setVisibility( View.GONE );
			}
			optionsLayout.setVisibility( View.GONE );
			linkLayout.setVisibility( View.GONE );
			if( BaseContacts.isBlank( emailField.getText( ).toString( ) ) ) {
				prefillFromAccounts( );
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean returnValue = false;
		switch( item.getItemId( ) ) {
			case android.R.id.home: {
				exitScreen( );
				returnValue = true;
				break;
			}
			default: {
				returnValue = super.onOptionsItemSelected( item );
			}
		}
		return returnValue;
	}

	// Fills the e-mail and name fields from the device accounts and profile.
	private void prefillFromAccounts( ) {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get( this ).getAccounts( );
		// The first pass takes the first account whose name contains "@gmail.com" and stops there.
		for( Account account : accounts ) {
			if( account.name.contains( "@gmail.com" ) ) {
				String accountName = account.name;
				if( !BaseContacts.isBlank( accountName ) ) {
					emailField.setText( accountName );
					app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "EMAIL : " + accountName );
					break;
				}
			}
		}
		if( BaseContacts.isBlank( emailField.getText( ).toString( ) ) ) {
			for( Account account : accounts ) {
				if( emailPattern.matcher( account.name ).matches( ) ) {
					String accountName = account.name;
					if( !BaseContacts.isBlank( accountName ) ) {
						emailField.setText( accountName );
						app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "EMAIL : " + accountName );
					}
				}
			}
		}
		// The profile display name is split at its first space, so "Ana Maria Lopez" gives first
		// name "Ana" and last name "Maria Lopez"; a single word fills only the first name.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			String profileName = app.getProfileDisplayName( );
			if( !BaseContacts.isBlank( profileName ) ) {
				String[ ] pieces = profileName.split( " ", 2 );
				if( pieces.length >= 2 ) {
					firstNameField.setText( pieces[0] );
					app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "FN : " + pieces[0] );
					lastNameField.setText( pieces[1] );
					app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "LN : " + pieces[1] );
				} else {
					firstNameField.setText( profileName );
					app.trackEvent( "SIGNIN_FLOW", "DATA_DETECTED", "FN : " + profileName );
				}
			}
		}
	}

	/**
	 * validCount works as a flag, 1 meaning valid and 0 meaning invalid.
	 */
	public final void validateAndSubmit( ) {
		int validCount = 1;
		vibrate( vibrator );
		String emailText = emailField.getText( ).toString( );
		String firstName = firstNameField.getText( ).toString( );
		String lastName = lastNameField.getText( ).toString( );
		String phoneText = phoneField.getText( ).toString( );
		String countryCodeTxt = countryCodeView.getText( ).toString( );
		String passwordText = passwordField.getText( ).toString( );
		// The else-if chain stops at the first failing required field in the order first name,
		// last name, e-mail, password (only while visible), country code, so only that field gets
		// the red hint; a value that fails a format check is cleared so the hint can show.
		if( BaseContacts.isBlank( firstName ) ) {
			validCount = 0;
			firstNameField.setHint( getResources( ).getString( R.string.sign_up_first_name_hint ) );
			firstNameField.setHintTextColor( Color.RED );
		} else if( !SixDegreezApplication.isValidName( firstName ) ) {
			validCount = 0;
			firstNameField.getText( ).clear( );
			firstNameField.setHint( getResources( ).getString( R.string.sign_up_first_name_hint ) );
			firstNameField.setHintTextColor( Color.RED );
		} else if( BaseContacts.isBlank( lastName ) ) {
			validCount = 0;
			lastNameField.setHint( getResources( ).getString( R.string.sign_up_last_name_hint ) );
			lastNameField.setHintTextColor( Color.RED );
		} else if( !SixDegreezApplication.isValidName( lastName ) ) {
			validCount = 0;
			lastNameField.getText( ).clear( );
			lastNameField.setHint( getResources( ).getString( R.string.sign_up_last_name_hint ) );
			lastNameField.setHintTextColor( Color.RED );
		} else if( BaseContacts.isBlank( emailText ) ) {
			validCount = 0;
			emailField.setHint( getResources( ).getString( R.string.sign_up_email_hint ) );
			emailField.setHintTextColor( Color.RED );
		} else if( !SixDegreezApplication.isValidEmail( emailText ) ) {
			validCount = 0;
			emailField.getText( ).clear( );
			emailField.setHint( getResources( ).getString( R.string.sign_up_email_hint ) );
			emailField.setHintTextColor( Color.RED );
		} else if( passwordField.getVisibility( ) == View.VISIBLE && BaseContacts.isBlank( passwordText ) ) {
			validCount = 0;
			passwordField.setHint( getResources( ).getString( R.string.sign_up_password_hint ) );
			passwordField.setHintTextColor( Color.RED );
		} else if( BaseContacts.isBlank( countryCodeTxt ) ) {
			validCount = 0;
			countryCodeView.setHintTextColor( Color.RED );
		}
		// The phone is optional and is checked on its own, so it can fail at the same time as a
		// required field.
		if( !BaseContacts.isBlank( phoneText ) ) {
			EditText editText = phoneField;
			String str = editText.getText( ).toString( ).trim( );
			editText.setError( null );
			// The trimmed number passes if it matches the pattern or is longer than six
			// characters; "5551234" (7 characters) passes, while "12345" fails, is cleared and
			// gets a red hint.
			boolean isValid = Pattern.compile( "/^[0-9 ]+$/" ).matcher( str ).matches( ) || str.length( ) > 6;
			if( !isValid ) {
				validCount = 0;
				phoneField.getText( ).clear( );
				phoneField.setHint( getResources( ).getString( R.string.sign_up_phone_hint ) );
				phoneField.setHintTextColor( Color.RED );
			} else {
				if( !hasPhone ) {
					hasPhone = true;
					app.trackEvent( "SIGNIN_FLOW", "DATA_ENTERED", "PH : " + phoneText );
				}
			}
		}
		if( validCount != 0 ) {
			// The password event is tracked only after all checks have passed, and only once.
			if( !hasPassword && passwordField.getVisibility( ) == View.VISIBLE && !BaseContacts.isBlank( passwordText ) ) {
				hasPassword = true;
				app.trackEvent( "SIGNIN_FLOW", "DATA_ENTERED", "PWD : *******" );
			}
		}
		// On success the loading dialog is shown before the background thread starts; the dialog
		// is not dismissed in this method.
		if( validCount != 0 ) {
			showLoadingDialog( );
			Thread saveThread = new Thread( new SignUpCompleteRunnable( this ) );
			saveThread.start( );
		}
	}

	/**
	 * Builds a new vCard from the form, merging the phones and e-mails of the vCard already in the
	 * session, and ends by posting its follow-up to the UI thread with runOnUiThread.
	 */
	public final void saveProfile( ) {
		VCard currentCard = null;
		String value = null;
		value = session.getFirstName( );
		if( !BaseContacts.isBlank( value ) ) {
			currentCard = new VCard( );
			currentCard.parseVCard( value );
		}
		VCard prefsCard = new VCard( );
		// While the password field is hidden (the OpenId case), the password becomes the
		// Base64Codec encoding of the e-mail text's bytes, trimmed; submitSignUp depends on this
		// value being set first.
		if( passwordField.getVisibility( ) == View.VISIBLE ) {
			password = passwordField.getText( ).toString( );
		} else {
			String tempPass = emailField.getText( ).toString( );
			Base64Codec codec = new Base64Codec( );
			tempPass = new String( codec.encode( tempPass.getBytes( ) ) ).trim( );
			password = tempPass;
		}
		prefsCard.setGivenName( firstNameField.getText( ).toString( ) );
		prefsCard.setFamilyName( lastNameField.getText( ).toString( ) );
		String countryCode = countryCodeView.getText( ).toString( );
		if( !BaseContacts.isBlank( countryCode ) ) {
			// Only the first space becomes a comma, so text like "A B" is stored as "A,B";
			// onActivityResult turns commas back into spaces for display.
			String code = countryCode.replaceFirst( " ", "," );
			session.setPhoneNumber( code );
			app.saveCountryCode( );
		}
		// The position maps to the same gender strings the session restore in onCreate matches; an
		// unexpected position falls back to "Other".
		switch( genderSpinner.getSelectedItemPosition( ) ) {
			case 0: {
				gender = "Male";
				break;
			}
			case 1: {
				gender = "Female";
				break;
			}
			case 2: {
				gender = "Other";
				break;
			}
			default: {
				gender = "Other";
			}
		}
		Vector<String> phoneList = new Vector<String>( );
		Vector<String> phoneType = new Vector<String>( );
		// With a stored card, its numbers and types are kept and the field's number is appended
		// with type value 16 only if it is not already listed; a blank phone field leaves the new
		// card with no phones at all.
		if( currentCard != null ) {
			Vector<String> oldNumbers = currentCard.getPhones( );
			Vector<String> oldTypes = currentCard.getPhoneTypes( );
			if( !BaseContacts.isBlank( phoneField.getText( ).toString( ) ) ) {
				if( !oldNumbers.contains( phoneField.getText( ).toString( ) ) ) {
					oldNumbers.add( phoneField.getText( ).toString( ) );
					oldTypes.add( String.valueOf( 16 ) );
				}
				prefsCard.setPhones( oldNumbers );
				prefsCard.setPhoneTypes( oldTypes );
			}
		} else {
			if( !BaseContacts.isBlank( phoneField.getText( ).toString( ) ) ) {
				phoneList.add( phoneField.getText( ).toString( ) );
				phoneType.add( String.valueOf( 16 ) );
				prefsCard.setPhones( phoneList );
				prefsCard.setPhoneTypes( phoneType );
			}
		}
		Vector<String> emailList = new Vector<String>( );
		Vector<String> emailType = new Vector<String>( );
		// E-mails are merged the same way as phones, with type value 8 for a newly added address.
		if( currentCard != null ) {
			Vector<String> oldEmails = currentCard.getEmails( );
			Vector<String> oldEmailTypes = currentCard.getEmailTypes( );
			if( !BaseContacts.isBlank( emailField.getText( ).toString( ) ) ) {
				if( !oldEmails.contains( emailField.getText( ).toString( ) ) ) {
					oldEmails.add( emailField.getText( ).toString( ) );
					oldEmailTypes.add( String.valueOf( 8 ) );
				}
				prefsCard.setEmails( oldEmails );
				prefsCard.setEmailTypes( oldEmailTypes );
			}
		} else {
			if( !BaseContacts.isBlank( emailField.getText( ).toString( ) ) ) {
				emailList.add( emailField.getText( ).toString( ) );
				emailType.add( String.valueOf( 8 ) );
				prefsCard.setEmails( emailList );
				prefsCard.setEmailTypes( emailType );
			}
		}
		// The photo is written as PNG, Base64-encoded and stored as text in the card, which is the
		// same form onCreate decodes.
		if( photo != null ) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream( );
			photo.compress( Bitmap.CompressFormat.PNG, 100, bos );
			byte[] byteArray = bos.toByteArray( );
			Base64Codec codec = new Base64Codec( );
			prefsCard.setPhoto( new String( codec.encode( byteArray ) ) );
		}
		// The vCard is saved only when first name, last name and at least one e-mail are present;
		// otherwise ToastRunnable runs on the UI thread instead.
		if( !BaseContacts.isBlank( firstNameField.getText( ).toString( ) ) && !BaseContacts.isBlank( lastNameField.getText( ).toString( ) ) && !prefsCard
				.getEmails( ).isEmpty( ) ) {
			String str = prefsCard.toVCard( );
			if( !BaseContacts.isBlank( str ) ) {
				// The session keeps the full vCard string through setFirstName and the gender
				// through setSessionId, each followed by its matching save call on the
				// application.
				session.setFirstName( str );
				app.saveProfileVcard( );
				session.setSessionId( gender );
				app.saveGender( );
				runOnUiThread( new ErrorMessageRunnable( this, str ) );
			}
		} else {
			ToastRunnable toastHelper = new ToastRunnable( this );
			runOnUiThread( toastHelper );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent ) {
		super.onActivityResult( requestCode, resultCode, intent );
		// Cancelled or failed results are ignored for every request code.
		if( resultCode == Activity.RESULT_OK ) {
			switch( requestCode ){
				// Request code 100 returns COUNTRY_CODE with commas; the session keeps it with
				// commas and the view shows it with spaces.
				case 100: {
					Bundle bundle = intent.getExtras( );
					String code = bundle.getString( "COUNTRY_CODE" );
					if( countryCodeView != null ) {
						String countryCode = code.replace( ",", " " );
						session.setPhoneNumber( code );
						countryCodeView.setText( countryCode );
						app.trackEvent( "SIGNIN_FLOW", "DATA_ENTERED", "CC : " + code );
					}
					break;
				}
				// Request code 1 is a camera capture: the image is made upright in place before
				// cropping. Request code 3 below is a picked image, which goes to cropping without
				// that step.
				case 1: {
					if( this.cameraUri != null ) {
						this.cropUri = cameraUri;
						this.normalizePhoto( );
						this.startCrop( );
					}
					break;
				}
				// Request code 2 is the crop result: the cropper wrote to the temp file named in
				// startCrop, which is decoded into photo and then deleted so the next crop starts
				// from a fresh file.
				case 2: {
					Uri scaledUri = prepareTempImageUri( SixDegreezApplication.getAppContext( ), "profile" );
					if( scaledUri != null ) {
						photo = BitmapFactory.decodeFile( scaledUri.getPath( ) );
						File profileFile = new File( scaledUri.getPath( ) );
						profileFile.delete( );
						BitmapDrawable photoDrawable = new BitmapDrawable( getResources( ), photo );
						photoDrawable = imageHelper.makeCircular( photoDrawable, 0 );
						photoView.setScaleType( ScaleType.CENTER_CROP );
						photoView.setImageDrawable( photoDrawable );
					}
					break;
				}
				case 3: {
					if( intent.getData( ) != null ) {
						this.cropUri = intent.getData( );
						this.startCrop( );
					}
					break;
				}
			}
		}
	}

	/**
	 * Asks the contacts provider for the largest display photo side on API level 14 and above and
	 * falls back to 256; startCrop uses the result for both output sides.
	 */
	@TargetApi( Build.VERSION_CODES.ICE_CREAM_SANDWICH )
	private static int getPhotoSize( ) {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			Cursor cursor = SixDegreezApplication.getAppContext( ).getContentResolver( ).query( DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
					new String[ ] { DisplayPhoto.DISPLAY_MAX_DIM }, null, null, null );
			try {
				cursor.moveToFirst( );
				return cursor.getInt( 0 );
			} finally {
				cursor.close( );
			}
		}
		return 256;
	}

	// Returns the uri of a png file with the given name in the external cache's tmp folder.
	private static Uri prepareTempImageUri( Context context, String name ) {
		// mkdirs does nothing when the folder exists; the same name always gives the same file,
		// which is how startCrop and request code 2 agree on the crop output.
		File tempDir = new File( context.getExternalCacheDir( ) + "/tmp" );
		tempDir.mkdirs( );
		return Uri.fromFile( new File( tempDir, name + ".png" ) );
	}

	// Rewrites the picked image upright according to its EXIF orientation.
	private Uri normalizePhoto( ) {
		Uri finalUri = null;
		if( cropUri == null ) {
			finalUri = cropUri;
		} else {
			try {
				Uri imageUri = cropUri;
				// A content URI is resolved to a file path through its DATA column; when the query
				// returns no cursor, the URI's own path is used.
				Cursor imgCursor = getContentResolver( ).query( imageUri, null, null, null, null );
				String imgPath;
				if( imgCursor != null ) {
					imgCursor.moveToFirst( );
					int idx = imgCursor.getColumnIndex( ImageColumns.DATA );
					imgPath = imgCursor.getString( idx );
				} else {
					imgPath = imageUri.getPath( ).toString( );
				}
				File imgFile = new File( imgPath );
				BitmapFactory.Options imgOptions = new BitmapFactory.Options( );
				// The first decode reads only the bounds, so inSampleSize can be chosen for about
				// 200 by 200 pixels before the real decode, which keeps memory use low for large
				// photos.
				imgOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile( imgFile.getAbsolutePath( ), imgOptions );
				imgOptions.inSampleSize = ContactImageLoader.calculateInSampleSize( imgOptions, 200, 200 );
				imgOptions.inJustDecodeBounds = false;
				Bitmap bitmap = null;
				InputStream fileStream = new FileInputStream( imgFile );
				bitmap = BitmapFactory.decodeStream( fileStream, null, imgOptions );
				if( bitmap == null ) {
					finalUri = cropUri;
				} else {
					String filePath = imgFile.getAbsolutePath( );
					ExifInterface exif = new ExifInterface( filePath );
					int exifRotation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
					int rotate = 0;
					Matrix matrix = new Matrix( );
					// Each EXIF orientation maps to the rotation or mirror that makes the image
					// upright; rotate stays 0 for normal, undefined and unknown values so no new
					// bitmap is made.
					switch( exifRotation ) {
						case ExifInterface.ORIENTATION_UNDEFINED: {
							rotate = 0;
							break;
						}
						case ExifInterface.ORIENTATION_NORMAL: {
							rotate = 0;
							break;
						}
						case ExifInterface.ORIENTATION_ROTATE_90: {
							matrix.setRotate( 90 );
							rotate = 1;
							break;
						}
						case ExifInterface.ORIENTATION_ROTATE_180: {
							matrix.setRotate( 180 );
							rotate = 1;
							break;
						}
						case ExifInterface.ORIENTATION_ROTATE_270: {
							matrix.setRotate( -90 );
							rotate = 1;
							break;
						}
						case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
							matrix.setScale( -1, 1 );
							rotate = 1;
							break;
						}
						case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
							matrix.setRotate( 180 );
							matrix.postScale( -1, 1 );
							rotate = 1;
							break;
						}
						case ExifInterface.ORIENTATION_TRANSPOSE: {
							matrix.setRotate( 90 );
							matrix.postScale( -1, 1 );
							rotate = 1;
							break;
						}
						case ExifInterface.ORIENTATION_TRANSVERSE: {
							matrix.setRotate( -90 );
							matrix.postScale( -1, 1 );
							rotate = 1;
							break;
						}
						default: {
							rotate = 0;
						}
					}
					if( rotate != 0 ) {
						bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth( ), bitmap.getHeight( ), matrix, false );
					}
					bitmap.copy( Bitmap.Config.ARGB_8888, true );
					// The downsampled, upright image overwrites the source file as a JPEG at
					// quality 85 and is then added to the media store's images.
					FileOutputStream fos = new FileOutputStream( imgFile );
					bitmap.compress( Bitmap.CompressFormat.JPEG, 85, fos );
					fos.flush( );
					fos.close( );
					String fileName = imgFile.getAbsolutePath( );
					Images.Media.insertImage( getContentResolver( ), fileName, imgFile.getName( ), imgFile.getName( ) );
					finalUri = cropUri;
				}
			} catch( FileNotFoundException e ) {
				finalUri = cropUri;
			} catch( IOException ioException ) {
				finalUri = cropUri;
			} catch( OutOfMemoryError memoryError ) {
				finalUri = cropUri;
			}
		}
		return finalUri;
	}

	private void startCrop( ) {
		if( cropUri != null ) {
			ArrayList<MenuItem3> menuList = new ArrayList<MenuItem3>( );
			// The crop is offered through the implicit crop action; with no handler installed, the
			// user gets a toast and no result comes back.
			Intent cropIntent = new Intent( "com.android.camera.action.CROP" );
			cropIntent.setType( "image/*" );
			List<ResolveInfo> cropapps = getPackageManager( ).queryIntentActivities( cropIntent, 0 );
			int size = cropapps.size( );
			if( size == 0 ) {
				Toast.makeText( this, getResources( ).getString( R.string.profile_crop_missing ), Toast.LENGTH_SHORT ).show( );
			} else {
				int photoSize = getPhotoSize( );
				cropIntent.setData( cropUri );
				// A square output of getPhotoSize pixels on each side, with a 1:1 aspect ratio and
				// scaling up when needed.
				cropIntent.putExtra( "outputX", photoSize );
				cropIntent.putExtra( "outputY", photoSize );
				cropIntent.putExtra( "scaleUpIfNeeded", true );
				cropIntent.putExtra( "aspectX", 1 );
				cropIntent.putExtra( "aspectY", 1 );
				cropIntent.putExtra( "scale", true );
				cropIntent.putExtra( "crop", true );
				// The output goes to the shared temp file, which request code 2 in
				// onActivityResult reads back.
				cropIntent.putExtra( MediaStore.EXTRA_OUTPUT, prepareTempImageUri( SixDegreezApplication.getAppContext( ), "profile" ) );
				// A single handler is started directly with request code 2; with several, a
				// chooser dialog lists each app's label and icon, with a copy of the intent aimed
				// at that app.
				if( size == 1 ) {
					Intent i = new Intent( cropIntent );
					ResolveInfo res = cropapps.get( 0 );
					i.setComponent( new ComponentName( res.activityInfo.packageName, res.activityInfo.name ) );
					startActivityForResult( i, 2 );
				} else {
					for( ResolveInfo res : cropapps ) {
						MenuItem3 menuItem = new MenuItem3( this );
						menuItem.title = getPackageManager( ).getApplicationLabel( res.activityInfo.applicationInfo );
						menuItem.icon = getPackageManager( ).getApplicationIcon( res.activityInfo.applicationInfo );
						menuItem.intent = new Intent( cropIntent );
						menuItem.intent.setComponent( new ComponentName( res.activityInfo.packageName, res.activityInfo.name ) );
						menuList.add( menuItem );
					}
					MenuItemAdapter2 adapter = new MenuItemAdapter2( this, getApplicationContext( ), menuList );
					AlertDialog.Builder builder = new AlertDialog.Builder( this );
					builder.setTitle( getResources( ).getString( R.string.profile_complete_all_title ) );
					builder.setAdapter( adapter, new AccountChooserClickListener( this, menuList ) );
					DialogCancelListener2 cancelListener = new DialogCancelListener2( this );
					builder.setOnCancelListener( cancelListener );
					AlertDialog alert = builder.create( );
					alert.show( );
				}
			}
		}
	}

	/**
	 * Static so helper classes can call it with the screen; the positive button carries message on
	 * to SignUpOptionClickListener, and the negative one goes to TagDismissClickListener.
	 */
	public final static void showConfirmDialog( final SignUpScreen screen, String message ) {
		String positiveButton = screen.getString( R.string.sign_up_button );
		SignUpOptionClickListener positiveClickListener = new SignUpOptionClickListener( screen, message );
		TagDismissClickListener negativeClickListener = new TagDismissClickListener( screen );
		TwoButtonDialog dialog = new TwoButtonDialog( screen, positiveButton,
				screen.getString( R.string.confirm_details_message ), screen.getResources( ).getString( R.string.confirm_details_correct ),
				negativeClickListener, screen.getResources( ).getString( R.string.confirm_details_confirm ), positiveClickListener );
		dialog.show( );
	}

	/**
	 * Relies on saveProfile having already run, since password and gender come from it; the locale
	 * string (such as "en_US") is sent with the request, and the loading dialog shows before the
	 * task starts.
	 */
	public final void submitSignUp( final String message ) {
		String langCode = getResources( ).getConfiguration( ).locale.toString( );
		session.setSessionId( gender );
		app.saveGender( );
		showLoadingDialog( );
		SignUpTask signupHelper = new SignUpTask( this, message, langCode, password );
		signupHelper.execute( );
	}

	/**
	 * A one-button message dialog: only the dismiss button is set, and the other button slots are
	 * passed as null.
	 */
	public final static void showMessageDialog( final SignUpScreen screen, String title, String message ) {
		AltTagDismissClickListener positiveListener = new AltTagDismissClickListener( screen );
		ThreeButtonDialog dialog = new ThreeButtonDialog( screen, title, message, screen.getResources( ).getString( R.string.dismiss_button ),
				positiveListener, null, null, null, null );
		dialog.show( );
	}

	// A confident swipe to the right leaves the screen.
	@Override
	public void onGesturePerformed( GestureOverlayView overlay, Gesture gesture ) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize( gesture );
		for( Prediction prediction : predictions ) {
			// Only predictions scoring above 1.0 and named "right" count; all other recognized
			// gestures are ignored.
			if( prediction.score > 1.0 ) {
				if( prediction.name.equals( "right" ) ) {
					exitScreen( );
				}
			}
		}
	}

	/**
	 * Sends a GET request and returns the response body stream, whatever the status code; the
	 * caller must close it, and null comes back after any of the caught exceptions, which are
	 * printed.
	 */
	public static InputStream fetchUrlStream( final String url ) {
		InputStream source = null;
		try {
			org.apache.http.client.HttpClient httpClient = new DefaultHttpClient( );
			HttpGet request = new HttpGet( );
			request.setURI( new URI( url ) );
			org.apache.http.HttpResponse response = httpClient.execute( request );
			source = response.getEntity( ).getContent( );
		} catch( ClientProtocolException e ) {
			e.printStackTrace( );
		} catch( IOException e ) {
			e.printStackTrace( );
		} catch( URISyntaxException e ) {
			e.printStackTrace( );
		} catch( NullPointerException npe ) {
			npe.printStackTrace( );
		}
		return source;
	}

	/**
	 * The static accessors from here on take the screen as an argument so helper classes can reach
	 * its private fields.
	 */
	public static AppSettings getSession( final SignUpScreen screen ) {
		return screen.session;
	}

	public static SixDegreezApplication getApp( final SignUpScreen screen ) {
		return screen.app;
	}

	public static ContactImageLoader getImageHelper( final SignUpScreen screen ) {
		return screen.imageHelper;
	}

	public static EditText getFirstNameField( final SignUpScreen screen ) {
		return screen.firstNameField;
	}

	public static EditText getLastNameField( final SignUpScreen screen ) {
		return screen.lastNameField;
	}

	public static EditText getPhoneField( final SignUpScreen screen ) {
		return screen.phoneField;
	}

	public static EditText getEmailField( final SignUpScreen screen ) {
		return screen.emailField;
	}

	public static EditText getPasswordField( final SignUpScreen screen ) {
		return screen.passwordField;
	}

	public static ImageView getPhotoView( final SignUpScreen screen ) {
		return screen.photoView;
	}

	public static void setDialog( final SignUpScreen screen, Dialog dialog ) {
		screen.dialog = dialog;
	}

	public static Dialog getDialog( final SignUpScreen screen ) {
		return screen.dialog;
	}

	public static void setCameraUri( final SignUpScreen screen, Uri cameraUri ) {
		screen.cameraUri = cameraUri;
	}

	public static Uri getCameraUri( final SignUpScreen screen ) {
		return screen.cameraUri;
	}

	public static void setPhoto( final SignUpScreen screen, Bitmap photo ) {
		screen.photo = photo;
	}

	public static Bitmap getPhoto( final SignUpScreen screen ) {
		return screen.photo;
	}

	public static String getGender( final SignUpScreen screen ) {
		return screen.gender;
	}

	public static String getOpenIdName( final SignUpScreen screen ) {
		return screen.openIdName;
	}

	public static String getOpenId( final SignUpScreen screen ) {
		return screen.openId;
	}

	public static void setHasPhone( final SignUpScreen screen, boolean hasPhone ) {
		screen.hasPhone = true;
	}

	public static boolean hasPhone( final SignUpScreen screen ) {
		return screen.hasPhone;
	}

	public static void setHasPassword( final SignUpScreen screen, boolean hasPassword ){
		screen.hasPassword = true;
	}

	public static boolean hasPassword( final SignUpScreen screen ) {
		return screen.hasPassword;
	}

	public static void setStartTime( final SignUpScreen screen, long startTime ) {
		screen.startTime = startTime;
	}

	public static long getStartTime( final SignUpScreen screen ) {
		return screen.startTime;
	}

	public static void setEndTime( final SignUpScreen screen, long endTime ) {
		screen.endTime = endTime;
	}

	public static long getEndTime( final SignUpScreen screen ) {
		return screen.endTime;
	}

	/**
	 * Returns null until saveProfile has set the password.
	 */
	public static String getPassword( final SignUpScreen screen ) {
		return screen.password;
	}
}

/*
 * Collects a new user's name, phone, email, gender, country code and photo, builds a VCard from
 * them and, after a phone-number confirmation dialog, passes the vCard text to the confirm
 * listener. onCreate prefills the form from session settings, launch extras and the device line
 * number. The photo flows through onActivityResult: a camera image is first rewritten upright from
 * its EXIF orientation, then an external crop app writes a square image to a temp file, which is
 * decoded into profileBitmap. submitProfile reads that bitmap, so the crop must complete before
 * submitting for the photo to be included. Static accessors expose private state such as the
 * dialog, camera URI and bitmap to separate listener, runnable and task classes.
 */
package co.selbera.sixdegrees.android;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.AppSettings;
import unnamed.Base64Codec;
import unnamed.BaseContacts;
import unnamed.ContactImageLoader;
import unnamed.HttpResponse2;
import unnamed.IntentChooserAdapter;
import unnamed.IntentChooserClickListener;
import unnamed.IntentChooserItem;
import unnamed.LocaleClickListener;
import unnamed.LoadingDialog;
import unnamed.PhotoDialogClickListener2;
import unnamed.ProfileCancelListener;
import unnamed.ProfileDismissClickListener;
import unnamed.ProfileImageLoader;
import unnamed.ProfileImageLoaderAlt;
import unnamed.ProfileRefreshRunnable;
import unnamed.ProfileUpdateTask;
import unnamed.ProfileUpdateToastRunnable;
import unnamed.TagAndProfileClickListener;
import unnamed.TagClickListener5;
import unnamed.TagClickListenerAlt;
import unnamed.ThreeButtonDialog;
import unnamed.VCard;

public class OnBoardingProfile extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener 
{
	private EditText firstNameField = null;
	private EditText lastNameField = null;
	private EditText phoneField = null;
	private EditText emailField = null;
	private TextView countryCodeView = null;
	private Spinner genderSpinner = null;
	private Button nextButton = null;
	private ImageView profileImageView = null;
	private String gender = null;
	private Dialog dialog = null;
	/**
	 * Source of a camera capture; request 1 in onActivityResult does nothing while it is null.
	 */
	private Uri cameraUri = null;
	/**
	 * Image currently being oriented and cropped, taken either from cameraUri or from a gallery
	 * pick.
	 */
	private Uri imageUri = null;
    /**
     * Final cropped photo; when non-null, submitProfile embeds it in the vCard.
     */
    private Bitmap profileBitmap = null;
    private ContactImageLoader imageLoader = null;
	/**
	 * Set only from launch extras; when both this and openId are non-blank, onCreate loads a
	 * remote profile picture.
	 */
	private String openIdName = "";
	private String openId = "";
	/**
	 * Spinner position chosen in onCreate from the GENDER extra and rewritten by submitProfile: 0
	 * male, 1 female, 2 skipped.
	 */
	private int genderIndex = 0;
	private SixDegreezApplication app = null;
    private AppSettings userInfo = null;
	private GestureLibrary gestureLibrary = null;
	private GestureOverlayView gestureOverlay = null;  
    private LoadingDialog loadingDialog = null;
    
    /**
     * Side length in pixels requested from the crop app. It defaults to 256, and on API 14 and
     * later it is replaced by the contacts provider's maximum display-photo dimension, read from
     * the first row of a one-column query.
     */
    static int getMaxPhotoDimension() 
    {
        int dimension = 256;
        if(Build.VERSION.SDK_INT >= 14) // Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Modern photo picker (in ICS and later) asks for the maximum dimension as an argument, so lets get that and use it!
            Cursor cursor = SixDegreezApplication.getAppContext().getContentResolver().query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI, new String[] { ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM }, null, null, null);
            // The cursor is closed in finally, so it is released even if reading the column
            // throws.
            try 
            {
                cursor.moveToFirst();
                dimension = cursor.getInt(0);
            } 
            finally
            {
                cursor.close();
            }
        }
        
        return dimension;
    }
    
    /**
     * Example: fileName "profile" gives <external cache dir>/tmp/profile.png. The directory is
     * created first so the crop app can write there. launchCropActivity and onActivityResult must
     * pass the same name, because the crop result is read back from this path.
     */
    static Uri getTempImageUri(Context context, String fileName) 
    {
        File extCacheDir = new File(context.getExternalCacheDir() + "/tmp");
        extCacheDir.mkdirs();

        return Uri.fromFile(new File(extCacheDir, fileName + ".png"));
    }
    
    /**
     * These static accessors let the separate listener, runnable and task classes read or set this
     * activity's private fields.
     */
    public static AppSettings getUserInfo(OnBoardingProfile profile)
    {
        return profile.userInfo;
    }
    
    public static SixDegreezApplication getApp(OnBoardingProfile profile)
    {
        return profile.app;
    }
    
    public static ImageView getProfileImageView(OnBoardingProfile profile)
    {
        return profile.profileImageView;
    }
    
    public static void setDialog(OnBoardingProfile profile, Dialog dialog)
    {
        profile.dialog = dialog;
    }
    
    public static Dialog getDialog(OnBoardingProfile profile)
    {
        return profile.dialog;
    }
    
    public static void setCameraUri(OnBoardingProfile profile, Uri uri)
    {
        profile.cameraUri = uri;
    }
    
    public static Uri getCameraUri(OnBoardingProfile profile)
    {
        return profile.cameraUri;
    }
    
    public static void setProfileBitmap(OnBoardingProfile profile, Bitmap bitmap)
    {
        profile.profileBitmap = bitmap;
    }
    
    public static Bitmap getProfileBitmap(OnBoardingProfile profile)
    {
        return profile.profileBitmap;
    }
     
    public static String getGender(OnBoardingProfile profile)
    {
        return profile.gender;
    }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// After the default back handling, the task is also sent behind other tasks.
		moveTaskToBack(true);
	}
	
    @Override
    public final void showLoadingDialog()
    {
        if(loadingDialog == null) 
        {
            loadingDialog = new LoadingDialog(this);
        }
        // A new dialog is only created while the activity is not finishing, so none is attached to
        // a window that is going away.
        if(!isFinishing()) 
        {
            loadingDialog = LoadingDialog.create(this, "", "");
        }
    }
	
	@Override
	public final void dismissLoadingDialog()
	{
	    // Dismisses only when the activity is still alive and the dialog is showing. The reference
	    // is cleared in every case, so the next showLoadingDialog builds a fresh one.
	    if(!isFinishing())
	    {
	        if(loadingDialog != null && loadingDialog.isShowing()) 
	        {
	            loadingDialog.dismiss();
	        }
	    }
	    
	    loadingDialog = null;
	}
	
    @Override
    protected void onResume()
    {
        super.onResume();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Check for any OpenId access tokens received      
        Bundle bundle = this.getIntent().getExtras();
        // The OpenId values and GENDER are read only when both the OpenId and OpenIdName keys are
        // present. GENDER becomes 0 (male) when absent, because Bundle.getInt returns 0 for a
        // missing key.
        if(bundle != null && bundle.containsKey("OpenId"))
        {
            if(bundle.containsKey("OpenIdName"))
            {
                this.openId = bundle.getString("OpenId");
                this.openIdName = bundle.getString("OpenIdName");
                this.genderIndex = bundle.getInt("GENDER");
            }
        }
            
        this.app = (SixDegreezApplication) getApplication();
        userInfo = this.app.getSessionHelper();
        this.imageLoader = new ContactImageLoader(this);
        this.imageLoader.setPlaceholder(R.drawable.ic_contact_picture);
        this.imageLoader.initialize(this);
        
        // The inflated form is wrapped in a gesture overlay with transparent stroke colours, so
        // swipes drawn over the form are not painted; onGesturePerformed here ignores them.
        this.gestureOverlay = new GestureOverlayView(this);
        View contactsLiteView = getLayoutInflater().inflate(R.layout.fragment_profile_picker, null);
        this.gestureOverlay.addView(contactsLiteView);
        this.gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
        this.gestureOverlay.setGestureColor(Color.TRANSPARENT);
        this.gestureOverlay.addOnGesturePerformedListener(this);
        this.gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if(!this.gestureLibrary.load())
        {
            setContentView(R.layout.fragment_profile_picker);
        }
        
        setContentView(this.gestureOverlay);
        
        ActionBar bar = getSupportActionBar();
        bar.setTitle(getResources().getString(R.string.newUserTextBig));
        // Obtain handle to system Vibrator
        getSystemService(Context.VIBRATOR_SERVICE);
        
        // Let's start with obtaining references to the views
        this.firstNameField = (EditText) findViewById(R.id.firstName);
        this.lastNameField = (EditText) findViewById(R.id.lastName);
        this.phoneField = (EditText) findViewById(R.id.phone);
        this.emailField = (EditText) findViewById(R.id.email);
        this.genderSpinner = (Spinner) findViewById(R.id.gender);
        
        this.countryCodeView = (TextView) findViewById(R.id.country_name);
        // The country view is prefilled before its click listener is attached. Request code 100 in
        // onActivityResult stores the COUNTRY_CODE value returned to this activity.
        this.app.prefillField(this.countryCodeView, false);
        this.countryCodeView.setOnClickListener(new LocaleClickListener(OnBoardingProfile.this));

        // Setup arrays for Male, Female and Gender Skipped
        List<String> optionsList = new ArrayList<String>();
        optionsList.add(getResources().getString(R.string.maleGender));
        optionsList.add(getResources().getString(R.string.femaleGender));
        optionsList.add(getResources().getString(R.string.skipGender));
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, optionsList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        this.genderSpinner.setAdapter(dataAdapter);
        
        this.nextButton = (Button) findViewById(R.id.proceed);
        this.nextButton.setOnClickListener(new ProfileDismissClickListener(OnBoardingProfile.this));
        
        this.profileImageView = (ImageView) findViewById(R.id.contact_image);
        this.profileImageView.setOnClickListener(new PhotoDialogClickListener2(OnBoardingProfile.this));
        
        // Initialize the UI with existing values
        if(!BaseContacts.isBlank(userInfo.getSessionToken()))
        {
            this.firstNameField.setText(userInfo.getSessionToken());
        }
        
        if(!BaseContacts.isBlank(userInfo.getRefreshToken()))
        {
            this.lastNameField.setText(userInfo.getRefreshToken());
        }
        
        if(!BaseContacts.isBlank(userInfo.getUserName()))
        {
            this.emailField.setText(userInfo.getUserName());
        }
            
        // Check if the user provided OpenIds to use for initializing the default values
        if(!BaseContacts.isBlank(this.openIdName) && !BaseContacts.isBlank(this.openId))
        {
            if(this.openIdName.equals("Facebook"))
            {
                // Obtain the profile image for the Facebook account
                URL picture;
                try 
                {
                    picture = new URL("https://graph.facebook.com/" + this.openId  + "/picture?type=large");
                    
                    this.profileImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.imageLoader.loadImage(picture.toString(), profileImageView, 1, 1);
                    Thread thread = new Thread(new ProfileImageLoader(this, picture));
                    thread.start();                    
                }
                catch (MalformedURLException e) 
                {
                }                
            }
            else
            {
                // Obtain the profile image for the Google account
                URL picture;
                try 
                {
                    picture = new URL("https://plus.google.com/s2/photos/profile/" + this.openId + "?sz=80");
                    
                    this.profileImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.imageLoader.loadImage(picture.toString(), profileImageView, 1, 1);
                    Thread thread = new Thread(new ProfileImageLoaderAlt(this, picture));
                    thread.start();
                } 
                catch (MalformedURLException e)
                {
                }
            }
        }
        
        TelephonyManager phoneInfo = null;
        String phoneNumber = null;

        // Reading the line number can fail, for example with a SecurityException when phone-state
        // permission is missing. Any exception is swallowed, and the phone field keeps its current
        // content.
        try
        {
            phoneInfo = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            
            if(phoneInfo != null)
            {
                phoneNumber = phoneInfo.getLine1Number();
            }
        }
        catch (Exception e)
        {
        }

        if(!BaseContacts.isBlank(phoneNumber))
        {
            this.phoneField.setText(phoneNumber);
        }
        
        // Applied last, after the adapter is set, so the GENDER extra (or 0) selects a valid
        // spinner row.
        this.genderSpinner.setSelection(this.genderIndex);
    }

	/**
	 * Builds a vCard from the entered profile details and, if the
	 * required fields are filled in, asks the user to confirm the
	 * phone number before saving it.
	 */
    public final void submitProfile()
	{				
		VCard card = new VCard();
		card.setGivenName(this.firstNameField.getText().toString());
	    card.setFamilyName(this.lastNameField.getText().toString());
	    
	    String phoneNumber = this.countryCodeView.getText().toString();
	
	    if(BaseContacts.isBlank(phoneNumber))
	    {
	        this.userInfo.setPhoneNumber(phoneNumber);
	    }
		
		// Example: position 1 stores "Female" and index 1. Position 2 and any unexpected position
		// both store "Other", but only position 2 updates genderIndex.
		int selectedGender = this.genderSpinner.getSelectedItemPosition();
		
		switch (selectedGender) 
		{
		case 0:
		{
			this.gender = "Male";
			this.genderIndex = 0;
			break;
		}
		case 1:
		{
			this.gender = "Female";
			this.genderIndex = 1;
			break;
		}
		case 2:
		{
			this.gender = "Other";
			this.genderIndex = 2;
			break;
		}
		default:
		{
			this.gender = "Other";
			break;
		}
		}		
				
		// Phone and email are added only when non-blank. Each gets a parallel type list holding
		// one string entry ("16" for the phone, "8" for the email), so the value and type vectors
		// stay the same length.
		Vector<String> phones = new Vector<String>();
		Vector<String> phoneTypes = new Vector<String>();
		if(!BaseContacts.isBlank(this.phoneField.getText().toString()))
		{
			phones.add(this.phoneField.getText().toString());
			phoneTypes.add(String.valueOf(16));
			card.setPhones(phones);
			card.setPhoneTypes(phoneTypes);
		}
		
		Vector<String> emails = new Vector<String>();
		Vector<String> emailTypes = new Vector<String>();
		if(!BaseContacts.isBlank(this.emailField.getText().toString()))
		{
			emails.add(this.emailField.getText().toString()); 
			emailTypes.add(String.valueOf(8));
			card.setEmails(emails);
			card.setEmailTypes(emailTypes);
		}

		// The photo is stored as Base64 text of a lossless PNG; PNG ignores the quality argument
		// of 100.
		if(this.profileBitmap != null)
		{
	        // Compress the bitmap to PNG
	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        this.profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
	        byte[] imageBytes = bytes.toByteArray();
	        Base64Codec imageEncoder = new Base64Codec();
	        card.setPhoto(new String(imageEncoder.encode(imageBytes)));
		}
		
		// The confirmation dialog appears only when first name, last name, a phone and an email
		// are all present. Every other path posts the same toast runnable on the UI thread.
		if(!BaseContacts.isBlank(this.firstNameField.getText().toString()) && !BaseContacts.isBlank(this.lastNameField.getText().toString()))
		{
			if(!card.getPhones().isEmpty())
			{		
				if(!card.getEmails().isEmpty())
				{
					String vCard = card.toVCard();
					
				    runOnUiThread(new ProfileRefreshRunnable(this));
					
					if(!BaseContacts.isBlank(vCard))
					{
						TagAndProfileClickListener positive = new TagAndProfileClickListener(OnBoardingProfile.this, vCard);
						TagClickListenerAlt negative = new TagClickListenerAlt(OnBoardingProfile.this);
						// The prompt shows the phone number held in userInfo, which request 100 in
						// onActivityResult sets. The Yes listener receives the vCard text.
						String message = getResources().getString(R.string.numberCheckPrompt) + " " + userInfo.getPhoneNumber();
						new ThreeButtonDialog(this, "Info", message, getResources().getString(R.string.yesButton), positive, 
						        getResources().getString(R.string.noButton), negative, null, null).show();
					}
				}
				else
				{
				    runOnUiThread(new ProfileUpdateToastRunnable(this));
				}
			}
			else
			{
			    runOnUiThread(new ProfileUpdateToastRunnable(this));
			}
		}
		else
		{
		    runOnUiThread(new ProfileUpdateToastRunnable(this));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) 
	{
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		
        // Only successful results are handled; a cancelled capture, crop or pick leaves the
        // current photo and country code unchanged.
        if (resultCode == RESULT_OK) 
        {
          switch (requestCode) 
          {
            // Request 1 uses cameraUri, set through setCameraUri. The image is rewritten upright
            // before cropping.
            case 1: // APP_SELECTED_PIC:
            {
              if (this.cameraUri != null) 
              {
                this.imageUri = this.cameraUri;
                processSelectedImage();
                launchCropActivity();
              }
              break;
            }
            // Request 2 reads the crop output from the same temp path that launchCropActivity
            // passed as EXTRA_OUTPUT, keeps it as profileBitmap and deletes the file. decodeFile
            // returns null for a missing or unreadable file, which then clears the image view.
            case 2: // APP_CROPPED_PIC:
            {	
            	Uri resultUri = getTempImageUri(SixDegreezApplication.getAppContext(), "profile");
            	if(resultUri != null)
            	{
            		this.profileBitmap = BitmapFactory.decodeFile(resultUri.getPath());
            		File f = new File(resultUri.getPath());
            		f.delete();
            		
            		this.profileImageView.setImageBitmap(this.profileBitmap);	
            	}
            	
              break;
            }
            // Request 3 is a gallery pick. The returned URI goes straight to cropping, without the
            // orientation rewrite applied to camera images.
            case 3: // SYSTEM_GALLERY_PICKER.ordinal():
            {
              if (returnedIntent.getData() != null) 
              {
                this.imageUri = returnedIntent.getData();
                launchCropActivity();
              }
              break;
            }
            // Request 100 stores the whole COUNTRY_CODE string both in userInfo as the phone
            // number and as the country view's text.
            case 100: // Show country codes activity
            {
              // Retrieve the country code and number data
            	Bundle extras = returnedIntent.getExtras();
            	String countryData = extras.getString("COUNTRY_CODE");
            	
            	// Re-draw the view if needed
            	if(this.countryCodeView != null)
            	{
            		String output = "";
            		
        			String[] countryId = countryData.split(",");
        			this.userInfo.setPhoneNumber(countryData);
        			output = countryData;
        			this.countryCodeView.setText(output);	  
            	}
            	
            	break;
            }
            default:
              break;
          }
        }
	}
	
	/**
	 * Rewrites the image behind imageUri in place: it decodes the image downsampled, applies the
	 * EXIF orientation, writes it back as JPEG at quality 85 and registers it with the media
	 * store. Every path returns imageUri. The result is null when none is set, and the file is
	 * left untouched when it does not decode or an I/O error occurs.
	 */
	private Uri processSelectedImage() 
	{
		Uri saveUri = this.imageUri;
		
	    if (saveUri == null)
	    {
	      return saveUri;
	    }
	    
	    try 
	    {	     
	      Cursor cursor = getContentResolver().query(saveUri, null, null, null, null);
	      String filePath = null;	
	      
	      // A content URI is resolved to a file path through the media DATA column. A URI the
	      // resolver returns no cursor for is treated as a plain file URI.
	      if (cursor != null) 
	      {
	        cursor.moveToFirst();
	        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
	      }
	      else
	      {
	        filePath = saveUri.getPath().toString();
	      } 
	      
	      File imageFile = new File(filePath);
	      // Two-pass decode: the first pass with inJustDecodeBounds reads only width and height.
	      // calculateInSampleSize compares those with a 200 by 200 target before the real decode,
	      // which keeps memory use low for large photos.
	      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	      bitmapOptions.inJustDecodeBounds = true;
	      BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bitmapOptions);
	      bitmapOptions.inSampleSize = ContactImageLoader.calculateInSampleSize(bitmapOptions, 200, 200);
	      bitmapOptions.inJustDecodeBounds = false;
	      Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile), null, bitmapOptions);
	      
	      // File is not a valid bitmap file
	      if (bitmap == null) 
	      {
	        return saveUri;
	      }
	      
	      String file = imageFile.getAbsolutePath();
	      ExifInterface exif = new ExifInterface(file);
	      int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	              ExifInterface.ORIENTATION_NORMAL);
	      boolean shouldTransform = true;
	      Matrix bitmapTransform = new Matrix();
	      // Each orientation tag maps to the matrix that turns the stored pixels upright. For
	      // example, ROTATE_90 rotates by 90 degrees, and FLIP_HORIZONTAL mirrors with an x scale
	      // of -1. Normal, undefined and unknown tags leave the bitmap as decoded.
	      switch (exifOrientation) 
	      {
	        case ExifInterface.ORIENTATION_UNDEFINED:
	        	shouldTransform = false;
	      	break;
	        case ExifInterface.ORIENTATION_NORMAL:
	        	shouldTransform = false;
	      	break;
	        case ExifInterface.ORIENTATION_ROTATE_90:
	          bitmapTransform.setRotate(90);
	      	break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	          bitmapTransform.setRotate(180);
	      	break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	          bitmapTransform.setRotate(-90);
	      	break;
	        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
	          bitmapTransform.setScale(-1.0F, 1.0F);
	      	break;
	        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
	          bitmapTransform.setRotate(180);
	          bitmapTransform.postScale(-1.0F, 1.0F);
	      	break;
	        case ExifInterface.ORIENTATION_TRANSPOSE:
	          bitmapTransform.setRotate(90);
	          bitmapTransform.postScale(-1.0F, 1.0F);
	      	break;
	        case ExifInterface.ORIENTATION_TRANSVERSE:
	          bitmapTransform.setRotate(-90);
	          bitmapTransform.postScale(-1.0F, 1.0F);
	      	break;
	        default:
	          shouldTransform = false;
	          break;
	      }
	      if (shouldTransform) 
	      {
	        // For 90 or -90 degrees the width and height swap, so a 300x200 bitmap becomes
	        // 200x300.
	        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmapTransform, false);
	      }
	      bitmap.copy(Bitmap.Config.ARGB_8888, true);                            
	      // The corrected image overwrites the source file. Bitmap.compress writes no EXIF data,
	      // so the orientation is not applied a second time later.
	      FileOutputStream os = new FileOutputStream(imageFile);	      
	      bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
	      os.flush();
	      os.close();
	      
	      // insertImage adds a copy to the device gallery, using the file name as both title and
	      // description.
	      MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), imageFile.getName());
	      saveUri = this.imageUri;
	    }
	    catch (FileNotFoundException e) 
	    {	     
	    	saveUri = this.imageUri;
	    }
	    catch (IOException e) 
	    {	
	      saveUri = this.imageUri;
	    } 
	    
	    return saveUri;
	  }
	
	/**
	 * Sends imageUri to an app that handles the camera CROP action, asking for a square output of
	 * getMaxPhotoDimension pixels written to the temp profile.png; the result returns as request
	 * 2. With no such app a toast is shown, with one app it starts directly, and with several the
	 * user picks one from a dialog.
	 */
	private void launchCropActivity() 
	{
		if (this.imageUri != null) 
		{
			ArrayList<IntentChooserItem> intentList = new ArrayList<IntentChooserItem>();

			Intent intentTemplate = new Intent("com.android.camera.action.CROP");	
			intentTemplate.setType("image/*");
			
			// find the apps that can crop an image
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intentTemplate, 0);
			
			int size = list.size();
			// no crop app
			if (size == 0) 
			{
				Toast.makeText(this, getResources().getString(R.string.noPhotoViewerText), Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				// set the crop parameters
				int size2 = getMaxPhotoDimension();
				intentTemplate.setData(this.imageUri);
				intentTemplate.putExtra("outputX", size2);
				intentTemplate.putExtra("outputY", size2);
				intentTemplate.putExtra("scaleUpIfNeeded", true);
				intentTemplate.putExtra("aspectX", 1);
				intentTemplate.putExtra("aspectY", 1);
				intentTemplate.putExtra("scale", true);
				intentTemplate.putExtra("crop", true);
				// put output destination
				intentTemplate.putExtra(MediaStore.EXTRA_OUTPUT, getTempImageUri(SixDegreezApplication.getAppContext(), "profile"));
				
				if (size == 1) 
				{
					Intent i = new Intent(intentTemplate);
					ResolveInfo res = list.get(0);

					i.setComponent(new ComponentName(res.activityInfo.packageName,
							res.activityInfo.name));

					startActivityForResult(i, 2); 
				}
				else
				{ 
					// handle multiple crop apps
					for (ResolveInfo res : list) 
					{
						IntentChooserItem item = new IntentChooserItem(this);
						item.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
						item.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
						item.intent = new Intent(intentTemplate);
						item.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
						intentList.add(item);
					}
					
					IntentChooserAdapter chooserAdapter = new IntentChooserAdapter(this, getApplicationContext(), intentList);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(R.string.choose_photo_source));
					builder.setAdapter(chooserAdapter, new IntentChooserClickListener(this, intentList));					
					// Cancelling the chooser is handled by ProfileCancelListener, and no crop
					// result arrives.
					builder.setOnCancelListener(new ProfileCancelListener(this));
					final AlertDialog dialog = builder.create();
					dialog.show(); 
				}
			}
		}
	}
    
    /**
     * Shows a single-button dialog with the given title and body; TagClickListener5 handles the OK
     * button.
     */
    public static void showAlertDialog(OnBoardingProfile context, String titleText, String bodyText)
    {
        TagClickListener5 positive = new TagClickListener5(context);
        new ThreeButtonDialog(context, titleText, bodyText, context.getResources().getString(R.string.ok), positive, null, null, null, null).show();
    }
	
	/**
	 * Starts the asynchronous upload of vCard with the current locale string, e.g. "en_US". The
	 * gender chosen by the last submitProfile call is stored in the session first (null if
	 * submitProfile never ran), and prepareProfileUpdate runs before the task starts.
	 */
	public final void saveProfileRemotely(final String vCard)
	{		
		// Start the asynchronous profile update
	    String locale = getResources().getConfiguration().locale.toString();
	    this.userInfo.setSessionId(this.gender);
	    this.app.prepareProfileUpdate();
	    new ProfileUpdateTask(this, vCard, locale).execute(new HttpResponse2[]{});
	}
	
	/**
	 * Sends a GET request to url and returns the response body stream, which the caller must
	 * close. Protocol, I/O, URI-syntax and null-pointer failures, including a null url, are
	 * printed and return null, so callers must check for null.
	 */
	public static InputStream openUrlStream(String url)
	{	
		InputStream inputStream = null;
		
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpUrl = new HttpGet();
			httpUrl.setURI(new URI(url.toString()));
			inputStream = httpClient.execute(httpUrl).getEntity().getContent();
		}
		catch(ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(URISyntaxException e)
		{
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
		return inputStream;
	}

	/**
	 * The overlay still recognises gestures, but this screen ignores them.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
	{
	}

}

/*
 * Shows and edits one group's name, description, privacy and icon, then saves the changes on a
 * background GroupUpdateThread. onCreate loads the group named by the GROUP_ID extra from the
 * application and fills the form. Picking a photo runs through onActivityResult and startCrop,
 * which crops into a temp PNG. That PNG is decoded into groupBitmap and later Base64-encoded on
 * save. The public static accessors taking an owner let helper classes such as the listeners and
 * the update thread read and set this activity's private state, including buildGroupXml for the
 * request body and parseResponse for the reply.
 */
package co.selbera.sixdegrees.android;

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
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.Base64Codec;
import unnamed.ContactImageLoader;
import unnamed.DialogCancelListener;
import unnamed.DialogOptionClickListener;
import unnamed.GroupInfo;
import unnamed.GroupSettingsItemSelectedListener;
import unnamed.GroupUpdateThread;
import unnamed.LegacyEncoder;
import unnamed.LoadingDialog;
import unnamed.PhotoDialogClickListener;
import unnamed.ShareTarget2;
import unnamed.ShareTargetAdapter2;

public class GroupSettings extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener {
	
	private SixDegreezApplication app;
	private AppSettings dataManager;
	private ContactImageLoader imageLoader;
	private GroupInfo group;
	private Uri photoUri;
	private ImageView photoView;
	private Uri cropSourceUri;
	private Dialog progressDialog;
	private Bitmap groupBitmap;
	private EditText nameField;
	private String groupDescription;
	private EditText descriptionField;
	private Spinner privacySpinner;
	private String privacyIndex;
	private String groupId;
	/**
	 * Set true once a new cropped icon is shown; buildGroupXml uses it to send an empty groupIcon
	 * tag when there are no icon bytes.
	 */
	private boolean iconChanged;
	/**
	 * Carried forward to the members screen so that screen knows it was reached from a
	 * notification.
	 */
	private Boolean fromNotification = false;
	private LoadingDialog loadingDialog;
	private GestureLibrary gestureLibrary;
	private GestureOverlayView gestureOverlay;
	
	public static SixDegreezApplication getApp(GroupSettings owner) {
		return owner.app;
	}
	
	public static AppSettings getDataManager(GroupSettings owner) {
		return owner.dataManager;
	}
	
	public static GroupInfo getGroup(GroupSettings owner) {
		return owner.group;
	}
	
	public static ImageView getPhotoView(GroupSettings owner) {
		return owner.photoView;
	}
	
	public static void setPhotoUri(GroupSettings owner, Uri photoUri) {
		owner.photoUri = photoUri;
	}
	
	public static Uri getPhotoUri(GroupSettings owner) {
		return owner.photoUri;
	}
	
	public static void setProgressDialog(GroupSettings owner, Dialog progressDialog) {
		owner.progressDialog = progressDialog;
	}
	
	public static Dialog getProgressDialog(GroupSettings owner) {
		return owner.progressDialog;
	}
	
	// Always clears the icon bitmap, whatever is passed in
	public static void clearGroupBitmap(GroupSettings owner, Bitmap bitmap) {
		owner.groupBitmap = null;
	}
	
	public static Bitmap getGroupBitmap(GroupSettings owner) {
		return owner.groupBitmap;
	}
	
	public static String getGroupId(GroupSettings owner) {
		return owner.groupId;
	}
	
	// Always marks the icon as changed, whatever is passed in
	public static void markIconChanged(GroupSettings owner, boolean changed) {
		owner.iconChanged = true;
	}
	
	public static boolean isIconChanged(GroupSettings owner) {
		return owner.iconChanged;
	}
	
	public static ContactImageLoader getImageLoader(GroupSettings owner) {
		return owner.imageLoader;
	}
	
	public static void setPrivacyIndex(GroupSettings owner, String privacyIndex) {
		owner.privacyIndex = privacyIndex;
	}

	@Override
	public final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		
		if (!isFinishing()) { 
			loadingDialog = LoadingDialog.create(this, "", "");
		}
	}

	@Override
	public final void dismissLoadingDialog() {
		if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		loadingDialog = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		navigateBack();
	}
	
	public static void returnToGroupList(GroupSettings owner) {
		owner.navigateBack();
	}
	
	/**
	 * Chatroom groups go back to ChatMembers and all other types to GroupMembers, both keyed by
	 * GROUP_ID; this activity then finishes with the slide-back animation.
	 */
	private void navigateBack() {
		if (group.getType().equalsIgnoreCase("chatroom")) {
			Intent intent = new Intent(this, ChatMembers.class);
			intent.putExtra("GROUP_ID", groupId);
			// The flag extra is added only when true, so a normal launch passes no
			// FROM_NOTIFICATION key at all.
			if (fromNotification) { 
				intent.putExtra("FROM_NOTIFICATION", fromNotification);
			}
				
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, GroupMembers.class);
			intent.putExtra("GROUP_ID", groupId);
			if (fromNotification) { 
				intent.putExtra("FROM_NOTIFICATION", fromNotification);
			}
				
			startActivity(intent);
		}
		
		finish();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The inflated layout is wrapped in a gesture overlay so swipes over the form reach
		// onGesturePerformed; transparent colours keep the strokes invisible.
		gestureOverlay = new GestureOverlayView(this);
		View inflatedLayout = getLayoutInflater().inflate(R.layout.groupsettings, null);
		gestureOverlay.addView(inflatedLayout);
		gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gestureOverlay.setGestureColor(Color.TRANSPARENT);
		gestureOverlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	    if (!gestureLibrary.load()) {
	    	setContentView(R.layout.groupsettings);
	    }
		
		setContentView(gestureOverlay);

		ActionBar actionBar = getSupportActionBar(); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.groupsettings));
				
		app = (SixDegreezApplication) getApplication();
		dataManager = app.getSessionHelper();

		registerForContextMenu(this.gestureOverlay);
		imageLoader = new ContactImageLoader(this);
		imageLoader.setPlaceholder(R.drawable.fatcat_user);
		imageLoader.initialize(this);
		
		// groupId and group come only from the launching intent; without extras both stay null.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			groupId = extras.getString("GROUP_ID");
			group = app.getGroupById(groupId);
	        if (extras.containsKey("FROM_NOTIFICATION")) {
	        	fromNotification = extras.getBoolean("FROM_NOTIFICATION");
	        }
		}		
		
		nameField = (EditText) findViewById(R.id.groupNameField);
		nameField.setText(group.getName());
		descriptionField = (EditText) findViewById(R.id.groupDescriptionField);
		privacySpinner = (Spinner) findViewById(R.id.privacySpinner);
		photoView = (ImageView) findViewById(R.id.profilePhoto);

		// privacyIndex holds the spinner position as a string: privacy 0 selects "Private" and 1
		// selects "Public" in the options list built below.
		if (group != null) {
			privacyIndex = String.valueOf(group.getPrivacy());
			groupDescription = group.getDescription();
		}	
		
		descriptionField.setText(groupDescription);
		
	    // The icon cache key is the groupiconkeyprefix string followed by the group id;
	    // onActivityResult removes this same key after a new crop so the old icon is not served
	    // again.
	    String iconKey = app.getResources().getString(R.string.groupiconkeyprefix) + groupId;
	    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    imageLoader.loadImage(iconKey, this.photoView, 0, 1);
	    
	    // Reset after the stored icon is loaded, so only a later crop in onActivityResult marks
	    // the icon as changed.
	    iconChanged = false;
	    
	    photoView.setOnClickListener(new PhotoDialogClickListener(this));
	    
		List<String> options = new ArrayList<String>();   
	    options.add("Private");
	    options.add("Public");
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    
	    privacySpinner.setAdapter(dataAdapter);
	    // Integer.valueOf turns the stored privacy string back into a position, so it must be "0"
	    // or "1" to match the two options.
	    privacySpinner.setSelection(Integer.valueOf(privacyIndex));
	    privacySpinner.setOnItemSelectedListener(new GroupSettingsItemSelectedListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.editgroup, menu);
        return super.onCreateOptionsMenu(menu);        
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        	case R.id.save:
        		// Save path: read the form, encode any new icon, validate, compute change flags,
        		// update the cached group, then hand off to GroupUpdateThread.
        		showLoadingDialog();
        		String groupName = nameField.getText().toString();
        		String groupDescription = descriptionField.getText().toString();
        		privacyIndex = String.valueOf(privacySpinner.getSelectedItemPosition());
        		// Devices at FroYo (API 8) or later use Base64Codec and older ones use
        		// LegacyEncoder; both results are trimmed to drop surrounding whitespace.
        		int thisSdkInt = Build.VERSION.SDK_INT;
        		String groupIcon = "";
        		// groupIcon stays empty when no new bitmap was picked, which buildGroupXml treats
        		// as "no icon change" unless iconChanged is set.
        		if (getBitmapBytes() != null) {
        			if (thisSdkInt >= Build.VERSION_CODES.FROYO) {	//FroYo
        				Base64Codec encoder = new Base64Codec();
        				groupIcon = groupIcon + new String(encoder.encode(getBitmapBytes())).trim();
        			} else {
        				LegacyEncoder encoder = new LegacyEncoder();
        				groupIcon = groupIcon + new String(encoder.encode(getBitmapBytes())).trim();
        			}
        		}
        		
        		// A blank name or description shows a toast, closes the loading dialog and breaks
        		// out, so nothing is sent and the method still returns true.
        		if (BaseContacts.isBlank(groupName)) {
        			Toast.makeText(this, "Please enter the group name", Toast.LENGTH_SHORT).show();
        			dismissLoadingDialog();
        			break;
        		}
        		
				if (BaseContacts.isBlank(groupDescription)) {
					Toast.makeText(this, "Please enter the group description", Toast.LENGTH_SHORT).show();
					dismissLoadingDialog();
					break;
				}

        		// Bit 1 marks a name change, 2 a description change and 4 a new icon; names are
        		// compared ignoring case. For example, a renamed group with a new photo gives 1 |
        		// 4 = 5. Privacy is not a flag and always travels as privacyIndex.
        		int whatsChangedBitflags = 0;

        		if (!this.group.getName().equalsIgnoreCase(groupName)) {
        			whatsChangedBitflags = whatsChangedBitflags | 1;
        		}
        		
        		if (!this.group.getDescription().equalsIgnoreCase(groupDescription)) {
        			whatsChangedBitflags = whatsChangedBitflags | 2;
        		}
        		
        		if (this.getBitmapBytes() != null ) {
        			whatsChangedBitflags = whatsChangedBitflags | 4;	
        		}
        		
        		// The in-memory group is updated before the thread starts, so it shows the new
        		// values even while the server request is still running.
        		this.group.setName(groupName);
        		this.group.setDescription(groupDescription);
        		this.group.setPrivacy(Integer.parseInt(privacyIndex));
        		
        		new GroupUpdateThread(this, whatsChangedBitflags, groupId, groupName, groupDescription, groupIcon, privacyIndex).start();
        		break;
        	case android.R.id.home:
        		navigateBack();
        		break;
        	default: 
        		return super.onOptionsItemSelected(menuItem);
        }

        return true;        
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Re-encodes groupBitmap as PNG on each call, so a save compresses the same bitmap up to three
	 * times; returns null when no icon has been picked.
	 */
	private byte[] getBitmapBytes() {
		byte[] iconBytes;

		if (this.groupBitmap == null) {
			iconBytes = null;
		} else {
			Bitmap iconBitmap = this.groupBitmap;
			ByteArrayOutputStream iconBaos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
			iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, iconBaos);
			iconBytes = iconBaos.toByteArray();
		}
		
		return iconBytes;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// Request 1 crops the image at photoUri, which outside classes set through setPhotoUri
			// before starting that request.
			case 1:
				cropSourceUri = photoUri;
				startCrop();
				break;
			case 2:
				// The crop app may return no data URI; the code then falls back to the temp file
				// that startCrop named as EXTRA_OUTPUT for this group.
				Uri picUri = intent != null ? intent.getData() : null;
				if (picUri == null) {
					picUri = tempFileFor(SixDegreezApplication.getAppContext(), groupId); 
				}
				
				if (picUri != null) {
					// Get Image from ImageView
					groupBitmap = BitmapFactory.decodeFile(picUri.getPath());
					new File(picUri.getPath()).delete();
					
					this.iconChanged = true;
					BitmapDrawable circularPhotoBd = new BitmapDrawable(getResources(), groupBitmap);
					// The preview is shown through the loader's circular drawable.
					BitmapDrawable resizedCircularPhotoBd = imageLoader.makeCircular(circularPhotoBd, 0);
					photoView.setImageDrawable(resizedCircularPhotoBd);
					String iconKey = app.getResources().getString(R.string.groupiconkeyprefix) + groupId;
					imageLoader.removeFromCache(iconKey);
				}
				break;
			case 3:
				// Request 3 takes the image URI from the returned intent and crops it; a null
				// intent here would throw.
				cropSourceUri = intent.getData();
				startCrop();
			    break;
			// Request 100 only closes this screen.
			case 100:
				finish();
				break;
			default: 
				break;
		}
	}
	
	/**
	 * Asks the contacts provider for the largest display-photo edge and returns the first column
	 * of its first row; startCrop uses it as both output width and height.
	 */
	private static int getPhotoMaxDimension() {
		Cursor c = SixDegreezApplication.getAppContext().getContentResolver().query
				(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI, new String[] { ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM }, null, null, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}
		
	/**
	 * Builds the file URI <external cache>/tmp/<id>.png, creating the tmp folder if needed; for id
	 * "42" this gives .../tmp/42.png, so each group reuses one temp file.
	 */
	private static Uri tempFileFor(Context context, String targetId) {
        // Build a path under the app's external cache directory
        final File photoPath = new File(context.getExternalCacheDir() + "/tmp");
        photoPath.mkdirs();
		return Uri.fromFile(new File(photoPath, targetId + ".png"));
	}

	/**
	 * Sends cropSourceUri to an activity handling com.android.camera.action.CROP, asking for a
	 * square crop written to the group's temp PNG; the result comes back as request 2.
	 */
	private void startCrop() {
		ArrayList<ShareTarget2> targets = new ArrayList<ShareTarget2>();
		
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> cropOptions = getPackageManager().queryIntentActivities(intent, 0);
		int size = cropOptions.size();
		// With no crop handler installed only a toast is shown and the picked photo is dropped.
		if (size == 0) {
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
		} else {
		    int mPhotoSizeLimit = getPhotoMaxDimension();
		    intent.setData(cropSourceUri);
		    intent.putExtra("outputX", mPhotoSizeLimit);
		    intent.putExtra("outputY", mPhotoSizeLimit);
		    intent.putExtra("scaleUpIfNeeded", true);
		    // An aspect of 1:1 together with equal outputX and outputY gives a square image at the
		    // provider's maximum photo size.
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);
		    intent.putExtra("scale", true);
		    intent.putExtra("crop", true);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileFor(SixDegreezApplication.getAppContext(), groupId));
		   
		    // A single handler is launched directly through an explicit component, with no chooser
		    // shown.
		    if (size == 1) {
		    	Intent singleIntent = new Intent(intent);
		    	ResolveInfo singleApp = cropOptions.get(0);
		    	ComponentName comp = new ComponentName(singleApp.activityInfo.packageName, singleApp.activityInfo.name);
		    	singleIntent.setComponent(comp);
		    	startActivityForResult(singleIntent, 2);
				return;
		    }

			// With several handlers, each becomes a ShareTarget2 holding its label, icon and a
			// copy of the crop intent aimed at that component; DialogOptionClickListener gets the
			// same list to start the one picked.
			if (size != 0) {
				Iterator<ResolveInfo> i = cropOptions.iterator();
				ShareTarget2 target;
				ResolveInfo app;
				while (i.hasNext()) {
					target = new ShareTarget2(this);
					app = i.next();
					target.label = getPackageManager().getApplicationLabel(app.activityInfo.applicationInfo);
					target.icon = getPackageManager().getApplicationIcon(app.activityInfo.applicationInfo);
					target.intent = new Intent(intent);
					target.intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
					targets.add(target);
				}
				ShareTargetAdapter2 adapter = new ShareTargetAdapter2(this, getApplicationContext(), targets);
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("Choose Crop App");
		        builder.setAdapter(adapter, new DialogOptionClickListener(this, targets));
		        builder.setOnCancelListener(new DialogCancelListener(this));

		        builder.create().show();
			}
		}
	}
	
	public static String buildGroupXml(GroupSettings owner, Integer whatsChanged, String groupId, String groupName, String groupDescription, String groupIcon, String privacyIndex) {
		return owner.buildGroupXml(whatsChanged, groupId, groupName, groupDescription, groupIcon, privacyIndex);
	}
	
	/**
	 * Builds the UTF-8 GroupInfo XML body for the update request; any exception is swallowed and
	 * leaves the result null.
	 */
	private String buildGroupXml(Integer whatsChanged, String groupId, String groupName, String groupDescription, String groupIcon, String privacyIndex) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String gpXml = null;

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "GroupInfo");
				serializer.startTag("", "whatsChanged");
				serializer.text(String.valueOf(whatsChanged));
				serializer.endTag("", "whatsChanged");
				// displayName comes from the application's member lookup for this group and the
				// session's last name.
				String displayName = app.getMemberName(groupId, dataManager.getLastName());
				serializer.startTag("", "displayName");
				serializer.text(displayName);
				serializer.endTag("", "displayName");
				serializer.startTag("", "id");
				serializer.text(groupId);
				serializer.endTag("", "id");
				serializer.startTag("", "groupName");
				serializer.text(groupName);
				serializer.endTag("", "groupName");
				serializer.startTag("", "groupDesc");
				serializer.text(groupDescription);
				serializer.endTag("", "groupDesc");
				
		        // A non-blank icon sends the encoded bytes; if none were sent but iconChanged is
		        // set, an empty groupIcon tag is written; otherwise the tag is left out.
		        if (!BaseContacts.isBlank(groupIcon)) {
					serializer.startTag("", "groupIcon");
					serializer.text(groupIcon);
					serializer.endTag("", "groupIcon");	        	
		        } else if (iconChanged) {
					serializer.startTag("", "groupIcon");
					serializer.text("");	// removing the icon
					serializer.endTag("", "groupIcon");
		        }

				serializer.startTag("", "privacyMode");
				serializer.text(privacyIndex);
				serializer.endTag("", "privacyMode");
				
				// Chatroom groups keep their stored type text and every other type is sent as
				// "personal".
				if (group.getType().equalsIgnoreCase("chatroom")) {
					serializer.startTag("", "type");
					serializer.text(group.getType());
					serializer.endTag("", "type");
				} else {
					serializer.startTag("", "type");
					serializer.text("personal");
					serializer.endTag("", "type");
				}
					
				serializer.startTag("", "createdOn");
				serializer.text(group.getCreatedOn());
				serializer.endTag("", "createdOn");
			serializer.endTag("", "GroupInfo");
			serializer.endDocument();
			gpXml = writer.toString();
		} catch (Exception e) {
		}
		
		return gpXml;
	}

	public static String parseResponse(GroupSettings owner, String gpResponse) {
		return owner.parseResult(gpResponse);
	}
	
	/**
	 * Returns "true" only when the reply has exactly one result element whose groupID and
	 * modifiedOn are both non-blank, "false" when parsing throws, and "" in every other case.
	 */
	private String parseResult(String gpResponse) {
		String result = "";
        
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Reject DOCTYPE declarations so no external entities get resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
        DocumentBuilder builder = null;
        try {
        	builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new ByteArrayInputStream(gpResponse.getBytes("utf-8"))));
        	document.getDocumentElement().normalize();
        	NodeList results =  document.getElementsByTagName("result");
			Element resultItem;
				
			if (results.getLength() == 1) {
				resultItem = (Element) results.item(0);
				// A missing groupID or modifiedOn child gives a null element here, which is passed
				// to the application's text helper as-is.
				Element gIDItem = (Element) resultItem.getElementsByTagName("groupID").item(0);
				String gID = app.getElementText(gIDItem);
				Element lastChangedItem = (Element) resultItem.getElementsByTagName("modifiedOn").item(0);
				String modifiedOn = app.getElementText(lastChangedItem);
				if (!BaseContacts.isBlank(gID) && !BaseContacts.isBlank(modifiedOn)) {
					result = "true";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "false";
		}
        
        return result;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Only predictions scoring above 1.0 and named "right" in the raw gestures library count;
		// they trigger the same back navigation as the back button.
		double swipeThreshold = 1.0;
		
	    ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
	    
	    for (Prediction prediction : predictions) {
	      if (prediction.score > swipeThreshold) {
	        if (prediction.name.equals("right")) {
	        	navigateBack();
	        }
	      }
	    }		
	}
}

/*
 * Form screen for a new group: it collects a name, description, privacy choice and optional photo,
 * then passes a GroupInfo and a base64 icon on to GroupProfile. Photo results arrive in
 * onActivityResult. Request 1 crops the camera URI stored through setCameraUri, request 3 crops
 * the URI returned in the result, and request 2 is the crop result itself, loaded into groupBitmap
 * and shown as a circle. Extras may pre-fill the form from a serialized GroupInfo and a base64
 * icon. The back key, the home button and a right swipe all return to GroupsList.
 */
package co.selbera.sixdegrees.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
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
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseContacts;
import unnamed.Base64Codec;
import unnamed.ContactImageLoader;
import unnamed.CreateGroupPhotoClickListener;
import unnamed.GroupInfo;
import unnamed.LegacyEncoder;
import unnamed.NoOpCancelListener;
import unnamed.ShareTarget;
import unnamed.ShareTargetAdapter;
import unnamed.ShareTargetClickListener;
import unnamed.SpinnerSelectionListener;

public class CreateGroupSettings
	extends BaseActivity
	implements GestureOverlayView.OnGesturePerformedListener
{
	private ContactImageLoader themeHelper;
	private GestureLibrary gestureLibrary;

	/**
	 * Base name of the crop output file. startCrop and the request-2 fallback both derive the same
	 * path from it, so the cropped file can be found afterwards.
	 */
	private String		imageName = "GroupImage";
	/**
	 * Spinner position as text, where '0' is Private and '1' is Public, so the default '1' selects
	 * Public. The forward action rereads it from the spinner.
	 */
	private String  	privacyValue = "1";

	private Uri       	cameraUri;
	private Uri       	cropUri;
	private Bitmap    	groupBitmap;
	private Boolean		fromNotification = false;

	//GuiElements

	private ImageView groupImage;
	private EditText  nameField;
	private EditText  descriptionField;
	private Spinner	  privacySpinner;

	private Dialog dialog;

	@Override
	public void onBackPressed()
	{
		this.returnToGroups();
	}

	/**
	 * Opens GroupsList, passing the notification flag on, and finishes this screen with the
	 * backward animation.
	 */
	private void returnToGroups()
	{
		Intent intent = new Intent(this, GroupsList.class);
		intent.putExtra("FROM_NOTIFICATION", fromNotification);
		
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.transition_backward_0, R.anim.transition_backward_1);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/*
		 ** Gesture View
		 */
		GestureOverlayView gOverlay = new GestureOverlayView(this);
		// The form is inflated into a gesture overlay with transparent strokes, so swipes are
		// detected without drawing over the fields.
		View gRootView = getLayoutInflater().inflate(R.layout.creategroupsettings, null);
		gOverlay.addView(gRootView);
		gOverlay.setUncertainGestureColor(Color.TRANSPARENT);
		gOverlay.setGestureColor(Color.TRANSPARENT);
		gOverlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (gestureLibrary.load() == false)
		{
			setContentView(R.layout.creategroupsettings);
		}
		setContentView(gOverlay);

		themeHelper = new ContactImageLoader(this);
		themeHelper.setPlaceholder(R.drawable.person_image_empty);
		themeHelper.initialize(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(getResources().getString(R.string.menu_item_create_group));

		nameField        	= (EditText    ) findViewById(R.id.groupNameId);
		descriptionField    = (EditText    ) findViewById(R.id.groupDescriptionId);
		groupImage       	= (ImageView   ) findViewById(R.id.groupImageViewId);
		groupImage.setOnClickListener(new CreateGroupPhotoClickListener(this));

		privacySpinner      = (Spinner 	   ) findViewById(R.id.groupPrivacyId);
		List<String> items = new ArrayList<String>();
		items.add("Private");
		items.add("Public");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		privacySpinner.setAdapter(dataAdapter);
		// The initial position is parsed from privacyValue, so '1' selects 'Public'.
		privacySpinner.setSelection(Integer.parseInt(privacyValue));

		privacySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

		/*
		 ** Fill Activity Passed Value
		 */
		Bundle extras = this.getIntent().getExtras();
		// When extras are present, GROUP_LIST must hold a GroupInfo, and its privacy number
		// selects the spinner item directly. A non-blank GROUP_ICON is decoded from base64 into
		// groupBitmap, so the same picture is sent on when the form is forwarded unless a new
		// photo replaces it.
		if (extras != null)
		{
			GroupInfo groupDetail = new GroupInfo();
			/*
			 ** Retrive Values from bundle
			 */
			groupDetail 		= (GroupInfo) extras.getSerializable("GROUP_LIST");

			nameField.setText(groupDetail.getName());
			descriptionField.setText(groupDetail.getDescription());

			privacyValue = String.valueOf(groupDetail.getPrivacy());
			privacySpinner.setSelection(groupDetail.getPrivacy());

			if(!BaseContacts.isBlank(extras.getString("GROUP_ICON")))
			{
				byte[] asBytes = Base64.decode(extras.getString("GROUP_ICON"), Base64.DEFAULT);
				groupBitmap = BitmapFactory.decodeByteArray(asBytes, 0, asBytes.length);
				BitmapDrawable bitDraw = new BitmapDrawable(getResources(), groupBitmap);
				bitDraw = themeHelper.makeCircular(bitDraw, 0);
				groupImage.setImageDrawable(bitDraw);
			}	
		}
	}

	/**
	 * Standard System Callback Starts
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.creategroupsettings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Reads the form and encodes the current picture, or the default image, as base64.
			// Only when both name and description are non-blank does it open GroupProfile with
			// EDIT_FLAG false and finish. Otherwise a toast names the first blank field, checking
			// the name before the description. The method returns true in both cases.
			case R.id.groupForwardMenuId:
			{
				String groupName = nameField.getText().toString();
				String groupDescription = descriptionField.getText().toString();

				/*
				 ** Retrive Values
				 */
				privacyValue = String.valueOf(privacySpinner.getSelectedItemPosition());

				/*
				 ** Get GroupIcon
				 */
				String groupImage64 = "";
				// API level 8 and up use Base64Codec and older levels use LegacyEncoder. trim
				// strips surrounding whitespace such as line breaks from the encoded text.
				if (Build.VERSION.SDK_INT >= 8)
					groupImage64 = groupImage64 + new String(new Base64Codec().encode(getGroupImageBytes())).trim();
				else
					groupImage64 = groupImage64 + new String(new LegacyEncoder().encode(getGroupImageBytes())).trim();


				if (!BaseContacts.isBlank(groupName) && !BaseContacts.isBlank(groupDescription))
				{
					GroupInfo g = new GroupInfo();
					g.setName(groupName);
					g.setDescription(groupDescription);
					g.setPrivacy(Integer.valueOf(privacyValue));

					/*
					 ** Start Next Activity
					 */
					Intent busyIntent = new Intent(this, GroupProfile.class);
					busyIntent.putExtra("FROM_NOTIFICATION", fromNotification);
					busyIntent.putExtra("GROUP_LIST", g);
					busyIntent.putExtra("GROUP_ICON", groupImage64);
					busyIntent.putExtra("EDIT_FLAG", false);

					startActivity(busyIntent);
					finish();
					overridePendingTransition(R.anim.transition_forward_0, R.anim.transition_forward_1);
				}
				else if (BaseContacts.isBlank(groupName))
				{
					Toast.makeText(this, "Please enter valid Group Name", Toast.LENGTH_SHORT).show();
				}
				else if (BaseContacts.isBlank(groupDescription))
				{
					Toast.makeText(this, "Please enter Group Description", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
			
			case android.R.id.home:
				returnToGroups();
				return true;

			default: return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Crops the selected image, letting the user choose a crop app if several exist
	 */
	private void startCrop()
	{
		ArrayList<ShareTarget> appList = new ArrayList<ShareTarget>();
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setType("image/*");
		// Finds every activity that answers the crop action for images. If there are none, a toast
		// explains and nothing starts.
		List<ResolveInfo> cropApps = getPackageManager().queryIntentActivities(cropIntent, 0);
		int         size       = cropApps.size();
		if (size == 0)
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
		else
		{
			// Each crop intent asks for a square output of getCropSize pixels, scaled up if
			// needed, written to the file from buildOutputUri.
			int size2 = getCropSize();
			cropIntent.setData(cropUri);
			cropIntent.putExtra("outputX", size2);
			cropIntent.putExtra("outputY", size2);
			cropIntent.putExtra("scaleUpIfNeeded", true);
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("crop", true);
			cropIntent.putExtra("output", buildOutputUri(SixDegreezApplication.getAppContext(),imageName));
			// A single crop app is launched directly with request code 2. When there are several,
			// each dialog entry carries its own copy of the intent aimed at that app, and appList
			// is handed to ShareTargetClickListener.
			if (size == 1)
			{
				Intent cropIntent2 = new Intent(cropIntent);
				ResolveInfo resolveInfo = cropApps.get(0);
				cropIntent2.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
				startActivityForResult(cropIntent2, 2);
			}
			else
			{
				for (ResolveInfo resolveInfo : cropApps)
				{
					ShareTarget target = new ShareTarget(this);
					target.label  = getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
					target.icon   = getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
					target.intent = new Intent(cropIntent);
					target.intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
					appList.add(target);
				}
				ShareTargetAdapter finalAdapter = new ShareTargetAdapter(this,getApplicationContext(),appList);
				AlertDialog.Builder dialog       = new AlertDialog.Builder(this);
				dialog.setTitle("Choose Crop App");
				dialog.setAdapter(finalAdapter, new ShareTargetClickListener(this,appList));
				dialog.setOnCancelListener(new NoOpCancelListener(this));
				dialog.create().show();
				return;
			}
		}
	}

	/**
	 * The crop size is at least 256 pixels. From API 14 the contacts provider's thumbnail maximum
	 * is used when it is larger, so a reported 96 gives 256 and 720 gives 720.
	 */
	private static int getCropSize()
	{
		int  thumbSize      = 256;
		if (Build.VERSION.SDK_INT >= 14)
		{
			ContentResolver cr          = SixDegreezApplication.getAppContext().getContentResolver();
			Cursor          cursor      = cr.query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI, new String[]{ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM, },null, null, null);
			try
			{
				cursor.moveToFirst();
				thumbSize = cursor.getInt(0);
			}
			finally
			{
				cursor.close();
			}
			if (thumbSize <= 256) thumbSize = 256;
		}
		return thumbSize;
	}

	/**
	 * Creates a tmp folder under the external cache if needed and points at <name>.png inside it,
	 * so 'GroupImage' yields .../tmp/GroupImage.png.
	 */
	private static Uri buildOutputUri(Context context, String fileName)
	{
		File tempDir = new File(context.getExternalCacheDir() + "/tmp");
		tempDir.mkdirs();
		File tempFile = new File(tempDir, fileName + ".png");
		return Uri.fromFile(tempFile);
	}

	public static ImageView getGroupImage(CreateGroupSettings cgs)
	{
		return cgs.groupImage;
	}

	public static void setCameraUri(CreateGroupSettings cgs, Uri cameraUri)
	{
		cgs.cameraUri = cameraUri;
	}

	public static Uri getCameraUri(CreateGroupSettings cgs)
	{
		return cgs.cameraUri;
	}

	public static void setDialog(CreateGroupSettings cgs, Dialog dialog)
	{
		cgs.dialog = dialog;
	}

	public static Dialog getDialog(CreateGroupSettings cgs)
	{
		return cgs.dialog;
	}

	public static Bitmap getGroupBitmap(CreateGroupSettings cgs)
	{
		return cgs.groupBitmap;
	}

	/**
	 * Clears the stored bitmap, so getGroupImageBytes falls back to the default image afterwards.
	 */
	public static void  clearGroupBitmap(CreateGroupSettings cgs, Bitmap groupBitmap)
	{
		cgs.groupBitmap = null;
	}

	public static void  setPrivacyValue(CreateGroupSettings cgs, String privacyValue)
	{
		cgs.privacyValue = privacyValue;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled camera, picker or crop leaves the
		// current picture in place.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			// Crops the photo at the camera URI, which has to be set through setCameraUri before
			// this result arrives.
			case 1:
				cropUri = cameraUri;
				startCrop();
				break;
			case 2:
			{
				// The crop result may carry a URI; if it does not, the known output file is read
				// instead. The file is deleted after decoding, and the bitmap is shown as a
				// circle.
				Uri photoUri = null;
				if (data != null)
					photoUri = data.getData();
				if (photoUri == null)
					photoUri = buildOutputUri(SixDegreezApplication.getAppContext(),imageName);

				if (photoUri != null)
				{
					groupBitmap = BitmapFactory.decodeFile(photoUri.getPath());
					new File(photoUri.getPath()).delete();
					BitmapDrawable bitDraw = new BitmapDrawable(getResources(), groupBitmap);
					bitDraw = themeHelper.makeCircular(bitDraw, 0);
					groupImage.setImageDrawable(bitDraw);
				}
			}break;
			case 3:
			{
				// Crops the image whose URI came back in the result.
				cropUri = data.getData();
				startCrop();
			}break;
			}
		}
	}

	/**
	 * Encodes groupBitmap as PNG, or the default profile drawable when no bitmap is set. The
	 * quality argument has no effect because PNG is lossless.
	 */
	private byte[] getGroupImageBytes()
	{
		Bitmap bitmap = groupBitmap;
		if (bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_user_profile_image);
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * A 'right' prediction scoring above 1.0 returns to GroupsList.
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
	{
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction prediction : predictions)
			if (prediction.score > 1.0)
				if (prediction.name.equals("right"))
					returnToGroups();
	}
}

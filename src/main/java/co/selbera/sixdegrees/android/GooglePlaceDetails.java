/*
 * Shows the details of one place from the PlaceResult in the GooglePlace intent extra, reusing a
 * contact-details layout in which the unused sections are hidden. It fills in a photo, the name,
 * the vicinity, one HOME row for the place's phone number and one OFFICE row for its work phone.
 * Each row is stored as a LABEL:@:value string in homeEntries or officeEntries, and its views are
 * tagged with 0, the entry's position, so the row listeners can read the entry back through the
 * static getters. The home and office sections are registered for a context menu titled with
 * contactLabel whose copy item puts that number on the clipboard, so the label has to be set
 * before the menu opens.
 */
package co.selbera.sixdegrees.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.ContactImageLoader;
import unnamed.PlaceClickListener2;
import unnamed.PlaceFooterClickListener;
import unnamed.PlaceFooterLongClickListener;
import unnamed.PlaceFooterThirdClickListener;
import unnamed.PlaceLongClickListener;
import unnamed.PlaceResult;
import unnamed.StringUtils;

public class GooglePlaceDetails extends BaseActivity implements
		OnGesturePerformedListener {

	private GestureLibrary gestureLibrary;
	/**
	 * After onCreate each list holds exactly one LABEL:@:value entry, and the 0 tags on the row
	 * views point at it.
	 */
	private ArrayList<String> homeEntries = new ArrayList<String>();
	private ArrayList<String> officeEntries = new ArrayList<String>();
	private int imageSize;
	private ContactImageLoader imageLoader;
	private ImageView photoView;
	private TextView coverView;
	private TextView nameView;
	private TextView addressView;
	private LinearLayout homeLayout;
	private LinearLayout officeLayout;
	private SixDegreezApplication app;
	private LinearLayout photoContainer;
	private LinearListView homeList;
	private LinearListView officeList;
	/** The number a row was long-pressed on, for the context menu it opens. */
	private String contactLabel;

	/**
	 * Must be called before the context menu opens; a blank label leaves the menu untitled and
	 * makes the copy item fall through to the default handling.
	 */
	public final void setContactLabel(String label) {
		contactLabel = label;
	}

	public static SixDegreezApplication getApp(GooglePlaceDetails details) {
		return details.app;
	}

	public static LinearLayout getHomeLayout(GooglePlaceDetails details) {
		return details.homeLayout;
	}

	public static LinearLayout getOfficeLayout(GooglePlaceDetails details) {
		return details.officeLayout;
	}

	public static ArrayList getHomeEntries(GooglePlaceDetails details) {
		return details.homeEntries;
	}

	public static ArrayList getOfficeEntries(GooglePlaceDetails details) {
		return details.officeEntries;
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		GestureOverlayView gestureView = new GestureOverlayView(this);
		View inflatedView = getLayoutInflater().inflate(
				R.layout.contact_screen_memo, null);
		gestureView.addView(inflatedView);
		gestureView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureView.setGestureColor(Color.TRANSPARENT);
		gestureView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.contact_screen_memo);
		}
		setContentView(gestureView);

		app = (SixDegreezApplication) getApplication();

		imageLoader = new ContactImageLoader(GooglePlaceDetails.this);
		imageLoader.setPlaceholder(R.drawable.placeholder);
		imageLoader.initialize(GooglePlaceDetails.this);

		Intent intent = getIntent();
		PlaceResult results = (PlaceResult) intent
				.getSerializableExtra("GooglePlace");

		// Reads the default display's metrics; the photo square is a quarter of its width, so a
		// display 1080 pixels wide gives a 270-pixel square.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		final int screenWidth = displayMetrics.widthPixels;
		imageSize = (1 * screenWidth) / 4;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(results.name);
		app.setActionBarIcon(actionBar);

		photoView = (ImageView) findViewById(R.id.contact_photo_memo);
		photoView.getLayoutParams().height = imageSize;
		photoView.getLayoutParams().width = imageSize;

		coverView = (TextView) findViewById(R.id.contact_photo_placeholder);
		coverView.getLayoutParams().height = imageSize;
		coverView.getLayoutParams().width = imageSize;

		photoContainer = (LinearLayout) findViewById(R.id.contact_photo_container);
		// The container is at least 80% of the photo size, 216 pixels for a 270-pixel photo; the
		// int cast drops any fraction.
		photoContainer.setMinimumHeight((int) (imageSize * 0.8));
		nameView = (TextView) findViewById(R.id.friend_name_memo);
		addressView = (TextView) findViewById(R.id.address_memo);

		homeLayout = (LinearLayout) findViewById(R.id.home_info);
		officeLayout = (LinearLayout) findViewById(R.id.office_info);

		// A place has no data for these person-oriented sections of the shared layout, so they are
		// hidden, and the info view then gets 130 pixels of top padding.
		findViewById(R.id.home_landline_info).setVisibility(View.GONE);
		findViewById(R.id.office_landline_info).setVisibility(View.GONE);
		findViewById(R.id.office_mobile_info).setVisibility(View.GONE);
		findViewById(R.id.home_address_info).setVisibility(View.GONE);
		findViewById(R.id.home_essential_info).setVisibility(View.GONE);
		findViewById(R.id.office_address_info).setVisibility(View.GONE);
		findViewById(R.id.office_personal).setVisibility(View.GONE);
		findViewById(R.id.office_essential_info).setVisibility(View.GONE);
		findViewById(R.id.work_station).setVisibility(View.GONE);
		findViewById(R.id.job_function).setVisibility(View.GONE);
		findViewById(R.id.management_level).setVisibility(View.GONE);
		findViewById(R.id.job_level).setVisibility(View.GONE);
		findViewById(R.id.job_classification).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.contact_info_view)).setPadding(0,
				130, 0, 0);

		homeList = (LinearListView) findViewById(R.id.home_info_items);
		officeList = (LinearListView) findViewById(R.id.office_info_items);

		// Registering both sections lets a long press on them reach onCreateContextMenu.
		registerForContextMenu(homeLayout);
		registerForContextMenu(officeLayout);

		if (!StringUtils.isBlank(results.name)) {
			nameView.setText(results.name);
		}

		if (!StringUtils.isBlank(results.vicinity)) {
			addressView.setText(results.vicinity);
		}

		// The HOME row shows the place's phoneNumber; unlike the office number, a blank value here
		// is not replaced with Not available.
		String workAddress = results.phoneNumber;
		homeEntries.add("HOME" + ":@:" + workAddress);
		LinearListView homeListLayout = homeList;
		RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.contact_footer, null);
		LinearLayout content = (LinearLayout) item
				.findViewById(R.id.friend_content_footer_item);
		TextView addressView = (TextView) item
				.findViewById(R.id.phone_no_footer_item);
		TextView labelView = (TextView) item
				.findViewById(R.id.phone_label_footer_item);

		ImageView btnChat = (ImageView) item
				.findViewById(R.id.footer_btn_message_item);
		ImageView frbtnPhone = (ImageView) item
				.findViewById(R.id.footer_btn_contact_item);

		// All three views carry tag 0, the index of this row's entry in homeEntries, which the
		// click listeners can use to look it up.
		btnChat.setTag(0);
		frbtnPhone.setTag(0);
		content.setTag(0);
		String thisEntry = homeEntries.get(0);
		// Splitting HOME:@:value gives the label and the number; if the number is empty, split
		// drops the trailing empty part, the array has length 1 and the row keeps its layout
		// texts.
		String[] entry = thisEntry.split(":@:");
		if (entry.length >= 2) {
			labelView.setText(entry[0]);
			addressView.setText(entry[1]);
			// With no number the chat and call buttons are hidden, but being INVISIBLE rather than
			// GONE they still hold their space.
			if (entry[1].equalsIgnoreCase("Not available")) {
				btnChat.setVisibility(View.INVISIBLE);
				frbtnPhone.setVisibility(View.INVISIBLE);
			}
		}

		// A tap on the row and a tap on the call button both go to PlaceClickListener2, while the
		// chat button gets its own listener.
		content.setOnLongClickListener(new PlaceLongClickListener(this));
		content.setOnClickListener(new PlaceClickListener2(this));
		frbtnPhone.setOnClickListener(new PlaceClickListener2(this));
		btnChat.setOnClickListener(new PlaceFooterThirdClickListener(this));

		homeListLayout.addView(item);

		String workPhone = results.workPhone;

		// A blank work phone becomes Not available, so the OFFICE entry always splits into a label
		// and a value, which is why entry[1] is read below without a length check.
		if (StringUtils.isBlank(workPhone)) {
			String[] askedEmailFields = { "Not available" };
			workPhone = askedEmailFields[0];
		}

		officeEntries.add("OFFICE" + ":@:" + workPhone);
		LinearListView officeListLayout = officeList;
		RelativeLayout officeItem = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.contact_footer_numbers, null);

		LinearLayout officeContent = (LinearLayout) officeItem
				.findViewById(R.id.friend_content_footer_numbers_item);
		TextView officeNumber = (TextView) officeItem
				.findViewById(R.id.phone_no_footer_numbers_item);
		TextView officeLabel = (TextView) officeItem
				.findViewById(R.id.phone_label_footer_numbers_item);

		officeContent.setTag(0);
		thisEntry = officeEntries.get(0);
		entry = thisEntry.split(":@:");
		officeLabel.setText(entry[0]);
		// Only the displayed number is trimmed; the stored entry keeps any surrounding spaces.
		officeNumber.setText(entry[1].trim());

		officeContent.setOnLongClickListener(new PlaceFooterLongClickListener(
				this));
		officeContent.setOnClickListener(new PlaceFooterClickListener(this));

		officeListLayout.addView(officeItem);

		// Either branch crops to the square. Without a URL, the static placeholder is set first
		// and the loader then draws an initials placeholder keyed by the place's list position.
		if (!StringUtils.isBlank(results.photoUrl)) {
			photoView.setScaleType(ScaleType.CENTER_CROP);
			imageLoader.loadImage(results.photoUrl, photoView, 0, 1);
		} else {
			photoView.setScaleType(ScaleType.CENTER_CROP);
			photoView.setImageDrawable(getResources().getDrawable(
					R.drawable.placeholder));
			imageLoader.showInitialsPlaceholder(photoView, null, results.position, "");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem branch) {
		switch (branch.getItemId()) {
		case android.R.id.home:
			goBack();
			return true;
		default:
			return super.onOptionsItemSelected(branch);
		}
	}

	/** The copy menu a long-pressed number row opens, titled with that number. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu comes from the group member edit resource, and of its items only copy is
		// handled in onContextItemSelected.
		getMenuInflater().inflate(R.menu.group_member_view_section_edit, menu);
		if (!StringUtils.isBlank(contactLabel)) {
			menu.setHeaderTitle(contactLabel);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Copies contactLabel as plain text only for the copy item with a non-blank label; every
		// other case goes to the superclass.
		if (item.getItemId() == R.id.copy && !StringUtils.isBlank(contactLabel)) {
			((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copy label", contactLabel));
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Only a prediction named right that scores above 1.0 triggers goBack, the same exit as
		// the back key and the home button.
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction p : predictions) {
			if (p.score > 1.0) {
				if (p.name.equals("right")) {
					goBack();
				}
			}
		}
	}

	public static void onEntrySelected(GooglePlaceDetails activity, String phoneNumber) {
	}
}

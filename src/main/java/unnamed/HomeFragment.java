/*
 * Builds and refreshes a settings-and-profile screen. onCreateView looks up each view, sizes photo
 * slots from the screen width, wires click listeners, sets up a Facebook session and then sets
 * viewsReady. The refresh methods (profile header, share state, visibility, friend previews) do
 * nothing until that flag is set, and onResume reruns them along with the login icon state. The
 * layout depends on whether the user session has network contacts. Profile data is kept as vCard
 * text in the session's first-name field; saveAndSync merges names and an email into it, saves it
 * and starts a background profile check whose results come back through static helpers that post
 * to the UI thread.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Fragment for managing settings
 */
public class HomeFragment extends Fragment {
	/**
	 * Application object, cached by getApp and also assigned directly in onCreateView; onResume,
	 * updateVisibility and updateFriendPreviews read the field directly, so they rely on
	 * onCreateView having run first.
	 */
	SixDegreezApplication app;
	/**
	 * Session helper holding the stored profile and preference flags; onResume, updateShareState,
	 * onLoginStateChanged and saveAndSync read the field directly, so it must already be set by
	 * onCreateView or getUserSession.
	 */
	AppSettings userSession;
	/**
	 * Mirror the two option checkboxes; updateOptionToggles is the only method here that writes
	 * them, and saveOptionState reads them to encode the pair as "0" to "3".
	 */
	boolean optionAOn, optionBOn;
	private ContactImageLoader imageLoader;
	/**
	 * Side length in pixels of the profile photo and its label, a quarter of the screen width,
	 * computed once in onCreateView.
	 */
	private int thumbSize;
	
	// Layout elements list
	private TextView friendCountLabel, listCountLabel;
	TextView optionALabel, optionBLabel;
	ImageView optionAToggle, optionBToggle;
	RelativeLayout rowOne, rowTwo;
	private ImageView avatarPlaceholderOne, avatarPlaceholderTwo, profilePhoto, photoSlotOne, photoSlotTwo, photoSlotThree, photoSlotFour, photoSlotFive, photoSlotSix, chipImageOne, chipImageTwo, friendPicOne, friendPicTwo, friendPicThree, friendPicFour, listPicOne, listPicTwo, listPicThree, listPicFour;
	ImageView badgeImage, badgeSlotOne;
	private TextView nameLabel, photoLabel;
	private LinearLayout headerRow, friendsRow, friendsContainer, listContainer;
	private RelativeLayout cardOne, cardTwo, cardThree, cardFour, cardFive, cardSix, cardSeven, cardEight, cardNine, cardTen, cardEleven, cardTwelve, cardThirteen;
	private RelativeLayout friendsRowOne, friendsRowTwo, friendsRowThree;
	/**
	 * shareDivider is always shown or hidden together with cardSeven, in both onResume and
	 * updateVisibility.
	 */
	private View shareDivider, emptyRowOne, emptyRowTwo, emptyRowThree;
	ImageView toggleImageOne, toggleImageTwo, toggleImageThree, loginIcon, shareIcon;
	
	// Dialog
	LoadingDialog loadingDialog;

	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();	
	}
	
	/**
	 * One callback instance is shared by restoreSession in onCreateView and openActiveSession in
	 * onResume, so both paths report to the same handler.
	 */
	Session.StatusCallback sessionCallback = new SessionStatusCallback4(this, (byte) 0);
	
	@Override
	public void onResume() {
		super.onResume();
		// These refreshes run on every return to the screen; once the first onCreateView has
		// finished, viewsReady is true, so the guarded methods actually update the views here.
		updateProfileHeader();
		updateShareState();
		refreshOnUiThread();
		updateToggles();
		// Reopens a Facebook session only when none is open but the app records a prior Facebook
		// connection; the false argument tells the SDK not to show login UI, so this never prompts
		// the user.
		Session session = Session.getActiveSession();
		if ((session == null || !session.isOpened()) && getApp().isFacebookConnected()) {
			session = Session.openActiveSession(this.getActivity(), false, sessionCallback);
		}
		// Icon and tag are set together so that code reading the tag can tell which drawable is
		// showing.
		if (session != null && session.isOpened()) {
			loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.fac));
			loginIcon.setTag(R.drawable.fac);
		} else {
			loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.fa));
			loginIcon.setTag(R.drawable.fa);
		}
		
		// The card seven row and its divider need both loaded contacts and network contacts, while
		// card five needs only network contacts.
		if (app.getContactsLoaded() && userSession.hasNetworkContacts()) {
			cardSeven.setVisibility(View.VISIBLE);
			shareDivider.setVisibility(View.VISIBLE);
		} else {
			cardSeven.setVisibility(View.GONE);
			shareDivider.setVisibility(View.GONE);
		}
		
		if (!userSession.hasNetworkContacts()) {			
			cardFive.setVisibility(View.GONE);
		} else {
			cardFive.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Lazily fetches and caches the application object from the hosting activity; the fragment
	 * must be attached, since getActivity() is dereferenced.
	 */
	final SixDegreezApplication getApp() {
		if (app == null) {
			app = (SixDegreezApplication) getActivity().getApplication();
		}
		return app;
	}
	
	/**
	 * Lazily obtains the session helper through getApp, so the first call also needs an attached
	 * activity.
	 */
	final AppSettings getUserSession() {
		if (userSession == null) {
			userSession = getApp().getSessionHelper();
		}
		return userSession;
	}
	
	/**
	 * Decodes the transparent resource again on every call, so each placeholder view gets its own
	 * drawable instance.
	 */
	private Drawable blankDrawable() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_square);
		Drawable result = new BitmapDrawable(getResources(), bitmap);
		return result;
	}
	
	/**
	 * Acts only after the views are built and when the user has network contacts: it closes any
	 * loading dialog, then picks the share icon from the Google connection state and keeps the tag
	 * in step with the drawable.
	 */
	public final void updateShareState() {
		if (viewsReady && userSession.hasNetworkContacts()) {
			dismissLoading();
			if (getApp().isGoogleConnected()) {
				shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.fac));
				shareIcon.setTag(R.drawable.fac);
			} else {
				shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.fa));
				shareIcon.setTag(R.drawable.fa);
			}
		}
	}	
	
	/**
	 * A true status hands session values to saveAndSync with "Other" as the gender and "Google" as
	 * the network label, which leads to the background profile check; a false status only closes
	 * the loading dialog.
	 */
	public final void onLoginStateChanged(boolean status) {
    	if (status) {
    		// merge the user's profile info from the target network and sync it
    		String imageUrl = userSession.getPictureUrl();
	    	String name = "";
	    	String email = userSession.getTimeZone();
	    	String gender = "Other";
	    	String networkDisplay = "Google";
	    	String networkHandle = "";
	    	saveAndSync(imageUrl, name, email, gender, networkDisplay, networkHandle);
    	} else {
    		dismissLoading();
    	}
	}
	
	/**
	 * Posts an UpdateIconRunnable to the activity's UI thread, so it may be called from any thread
	 * while the fragment is attached.
	 */
	public final void refreshOnUiThread() {
		getActivity().runOnUiThread(new UpdateIconRunnable(this));
	}

	/**
	 * Becomes true only at the end of onCreateView; the refresh methods check it so they never
	 * touch view fields before those are looked up.
	 */
	private boolean viewsReady = false;
	
	/**
	 * Parses the stored vCard text from the session's first-name field and builds the display name
	 * as given name, a space, then family name: given "Ana" and family "Li" give "Ana Li", and a
	 * given name alone gives "Ana " with a trailing space. If the stored text is blank, the label
	 * is cleared to an empty string.
	 */
	public final void updateProfileHeader() {
		if (viewsReady) {
			String name = "";
			String firstName = getUserSession().getFirstName();
			if (!BaseContacts.isBlank(firstName)) {
				VCard pVcard = new VCard();
				pVcard.parseVCard(firstName);
				String personalFirstName = pVcard.getGivenName();
				if (!BaseContacts.isBlank(personalFirstName)) {
					name += personalFirstName + " ";
				}
				String personalLastName = pVcard.getFamilyName();
				if (!BaseContacts.isBlank(personalLastName)) {
					name += personalLastName;
				}
				// An embedded photo is Base64-decoded into a bitmap and drawn as a circle with the
				// text label hidden; without one, an initials placeholder is built from the
				// session last name and the display name, or the default picture is shown when the
				// last name is blank.
				String photo = pVcard.getPhoto();
				if (!BaseContacts.isBlank(photo)) {
					byte[] b = Base642.decode(photo);
					Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
					BitmapDrawable trackSrc = new BitmapDrawable(getResources(), bitmap);
					BitmapDrawable circularDrawable = imageLoader.makeCircular(trackSrc, 0);
					
					profilePhoto.setScaleType(ScaleType.CENTER_CROP);
					profilePhoto.setImageDrawable(circularDrawable);
					photoLabel.setVisibility(View.GONE);
				} else {
					String lastName = getUserSession().getLastName();
					if (!BaseContacts.isBlank(lastName)) {
						imageLoader.showInitialsPlaceholder(profilePhoto, photoLabel, getUserSession().getLastName(), name);
						profilePhoto.setScaleType(ScaleType.CENTER_CROP);
					} else {
						profilePhoto.setImageResource(R.drawable.default_pic);
						photoLabel.setVisibility(View.GONE);
					}
				}
			}
			nameLabel.setText(name);
		}
	}
	
	/**
	 * Looks up the views, sizes the images, wires the listeners and sets the initial states from
	 * the session. The order of the final calls matters, because viewsReady is set only after the
	 * first refresh calls.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		app = (SixDegreezApplication) getActivity().getApplication();
		userSession = getApp().getSessionHelper();
		avatarPlaceholderOne = (ImageView) rootView.findViewById(R.id.avatar_placeholder_1);
		avatarPlaceholderOne.setImageDrawable(blankDrawable());
		avatarPlaceholderTwo = (ImageView) rootView.findViewById(R.id.avatar_placeholder_2);
		avatarPlaceholderTwo.setImageDrawable(blankDrawable());
		
		// set up the image loader
		imageLoader = new ContactImageLoader(getActivity());
		imageLoader.setPlaceholder(R.drawable.default_pic);
		imageLoader.initialize(getActivity());
		
		DisplayMetrics metrics = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	// Integer arithmetic sizes the profile photo: a 1080-pixel-wide screen gives 1080*1/4 =
    	// 270, and a 1081-pixel screen also gives 270 after truncation.
    	thumbSize = metrics.widthPixels * 1 / 4;
		
		// instantiate main scroll view
    	scrollView = (ScrollView) rootView.findViewById(R.id.home_scroll_view);
		
    	// profile photo
		profilePhoto = (ImageView) rootView.findViewById(R.id.profile_photo);
		profilePhoto.getLayoutParams().height = thumbSize;
		profilePhoto.getLayoutParams().width = thumbSize;
		photoLabel = (TextView) rootView.findViewById(R.id.searching_placeholder);
		photoLabel.getLayoutParams().height = thumbSize;
		photoLabel.getLayoutParams().width = thumbSize;
		
		photoSlotOne = (ImageView) rootView.findViewById(R.id.photo_image_1);
		photoSlotOne.setImageDrawable(blankDrawable());
		photoSlotTwo = (ImageView) rootView.findViewById(R.id.photo_image_2);
		photoSlotTwo.setImageDrawable(blankDrawable());
		photoSlotThree = (ImageView) rootView.findViewById(R.id.photo_image_3);
		photoSlotThree.setImageDrawable(blankDrawable());
		badgeImage = (ImageView) rootView.findViewById(R.id.badge_image);
		badgeImage.setImageDrawable(blankDrawable());
		badgeSlotOne = (ImageView) rootView.findViewById(R.id.badge_slot_1);
		badgeSlotOne.setImageDrawable(blankDrawable());
		photoSlotFour = (ImageView) rootView.findViewById(R.id.photo_image_4);
		photoSlotFour.setImageDrawable(blankDrawable());
		photoSlotFive = (ImageView) rootView.findViewById(R.id.photo_image_5);
		photoSlotFive.setImageDrawable(blankDrawable());
		photoSlotSix = (ImageView) rootView.findViewById(R.id.photo_image_6);
		photoSlotSix.setImageDrawable(blankDrawable());
		
		// this user's name
		nameLabel = (TextView) rootView.findViewById(R.id.name_label);
		// Shows the stored user name at once; updateProfileHeader later replaces it with the name
		// built from the vCard.
		nameLabel.setText(userSession.getUserName());
		
		chipImageOne = (ImageView) rootView.findViewById(R.id.chip_image_1);
		chipImageOne.setImageDrawable(blankDrawable());
		chipImageTwo = (ImageView) rootView.findViewById(R.id.chip_image_2);
		chipImageTwo.setImageDrawable(blankDrawable());
		
		// Friend and list pictures are one sixth of the width: 1080 gives 180, and 1000 gives 166
		// after truncation.
		int quarter = metrics.widthPixels * 1 / 6;
		
		// friend pics
		friendPicOne = (ImageView) rootView.findViewById(R.id.friend_pic_1);
		friendPicOne.getLayoutParams().height = quarter;
		friendPicOne.getLayoutParams().width = quarter;
		friendPicTwo = (ImageView) rootView.findViewById(R.id.friend_pic_2);
		friendPicTwo.getLayoutParams().height = quarter;
		friendPicTwo.getLayoutParams().width = quarter;
		friendPicThree = (ImageView) rootView.findViewById(R.id.friend_pic_3);
		friendPicThree.getLayoutParams().height = quarter;
		friendPicThree.getLayoutParams().width = quarter;
		friendPicFour = (ImageView) rootView.findViewById(R.id.friend_pic_4);
		friendPicFour.getLayoutParams().height = quarter;
		friendPicFour.getLayoutParams().width = quarter;
		friendCountLabel = (TextView) rootView.findViewById(R.id.friend_count_label);
		emptyRowOne = rootView.findViewById(R.id.empty_profile_info);
		
		// list pics
		listPicOne = (ImageView) rootView.findViewById(R.id.list_pic_1);
		listPicOne.getLayoutParams().height = quarter;
		listPicOne.getLayoutParams().width = quarter;
		listPicTwo = (ImageView) rootView.findViewById(R.id.list_pic_2);
		listPicTwo.getLayoutParams().height = quarter;
		listPicTwo.getLayoutParams().width = quarter;
		listPicThree = (ImageView) rootView.findViewById(R.id.list_pic_3);
		listPicThree.getLayoutParams().height = quarter;
		listPicThree.getLayoutParams().width = quarter;
		listPicFour = (ImageView) rootView.findViewById(R.id.list_pic_4);
		listPicFour.getLayoutParams().height = quarter;
		listPicFour.getLayoutParams().width = quarter;
		listCountLabel = (TextView) rootView.findViewById(R.id.list_count_label);
		
		// Facebook connect/disconnect
		loginIcon = (ImageView) rootView.findViewById(R.id.login_indicator);
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		// Makes sure an active Facebook session exists. A missing one is restored from saved state
		// when there is some, or else a new unopened session is created, and either becomes the
		// active session, so getActiveSession in onResume and onActivityResult finds it.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this.getActivity(), null, sessionCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(getActivity());
			}
			Session.setActiveSession(session);
		}
		// Here the connected icon needs an open session and a non-blank stored name, whereas
		// onResume picks the icon from the session state alone.
		if (session != null && session.isOpened() && !BaseContacts.isBlank(userSession.getName())) {
			loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.fac));
			loginIcon.setTag(R.drawable.fac);
		} else {
			loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.fa));
			loginIcon.setTag(R.drawable.fa);
		}

		// friends card
		friendsContainer = (LinearLayout) rootView.findViewById(R.id.friends_view_container);
		friendsContainer.setOnClickListener(new SuggestFriendsClickListener2(this));
		
		emptyRowTwo = rootView.findViewById(R.id.empty_list_info);
		
		// suggested list card
		listContainer = (LinearLayout) rootView.findViewById(R.id.lists_view_container);
		listContainer.setOnClickListener(new SuggestFriendsClickListener(this));
		
		// Share
		shareIcon = (ImageView) rootView.findViewById(R.id.share_indicator);
		// The share icon starts as the unconnected drawable; updateShareState switches it once the
		// views are ready.
		shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.fa));
		shareIcon.setTag(R.drawable.fa);
		
		cardNine = (RelativeLayout) rootView.findViewById(R.id.aggregated_contacts);
		emptyRowThree = rootView.findViewById(R.id.empty_contact_info);
		cardNine.setOnClickListener(new AggregatedContactClickListener(this));
		
		shareDivider = rootView.findViewById(R.id.change_password_divider);
		
		cardSeven = (RelativeLayout) rootView.findViewById(R.id.change_password);
		cardSeven.setOnClickListener(new ChangePasswordClickListener(this));
		
		cardFive = (RelativeLayout) rootView.findViewById(R.id.account_settings);
		cardFive.setOnClickListener(new AccountClickListener(this));
		
		cardSix = (RelativeLayout) rootView.findViewById(R.id.help_faq);
		cardSix.setOnClickListener(new FaqClickListener(this));
		
		cardEight = (RelativeLayout) rootView.findViewById(R.id.about_us);
		cardEight.setOnClickListener(new AboutClickListener(this));
		
		cardFour = (RelativeLayout) rootView.findViewById(R.id.privacy_policy);
		cardFour.setOnClickListener(new PrivacyClickListener(this));
		
		cardTwo = (RelativeLayout) rootView.findViewById(R.id.settings_faq);
		cardTwo.setOnClickListener(new VerifyClickListener(this));
		
		cardOne = (RelativeLayout) rootView.findViewById(R.id.settings_invite);
		cardOne.setOnClickListener(new InviteClickListener2(this));
		
		cardThree = (RelativeLayout) rootView.findViewById(R.id.feedback);
		cardThree.setOnClickListener(new FeedbackEmailClickListener(this));
		
		friendsRow = (LinearLayout) rootView.findViewById(R.id.profile_linear);
		
		toggleImageOne = (ImageView) rootView.findViewById(R.id.sync_switch);
		if (getUserSession().isContactsSyncEnabled()) {
			toggleImageOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_blank));
		} else {
			toggleImageOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_marked));
		}
		toggleImageOne.setOnClickListener(new SyncClickListener3(this));
		
		toggleImageTwo = (ImageView) rootView.findViewById(R.id.notification_switch);
		if (getUserSession().isNotificationsEnabled()) {
			toggleImageTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_marked));
		} else {
			toggleImageTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_blank));
		}
		toggleImageTwo.setOnClickListener(new ToggleFirstOptionListener(this));
		
		toggleImageThree = (ImageView) rootView.findViewById(R.id.location_switch);
		if (getUserSession().isLocationEnabled()) {
			toggleImageThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_marked));
		} else {
			toggleImageThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_blank));
		}
		toggleImageThree.setOnClickListener(new ToggleSecondOptionListener(this));
		
		// option toggles
		optionAToggle = (ImageView) rootView.findViewById(R.id.option_a_toggle);
		optionAToggle.setOnClickListener(new ToggleThirdOptionListener(this));
		optionBToggle = (ImageView) rootView.findViewById(R.id.option_b_toggle);
		optionBToggle.setOnClickListener(new ToggleFourthOptionListener(this));
		optionALabel = (TextView) rootView.findViewById(R.id.option_a_label);		
		rowOne = (RelativeLayout) rootView.findViewById(R.id.option_row_one);
		rowOne.setOnClickListener(new TrustContactListClickListener(this));
		optionBLabel = (TextView) rootView.findViewById(R.id.option_b_label);
		rowTwo = (RelativeLayout) rootView.findViewById(R.id.option_row_two);	
		rowTwo.setOnClickListener(new BlockContactListClickListener(this));
		// set enabled
		if (userSession.isContactsSyncEnabled()) {
			optionAToggle.setEnabled(true);
			optionBToggle.setEnabled(true);
			app.applyAlpha(1.0f, optionAToggle);
			app.applyAlpha(1.0f, optionBToggle);
			rowOne.setEnabled(true);
			app.applyAlpha(1.0f, rowOne);
			app.applyAlpha(1.0f, optionALabel);
			app.applyAlpha(1.0f, badgeImage);
			rowTwo.setEnabled(true);
			app.applyAlpha(1.0f, rowTwo);
			app.applyAlpha(1.0f, optionBLabel);
			app.applyAlpha(1.0f, badgeSlotOne);
			updateOptionToggles();
		} else {
			optionAToggle.setEnabled(false);
			optionBToggle.setEnabled(false);
			app.applyAlpha(0.5f, optionAToggle);
			app.applyAlpha(0.5f, optionBToggle);
			rowOne.setEnabled(false);
			app.applyAlpha(0.5f, rowOne);
			rowTwo.setEnabled(false);
			app.applyAlpha(0.5f, rowTwo);
		}
		
		cardTen = (RelativeLayout) rootView.findViewById(R.id.settings_login);
		cardTen.setOnClickListener(new SettingsLoginClickListener(this));
		
		getApp().saveFacebookConnect();
		
		cardEleven = (RelativeLayout) rootView.findViewById(R.id.google_login);
		cardEleven.setOnClickListener(new GoogleLoginClickListener2(this));

		headerRow = (LinearLayout) rootView.findViewById(R.id.top_wrap);
		
		// friend row views
		friendsRowOne = (RelativeLayout) rootView.findViewById(R.id.friend_row_one);
		friendsRowOne.setOnClickListener(new SocialProfileClickListener(this));
		
		friendsRowTwo = (RelativeLayout) rootView.findViewById(R.id.friend_row_two);
		friendsRowTwo.setOnClickListener(new SettingsTourClickListener(this));
		
		friendsRowThree = (RelativeLayout) rootView.findViewById(R.id.friend_row_three);
		friendsRowThree.setOnClickListener(new GoogleSignInClickListener(this));
		
		cardThirteen = (RelativeLayout) rootView.findViewById(R.id.facebook_sign_in);
		cardThirteen.setOnClickListener(new FacebookSignInClickListener(this));
		
		cardTwelve = (RelativeLayout) rootView.findViewById(R.id.facebook_login);
		cardTwelve.setOnClickListener(new FacebookLoginClickListener(this));
    	getApp().saveFacebookConnect();

		// On the first creation viewsReady is still false here, so updateProfileHeader and
		// updateShareState return without doing anything, and onResume repeats them later. The
		// flag must be set before updateVisibility and updateFriendPreviews, which do nothing
		// without it.
		updateProfileHeader();
		updateShareState();
		refreshOnUiThread();
		viewsReady = true;
		updateVisibility();
		updateFriendPreviews();
		
		return rootView;
	}
	
	/**
	 * Without network contacts, shows the header row and hides the contact cards, login rows,
	 * friends row and account cards. With them, hides the header and list container, shows the
	 * contact cards, login rows and friends row, gates cards seven and five as onResume does, and
	 * refreshes the checkboxes.
	 */
	public final void updateVisibility() {
		if (viewsReady) {
			if (!getUserSession().hasNetworkContacts()) {
				headerRow.setVisibility(View.VISIBLE);
				cardNine.setVisibility(View.GONE);
				emptyRowThree.setVisibility(View.GONE);
				friendsContainer.setVisibility(View.GONE);
				emptyRowOne.setVisibility(View.GONE);
				cardTen.setVisibility(View.GONE);
				cardEleven.setVisibility(View.GONE);
				friendsRow.setVisibility(View.GONE);
				cardSeven.setVisibility(View.GONE);
				shareDivider.setVisibility(View.GONE);
				cardFive.setVisibility(View.GONE);
			} else {
				headerRow.setVisibility(View.GONE);
				cardNine.setVisibility(View.VISIBLE);
				emptyRowThree.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				emptyRowTwo.setVisibility(View.GONE);
				cardTen.setVisibility(View.VISIBLE);
				cardEleven.setVisibility(View.VISIBLE);
				friendsRow.setVisibility(View.VISIBLE);
				if (app.getContactsLoaded() && userSession.hasNetworkContacts()) {
					cardSeven.setVisibility(View.VISIBLE);
					shareDivider.setVisibility(View.VISIBLE);	
				} else {
					cardSeven.setVisibility(View.GONE);
					shareDivider.setVisibility(View.GONE);
				}
				if (!userSession.hasNetworkContacts()) {			
					cardFive.setVisibility(View.GONE);
				} else {
					cardFive.setVisibility(View.VISIBLE);
				}
				updateToggles();
			}
		}
	}
	
	/**
	 * Sets the three checkbox images from the session flags and then reloads the option pair;
	 * called from onResume and updateVisibility, it assumes onCreateView has already found these
	 * views.
	 */
	private void updateToggles() {
		// set sync toggle state
		if (getUserSession().isContactsSyncEnabled()) {
			toggleImageOne.setImageResource(R.drawable.ic_checkbox_blank);
		} else {
			toggleImageOne.setImageResource(R.drawable.ic_checkbox_marked);
		}
		
		if (getUserSession().isNotificationsEnabled()) {
			toggleImageTwo.setImageResource(R.drawable.ic_checkbox_marked);
		} else {
			toggleImageTwo.setImageResource(R.drawable.ic_checkbox_blank);
		}
		
		if (getUserSession().isLocationEnabled()) {
			toggleImageThree.setImageResource(R.drawable.ic_checkbox_marked);
		} else {
			toggleImageThree.setImageResource(R.drawable.ic_checkbox_blank);
		}
		
		updateOptionToggles();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is consumed with no further action; every other item goes to the default
		// handler.
		boolean result = false;
		 // Handle item selection
		 switch (item.getItemId()) {
		     case android.R.id.home:
		    	 result = true;
				 break;
		     default:
		    	 result = super.onOptionsItemSelected(item);
		 }
		 return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Fills a preview strip with up to four pictures. With network contacts it uses a clone of the
	 * search results and their photo paths; otherwise it uses the unique contact ids. Each image
	 * address is the lookup prefix string plus the path or id. The count label shows the full
	 * size, so seven items show four pictures and "7". An empty source hides the container and its
	 * empty row.
	 */
	public final void updateFriendPreviews() {
		if (viewsReady) {
			if (getUserSession().hasNetworkContacts()) {
				ArrayList<FriendItem> contactItems = (ArrayList<FriendItem>) app.getSearchResults().clone();
				if (!contactItems.isEmpty()) {
					friendsContainer.setVisibility(View.VISIBLE);
					emptyRowOne.setVisibility(View.VISIBLE);
					friendPicOne.setScaleType(ScaleType.CENTER_CROP);
					imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(0).photoPath, 
							friendPicOne, 
							0, 
							1);
					// The branches cover exactly two, exactly three, and four or more items; a
					// single item loads only the first picture.
					if (contactItems.size() == 2) {
						friendPicTwo.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(1).photoPath, 
								friendPicTwo, 
								0, 
								1);
						friendPicTwo.setVisibility(View.VISIBLE);
						friendPicThree.setVisibility(View.GONE);
						friendPicFour.setVisibility(View.GONE);
					} else if (contactItems.size() == 3) {
						friendPicTwo.setVisibility(View.VISIBLE);
						friendPicThree.setVisibility(View.VISIBLE);
						friendPicFour.setVisibility(View.GONE);
						friendPicTwo.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(1).photoPath, 
								friendPicTwo, 
								0, 
								1);
						friendPicThree.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(2).photoPath, 
								friendPicThree, 
								0, 
								1);
					} else if (contactItems.size() >= 4) {
						friendPicTwo.setVisibility(View.VISIBLE);
						friendPicThree.setVisibility(View.VISIBLE);
						friendPicFour.setVisibility(View.VISIBLE);
						friendPicTwo.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(1).photoPath, 
								friendPicTwo, 
								0, 
								1);
						friendPicThree.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(2).photoPath, 
								friendPicThree, 
								0, 
								1);
						friendPicFour.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(3).photoPath, 
								friendPicFour, 
								0, 
								1);
					}
					friendCountLabel.setText(String.valueOf(contactItems.size()));
				} else {
					friendsContainer.setVisibility(View.GONE);
					emptyRowOne.setVisibility(View.GONE);
				}
			} else {
				// Without network contacts the list card is filled from the contact ids, with the
				// same two, three and four-or-more branching as the friends card.
				ArrayList<String> contactItems = app.getUniqueContactIds();
				if (!contactItems.isEmpty()) {
					listContainer.setVisibility(View.VISIBLE);
					emptyRowTwo.setVisibility(View.VISIBLE);
					listPicOne.setScaleType(ScaleType.CENTER_CROP);
					imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(0), 
						listPicOne, 
						0, 
						1);
					if (contactItems.size() == 2) {
						listPicTwo.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(1), 
								listPicTwo, 
								0, 
								1);
						listPicTwo.setVisibility(View.VISIBLE);
						listPicThree.setVisibility(View.GONE);
						listPicFour.setVisibility(View.GONE);
					} else if (contactItems.size() == 3) {
						listPicTwo.setVisibility(View.VISIBLE);
						listPicThree.setVisibility(View.VISIBLE);
						listPicFour.setVisibility(View.GONE);
						listPicTwo.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(1), 
								listPicTwo, 
								0, 
								1);
						listPicThree.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(2), 
								listPicThree, 
								0, 
								1);
					} else if (contactItems.size() >= 4) {
						listPicTwo.setVisibility(View.VISIBLE);
						listPicThree.setVisibility(View.VISIBLE);
						listPicFour.setVisibility(View.VISIBLE);
						listPicTwo.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(1), 
								listPicTwo, 
								0, 
								1);
						listPicThree.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(2), 
								listPicThree, 
								0, 
								1);
						listPicFour.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.loadImage(app.getResources().getString(R.string.image_lookup_aggregated_id) + contactItems.get(3), 
								listPicFour, 
								0, 
								1);
					}
					listCountLabel.setText(String.valueOf(contactItems.size()));
				} else {
					listContainer.setVisibility(View.GONE);
					emptyRowTwo.setVisibility(View.GONE);
				}
				
			}			
		}
	}
	
	ScrollView scrollView;
	
	/**
	 * Creates a new two-button confirmation dialog on every call; its positive and negative
	 * buttons get listeners built around the given fragment.
	 */
	static void showConfirmDialog(HomeFragment fragment) {
		String title = fragment.getString(R.string.confirm_dialog_title);
		LoginRowClickListener positiveListener = new LoginRowClickListener(fragment);
		SocialProfileRowClickListener negativeListener = new SocialProfileRowClickListener(fragment);
		new TwoButtonDialog(fragment.getActivity(), title, fragment.getString(R.string.confirm_dialog_message),
				fragment.getResources().getString(R.string.confirm_dialog_positive), positiveListener,
				fragment.getResources().getString(R.string.confirm_dialog_negative), negativeListener).show();
	}
	
	/**
	 * Three-button dialog with install and cancel actions; the third button's label and listener
	 * are passed as null.
	 */
	static void showPlayServicesDialog(HomeFragment fragment, String title, String message) {
		PlayServicesInstallListener installListener = new PlayServicesInstallListener(fragment);
		TagClickListener6 cancelListener = new TagClickListener6(fragment);
		new ThreeButtonDialog(fragment.getActivity(), title, message, "Get Google PlayService", installListener,
				fragment.getResources().getString(R.string.play_services_dialog_negative), cancelListener, null,
				null).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 600, 500, 400 and 300 only replay the enter and exit transition; every
		// other code is forwarded to the active Facebook session, which processes the result.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 600) {
			getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else if (requestCode == 500) {
			getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else if (requestCode == 400) {
			getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else if (requestCode == 300) {
			getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else {
			Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}
	
	// encodes both option toggles as "0".."3" and sends them off
	static void saveOptionState(HomeFragment fragment) {
		// Encodes the two flags as digits: A on and B off gives "1", A off and B on gives "2",
		// both on gives "3", neither gives "0". This is the same mapping that updateOptionToggles
		// reads back from getRetryCount. The value is sent by a newly started
		// UpdatePrivacyLevelThread, so the caller does not wait.
		String state = "0";
		if (fragment.optionAOn && fragment.optionBOn) {
			state = "3";
		} else if (!fragment.optionAOn && !fragment.optionBOn) {
			state = "0";
		} else if (fragment.optionAOn) {
			state = "1";
		} else if (fragment.optionBOn) {
			state = "2";
		}
		new UpdatePrivacyLevelThread(fragment, state).start();
	}
	
	/**
	 * Decodes the session's stored value into the two checkboxes and the optionAOn and optionBOn
	 * flags: 1 marks A only, 2 marks B only, 3 marks both and 0 clears both. Any other value
	 * leaves the icons and flags as they were.
	 */
	public final void updateOptionToggles() {
		switch (getUserSession().getRetryCount()) {
			case 0:
				optionAToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_blank));
				optionAToggle.setTag(R.drawable.ic_checkbox_blank);
				optionAOn = false;
				
				optionBToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_blank));
				optionBToggle.setTag(R.drawable.ic_checkbox_blank);
				optionBOn = false;
				break;
			case 1:
				optionAToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_marked));
				optionAToggle.setTag(R.drawable.ic_checkbox_marked);
				optionAOn = true;
				
				optionBToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_blank));
				optionBToggle.setTag(R.drawable.ic_checkbox_blank);
				optionBOn = false;
				break;
			case 2:
				optionAToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_blank));
				optionAToggle.setTag(R.drawable.ic_checkbox_blank);
				optionAOn = false;
				
				optionBToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_marked));
				optionBToggle.setTag(R.drawable.ic_checkbox_marked);
				optionBOn = true;
				break;
			case 3:
				optionAToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_marked));
				optionAToggle.setTag(R.drawable.ic_checkbox_marked);
				optionAOn = true;
				
				optionBToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkbox_marked));
				optionBToggle.setTag(R.drawable.ic_checkbox_marked);
				optionBOn = true;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Posts a ProgressDialogRunnable to the UI thread only while an activity is attached and not
	 * finishing, so background work can call it after the screen is gone.
	 */
	public final void refreshLater() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new ProgressDialogRunnable(this));
		}
	}
	
	/**
	 * Closes the dialog only when an activity is alive and the dialog is showing, but always
	 * clears the reference so a later call never acts on an old dialog.
	 */
	public final void dismissLoading() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}		
		loadingDialog = null;
	}
	
	/**
	 * 	Merges the given profile data into the stored vcard, saves it and starts the server check for the profile.
	 */
	public final void saveAndSync(String givenName, String familyName, String email, String gender, String networkDisplay, String networkHandle) {
		// Merges into the stored vCard when there is one, filling in only names that are blank;
		// otherwise it fills a fresh vCard. For example, a stored given name "Ana" with no family
		// name, called with "Bo" and "Li", keeps "Ana" and sets the family name to "Li".
		try {
			VCard gVcard = new VCard();
			String currentVcard;
			if (!BaseContacts.isBlank(userSession.getFirstName())) {
				// parse the stored vcard data
				gVcard.parseVCard(userSession.getFirstName());
				String oldFirstName = gVcard.getGivenName();
				String oldLastName = gVcard.getFamilyName();
				// only fill in names that are missing
				if (BaseContacts.isBlank(oldFirstName) && !BaseContacts.isBlank(givenName)) {
					gVcard.setGivenName(givenName);
				}
				if (BaseContacts.isBlank(oldLastName) && !BaseContacts.isBlank(familyName)) {
					gVcard.setFamilyName(familyName);
				}
				
				Vector<String> email_list = gVcard.getEmails();
				Vector<String> emailtypes_list = gVcard.getEmailTypes();
				// The email is added only when absent, and the type value "8" is appended in the
				// same step, so each email lines up with its type by position; a list holding "a"
				// gains "b" as a second entry but does not gain "a" again.
				if (email_list.indexOf(email) == -1) {
					// insert
					email_list.add(email);
					emailtypes_list.add(String.valueOf(8));
					// set
					gVcard.setEmails(email_list);
					gVcard.setEmailTypes(emailtypes_list);
				}
				
				currentVcard = gVcard.toVCard();
			} else {
				if (!BaseContacts.isBlank(givenName)) {
					gVcard.setGivenName(givenName);
				}
				if (!BaseContacts.isBlank(familyName)) {
					gVcard.setFamilyName(familyName);
				}
				
				Vector<String> email_list = gVcard.getEmails();
				Vector<String> emailtypes_list = gVcard.getEmailTypes();
				if (email_list.indexOf(email) == -1) {
					// insert
					email_list.add(email);
					emailtypes_list.add(String.valueOf(8));
					// set
					gVcard.setEmails(email_list);
					gVcard.setEmailTypes(emailtypes_list);
				}
				
				currentVcard = gVcard.toVCard();
			}
			
			// Stores only non-blank vCard text and records the gender through setSessionId, then
			// persists both. It rereads the field before building the profile-check XML and
			// starting ProfileExistenceThread on its own thread.
			if (!BaseContacts.isBlank(currentVcard)) {
				userSession.setFirstName(currentVcard);
				userSession.setSessionId(gender);
				app.saveProfileVcard();
				app.saveGender();
								
				// make sure the save went through
				if (!BaseContacts.isBlank(userSession.getFirstName())) {
					String profile = app.buildCheckProfileXml();
					
					// now start a server request to make sure the profile isn't already linked
					ProfileExistenceThread pRunnable = new ProfileExistenceThread(this, profile, networkDisplay, networkHandle);
					pRunnable.start();
				}
			}
		} catch (Exception vcfe) {
			vcfe.getMessage();
		}
	}
	
	static void postProfileResult(HomeFragment fragment, String label, String value, boolean flag) {
		// Posts a SignUpRunnable carrying the label, value and flag to the UI thread, and does
		// nothing when the fragment has no live activity.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			fragment.getActivity().runOnUiThread(new SignUpRunnable(fragment, label, value, flag));
		}
	}
}

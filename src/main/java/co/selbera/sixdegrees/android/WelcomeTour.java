/*
 * Shows the tour layout with a next button and a skip button, each given a listener that receives
 * this activity, and records a "Welcome" screen view through the application. The showButtons flag
 * read from the launch extras, together with whether settings hold a user name, decides whether
 * back finishes the screen or sends the task to the background.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.WelcomeTourLoginListener;
import unnamed.WelcomeTourSkipListener;

public class WelcomeTour extends BaseActivity {
	private SixDegreezApplication app;
	private AppSettings settings;
	private Button nextButton;
	private Button skipButton;
	/**
	 * Defaults to true. When the intent has any extras, bundle.getBoolean replaces it and yields
	 * false if the "showButtons" key is absent.
	 */
	private Boolean showButtons = true;

	public static SixDegreezApplication getApp(WelcomeTour  info) {
		return info.app;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes only when a non-blank user name is stored and showButtons is false;
		// otherwise moveTaskToBack keeps the activity alive. Back is always reported as handled,
		// and other keys go to the superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((!BaseContacts.isBlank(this.settings.getUserName())) && (!showButtons)) {
				finish();
			} else {
				moveTaskToBack(true);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!BaseContacts.isBlank(this.settings.getUserName())) {
			if (showButtons) {
			} else {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_tour);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.showButtons = bundle.getBoolean("showButtons");
		}
		this.app = ((SixDegreezApplication) getApplication());
		this.settings = this.app.getSessionHelper();
		this.app.trackScreenView("Welcome");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		// setDisplayOptions replaces the whole option mask, and the custom title view set next
		// supplies the text.
		actionBar.setDisplayOptions(16);
		actionBar.setCustomView(R.layout.action_bar_title);

		TextView textTitle = (TextView) actionBar.getCustomView()
				.findViewById(R.id.action_bar_title);
		// The title joins app_name, the word "to" and app_full_name, separated by single spaces.
		textTitle.setText(getResources().getString(R.string.app_name) + " to "+getResources().getString(R.string.app_full_name) );

		nextButton = (Button) findViewById(R.id.getStartedButton);
		nextButton.setOnClickListener(new WelcomeTourLoginListener(this));
		skipButton = (Button) findViewById(R.id.tourSkip);
		skipButton.setOnClickListener(new WelcomeTourSkipListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 600 plays the slide transition; other results are ignored.
		if (requestCode == 600) {
			overridePendingTransition(R.anim.tab_first_left_in,
					R.anim.tab_first_right_out);
		}
	}
}

/*
 * Shows the welcome layout with a tour link and a get-started button, each handed a listener that
 * receives this activity, and records a "Welcome" screen view through the application. The
 * showButtons flag from the launch extras, together with whether settings hold a user name,
 * decides what the back key does.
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
import unnamed.WelcomeGetStartedListener;
import unnamed.WelcomeLoginClickListener;

public class WelcomeScreen extends BaseActivity {
	private SixDegreezApplication app;
	private AppSettings settings;
	private TextView tourLinkView;
	private Button startButton;
	/**
	 * Defaults to true. When the intent has any extras, bundle.getBoolean replaces it and yields
	 * false if the "showButtons" key is absent.
	 */
	private Boolean showButtons = true;

	/**
	 * Static accessors expose the application and settings to code given this instance.
	 */
	public static SixDegreezApplication getApp(WelcomeScreen info) {
		return info.app;
	}

	public static AppSettings getSettings(WelcomeScreen info) {
		return info.settings;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen only when a non-blank user name is stored and showButtons is
		// false; otherwise the task moves to the background and the activity stays alive. Back is
		// always reported as handled; other keys go to the superclass.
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
		setContentView(R.layout.welcome);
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
		// setDisplayOptions replaces the whole option mask at once. The custom title view set next
		// is filled with the app name.
		actionBar.setDisplayOptions(16);
		actionBar.setCustomView(R.layout.action_bar_title);

		TextView textTitle = (TextView) actionBar.getCustomView()
				.findViewById(R.id.action_bar_title);
		textTitle.setText(getResources().getString(R.string.app_name));

		tourLinkView = (TextView) findViewById(R.id.tourLink);
		tourLinkView.setOnClickListener(new WelcomeLoginClickListener(this));
		startButton = (Button) findViewById(R.id.getStartedButton);
		startButton.setOnClickListener(new WelcomeGetStartedListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 600 plays the slide transition; any other result is ignored.
		if (requestCode == 600) {
			overridePendingTransition(R.anim.tab_first_left_in,
					R.anim.tab_first_right_out);
		}
	}
}

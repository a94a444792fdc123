/*
 * Shows the signed-in user's name and whether sharing is on, inside a transparent gesture overlay
 * that closes the screen on a right swipe. onCreate reads the user name from the application's
 * session helper and loads the sync flags. It then picks the sharing text from
 * isNotificationsEnabled. The action button and status text get listener objects built with this
 * activity. The static getters and helpers take the activity as an argument, giving outside
 * classes its private fields, its confirm dialog and its two background tasks.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.AccountActionListener;
import unnamed.AccountActivateClickListener;
import unnamed.AccountLogoutTask;
import unnamed.AccountScreenClickListener;
import unnamed.AppSettings;
import unnamed.CancelCallback;
import unnamed.ConnectionCheckTask;
import unnamed.ThreeButtonDialog;

public class AccountScreen extends BaseActivity implements
		OnGesturePerformedListener {
	private SixDegreezApplication app;
	/**
	 * The application's session helper, from getSessionHelper().
	 */
	private AppSettings u;
	private TextView nameView;
	private Button action;
	private TextView status;

	private GestureLibrary gestureLibrary;
	private Vibrator vibrator;

	/**
	 * @return the app
	 */
	public static SixDegreezApplication getApp(AccountScreen act) {
		return act.app;
	}

	/**
	 * @return the u
	 */
	public static AppSettings getU(AccountScreen act) {
		return act.u;
	}

	/**
	 * @return the status
	 */
	public static TextView getStatus(AccountScreen act) {
		return act.status;
	}

	/**
	 * @return the vibrator
	 */
	public static Vibrator getVibrator(AccountScreen act) {
		return act.vibrator;
	}

	@Override
	public void onBackPressed() {
		// Does not call the superclass; closeScreen finishes the activity itself so the
		// slide-right animation replaces the default one.
		closeScreen();
	}

	private void closeScreen() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.pull_left_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	/**
	 * enableBT is only passed into the OK listener; the dialog itself never reads it.
	 */
	public static void showConfirmDialog(AccountScreen act, String title,
			String message, boolean enableBT) {

		AccountScreenClickListener EditActionListener = new AccountScreenClickListener(
				act, enableBT);

		CancelCallback CancelActionListener = new CancelCallback(act);

		// OK and Cancel fill the first two button slots; the third label and listener are null.
		new ThreeButtonDialog(act, title, message,
				act.getResources().getString(R.string.button_ok),
				EditActionListener, act.getResources().getString(
						R.string.button_cancel), CancelActionListener, null,
				null).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GestureOverlayView overlay = new GestureOverlayView(this);
		final View background = getLayoutInflater().inflate(
				R.layout.account_screen, null);
		overlay.addView(background);
		overlay.setUncertainGestureColor(Color.TRANSPARENT);
		overlay.setGestureColor(Color.TRANSPARENT);
		overlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this,
				R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.account_screen);
		}
		setContentView(overlay);
		

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		app = (SixDegreezApplication) getApplication();
		u = app.getSessionHelper();
		

		// Records a view under the fixed name "AccountScreen".
		app.trackScreenView("AccountScreen");
		
		

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources()
				.getString(R.string.action_bar_title_account));
		app.setActionBarIcon(actionBar);

		nameView = (TextView) findViewById(R.id.account_user_text);
		action = (Button) findViewById(R.id.account_action);
		status = (TextView) findViewById(R.id.account_status_text);
		nameView.setText(u.getUserName());
		// Loaded before isNotificationsEnabled is read below.
		app.loadSyncFlags();
		action.setOnClickListener(new AccountActionListener(this));
		status.setOnClickListener(new AccountActivateClickListener(this));

		nameView = (TextView) findViewById(R.id.account_user_text);
		u = app.getSessionHelper();
		nameView.setText(u.getUserName());
		// Status shows the sharing_on string when isNotificationsEnabled is true and sharing_off
		// otherwise.
		if (app.isNotificationsEnabled()){
			
			
			status.setText(getString(R.string.sharing_on));
		} else{
			status.setText(getString(R.string.sharing_off));
			
		}

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home: // Respond to the action bar's Up/Home button
			closeScreen();
			handled = true;
			break;
		default:
			break;
		}
		if (handled) {
			return handled;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts AccountLogoutTask, built with this activity, on a new thread and returns at once.
	 */
	public final void reloadAccount() {
		(new Thread(new AccountLogoutTask(this))).start();
	}

	/**
	 * Same pattern with ConnectionCheckTask, which also receives msv.
	 */
	public static void updateAccount(AccountScreen act, boolean msv) {
		(new Thread(new ConnectionCheckTask(act, msv))).start();
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

		for (Prediction prediction : predictions) {
			// Only predictions scoring above 1.0 and named "right" close the screen.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					closeScreen();
				}
			}
		}
	}
}

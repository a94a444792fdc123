/*
 * Shows a password-recovery form with one email field, wrapped in a transparent gesture overlay so
 * that a recognised rightward swipe closes the screen, as the action-bar home button and the back
 * key also do. onCreate builds the overlay, sets up the action bar and hands the submit button to
 * ForgotSubmitListener together with this activity. The static accessors, validateInput and
 * showDialog give that listener and ForgotCancelListener access to this screen's private state.
 * They read fields that onCreate assigns, so they only work once it has run.
 */
package co.selbera.sixdegrees.android;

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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.ForgotCancelListener;
import unnamed.ForgotSubmitListener;
import unnamed.StringUtils;
import unnamed.ThreeButtonDialog;

public class ForgotScreen extends BaseActivity implements OnGesturePerformedListener {

	private GestureLibrary gestureLibrary;
	public TextView messageView;
	private SixDegreezApplication app;
	private String input;
	private Button submitButton;
	private EditText emailField;
	private String email;

	public static SixDegreezApplication getApp(ForgotScreen screen) {
		return screen.app;
	}

	// This screen keeps no vibrator of its own.
	public static Vibrator getVibrator(ForgotScreen screen) {
		return null;
	}

	public static String getInput(ForgotScreen screen) {
		return screen.input;
	}

	public static Button getSubmitButton(ForgotScreen screen) {
		return screen.submitButton;
	}

	public static EditText getEmailField(ForgotScreen screen) {
		return screen.emailField;
	}

	// Reads the entered email and marks the field when it is blank.
	public static boolean validateInput(ForgotScreen screen) {
		// input and email both get the same current text; input is what getInput later hands out,
		// while email only feeds the blank check below.
		screen.input = screen.emailField.getText().toString();
		screen.email = screen.emailField.getText().toString();
		boolean valid;
		if (StringUtils.isBlank(screen.email)) {
			valid = false;
			screen.emailField.setSelected(true);
			screen.emailField.setHintTextColor(Color.RED);
			screen.emailField.setHint("Please Enter Email Id");
			// Clearing the text is what makes the red hint appear, since a hint only shows in an
			// empty field, so whatever blank entry was typed is wiped and replaced on screen by
			// the red prompt.
			screen.emailField.setText("");
		} else {
			valid = true;
		}
		return valid;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GestureOverlayView gestureView = new GestureOverlayView(this);
		View inflatedView = getLayoutInflater().inflate(
				R.layout.recover_password, null);
		gestureView.addView(inflatedView);
		// Both colours are transparent so the overlay recognises strokes without drawing them over
		// the form.
		gestureView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureView.setGestureColor(Color.TRANSPARENT);
		gestureView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.recover_password);
		}
		// This call replaces any view set just above, so the overlay holding the inflated form is
		// what stays on screen whether or not the library loaded.
		setContentView(gestureView);

		app = (SixDegreezApplication) getApplication();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources()
				.getString(R.string.title_forgot_password));
		app.setActionBarIcon(actionBar);

		emailField = (EditText) findViewById(R.id.forgot_email);
		submitButton = (Button) findViewById(R.id.submit);
		messageView = (TextView) findViewById(R.id.forgot_message);
		// The soft keyboard is kept hidden as the screen opens rather than popping up for the
		// email field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		submitButton.setOnClickListener(new ForgotSubmitListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem branch) {
		switch (branch.getItemId()) {
		case android.R.id.home:
			finish();
			// The home button exits with the left_in_back and right_out_back pair, while the back
			// key and the swipe use left_in and right_out.
			overridePendingTransition(R.anim.left_in_back, R.anim.right_out_back);
			return true;
		default:
			return super.onOptionsItemSelected(branch);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the key-up so the default back handling does not also run on top
		// of this finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	public static void showDialog(ForgotScreen activity, String message) {
		final ForgotCancelListener cancelButtonListener = new ForgotCancelListener(
				activity);

		new ThreeButtonDialog(activity, "", message,
				activity.getResources().getString(R.string.alert_dialog_ok),
				cancelButtonListener, null, null, null, null).show();
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		for (Prediction p : predictions) {
			// Only a prediction that scores above 1.0 and is named right closes the screen; every
			// other prediction is ignored.
			if (p.score > 1.0) {
				if (p.name.equals("right")) {
					finish();
					overridePendingTransition(R.anim.left_in,
							R.anim.right_out);
				}
			}
		}
	}
}

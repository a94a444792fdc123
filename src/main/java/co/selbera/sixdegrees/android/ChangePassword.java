/*
 * Collects the current password, a new one and its confirmation, and checks them with the static
 * validateInputs. The submit button and each field's text watcher are separate classes built in
 * onCreate. They reach the private fields through the static getters, restore normal hints with
 * resetHints and raise a one-button dialog with showError. validateInputs marks only the first
 * blank field in red, so the fixed order old, new, confirm decides which message the user sees. A
 * transparent gesture overlay closes the screen on a recognised "right" stroke, like Back and Up.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.ConfirmPasswordHintWatcher;
import unnamed.ListItemClickListener;
import unnamed.LoadingDialog;
import unnamed.NewPasswordHintWatcher;
import unnamed.OldPasswordHintWatcher;
import unnamed.PasswordChangeClickListener;
import unnamed.ThreeButtonDialog;

/**Screen for changing the account password.
 */
public class ChangePassword extends BaseActivity implements OnGesturePerformedListener{

	private SixDegreezApplication app;
	/**
	 * Obtained from the system service in onCreate and handed out by getVibrator; this class never
	 * uses it directly.
	 */
	private Vibrator vibrator;
	/**
	 * Session helper taken from the application in onCreate and exposed through getWallet.
	 */
	private AppSettings wallet;
	private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    private GestureLibrary gestureLibrary;

	/**
	 * Back does not call the superclass; it only runs closeScreen, which finishes the screen and
	 * applies the slide-out animation.
	 */
	@Override
	public void onBackPressed() {
		
		closeScreen();
	}
	
	private void closeScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**Exposed method to show loading dialog from outside this class.
	 * */
	@Override
	public final void showLoadingDialog() {
		if (!isFinishing()) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = LoadingDialog.show(this, "", "");

		}

	}

	/**Exposed method to dismiss the loading dialog from outside this class.
	 * */
	@Override
	public final void dismissLoadingDialog() {
		if (!isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		loadingDialog = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GestureOverlayView goView = new GestureOverlayView(this);
		View child = getLayoutInflater().inflate(
				R.layout.change_password, null);
		goView.addView(child);
		goView.setUncertainGestureColor(Color.TRANSPARENT);
		goView.setGestureColor(Color.TRANSPARENT);
		goView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this,
				R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.change_password);
		}

		setContentView(goView);
		// Application and session helper are fetched after setContentView; getApp and getWallet
		// return null before this point.
		app = (SixDegreezApplication) this.getApplication();
		wallet = app.getSessionHelper();

		// Get Vibrator reference.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getResources().getString(R.string.title_change_password));
		app.setActionBarIcon(ab);

		// Each password field gets its own text watcher, notified on every edit of that field.
		oldPasswordInput = (EditText) findViewById(R.id.current_password);
		oldPasswordInput.addTextChangedListener(new OldPasswordHintWatcher(this));
		newPasswordInput = (EditText) findViewById(R.id.new_password);
		newPasswordInput.addTextChangedListener(new NewPasswordHintWatcher(this));
		confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
		confirmPasswordInput.addTextChangedListener(new ConfirmPasswordHintWatcher(this));
		submitButton = (Button) findViewById(R.id.submit);
		// The click listener is built with this screen, which gives it access to validateInputs
		// and the static getters.
		submitButton.setOnClickListener(new PasswordChangeClickListener(this));
	}

	/**Propagating event call from menu items to the intended views/receivers.
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean stateChanged = false;

		switch (item.getItemId()) {

		// Only Up is handled here, and it closes the screen like Back; every other item goes to
		// BaseActivity.
		case android.R.id.home:
			closeScreen();
			stateChanged = true;
			break;
		}

		if (!stateChanged) {
			stateChanged = super.onOptionsItemSelected(item);
		}
		return stateChanged;
	}

	/**Take input from the user and process therein. Validate as
	 * per need.
	 * @param ref Activity reference to call dialogs from outside.
	 * @return boolean correctInputs Status of check to proceed with
	 * function call.
	 * */
	public static boolean validateInputs(ChangePassword ref) {
		// Stays false unless all three fields are filled and the new value equals the
		// confirmation.
		boolean correctInputs = false;

		// Surrounding spaces are trimmed first, so a new value "abc " matches a confirmation
		// "abc".
		String oldInput = ref.oldPasswordInput.getText().toString().trim();
		String newInput = ref.newPasswordInput.getText().toString().trim();
		String confirmInput = ref.confirmPasswordInput.getText().toString().trim();

		// The fields are checked in order and only the first blank one is marked; for example,
		// with old and confirm both blank, only the old field turns red.
		if (BaseContacts.isBlank(oldInput)) {
			//Highlight field in Red. 
			ref.oldPasswordInput.setSelected(true);
			// The error is shown as the field's own red hint rather than in a dialog; resetHints
			// turns it back.
			ref.oldPasswordInput.setHintTextColor(Color.RED);
			ref.oldPasswordInput.setHint(ref.getResources().getString(R.string.error_old_password_blank));

		} else if (BaseContacts.isBlank(newInput)) {
			//Highlight field in Red. 
			ref.newPasswordInput.setSelected(true);
			ref.newPasswordInput.setHintTextColor(Color.RED);
			ref.newPasswordInput.setHint(ref.getResources().getString(R.string.error_new_password_blank));


		} else if (BaseContacts.isBlank(confirmInput)) {
			//Highlight field in Red. 
			ref.confirmPasswordInput.setSelected(true);
			ref.confirmPasswordInput.setHintTextColor(Color.RED);
			ref.confirmPasswordInput.setHint(ref.getResources().getString(R.string.error_confirm_password_blank));

		} else {
			// The comparison is case-sensitive, so "Abc" against "abc" opens the mismatch dialog
			// instead of returning true.
			if (newInput.equals(confirmInput)) {
				correctInputs = true;
			} else {
				ref.showErrorDialog(ref.getResources().getString(R.string.error_password_mismatch));
			}
		}
		return correctInputs;

	}

	public static SixDegreezApplication getApp(ChangePassword ref) {
		return ref.app;
	}

	public static AppSettings getWallet(ChangePassword ref) {
		return ref.wallet;
	}

	public static Vibrator getVibrator(ChangePassword ref) {

		return ref.vibrator;
	}

	public static EditText getOldPasswordInput(ChangePassword ref) {

		return ref.oldPasswordInput;
	}

	public static EditText getNewPasswordInput(ChangePassword ref) {

		return ref.newPasswordInput;
	}

	public static EditText getConfirmPasswordInput(ChangePassword ref) {

		return ref.confirmPasswordInput;
	}

	public static Button getSubmitButton(ChangePassword ref) {

		return ref.submitButton; 
	}
	
	/**Reset the input textbox hints before and after validating inputs.
	 * @param ref Activity reference.
	 * */
	public static void resetHints(ChangePassword ref) {
		//Set the text fields back to the normal hint color. 
		ref.oldPasswordInput.setSelected(false);
		// Undoes the red state for all three fields, whichever one was marked; the old field gets
		// its own hint text, while new and confirm share hint_password.
		ref.oldPasswordInput.setHintTextColor(ref.getResources().getColor(R.color.HintTextColor));
		ref.oldPasswordInput.setHint(ref.getResources().getString(R.string.hint_enter_password));

		ref.newPasswordInput.setSelected(false);
		ref.newPasswordInput.setHintTextColor(ref.getResources().getColor(R.color.HintTextColor));
		ref.newPasswordInput.setHint(ref.getResources().getString(R.string.hint_password));

		ref.confirmPasswordInput.setSelected(false);
		ref.confirmPasswordInput.setHintTextColor(ref.getResources().getColor(R.color.HintTextColor));
		ref.confirmPasswordInput.setHint(ref.getResources().getString(R.string.hint_password));
	}
	
	/**Show error dialog to user for particular error information.
	 * @param ref Activity handle.
	 * @param errorCode Error message to show.
	 */
	public static void showError(ChangePassword ref, String errorCode) {
		// Lets outside classes open the private error dialog with any message text.
		ref.showErrorDialog(errorCode);
	}
	
	/**
	 * The dialog is given a title, the message and an OK label tied to a ListItemClickListener;
	 * its four trailing arguments are null.
	 */
	private void showErrorDialog(String error) {
		ListItemClickListener listener = new ListItemClickListener(this);
		new ThreeButtonDialog(this, getResources().getString(R.string.txt_sup), error, getResources().getString(R.string.ok), listener, null, null, null, null).show();
	}

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // Each prediction that scores above 1.0 and is named "right" closes the screen; weaker or
        // differently named matches do nothing.
        for (Prediction prediction : predictions)
            if (prediction.score > 1.0)
                if (prediction.name.equals("right")) {
                    closeScreen();
                }
    }
}

/*
 * Lets the user write a broadcast message and, if it is not empty, passes the text to
 * ContactListPicker under the CONTENT extra. onCreate wraps the inflated layout in a transparent
 * GestureOverlayView, so a recognised "right" stroke closes the screen with the same slide
 * animation as the Back and Up buttons. For a number the session helper reports as Indian, the
 * screen also fills an amount spinner, shows a balance line and gives the send button a listener.
 * For any other number, that section is hidden and the button gets no listener. Helper classes
 * reach the private fields only through static getters that take the screen as an argument.
 */
package co.selbera.sixdegrees.android;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.BroadcastCharCounter;
import unnamed.BroadcastScreenIdle;
import unnamed.BroadcastScreenPlaceholder;
import unnamed.BroadcastSendClickListener;
import unnamed.LoadingDialog;

/**Screen for composing a message that is broadcast to contacts
 * picked from the contact list.
 */
public class BroadcastScreen extends BaseActivity implements OnGesturePerformedListener {

	/**
	 * Set by the cast in onCreate, so it is null until then and getApp returns null if called
	 * earlier.
	 */
	private SixDegreezApplication app;
    private Spinner amountSpinner;
    private TextView balanceView;
	private TextView headerView;
	private EditText messageInput;
	private LinearLayout balanceLayout;
	/**
	 * Session helper taken from the application in onCreate; it supplies both the number check and
	 * the balance text.
	 */
	private AppSettings wallet;
	private Button sendButton;
	/**
	 * Dialog currently shown, or null; showLoadingDialog dismisses any visible one before creating
	 * another, so at most one is on screen.
	 */
	private LoadingDialog loadingDialog;
    /**
     * Loaded from R.raw.gestures in onCreate and used by onGesturePerformed to match each finished
     * stroke.
     */
    private GestureLibrary gestureLibrary;
	

	/**Creates the screen's helper objects; the instances are not kept.
	 * */
	public BroadcastScreen() {
		// Runs during construction, before onCreate, while every field of this screen is still
		// null; neither instance is stored.
		new BroadcastScreenIdle(this);
		new BroadcastScreenPlaceholder(this);
	}

	/**
	 * Static accessors give other classes the private fields; each one returns null until onCreate
	 * has assigned it.
	 */
	public static SixDegreezApplication getApp(BroadcastScreen ref) {
		return ref.app;
	}

	public static TextView getHeaderView(BroadcastScreen ref) {
		return ref.headerView;
	}

	public static Spinner getAmountSpinner(BroadcastScreen ref) {
		return ref.amountSpinner;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        closeScreen();
	}

	/**
	 * Shared exit for Back, Up and the right gesture; the slide animation must be set right after
	 * finish() to replace the default exit transition.
	 */
	private void closeScreen() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	/**Exposed method to show loading dialog from outside this class.
	 * */
	@Override
	public final void showLoadingDialog() {
		// Skipped once the activity is finishing, so no new dialog is attached to a closing
		// window.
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
		// Cleared even while finishing, so a later show call never dismisses a stale dialog.
		loadingDialog = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the session helper lookup below, which goes through this object.
		app = (SixDegreezApplication) this.getApplication();

		wallet = app.getSessionHelper();
		app.trackScreenView("BroadcastMessage");
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getResources().getString(R.string.title_broadcast));

		// The layout is inflated into an overlay so strokes anywhere on the screen reach
		// onGesturePerformed; both transparent colors keep the drawn stroke invisible.
		GestureOverlayView goView = new GestureOverlayView(this);
		View child = getLayoutInflater().inflate(
				R.layout.broadcast_screen, null);
		goView.addView(child);
		goView.setUncertainGestureColor(Color.TRANSPARENT);
		goView.setGestureColor(Color.TRANSPARENT);
		goView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this,
				R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.broadcast_screen);
		}

		setContentView(goView);

		// Keep the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// findViewById finds these views only because setContentView has already placed the
		// inflated child inside the overlay.
		headerView = (TextView) findViewById(R.id.app_header);
		messageInput = (EditText) findViewById(R.id.message_content);
		// Attached as a text watcher, so it is notified on every edit of the message.
		messageInput.addTextChangedListener(new BroadcastCharCounter(this));
		balanceLayout = (LinearLayout) findViewById(R.id.amount_layout);
		balanceView = (TextView) findViewById(R.id.balance_value);
		sendButton = (Button) findViewById(R.id.send);
		amountSpinner = (Spinner) findViewById(R.id.spinner);
		// Only numbers flagged as Indian get the amount choice, the balance and a send button that
		// responds; otherwise the whole amount layout is GONE and sendButton keeps no click
		// listener.
		if (wallet.isIndianNumber()) {
		balanceLayout.setVisibility(View.VISIBLE);


        // Fixed list of four labels, and the spinner position follows this order; for example,
        // index 2 is "Rs.500".
        List<String> amounts = new ArrayList<>();
        amounts.add("Rs.50");
        amounts.add("Rs.100");
        amounts.add("Rs.500");
        amounts.add("Rs.1000");

        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                amounts);
        // The closed spinner uses the platform item layout, while the open list uses the app's own
        // row layout.
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_row);
        amountSpinner.setAdapter(myAdapter);

            // The balance is read once here, so it does not change while the screen stays open.
            balanceView.setText("Your current balance is Rs: " + wallet.getBalance());
        sendButton.setOnClickListener(new BroadcastSendClickListener(this));

		} else {
			balanceLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.broadcast_screen, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**Propagating event call from menu items to the intended views/receivers.
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean stateChanged = false;
		switch (item.getItemId()) {
		// Checked without trimming, so an empty message shows a toast and stays here, while a
		// message of only spaces is passed on.
		case R.id.action_sendmessage:
			if (!messageInput.getText().toString().isEmpty()) {
				app.trackEvent("TOOLS",
						"SelectContacts",
						"BroadcastMeassage");
				// The untrimmed text is sent under the CONTENT key when ContactListPicker is
				// started.
				String content = messageInput.getText().toString();
				Intent i = new Intent(this, ContactListPicker.class);
				i.putExtra("CONTENT", content);
				startActivity(i);
				BroadcastScreen.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
				// stateChanged is set in both branches, so BaseActivity never receives this item.
				stateChanged = true;

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.generic_failure_language), Toast.LENGTH_LONG).show();
				stateChanged = true;
			}
			break;

		// The Up arrow closes the screen exactly like Back.
		case android.R.id.home:
			closeScreen();
			stateChanged = true;
			break;

		}

		// Any item not handled above falls through to BaseActivity.
		if (!stateChanged) {
			stateChanged = super.onOptionsItemSelected(item);
		}

		return stateChanged;
	}

	public static void doNothing() 
	{
	}

	/**Results from started activities are ignored.
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
	}

    /** Closes the screen on a recognised "right" gesture.
     * @see android.gesture.GestureOverlayView.OnGesturePerformedListener
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // Each prediction that scores above 1.0 and is named "right" calls closeScreen; other
        // names and weaker scores are ignored.
        for (Prediction prediction : predictions)
            if (prediction.score > 1.0)
                if (prediction.name.equals("right")) {
                    closeScreen();
                }
    }

	/**Buys the chosen amount of message credits. The purchase goes through the store's billing,
	 * which this build has none of: it answers unpaid, so the purchase is refused.
	 * */
	public static void sendBroadcastMessage(BroadcastScreen ref) {
		// Clears any loading dialog and then shows a long toast; no other state changes.
		ref.dismissLoadingDialog();
		Toast.makeText(ref, "Purchase not completed", Toast.LENGTH_LONG).show();
	}
}

/*
 * Collects an enterprise id, employee id and PIN, checks that none is blank, and sends them as an
 * XML document on a background thread. The three fields get hint-watcher listeners and the create
 * button a SaveClickListener, each built with this activity. The static submit, resetFieldHints,
 * showConfirm, requestClose and getters take the activity as an argument, giving outside classes a
 * way to drive the form. submit either marks the first blank field or shows the loading dialog and
 * starts SyncEnterpriseThread with the XML and the two ids. The screen keeps its own loading
 * dialog in place of the base one and closes on back, Up or a right swipe.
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
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import co.selbera.sixdegrees.BaseActivity;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.LoadingDialog;
import unnamed.NotesHintWatcher;
import unnamed.SaveClickListener;
import unnamed.SubtitleHintWatcher;
import unnamed.SyncEnterpriseThread;
import unnamed.TagActionClickListener;
import unnamed.ThreeButtonDialog;
import unnamed.TitleHintWatcher;

public class AddEnterprise extends BaseActivity implements OnGesturePerformedListener {

	private GestureLibrary gestureLibrary;
	
	private Vibrator vibrator;
	private SixDegreezApplication app;
	private AppSettings u;
	private EditText eidField;
	private EditText eeidField;
	private EditText pinField;
	
	@Override
	public void onBackPressed() {
		// The superclass already finishes the activity; closeScreen adds the slide-right
		// animation.
		super.onBackPressed();
		closeScreen();
	}
	public static void requestClose(AddEnterprise act){
		act.closeScreen();
	}
	private void closeScreen() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.pull_left_out);
	}
	private GestureOverlayView overlay;
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Used instead of the base class's loading dialog field.
	 */
	private LoadingDialog dialog;
	
	@Override
	public final void showLoadingDialog(){
		if(!isFinishing()) {
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = LoadingDialog.show(this, "", "");
		}
	}
	@Override
	public final void dismissLoadingDialog(){
		if(!isFinishing()) {
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
		// Cleared even when finishing, when the dismiss above is skipped.
		dialog=null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlay = new GestureOverlayView(this);
		View background = getLayoutInflater().inflate(R.layout.create_account, null);
		overlay.addView(background);
		overlay.setUncertainGestureColor(Color.TRANSPARENT);
		overlay.setGestureColor(Color.TRANSPARENT);
		overlay.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.create_account);
		}
		
		setContentView(overlay);
		// Keeps the keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.action_bar_title_enterprise));
		
		
		app = (SixDegreezApplication) this.getApplication();
		u= app.getSessionHelper();
		
		eidField= (EditText)findViewById(R.id.enterprise_new_id);
		eeidField= (EditText)findViewById(R.id.enterprise_employee_id);
		pinField= (EditText)findViewById(R.id.enterprise_pin);
		
		eidField.addTextChangedListener(new TitleHintWatcher(AddEnterprise.this));
		eeidField.addTextChangedListener(new SubtitleHintWatcher(AddEnterprise.this));
		pinField.addTextChangedListener(new NotesHintWatcher(AddEnterprise.this));
		makeButton = (Button) findViewById(R.id.create_account_button);
		makeButton.setOnClickListener(new SaveClickListener(this));
		
		
	}

	
	private Button makeButton;
	
	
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
	 * Undoes submit's marking: all three fields are deselected and their hints go back to the
	 * navigation_text color.
	 */
	public static void resetFieldHints(AddEnterprise act){
		act.eidField.setSelected(false);
		act.eidField.setHintTextColor(act.getResources().getColor(R.color.navigation_text));
		act.eeidField.setSelected(false);
		act.eeidField.setHintTextColor(act.getResources().getColor(R.color.navigation_text));
		act.pinField.setSelected(false);
		act.pinField.setHintTextColor(act.getResources().getColor(R.color.navigation_text));
	}
	public static void submit(AddEnterprise act){
		String edStr = act.eidField.getText().toString();
		String eidStr = act.eeidField.getText().toString();
		String p = act.pinField.getText().toString();
		
		// Fields are checked in order and only the first blank one is marked; whitespace-only
		// counts as blank. Example: enterprise "E1", employee "   " and an empty PIN marks only
		// the employee field in red.
		if (edStr.trim().equals("")){
			act.eidField.setSelected(true);
			act.eidField.setHintTextColor(Color.RED);
		} else if (eidStr.trim().equals("")){
			act.eeidField.setSelected(true);
			act.eidField.setSelected(false);
			act.eeidField.setHintTextColor(Color.RED);
		} else if (p.trim().equals("")){
			act.pinField.setSelected(true);
			act.eidField.setSelected(false);
			act.eeidField.setSelected(false);
			act.pinField.setHintTextColor(Color.RED);
		} else{
			act.showLoadingDialog();
			// The untrimmed text is sent, and the connect element is always "true".
			String xml = buildEnterpriseXml(edStr, eidStr, p, "true");
			// When the builder returns nothing usable, the dialog just opened is closed again.
			if (!BaseContacts.isBlank(xml)){
				(new SyncEnterpriseThread(act, xml, edStr, eidStr)).start();
			}
			else {
				act.dismissLoadingDialog();
			}
		}
		

		
	}
	public static void showConfirm(AddEnterprise act, String title, String message) {
		// A single OK button with TagActionClickListener; the other label and listener slots are
		// null.
		TagActionClickListener listener = new TagActionClickListener(act);
		
		new ThreeButtonDialog(act, title, message, act.getResources().getString(R.string.ok),
				listener,
				null, null,
				null, null).show();
		
	}
	/**
	 * Builds a UTF-8 standalone document with root AddEnterpriseAccount holding enterpriseID,
	 * employeeID, pin and connect elements in that order, filled from eid, eeid, p and c. The
	 * serializer escapes special characters in the text. Any exception leaves the result null.
	 */
	private static String buildEnterpriseXml(String eid, String eeid, String p,
			String c){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String xml = null;
		    try {
		        serializer.setOutput(writer);
		        serializer.startDocument("UTF-8", true);
		        serializer.startTag("", "AddEnterpriseAccount");
		        serializer.startTag("", "enterpriseID");
				serializer.text(eid);
				serializer.endTag("", "enterpriseID");
				serializer.startTag("", "employeeID");
				serializer.text(eeid);
				serializer.endTag("", "employeeID");
				serializer.startTag("", "pin");
				serializer.text(p);
				serializer.endTag("", "pin");
				serializer.startTag("", "connect");
				serializer.text(c);
				serializer.endTag("", "connect");
				serializer.endTag("", "AddEnterpriseAccount");
				serializer.endDocument();
				xml = writer.toString();
				
		    } catch (Exception e) {
		    }
		return xml;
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
	/**
	 * @return the vibrator
	 */
	public static Vibrator getVibrator(AddEnterprise act) {
		return act.vibrator;
	}
	/**
	 * @return the app
	 */
	public static SixDegreezApplication getApp(AddEnterprise act) {
		return act.app;
	}
	/**
	 * @return the u
	 */
	public static AppSettings getU(AddEnterprise act) {
		return act.u;
	}
	/**
	 * @return the enterpriseIdField
	 */
	public static EditText getEnterpriseIdField(AddEnterprise act) {
		return act.eidField;
	}
	/**
	 * @return the employeeIdField
	 */
	public static EditText getEmployeeIdField(AddEnterprise act) {
		return act.eeidField;
	}
	/**
	 * @return the pinField
	 */
	public static EditText getPinField(AddEnterprise act) {
		return act.pinField;
	}
}

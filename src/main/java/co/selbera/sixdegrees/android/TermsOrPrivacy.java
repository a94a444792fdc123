/*
 * Shows the terms or the privacy text chosen by the VIEW_TYPE extra, in a layout wrapped in a
 * transparent gesture overlay. Back, the home button and a right swipe scoring above 1.0 all close
 * the screen with a slide animation.
 */
package co.selbera.sixdegrees.android;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.StringUtils;

public class TermsOrPrivacy extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener {

	private SixDegreezApplication app;
	private GestureLibrary gestureLibrary;
	/**
	 * Stays empty unless VIEW_TYPE is given; an empty or unknown value leaves the terms title set
	 * in onCreate and the layout's own text.
	 */
	private String contentType = "";

	@Override
	public void onBackPressed() {
		closeScreen();
	}

	private void closeScreen() {
		// Every exit path goes through here, so the slide-out animation always follows finish.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The overlay draws strokes in transparent colors, so swipes register without leaving a
		// visible trail.
		GestureOverlayView gestureView = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.settings_details,
				null);
		gestureView.addView(inflate);
		gestureView.setUncertainGestureColor(Color.TRANSPARENT);
		gestureView.setGestureColor(Color.TRANSPARENT);
		gestureView.addOnGesturePerformedListener(this);
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load())
			setContentView(R.layout.settings_details);
		setContentView(gestureView);
		app = (SixDegreezApplication) getApplication();
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getResources().getString(R.string.label_terms));
		app.setActionBarIcon(ab);

		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			if (extras.containsKey("VIEW_TYPE")) {
				contentType = extras.getString("VIEW_TYPE");
			}
		}
		// Matching ignores case, so "terms", "TERMS" or "privacy" all select their text.
		if (!StringUtils.isBlank(contentType)) {
			if (contentType.equalsIgnoreCase("Terms")) {
				ab.setTitle(getResources().getString(R.string.label_terms));
				TextView textView = (TextView) findViewById(R.id.detailed_content);
				textView.setText(getString(R.string.label_terms_content));
			} else if (contentType.equalsIgnoreCase("PRIVACY")) {
				ab.setTitle(getResources().getString(R.string.label_privacy));
				TextView textView = (TextView) findViewById(R.id.detailed_content);
				textView.setText(getString(R.string.label_privacy_content));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			closeScreen();
			status = true;
			break;
		default:
			status = super.onOptionsItemSelected(item);
			break;
		}
		return status;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView v, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		// Each prediction named right with a score above 1.0 closes the screen; no other gesture
		// name is handled.
		for (Prediction prediction : predictions)
			if (prediction.score > 1.0)
				if (prediction.name.equals("right"))
					closeScreen();
	}

}

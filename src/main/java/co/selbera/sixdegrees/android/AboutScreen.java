/*
 * Shows the about screen inside a gesture overlay whose strokes are drawn transparent, so swipes
 * are caught without being seen. A right swipe, the back key and the Up button all finish the
 * screen with the same slide-right animation. onCreate also fills in the version text and binds
 * four link views to click listeners built with this activity. openFacebook and getVibrator are
 * static helpers that take the activity as an argument.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.AboutButtonListener3;
import unnamed.AboutScreenClickListener;
import unnamed.AboutTourClickListener;
import unnamed.TermsClickListener;

public class AboutScreen extends BaseActivity implements OnGesturePerformedListener{
	private GestureLibrary gestureLibrary;
	private Vibrator vibrator;
    private SixDegreezApplication app;

	/**
	 * @return the vibrator
	 */
	public static Vibrator getVibrator(AboutScreen act) {
		return act.vibrator;
	}

	@Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
        // The transition override comes after finish so it replaces the default closing animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.pull_left_out);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app=(SixDegreezApplication)this.getApplication();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(
				R.string.action_bar_title_about));
		
		app.setActionBarIcon(actionBar);
		
		GestureOverlayView overlay = new GestureOverlayView(this);
		// The layout is inflated as a child of the overlay, so the overlay wraps the whole screen.
		final View background = getLayoutInflater().inflate(R.layout.about_screen, null);
		overlay.addView(background);
		overlay.setUncertainGestureColor(Color.TRANSPARENT);
		overlay.setGestureColor(Color.TRANSPARENT);
		overlay.addOnGesturePerformedListener(AboutScreen.this);
		gestureLibrary = GestureLibraries.fromRawResource(this,
				R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.about_screen);
		}
		setContentView(overlay);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		

		TextView aboutVersion;
		// Version shows as versionName, a dot, then versionCode: name "2.3" with code 41 gives
		// "2.3.41". If the package lookup fails, "1.0" is kept.
		String version="1.0";
		aboutVersion=(TextView)findViewById(R.id.about_version);
		// Skipped when the layout has no version view.
		if (aboutVersion!=null){
			try {
				PackageInfo pInfo = this.getPackageManager().getPackageInfo(
						this.getPackageName(), 0);
				version = pInfo.versionName;
				version += "."+String.valueOf(pInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				version="1.0";
			}
			aboutVersion.setText("" + version);
		}
		
		findViewById(R.id.about_link_tour).setOnClickListener(new AboutTourClickListener(AboutScreen.this));
		findViewById(R.id.about_link_terms).setOnClickListener(new TermsClickListener(AboutScreen.this));
		findViewById(R.id.about_link_legal).setOnClickListener(new AboutButtonListener3(AboutScreen.this));
		findViewById(R.id.about_link_facebook).setOnClickListener(new AboutScreenClickListener(AboutScreen.this));
		
	}
    public static void openFacebook(AboutScreen act) {
    	try{
    		// This lookup throws when the named package is not installed, so the catch falls back
    		// to the web page; any failure of the first startActivity also lands there.
    		act.getPackageManager().getPackageInfo("com.facebook.katana", 0);
    		act.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://profile/100000000000000")));
	    } catch(Exception e) {
	    	act.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/pages/Example-Page/100000000000000")));
	    }
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home: // Respond to the action bar's Up/Home button
			finish();
	        overridePendingTransition(R.anim.push_right_in, R.anim.pull_left_out);
			handled = true;
			break;
		
		default:
			break;
		}
		// Only Up is handled here; other items go to the superclass.
		if (handled) {
			return handled;
		} else {
			return super.onOptionsItemSelected(item);
		}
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
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

		for (Prediction prediction : predictions) {
			// Each prediction scoring above 1.0 and named "right" finishes the screen; lower
			// scores are ignored.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
			        finish();
			        overridePendingTransition(R.anim.push_right_in, R.anim.pull_left_out);
				}
			}
		}
	}
}

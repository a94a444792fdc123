/*
 * Runs a paged tour whose pages come from TourPagerAdapter, with a CirclePageIndicator bound to
 * the same ViewPager. onCreate reads two optional intent extras: DONE_ENABLED hides the skip
 * button and calls notifyUpdate on the application, and SHOW_WELCOME starts WelcomeTour for a
 * result before the tour is used. Listener objects built in onCreate get a reference to this
 * activity and reach its private fields through the static getters, and they close the screen
 * through callExitTour, which the Back key also uses. Leaving the tour opens SignUpPrompt when the
 * welcome flow is on and simply finishes otherwise.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import co.selbera.sixdegrees.utils.CirclePageIndicator;

import unnamed.TourPageChangeListener;
import unnamed.TourPagerAdapter;
import unnamed.TourScreenClickListener;
import unnamed.TourScreenSecondClickListener;

public class TourScreen extends FragmentActivity {
	
	/** All app utilities and imp. parameters */
	private SixDegreezApplication application;
	/**
	 * Bound to the view with id helpButton and hidden in onCreate when DONE_ENABLED is true.
	 */
	private ImageButton skipButton;
	/** Main viewpager which contains the views */
	private ViewPager viewPager;
	/** Indicates the number of pages */
	private CirclePageIndicator pageIndicator;
	/** Adapter to set views */
	private TourPagerAdapter adapter;
	
	/**
	 * Set to GONE in onCreate; nothing in this class makes it visible again, so other code must do
	 * it through getDoneButton.
	 */
	private Button doneButton;
	
	/**
	 * The static accessors take the activity as an argument, so code holding a TourScreen
	 * reference, such as the listeners built in onCreate, can read the private views.
	 */
	public static ViewPager getViewPager(TourScreen activity) {
		return activity.viewPager;
	}
	
	public static Button getDoneButton(TourScreen activity) {
		return activity.doneButton;
	}

	/** Enables the done button */
	private Boolean doneEnabled = false;
	
	/** Show the welcome tour first if set */ 
	private Boolean showWelcome = false;
	
	public static CirclePageIndicator getPageIndicator(TourScreen activity) {
		return activity.pageIndicator;
	}
	
	public static Boolean getDoneEnabled(TourScreen activity) { return activity.doneEnabled; }
	
	public static TourPagerAdapter getAdapter(TourScreen activity) {
		return activity.adapter;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    // Back is consumed here and sent through exitTour, so it takes the same welcome or plain
	    // branch as callExitTour instead of the default finish.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	callExitTour(this);
	        handled = true;
	    } else {
	        handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	}
	
	/** Counts the view of the page just shown, e.g. "Tour2". */
	public static void onTourPageShown(TourScreen activity) {
		activity.application.trackScreenView("Tour" + activity.viewPager.getCurrentItem());
	}

	/**
	 * Entry point for code outside this class to close the tour, because exitTour is private.
	 */
	public static void callExitTour(TourScreen activity) {
		activity.exitTour();
	}
	
	private void exitTour() {
    	// With the welcome flow on, the tour hands off to SignUpPrompt before finishing and
    	// animates forward; otherwise it only finishes, with the reverse animation.
    	// overridePendingTransition is called right after startActivity or finish so it applies to
    	// that transition.
    	if (showWelcome) {
    		Intent signUpScreen = new Intent(this, SignUpPrompt.class);
    		startActivity(signUpScreen);
    		finish();
    		overridePendingTransition(R.anim.right_to_left_scale,R.anim.left_to_right_flip);
    	} else {
    		finish();
        	overridePendingTransition(R.anim.left_to_right_scale,R.anim.right_to_left_flip);
    	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the video of the current page when the screen comes back. Page views are found
		// by the tag "tour" plus the page index, e.g. "tour2" for the third page; if no view with
		// that tag is attached, nothing plays.
		int currentPage = viewPager.getCurrentItem();
		if (currentPage != -1) {
			View videoContainer = viewPager.findViewWithTag("tour"+currentPage);
			if (videoContainer != null) {
				TourPagerAdapter.playVideo(videoContainer);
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
		// Any exception during setup closes the tour: the catch still calls notifyUpdate if
		// DONE_ENABLED had already been read as true, then exits the way exitTour decides.
		try {
			// Inflate the views from xml
			setContentView(R.layout.tour_screen);
			
			// Set up member variables
			application = (SixDegreezApplication) getApplication();
			skipButton = (ImageButton) findViewById(R.id.helpButton);
			doneButton = (Button) findViewById(R.id.done);
			viewPager = (ViewPager) findViewById(R.id.pager);
			
			// Both flags keep their default of false when the intent has no extras or lacks the
			// key.
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("DONE_ENABLED")) {
				doneEnabled = extras.getBoolean("DONE_ENABLED");
			}
			if (extras != null && extras.containsKey("SHOW_WELCOME")) {
				showWelcome = extras.getBoolean("SHOW_WELCOME");
			}
			
			// Instantiate a TourPagerAdapter and a ViewPager
			adapter = new TourPagerAdapter(this, getSupportFragmentManager());
			viewPager.setAdapter(adapter);
			viewPager.setOffscreenPageLimit(0);
			
			// Initialize circle page indicator
			pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
			// The indicator takes its page count and position from the pager, so the adapter must
			// be set before this line.
			pageIndicator.setViewPager(viewPager);
			
			// Register click listener for the skip button
			skipButton.setOnClickListener(new TourScreenClickListener(TourScreen.class.cast(this)));
			
			// Register done handler, hidden until needed
			doneButton.setVisibility(View.GONE);
			doneButton.setOnClickListener(new TourScreenSecondClickListener(TourScreen.class.cast(this)));
			
			// Let's keep an ear out for page changes
			viewPager.setOnPageChangeListener(new TourPageChangeListener(TourScreen.class.cast(this)));
			
	    	// WelcomeTour is started for a result with request code 100, which onActivityResult
	    	// matches. The tour stays underneath it.
	    	if (showWelcome) {
	    		Intent welcomeTour = new Intent(this, WelcomeTour.class);
	    		welcomeTour.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivityForResult(welcomeTour, 100);
	            overridePendingTransition(R.anim.right_to_left_scale,R.anim.left_to_right_flip);
	    	}
	    	
		// This runs only if no exception has been thrown up to this point; the catch block repeats
		// the notifyUpdate call for the failing case.
		if (doneEnabled) {
			skipButton.setVisibility(View.GONE);
			application.notifyUpdate();
		}
		
		} catch (Exception e) {
			if (doneEnabled) {
				application.notifyUpdate();
			}
			exitTour();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// The welcome screen can close the tour too by returning SHOW_TOUR=false; when the
			// extra is missing it counts as true and the tour stays open.
			if (!data.getBooleanExtra("SHOW_TOUR", true)) {
				finish();
	        	overridePendingTransition(R.anim.right_to_left_scale,R.anim.left_to_right_flip);
	        }
			break;
		}
	}
	
}

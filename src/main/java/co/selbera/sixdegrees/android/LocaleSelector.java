/*
 * Shows a searchable list of locale names from a string array, inside a transparent gesture
 * overlay where a right swipe closes the screen. The search field's text listener and the adapter
 * work through static accessors that expose the list view, the names and the adapter, and
 * setAdapter lets them swap the stored adapter. Both the up arrow and the swipe finish the screen,
 * with different animations.
 */
package co.selbera.sixdegrees.android;

import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppSettings;
import unnamed.LocaleAdapter;
import unnamed.LocaleFilterListener;

public class LocaleSelector extends ActionBarActivity implements OnGesturePerformedListener {
	private SixDegreezApplication app;
	private ListView listView;
	private ArrayList<String> localeNames = new ArrayList<String>();
	private LocaleAdapter localeAdapter;
	private GestureLibrary gestureLibrary;
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The inflated chooser layout becomes a child of an overlay whose strokes are drawn
		// transparent, so swipes are recognized without visible ink.
		GestureOverlayView overlay = new GestureOverlayView(this);
		View child = getLayoutInflater().inflate(R.layout.locale_chooser, null);
		overlay.addView(child);
		overlay.setUncertainGestureColor(Color.TRANSPARENT);
		overlay.setGestureColor(Color.TRANSPARENT);
		overlay.addOnGesturePerformedListener(this);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!gestureLibrary.load()) {
			setContentView(R.layout.locale_chooser);
		}
		
		// The list lookup below succeeds because the inflated layout is the overlay's child.
		setContentView(overlay);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.titulo_eleccion_idioma));
		
		//initialize application reference
		app = (SixDegreezApplication)getApplication();
		AppSettings helper = app.getSessionHelper();
		app.setActionBarIcon(actionBar);

		//initialize views reference
		listView = (ListView)findViewById(R.id.list_country_codes);
		
		Resources resources = getResources();
		String[] itemsArray = resources.getStringArray(R.array.nature_array);
		
		// Arrays.asList returns a fixed-size list backed by the array, so it is copied into an
		// ArrayList that can be changed.
		localeNames = new ArrayList<String>(Arrays.asList(itemsArray));
		localeAdapter = new LocaleAdapter(this, app, localeNames);
		listView.setAdapter(localeAdapter);
	}

//	  Used to bring in the search menu button.
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // The search item's action view is a support SearchView, and its query changes go to
	    // LocaleFilterListener, which receives this activity.
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.locale_search, menu);
	    MenuItem item = menu.findItem(R.id.locale_search_item);
	    
	    SearchView searchView = (SearchView)MenuItemCompat.getActionView(item);
	    searchView.setOnQueryTextListener(new LocaleFilterListener(this));
	    return super.onCreateOptionsMenu(menu);
	  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes with a rightward slide, unlike the fade used by the swipe gesture.
		boolean returnValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_right_out_activity);
			return returnValue;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		
		for (Prediction prediction: predictions) {
			// Only a prediction scoring above 1.0 and named "right" closes the screen.
			if (prediction.score > 1.0) {
				if (prediction.name.equals("right")) {
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		}
	}

	public static SixDegreezApplication getApp(LocaleSelector from) {
		return from.app;
	}

	public static ListView getListView(LocaleSelector from) {
		return from.listView;
	}

	public static ArrayList getLocaleNames(LocaleSelector from) {
		return from.localeNames;
	}

	/**
	 * Replaces only the stored field; the ListView keeps whatever adapter it has until one is set
	 * on it through getListView.
	 */
	public static void setAdapter(LocaleSelector from, LocaleAdapter adapter) {
		from.localeAdapter = adapter;
	}

	public static LocaleAdapter getAdapter(LocaleSelector from) {
		return from.localeAdapter;
	}
}

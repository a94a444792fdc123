/*
 * Lets the user pick one contact from a list fragment and returns its id to the caller as the
 * CONTACT_ID extra with RESULT_OK. onCreate wraps the layout in a gesture overlay, places a
 * ContactsListFragment in the container and wires up the search field. The fragment calls back
 * through SelectionCallback, and onRefresh then reads its selection. A right swipe, the up button
 * and back all close the screen with slide animations.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import co.selbera.sixdegrees.utils.CustomEditText;

import java.util.ArrayList;

import unnamed.ContactsListFragment;
import unnamed.ContactsSyncAdapter;
import unnamed.SearchEditorActionListener;
import unnamed.SearchTextWatcher3;
import unnamed.SelectionCallback;
import unnamed.VCard;

public class ProfilePicker extends ActionBarActivity implements GestureOverlayView.OnGesturePerformedListener, SelectionCallback
{
    private CustomEditText searchField = null;
    private FrameLayout fragmentContainer = null;
    private String selectedContactId = null;
    private GestureLibrary gestureLibrary = null;
	
	/**
	 * These static accessors let the separate search listeners and other helper classes reach this
	 * activity's private fields.
	 */
	public static CustomEditText getSearchField(ProfilePicker context)
	{
	    return context.searchField;
	}
    
    public static String getSelectedContactId(ProfilePicker context) 
    {
        return context.selectedContactId;
    }
    
    public static void setSelectedContactId(ProfilePicker context, String selectedContactId)
    {
        context.selectedContactId = selectedContactId;
    }
    
    @Override
    public void onBackPressed()
    {
    	// The default handling finishes the activity; the override adds the right-slide exit
    	// animation.
    	super.onBackPressed();
    	finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Initialize the gesture overlay view
        GestureOverlayView gestureOverlay = new GestureOverlayView(this);
        View contactsLiteView = getLayoutInflater().inflate(R.layout.fragment_profile_picker_alt, null);
        gestureOverlay.addView(contactsLiteView);
        gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT); // To cancel the unwanted color
        gestureOverlay.setGestureColor(Color.TRANSPARENT);
        gestureOverlay.addOnGesturePerformedListener(this);
        
        this.gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        
        if(!this.gestureLibrary.load())
        {
            setContentView(R.layout.fragment_profile_picker_alt);
        }
        
        // The overlay becomes the content view whether or not the gesture library loaded.
        setContentView(gestureOverlay);
        
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(getResources().getString(R.string.selectProfileTitleText));
        
        this.fragmentContainer = (FrameLayout) this.findViewById(R.id.profile_fragment_container);
        if (fragmentContainer != null)
        {
            // Instantiate a new fragment
            ContactsListFragment firstFragment = new ContactsListFragment();
            Bundle args = new Bundle();
            // view_Type 4 is passed to the fragment unchanged. commitAllowingStateLoss lets the
            // transaction go through even after state was saved, at the cost of losing it on
            // restore.
            args.putInt("view_Type", 4);
            firstFragment.setArguments(args);
            firstFragment.setListener(ProfilePicker.this);

            // Add the fragment to the 'FrameLayout'
            getSupportFragmentManager().beginTransaction().replace(R.id.profile_fragment_container, firstFragment).commitAllowingStateLoss();
        }
        
        // Let's setup any necessary hooks for the UI on the code side
        this.searchField = (CustomEditText) findViewById(R.id.searchField);
        // Handle the soft keyboard's search action and text changes
        this.searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchField.addTextChangedListener(new SearchTextWatcher3(this));
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean result = true;
    	
    	switch (item.getItemId()) 
    	{
    		// The up button closes with a left-slide animation, the opposite of back and swipe,
    		// which slide right.
    		case android.R.id.home:
    			finish();
    			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    			break;
                default:
                        result = super.onOptionsItemSelected(item);
                        break;
    	}
    	
    	return result;
    }

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
	{	
		// Only predictions scoring above 1.0 count, and only the name "right" closes the picker;
		// other names are ignored.
		ArrayList<Prediction> predictions = this.gestureLibrary.recognize(gesture);	
	    for (Prediction prediction : predictions) 
	    {
	      if (prediction.score > 1.0)
	      {
	        // Do action based on gesture name
	        String action = prediction.name; 
	        if (action.equals("right"))
	        {
	            // Close the picker
	            finish();
	            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	        }
	      }
	    }
	}
	
    // Callback for interaction events from the fragment
    @Override
    public final void onRefresh()
    {
        // The fragment is looked up by its container id, so it must be the one added in onCreate.
        // Only the first selected id is used, and an empty selection keeps the picker open.
        ContactsListFragment frag = (ContactsListFragment) ProfilePicker.this.getSupportFragmentManager().findFragmentById(R.id.profile_fragment_container);
        ArrayList<String> selectedItems = frag.getSelectedIds();
        VCard card = new VCard();
        
        if(!selectedItems.isEmpty())
        {
            // The card's extras are loaded for the chosen key before the id is returned.
            card.key = selectedItems.get(0);
            ContactsSyncAdapter.loadContactExtras(card);
            
            Intent returnIntent = new Intent();
            returnIntent.putExtra("CONTACT_ID",selectedItems.get(0));
            setResult(RESULT_OK, returnIntent);   
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
    
    // Callback for interaction events from the fragment
    @Override
    public final void onClear()
    {
    }
}

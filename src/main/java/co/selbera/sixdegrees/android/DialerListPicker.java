/*
 * Lets the user pick a contact from a searchable list and then opens it for editing in AddContact.
 * onCreate wraps the layout in a transparent gesture overlay, reads the CONTACT_NUMBER extra,
 * places a ContactsListFragment in its container with this activity as listener, and hooks the
 * search field to a DialerEditorActionListener and a DialerSearchTextWatcher. When the fragment
 * calls onRefresh with a selection, the first selected id and the number go to AddContact and the
 * picker finishes. Back, the home arrow and a right swipe all close the screen with a slide-back
 * animation.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.utils.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactsListFragment;
import unnamed.DialerEditorActionListener;
import unnamed.DialerSearchTextWatcher;
import unnamed.LoadingDialog;
import unnamed.SelectionCallback;

public class DialerListPicker extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener,SelectionCallback {
    private CustomEditText searchField;
    /**
     * Phone number from the CONTACT_NUMBER extra, forwarded unchanged to AddContact. It keeps its
     * initial value when there are no extras, but becomes null when extras exist without that key,
     * since Bundle.getString returns null then.
     */
    private String contactNumber="";
    /**
     * Held for code outside the class through the static getSearchText and setSearchText; nothing
     * inside this class reads it.
     */
    private String searchText;
    private LoadingDialog loadingDialog;
    private FrameLayout fragmentContainer;
    private GestureLibrary gestureLibrary;
    private SixDegreezApplication app;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exitScreen then finishes with the slide-back animation, the same exit as the home arrow
        // and the right swipe.
        exitScreen();
    }

    private void exitScreen() {
        finish();
        // Must follow finish so the closing transition uses these slide animations instead of the
        // default ones.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout is wrapped in a gesture overlay with transparent strokes, so swipes
        // anywhere on the screen reach onGesturePerformed without drawing anything.
        final GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.contact_picker_with_search, null);
        gestureOverlayView.addView(inflate);
        gestureOverlayView.setUncertainGestureColor(Color.TRANSPARENT);
        gestureOverlayView.setGestureColor(Color.TRANSPARENT);
        gestureOverlayView.addOnGesturePerformedListener(this);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!gestureLibrary.load()) {
            setContentView(R.layout.contact_picker_with_search);
        }
        setContentView(gestureOverlayView);

        app = (SixDegreezApplication) this.getApplication();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.title_select_contacts));
        app.setActionBarIcon(actionBar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contactNumber = extras.getString("CONTACT_NUMBER");
        }
        fragmentContainer = (FrameLayout)findViewById(R.id.contacts_fragment);
        // The fragment is added only if the inflated layout has the container. replace rather than
        // add keeps a single list fragment when onCreate runs again after recreation, and
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        if (fragmentContainer != null) {
            ContactsListFragment fragment = new ContactsListFragment();
            Bundle args = new Bundle();
            args.putInt("view_Type",5);
            fragment.setArguments(args);
            // Passes this activity to the fragment as its listener, the link through which
            // onRefresh and onClear are reached.
            fragment.setListener(this);
            FragmentManager fManager = getSupportFragmentManager();
            FragmentTransaction fTrans = fManager.beginTransaction();
            fTrans.replace(R.id.contacts_fragment, fragment);
            fTrans.commitAllowingStateLoss();

        }
        // Both search listeners are built around this activity, whose private search state is
        // exposed only through getSearchText, setSearchText and getSearchField.
        searchField = (CustomEditText)findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new DialerEditorActionListener(this));
        searchField.addTextChangedListener(new DialerSearchTextWatcher(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        // The action bar's up arrow leaves the same way as back; every other item falls through to
        // the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                exitScreen();
                retVal=true;
                break;
            default:
                retVal=super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public final void showLoadingDialog() {
        // No new dialog is raised on an activity that is already closing.
        if (!isFinishing()){
            //Dismiss a dialog that is still showing before creating a new one
            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog=LoadingDialog.create(this, "", "");
        }
    }

    @Override
    public final void dismissLoadingDialog() {
        if (!isFinishing() && loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Cleared even when nothing was dismissed, so a later showLoadingDialog starts without a
        // stale reference.
        loadingDialog=null;
    }

    public static String getSearchText(DialerListPicker dialerListPicker) {
        return dialerListPicker.searchText;
    }

    public static void setSearchText(DialerListPicker dialerListPicker,String text) {
        dialerListPicker.searchText = text;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        List<Prediction> predictions = gestureLibrary.recognize(gesture);
        for (Prediction prediction : predictions) {
            // Only a prediction named right that scores above 1.0 closes the screen; weaker
            // matches and other names are ignored.
            if (prediction.score > 1.0 &&
                    prediction.name.equals("right")) {
                exitScreen();
            }
        }

    }

    @Override
    public final void onRefresh() {
        FragmentManager fManager = getSupportFragmentManager();
        // The fragment is looked up by its container id, so this relies on onCreate having added
        // it; a null result would throw at getSelectedIds.
        ContactsListFragment fragment = (ContactsListFragment)fManager.findFragmentById(R.id.contacts_fragment);
        ArrayList<String> selectedIds = fragment.getSelectedIds();
        // Opens the contact editor for the first selected contact
        if(!selectedIds.isEmpty()){
            Intent addContactIntent = new Intent(this,AddContact.class);
            addContactIntent.putExtra("CONTACT_NUMBER",contactNumber);
            addContactIntent.putExtra("CONTACT_ID",selectedIds.get(0));
            addContactIntent.putExtra("EDIT_CONTACT",true);
            addContactIntent.putExtra("SHOW_ACTIONBAR",true);
            startActivity(addContactIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // Finishing right after startActivity removes the picker from the back stack, so back
            // from AddContact does not return here; the animations mirror exitScreen's in the
            // opposite direction.
            finish();
        }
    }

    @Override
    public final void onClear() {
        FragmentManager fManager = getSupportFragmentManager();
        ContactsListFragment fragment = (ContactsListFragment)fManager.findFragmentById(R.id.contacts_fragment);
        ArrayList<String> selectedIds = fragment.getSelectedIds();
        if(!selectedIds.isEmpty()){

        }
    }

    public static CustomEditText getSearchField(DialerListPicker dialerListPicker) {
        return dialerListPicker.searchField;
    }
}

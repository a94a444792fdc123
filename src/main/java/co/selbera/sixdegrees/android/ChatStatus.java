/*
 * Lets the user choose a preset status or type one, then send it through the application. onCreate
 * wraps the screen layout in a gesture overlay that draws nothing and fills the list from the
 * my_status string array. If the application has a cached status for the user, it is preselected
 * or added to the top of that list, and it is also put in the input field. The "set" menu item
 * shows the loading dialog and sends the typed text with the state "online". The static accessors
 * give helper objects, each built with this activity, access to its dialog and input field;
 * loading-dialog changes are posted to the UI thread.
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
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.ChatStatusDismissTask;
import unnamed.ChatStatusHandler;
import unnamed.ChatStatusInitTask;
import unnamed.ChatStatusListAdapter;
import unnamed.LoadingDialog;

public class ChatStatus extends BaseActivity implements OnGesturePerformedListener {
    /**
     * Position of the current status in the adapter's list, or -1 when the application has no
     * cached status for the user; set only in onCreate.
     */
    public int selectedIndex = -1;
    private SixDegreezApplication app;
    private ListView listView;
    private ChatStatusListAdapter adapter;
    private EditText text;
    private LoadingDialog dialog;
    private GestureLibrary lib;
    private GestureOverlayView gestureOverlay;
    private AppSettings settings;
    private Handler handler;

    public ChatStatus() {
        Boolean included = false;
        // The handler is built with the activity itself, so it already exists when onCreate
        // registers it with the application.
        handler = new ChatStatusHandler(ChatStatus.this);
    }


    /**
     * ----------------------------------------Buttons Actions----------------------------------------
     */
    @Override
    public void onBackPressed() {
        // Back, the home arrow and a right swipe all end in close(): finish plus the slide-out
        // animation.
        goBack(ChatStatus.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into an overlay that reports finished gestures to
        // onGesturePerformed; both stroke colors are transparent, so swipes leave no visible
        // trace.
        gestureOverlay = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.chat_status, null);
        gestureOverlay.addView(inflate);
        gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
        gestureOverlay.setGestureColor(Color.TRANSPARENT);
        gestureOverlay.addOnGesturePerformedListener(this);
        lib = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!lib.load()) {
            setContentView(R.layout.chat_status);
        }

        setContentView(this.gestureOverlay);

        final ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        action.setTitle(getResources().getString(R.string.broadcast_status));

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("FROM_NOTIFICATION")) {
            Boolean included = extras.getBoolean("FROM_NOTIFICATION");
        }

        app = (SixDegreezApplication) this.getApplication();
        settings = app.getSessionHelper();

        // The handler is registered with the application under the key "ChatStatus".
        app.addHandler("ChatStatus", handler);

        text = (EditText) findViewById(R.id.edittext);
        listView = (ListView) findViewById(R.id.listView);
        String[] stringArray = getResources().getStringArray(R.array.my_status);
        ArrayList<String> hintArray = new ArrayList<String>(Arrays.asList(stringArray));
        // The current status is the cached group name for the stored last name. If the cache holds
        // "Busy" and my_status lists it third, selectedIndex becomes 2. If it holds a text not in
        // the array, that text is inserted at 0 and selectedIndex becomes 0. A blank value leaves
        // the field empty and the index at -1.
        String currentName = app.getCachedGroupName(settings.getLastName());
        if (!BaseContacts.isBlank(currentName)) {
            if (hintArray.contains(currentName)) {
                selectedIndex = hintArray.indexOf(currentName);
                text.setText(currentName);
            } else {
                hintArray.add(0, currentName);
                selectedIndex = 0;
                text.setText(currentName);
            }
        }


        adapter = new ChatStatusListAdapter(this, app, hintArray);
        listView.setAdapter(adapter);
    }

    /**
     * --------------------------------Implemented methods-----------------------------------------------
     */

    private void close() {
        this.finish();
        // Called after finish() so that this left_in/right_out pair replaces the default exit
        // animation.
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public final void showLoadingDialog() {
        // Posted with runOnUiThread so the call also works from a background thread; the task
        // receives this activity.
        runOnUiThread(new ChatStatusInitTask(this));
    }

    @Override
    public final void dismissLoadingDialog() {
        runOnUiThread(new ChatStatusDismissTask(this));
    }


    /**
     * --------------------------------------Option items-------------------------------------------------
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chat_status_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack(this);
                return true;
            case R.id.set_menu_item:
                // The text is sent exactly as typed, with no trimming or blank check, and the
                // loading dialog stays up until something calls refreshView or
                // dismissLoadingDialog.
                String statusText = text.getText().toString();
                showLoadingDialog();
                app.sendChatProperty(statusText, "online", null, null);
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    ///--------------------------gestureOverLay method-----------------------------------------------------
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // Every prediction named "right" that scores above 1.0 triggers goBack; lower scores and
        // other gesture names are ignored.
        ArrayList<Prediction> parse = lib.recognize(gesture);
        for (Prediction check : parse) {
            if (check.score > 1.0d) {
                if (check.name.equals("right")) {
                    goBack(ChatStatus.this);
                }
            }
        }
    }

    ///-------------------------------static methods-------------------------------------------------------
    public static void goBack(ChatStatus ct) {
        ct.close();
    }

    /**
     * Static accessors let helper classes that hold this activity store and read its dialog.
     */
    public static void setDialog(ChatStatus fdb,
                                 LoadingDialog dialog) {
        fdb.dialog = dialog;
    }

    public static LoadingDialog getDialog(ChatStatus fdb) {
        return (fdb.dialog);
    }

    public static EditText getMessageText(ChatStatus cs) {
        return (cs.text);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * After the server took the new status (code 3): the dialog goes and the list is redrawn.
     */
    public final void refreshView() {
        // The dialog is dismissed through the same UI-thread task as dismissLoadingDialog before
        // the list is told to redraw.
        dismissLoadingDialog();
        adapter.notifyDataSetChanged();
    }

    /** Shows the status the app now holds for the user in the input. */
    public static void updateStatus(ChatStatus cs) {
        // Reads the same cache key as onCreate; a blank value leaves the input as it is rather
        // than clearing it.
        String current = cs.app.getCachedGroupName(cs.settings.getLastName());
        if (!BaseContacts.isBlank(current)) {
            cs.text.setText(current);
        }
    }
}

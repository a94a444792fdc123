/*
 * Shows the recent call history for one phone number, received in the "CONTACT_NUMBER" extra, and
 * offers call and text actions for it. onCreate wraps the layout in a gesture overlay that draws
 * nothing, where a right swipe closes the screen, and wires the number, call and message views to
 * listeners that each receive this activity. onResume rebuilds the list on every visit by querying
 * the system call log for that exact number, newest first. Each row shows the day and date, a
 * spelled-out duration and an icon for the call type. first and second pass calls and texts to the
 * application. showDeleteConfirm keeps its dialog in prompt so dismissPrompt can close it later.
 */
package co.selbera.sixdegrees.android;

import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ContactDetailsAddContactListener;
import unnamed.ContactDetailsDialerListener;
import unnamed.ContactDetailsFirstActionListener;
import unnamed.ContactDetailsPromptListener;
import unnamed.ContactDetailsSecondActionListener;
import unnamed.ContactDetailsState;
import unnamed.ThreeButtonDialog;

public class ContactDetails extends BaseActivity implements OnGesturePerformedListener {
    private String contactNumber;
    /**
     * Emptied and refilled in each onResume; whether an entry counts as a duplicate depends on
     * ContactDetailsState's equals.
     */
    private List<ContactDetailsState> calls = new ArrayList<ContactDetailsState>();
    private LinearListView callList;
    private TextView nameView;
    private ImageView callButton;
    private ImageView messageButton;
    private TextView numberView;
    private SixDegreezApplication app;
    private GestureLibrary lib;
    /**
     * The dialog from the last showDeleteConfirm call, or null once dismissPrompt has run.
     */
    private ThreeButtonDialog prompt;

    /**
     * --------------------------------------getters------------------------------------------------
     */
    public static SixDegreezApplication getApp(ContactDetails contactDetails) {

        return contactDetails.app;
    }

    public static String getContactNumber(ContactDetails contactDetails) {

        return contactDetails.contactNumber;
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; close() then adds the slide-out animation.
        super.onBackPressed();
        close();
    }

    private void close() {
        this.finish();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);	}

    /// --------------------onCreate I ,  First method called after launching the Activity--------------------
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        GestureOverlayView gestureOverlay = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.contacts_details, null);
        gestureOverlay.addView(inflate);
        gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
        gestureOverlay.setGestureColor(Color.TRANSPARENT);
        gestureOverlay.addOnGesturePerformedListener(this);
        lib = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!lib.load()) {
            setContentView(R.layout.contacts_details);
        }

        setContentView(gestureOverlay);

        app = (SixDegreezApplication) getApplication();
        nameView = (TextView)findViewById(R.id.contact_name);
        callList = (LinearListView)findViewById(R.id.call_list);
        // With no extras, contactNumber stays null, and that null is then used for the title and
        // for the call-log query argument.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            contactNumber = extras.getString("CONTACT_NUMBER");
        }
        numberView = (TextView)findViewById(R.id.selected_number);
        numberView.setOnClickListener(new ContactDetailsPromptListener(this));
        callButton = (ImageView) findViewById(R.id.call_number);
        callButton.setOnClickListener(new ContactDetailsFirstActionListener(this));
        messageButton = (ImageView)findViewById(R.id.message_number);
        messageButton.setOnClickListener(new ContactDetailsSecondActionListener(this));

        final ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        // The bar title is the raw number.
        action.setTitle(contactNumber);
        app.setActionBarIcon(action);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                close();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    ///onResume is called after the onCreate() method
    @Override
    protected void onResume() {
        super.onResume();
        callList.removeAllViews();
        calls.clear();
        // A null projection returns all columns; the selection matches the stored number string
        // exactly, and "date DESC" puts the newest call first.
        Cursor callLogCursor = getContentResolver().query(Calls.CONTENT_URI, null, "number= ?", new String[]{contactNumber}, "date DESC");
        if(callLogCursor != null) {
            if(callLogCursor.moveToFirst()) {
                // k counts rows read. moveToNext runs before the k<=5 test, so after the sixth row
                // k is 6 and the loop stops. At most six rows are read, and skipped duplicates can
                // leave fewer entries.
                int k = 0;
                do {
                    ContactDetailsState log = new ContactDetailsState(this);
                    log.timestamp = callLogCursor.getLong(callLogCursor.getColumnIndex(Calls.DATE));
                    log.count = callLogCursor.getInt(callLogCursor.getColumnIndex(Calls.DURATION));
                    log.index = callLogCursor.getInt(callLogCursor.getColumnIndex(Calls.TYPE));
                    if(!calls.contains(log)) {
                        calls.add(log);
                    }
                    k++;
                    // The name view gets the number only when the log has at least one matching
                    // row.
                    nameView.setText(contactNumber);
                }while(callLogCursor.moveToNext() && k<= 5);
            }
            callLogCursor.close();
        }

        // Each call gets its own inflated strip, appended in list order, so the newest call is on
        // top.
        for(int k = 0; k < calls.size(); k++) {
            LinearListView linearList = callList;
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            RelativeLayout relativeLayout = (RelativeLayout)inflater.inflate(R.layout.contact_status_strip, null);
            RelativeLayout rl = (RelativeLayout) relativeLayout.findViewById(R.id.status_layout);
            TextView time = (TextView) relativeLayout.findViewById(R.id.time);
            TextView date = (TextView) relativeLayout.findViewById(R.id.date);
            ImageView status = (ImageView)relativeLayout.findViewById(R.id.call_status);
            // The tag holds the entry's position in calls.
            rl.setTag(Integer.valueOf(k));
            ContactDetailsState obj = calls.get(k);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(obj.timestamp));
            // Weekday names are indexed 1 to 7 and month names 0 to 11, matching Calendar's
            // DAY_OF_WEEK and MONTH; field 5 is DAY_OF_MONTH. The text reads weekday, day, month
            // name, year, in the default locale.
            date.setText(new DateFormatSymbols().getWeekdays()[(cal.get(Calendar.DAY_OF_WEEK))]+" "+String.valueOf(cal.get(5))+" "
                    + new DateFormatSymbols().getMonths()[(cal.get(Calendar.MONTH))]+" "+String.valueOf(cal.get(Calendar.YEAR)));
            String text = "";
            // The count holds the call duration in seconds. For 3725: sec = 5, f = 62, hour = 1,
            // min = 2, so the text is "1 hr 2 min 5 sec". Zero parts are left out, so a
            // zero-length call shows an empty time.
            int count =obj.count;
            int sec = count % 60;
            int f = count / 60;
            int hour = f /60;
            int min = f % 60;
            if(hour != 0) {
                text = new StringBuilder(String.valueOf(text)).append(hour).append(" hr ").toString();
            }
            if(min != 0) {
                text = new StringBuilder(String.valueOf(text)).append(min).append(" min ").toString();
            }
            if(sec != 0) {
                text = new StringBuilder(String.valueOf(text)).append(sec).append(" sec").toString();
            }

            time.setText(text);

            // The call-log types are 1 incoming, 2 outgoing and 3 missed; any other type keeps the
            // layout's default image.
            switch(obj.index) {
                case 1:
                    status.setImageResource(R.drawable.in_call_status);
                    break;
                case 2:
                    status.setImageResource(R.drawable.out_call_status);
                    break;
                case 3:
                    status.setImageResource(R.drawable.missed_call_status);
                    break;
            }
            linearList.addView(relativeLayout);
        }
    }

    /**
     * The dialog has the number as its title, an empty message, an "add" option and a "call
     * number" option; the middle label and listener are null.
     */
    public static void showDeleteConfirm(ContactDetails fcd, String number) {
        ContactDetailsAddContactListener lsnr1 = new ContactDetailsAddContactListener(fcd);
        ContactDetailsDialerListener lsnr2 = new ContactDetailsDialerListener(fcd);
        ThreeButtonDialog dialog = new ThreeButtonDialog(fcd, number, "", fcd.getResources().getString(R.string.options_add),
                lsnr1, null, null, fcd.getResources().getString(R.string.options_call_number), lsnr2);
        fcd.prompt = dialog;
        dialog.show();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> parse = lib.recognize(gesture);
        for(Prediction check : parse) {
            if(check.score > 1.0d) {
                if(check.name.equals("right")) {
                    close();
                }
            }
        }
    }

    /**
     * The screen carries out the actions on its number: the first calls it, the second texts it.
     */
    public static ContactDetails getActions(ContactDetails contactDetails) {
        return contactDetails;
    }

    public final void first(ContactDetails details, String number) {
        // Both actions hand the given activity and number to the application, which places the
        // call or sends the text.
        app.callNumber(details, number);
    }

    public final void second(ContactDetails details, String number) {
        app.sendSms(details, number);
    }

    public final void dismissPrompt() {
        // After the first call prompt is null, so repeated calls do nothing.
        if (prompt != null) {
            prompt.dismiss();
            prompt = null;
        }
    }
}

/*
 * Shows the Facebook connection state and a login toggle button. onCreate wraps the layout in a
 * transparent gesture overlay and, if the SDK's active session is open, labels the button Logout
 * and shows the user name from the application's AppSettings. Button clicks go to a
 * LoginToggleListener, a SessionStatusCallback is created with this activity, and those helpers
 * reach the views, profile and application through the static getters. onActivityResult forwards
 * every result to the active session, and a right swipe or the home arrow closes the screen.
 */
package co.selbera.sixdegrees.android;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.Settings;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.LoginToggleListener;
import unnamed.SessionStatusCallback;

public class FBSettings extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener, View.OnClickListener {
    private AppSettings userProfile;
    /**
     * Created together with the activity and handed out by getSessionCallback.
     */
    private Session.StatusCallback sessionCallback = new SessionStatusCallback(this, (byte) 0);
    private TextView userNameText;
    private TextView statusText;
    private Button loginButton;
    private GestureLibrary gestureLibrary;
    private SixDegreezApplication app;

    public static SixDegreezApplication getApp(FBSettings fbSettings) {
        return fbSettings.app;
    }

    public static AppSettings getUserProfile(FBSettings fbSettings) {
        return fbSettings.userProfile;
    }

    public static ArrayList getPendingPermissions(FBSettings fbSettings) {
        // Always returns null.
        return null;
    }

    public static Session.StatusCallback getSessionCallback(FBSettings fbSettings) {
        return fbSettings.sessionCallback;
    }

    public static TextView getUserNameText(FBSettings fbSettings) {
        return fbSettings.userNameText;
    }

    public static TextView getStatusText(FBSettings fbSettings) {
        return fbSettings.statusText;
    }

    public static Button getLoginButton(FBSettings fbSettings) {
        return fbSettings.loginButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.fb_settings, null);
        gestureOverlayView.addView(inflate);
        gestureOverlayView.setUncertainGestureColor(Color.TRANSPARENT);
        gestureOverlayView.setGestureColor(Color.TRANSPARENT);
        gestureOverlayView.addOnGesturePerformedListener(this);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!gestureLibrary.load()) {
            setContentView(R.layout.fb_settings);
        }
        setContentView(gestureOverlayView);
        this.app = (SixDegreezApplication) FBSettings.this.getApplication();
        // The AppSettings from the application supplies the user name shown when a session is
        // already open.
        this.userProfile = app.getSessionHelper();
        ActionBar actionBar = FBSettings.this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.title_facebook_settings));
        userNameText = (TextView)findViewById(R.id.name);
        statusText = (TextView)findViewById(R.id.status);

        loginButton= (Button)findViewById(R.id.others);
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        // Only an open active session switches the texts to the logged-in state; otherwise the
        // layout's own texts remain.
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            loginButton.setText("Logout");
            statusText.setText("Connected as");
            userNameText.setText(userProfile.getName());
        }
        // Clicks on the button go to LoginToggleListener, which gets this activity.
        loginButton.setOnClickListener(new LoginToggleListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login screen answers here; the session opened by the toggle needs it to finish opening.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            // Home closes with the same slide animation as the swipe.
            case android.R.id.home:
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        List<Prediction> predictions = this.gestureLibrary.recognize(gesture);
        for (Prediction prediction : predictions) {
            // Same rule as the other screens: a right prediction scoring above 1.0 closes the
            // screen.
            if (prediction.score > 1.0 &&
                    prediction.name.equals("right")) {
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}

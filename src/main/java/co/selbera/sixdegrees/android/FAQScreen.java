/*
 * Lists frequently asked questions on a layout that also reacts to swipes. onCreate wraps the
 * layout in a transparent gesture overlay, fills questions from seven string resources, and
 * attaches a FaqAdapter built from this activity and the application, which can read the list
 * through getQuestions. A recognised right swipe, like the home arrow, finishes the screen with a
 * slide-back animation.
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
import android.widget.ListView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaqAdapter;
import unnamed.FaqViewHolder;

public class FAQScreen extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener{
    private ListView faqList;
    /**
     * Question texts in display order; filled in onCreate before the adapter is built, and handed
     * out as the live list by getQuestions.
     */
    private ArrayList<String> questions = new ArrayList<String>();
    private GestureLibrary gestureLibrary;
    private SixDegreezApplication app;
    public FaqViewHolder faqCallback;

    public static ArrayList getQuestions(FAQScreen faqScreen) {
        return faqScreen.questions;
    }

    @Override
    public void onBackPressed() {
        // Back finishes without the slide animation used by the home arrow and the swipe.
        super.onBackPressed();
        finish();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay's transparent strokes let swipes be recognised over the whole layout without
        // drawing anything.
        final GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.faq_screen, null);
        gestureOverlayView.addView(inflate);
        gestureOverlayView.setUncertainGestureColor(Color.TRANSPARENT);
        gestureOverlayView.setGestureColor(Color.TRANSPARENT);
        gestureOverlayView.addOnGesturePerformedListener(this);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!gestureLibrary.load()) {
            setContentView(R.layout.faq_screen);
        }
        setContentView(gestureOverlayView);

        app = (SixDegreezApplication) this.getApplication();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("FAQ");
        app.setActionBarIcon(actionBar);

        faqList = (ListView)findViewById(R.id.topic_question_dynamic_list);
        // Seven questions read from string resources, appended in order from 1 to 7.
        String[] faqs = new String[]{getResources().getString(R.string.faq_question_1),
        getResources().getString(R.string.faq_question_2),
        getResources().getString(R.string.faq_question_3),
        getResources().getString(R.string.faq_question_4),
        getResources().getString(R.string.faq_question_5),
        getResources().getString(R.string.faq_question_6),
        getResources().getString(R.string.faq_question_7)};
        for (String faq : faqs) {
            this.questions.add(faq);
        }

        // The adapter is created only after questions is filled, and receives both the activity
        // and the application.
        FaqAdapter customAdapter = new FaqAdapter(this,this.app);
        faqList.setAdapter(customAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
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
        List<Prediction> predictions = gestureLibrary.recognize(gesture);
        for (Prediction prediction : predictions) {
            // A right prediction scoring above 1.0 closes the screen the same way as the home
            // arrow.
            if (prediction.score > 1.0 &&
                    prediction.name.equals("right")) {
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }
}

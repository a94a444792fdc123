/*
 * Builds an AlertDialog from the two_button_dialog layout. It switches between a one-button bar
 * and a two-button bar depending on whether a second button is given. Every button is tagged with
 * this object, so listeners can reach the dialog through getTag. show and dismiss act only while
 * the activity is alive and not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TwoButtonDialog implements ActionTag {

    /**
     * The activity is held weakly so this object does not keep it alive; show and dismiss read it
     * first.
     */
    private final WeakReference<Activity> activityRef;
    private AlertDialog dialog;

    public TwoButtonDialog(Activity activity, String message, String title,
            String button1Text, View.OnClickListener button1Listener,
            String button2Text, View.OnClickListener button2Listener) {

        activityRef = new WeakReference<Activity>(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.two_button_dialog, null);
        builder.setView(view);

        TextView alertMessage = (TextView)view.findViewById(R.id.alert_message);
        TextView alertTitle = (TextView)view.findViewById(R.id.alert_title);

        alertMessage.setText(message);
        alertTitle.setText(title);

        LinearLayout singleButtonLayout = (LinearLayout)view.findViewById(R.id.single_button_layout);
        LinearLayout doubleButtonLayout = (LinearLayout)view.findViewById(R.id.double_button_layout);

        Button singleButton = (Button)view.findViewById(R.id.button_layout1);
        Button negativeButton = (Button)view.findViewById(R.id.button_layout2);
        Button positiveButton = (Button)view.findViewById(R.id.button_layout3);

        // The second button decides the layout. For example, ("Cancel", l1, "OK", l2) shows the
        // double bar with Cancel on the negative button and OK on the positive one. ("OK", l1,
        // null, null) shows only the single bar.
        if (button2Listener != null && button2Text != null) {
        
            singleButtonLayout.setVisibility(View.GONE);
            doubleButtonLayout.setVisibility(View.VISIBLE);

            // In the double bar, button 1's text and listener go on negativeButton, the
            // button_layout2 view.
            if (button1Listener != null && button1Text != null) {
                negativeButton.setOnClickListener(button1Listener);
                negativeButton.setText(button1Text);
            }
            else {
                negativeButton.setVisibility(View.GONE);
            }

            if (button2Listener != null && button2Text != null) {
            	positiveButton.setOnClickListener(button2Listener);
            	positiveButton.setText(button2Text);
            }
            else {
            	positiveButton.setVisibility(View.GONE);
            }
        }
        else {
            
            // With no second button, button 1 uses singleButton, the button_layout1 view. If
            // button 1 is also missing, the dialog shows no buttons at all.
            singleButtonLayout.setVisibility(View.VISIBLE);
            doubleButtonLayout.setVisibility(View.GONE);
            
            if (button1Listener != null && button1Text != null) {
                singleButton.setOnClickListener(button1Listener);
                singleButton.setText(button1Text);
            }
            else {
                singleButton.setVisibility(View.GONE);
            }
        }

        dialog = builder.create();

        dialog.setInverseBackgroundForced(true);

        // All three buttons are tagged, including those in the hidden bar, so whichever bar is
        // visible can reach this dialog.
        positiveButton.setTag(this);
        negativeButton.setTag(this);
        singleButton.setTag(this);
    }

    public void show() {

        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            // The isShowing check makes a repeated show call do nothing.
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        }
    }

    public void dismiss() {

        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            // cancel calls any cancel listener and then dismisses; nothing happens once the
            // activity is finishing or has been collected.
            if (dialog != null)
                dialog.cancel();
        }
    }
}

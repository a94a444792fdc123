/*
 * Builds an AlertDialog from the three_button_dialog layout with a title, a message and up to
 * three buttons. Each button is shown only if its text and listener are both given. Each button is
 * tagged with this object, so a click listener such as PrefDismissListener can get the dialog from
 * the view and close it. show and dismiss act only while the activity is alive and not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class ThreeButtonDialog implements ActionTag {

    /**
     * The activity is held weakly so this object does not keep it alive; show and dismiss read it
     * before acting.
     */
    private final WeakReference<Activity> activityRef;
    private AlertDialog dialog;

    public ThreeButtonDialog(Activity activity, String message, String title,
            String button1Text, View.OnClickListener button1Listener,
            String button2Text, View.OnClickListener button2Listener,
            String button3Text, View.OnClickListener button3Listener) {

        activityRef = new WeakReference<Activity>(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.three_button_dialog, null);
        builder.setView(view);

        TextView alertMessage = (TextView)view.findViewById(R.id.alert_message);
        TextView alertTitle = (TextView)view.findViewById(R.id.alert_title);

        alertMessage.setText(message);
        alertTitle.setText(title);

        Button button1 = (Button)view.findViewById(R.id.button_layout1);
        // A button appears only when both its listener and its text are non-null; otherwise it is
        // set to GONE.
        if (button1Listener != null && button1Text != null) {
            button1.setOnClickListener(button1Listener);
            button1.setText(button1Text);
        }
        else {
            button1.setVisibility(View.GONE);
        }

        Button button2 = (Button)view.findViewById(R.id.button_layout2);
        if (button2Listener != null && button2Text != null) {
        	button2.setOnClickListener(button2Listener);
        	button2.setText(button2Text);
        }
        else {
        	button2.setVisibility(View.GONE);
        }
        
        Button button3 = (Button)view.findViewById(R.id.button_layout3);
        if (button3Listener != null && button3Text != null) {
        	button3.setOnClickListener(button3Listener);
        	button3.setText(button3Text);
        }
        else {
        	button3.setVisibility(View.GONE);
        }

        dialog = builder.create();

        dialog.setInverseBackgroundForced(true);

        // Tags are set on all three buttons, including hidden ones, so any listener can cast
        // getTag back to this dialog.
        button3.setTag(this);
        button2.setTag(this);
        button1.setTag(this);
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

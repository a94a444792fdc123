/*
 * Builds an AlertDialog from the spinner_dialog layout with a title, a message, up to three
 * optional buttons and a spinner of fixed top-up amounts. The spinner section and its confirm
 * button appear only when justRegistered is true, and in that case button 1 is hidden. Every
 * button is tagged with this object, so click listeners can get it from view.getTag() to dismiss
 * it. The dialog is created but not shown here. Callers show it through the public dialog field
 * and read the choice through the public spinner.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class SpinnerDialog {

	/**
	 * The activity is held weakly so this object does not keep it alive. dismiss uses it to skip
	 * the dialog call once the activity is gone or finishing.
	 */
	public final WeakReference<Activity> activityRef;
	public AlertDialog dialog;
	public Spinner spinner;
	private Button confirmButton;
	private LinearLayout spinnerLayout;
	
	public SpinnerDialog(Activity activity, String message, String title,
			String button1Text, View.OnClickListener button1Listener,
			String button2Text, View.OnClickListener button2Listener,
			String button3Text, View.OnClickListener button3Listener,
			View.OnClickListener button4Listener, Boolean justRegistered) {

		activityRef = new WeakReference<Activity>(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.spinner_dialog, null);
        builder.setView(view);

        TextView alertMessage = (TextView)view.findViewById(R.id.alert_message);
        TextView alertTitle = (TextView)view.findViewById(R.id.alert_title);

        alertMessage.setText(message);
        alertTitle.setText(title);
        
        Button button1 = (Button)view.findViewById(R.id.button_layout1);
        // A button appears only when both its listener and its text are non-null; otherwise it is
        // removed from the layout with GONE.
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
        
        spinnerLayout = (LinearLayout)view.findViewById(R.id.spinner_layout);
        confirmButton = (Button)view.findViewById(R.id.confirm);
        
        spinner = (Spinner)view.findViewById(R.id.top_up_amount);
        
        // The spinner positions follow this order: 0 is "Rs.50", 1 is "Rs.100", 2 is "Rs.500" and
        // 3 is "Rs.1000".
        final List<String> amounts = new ArrayList<String>();
        amounts.add("Rs.50");
        amounts.add("Rs.100");
        amounts.add("Rs.500");
    	amounts.add("Rs.1000");
    	
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, amounts);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(adapter);
        // With justRegistered true, button 1 is hidden even if a listener was given. The confirm
        // button gets button4Listener only when that listener is non-null.
        if (justRegistered) {
            button1.setVisibility(View.GONE);
            if (button4Listener != null) {
            	confirmButton.setOnClickListener(button4Listener);
            }
            spinnerLayout.setVisibility(View.VISIBLE);
        }
        else {
            spinnerLayout.setVisibility(View.GONE);
        }

        dialog = builder.create();

        dialog.setInverseBackgroundForced(true);

        // The confirm button is tagged as well, so button4Listener can reach this dialog through
        // getTag.
        button2.setTag(this);
        button1.setTag(this);
        button3.setTag(this);
        confirmButton.setTag(this);
	}
	
	public void dismiss() {

        // cancel runs only while the activity exists and is not finishing. cancel calls any cancel
        // listener and then dismisses the dialog.
        if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
            if (this.dialog != null)
                this.dialog.cancel();
        }
    }
}

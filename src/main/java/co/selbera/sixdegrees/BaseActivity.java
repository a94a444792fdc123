/*
 * Shared base for the app's screens: it times how long the app is in use and offers progress,
 * loading-dialog and toast helpers. The timer lives in the application's lastSyncTime, where 0
 * means no timing is running. onResume and startSessionTimer set it. onStop and flushSessionTime
 * turn the elapsed time into a requestMessagesSince call and reset it to 0. The dialog helpers
 * keep at most one reference per dialog kind in this activity's fields.
 */
package co.selbera.sixdegrees;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import co.selbera.sixdegrees.android.ScreenEventReceiver;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MessageDispatchHandler;

public abstract class BaseActivity extends ActionBarActivity {
	
	private ProgressDialog progressDialog;
	private boolean progressShowing=false;
	private LoadingDialog loadingDialog;
	private Handler toastHandler = new MessageDispatchHandler(BaseActivity.this);
	
	

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		SixDegreezApplication app=(SixDegreezApplication)getApplication();
		// Only a start with the screen on is timed, and a timer already running keeps its original
		// start time.
		if (ScreenEventReceiver.screenOn){
			if(app.lastSyncTime==0L){
				app.lastSyncTime=System.currentTimeMillis();
			}
		}
	}
	@Override
    protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop (){
	    super.onStop();
	    SixDegreezApplication app=(SixDegreezApplication)getApplication();
	    // Going to the background ends the timer: started at 1,000,000 ms and stopped at 1,030,000
	    // ms, 30,000 is passed on and lastSyncTime returns to 0 so the same span is not reported
	    // twice.
	    if (app.isAppInBackground()){
	    	if(app.lastSyncTime!=0L){
	    		long delta= System.currentTimeMillis()-app.lastSyncTime;
		    	app.lastSyncTime=0L;
		    	app.requestMessagesSince(delta);
	    	}
	    } else{
	    	// Still in the foreground but with the screen off, the same flush runs.
	    	if(!ScreenEventReceiver.screenOn){
	    		flushSessionTime(app);
	    	}
	    }
	}
	public static void flushSessionTime(SixDegreezApplication app){
	    	if(app.lastSyncTime!=0L){
	    		long delta= System.currentTimeMillis()-app.lastSyncTime;
		    	app.lastSyncTime=0L;
		    	app.requestMessagesSince(delta);
	    	}
	}
	/**
	 * Unlike onResume, this also refuses to start while the app is in the background.
	 */
	public static void startSessionTimer(SixDegreezApplication app){
		if (ScreenEventReceiver.screenOn && !app.isAppInBackground() ){
			if(app.lastSyncTime==0L){
				app.lastSyncTime=System.currentTimeMillis();
			}
		}
	}
	public static void vibrate(Vibrator vib){
		try {
			vib.vibrate(50L);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
	public static void showProgress(BaseActivity act, String title, String message) {
		
		
		// The first call makes an indeterminate dialog; later calls reuse it and only change title
		// and message.
		if (act.progressDialog == null) {
			act.progressDialog = ProgressDialog.show(act, title, message, true);
			act.progressShowing=false;
		}else{
			act.progressDialog.setMessage(message);
			act.progressDialog.setTitle(title);
		}
	}
	public void dismissProgress(){
		if (progressDialog!=null){
			progressDialog.dismiss();
			// Cleared so the next showProgress builds a fresh dialog.
			progressDialog=null;
		}
	}
	public static void showToast(BaseActivity act, String message, int duration) {
		Toast.makeText(act, message, duration).show();
	}
	/** Shows the screen's loading dialog; hideProgress() takes it and any progress dialog down. */
	public void showProgress() {
		showLoadingDialog();
	}
	public void hideProgress() {
		dismissProgress();
		dismissLoadingDialog();
	}
	public void showProgressDialog() {
		showProgress();
	}
	public void dismissProgressDialog() {
		hideProgress();
	}
	public void showLoadingDialog(){
		if(!isFinishing()) {
			// Any dialog still showing is closed first, so the field never loses track of a
			// visible one.
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.show(this, "", "");
		}
		
	}
	public void dismissLoadingDialog(){
		if(!isFinishing()) {
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		// Cleared even when finishing, when the dismiss above is skipped.
		loadingDialog=null;
	}
	public final void postToast(String message, int duration){
		if (toastHandler!=null && !isFinishing()){
			// Nothing is sent once the activity is finishing; the message text travels in the
			// bundle under the "message" key.
			Message m = toastHandler.obtainMessage(6);
			Bundle data=new Bundle();
			data.putString("message", message);
			data.putInt("duration", 0);
			m.setData(data);
			toastHandler.sendMessage(m);
		}
	}

}

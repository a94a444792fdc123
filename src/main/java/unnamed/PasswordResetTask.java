/*
 * Sends a ResetPassword request off the UI thread and reports the outcome on the ChangePassword
 * screen. doInBackground calls resetPassword, which builds a payload of user name, old password
 * and new password, encodes it, and POSTs it with a fresh HttpTransport. onPostExecute hides the
 * progress and shows either the server's reply or a generic failure message. After a confirmed
 * reset it stores the new password in the account and saves it.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.ChangePassword;

import java.io.IOException;
import java.net.MalformedURLException;

public final class PasswordResetTask extends AsyncTask<HttpResponse2, Void, HttpResponse2> {

	// Reference to the password change activity.
	private ChangePassword activity;
	
	/**
	 * Constructor to assign current activity.
	 * @param main
	 */
	PasswordResetTask(ChangePassword main) {
		
		this.activity = main;
	}
	
	@Override
	protected final HttpResponse2 doInBackground(HttpResponse2... args) {
		// Start password reset process
		return this.resetPassword();
	}
	
	@Override
	protected final void onPostExecute(HttpResponse2 result) {
		
		// Dismiss modal dialog
		this.activity.hideProgress();
		
		// A null result means there was no connection or the request threw.
		if(result != null) {
			if(result.statusCode == 200) {
				
				// On status 200 the server's body is shown through showError, even when it reports
				// success. It is skipped if the activity is finishing.
				if(!this.activity.isFinishing()) {
					// Display message to user.
					ChangePassword.showError(this.activity, result.body);
				}
				// Success is recognised only by this phrase in the body. A 200 without it changes
				// nothing that is stored. The new password is read from the field again and
				// trimmed, just as when it was sent.
				if (result.body.contains("Password has been reset")) {
					String newPasswordStr = ChangePassword.getNewPasswordInput(this.activity).getText().toString().trim();
					ChangePassword.getApp(this.activity).getAccount().setPassword(newPasswordStr);
					ChangePassword.getApp(this.activity).saveSyncPass();
				}
			
			} else {
			
				ChangePassword.showError(this.activity, this.activity.getResources().getString(R.string.msg_could_not_change_password));
			}	
		}
		else {
			ChangePassword.showError(this.activity, this.activity.getResources().getString(R.string.msg_could_not_change_password));
		}
				
	}
	
	/**
	 * To change password. 
	 * @return response of the reset request, or null on failure
	 */
	private HttpResponse2 resetPassword() {
		
		// To store password reset request
		HttpResponse2 response = null;
		
		// Without a connection nothing is sent and null is returned, which leads to the generic
		// failure message.
		if(ChangePassword.getApp(this.activity).isConnected()) {
			
			ChangePassword.getWallet(this.activity).refresh();
			
			String oldPassword = ChangePassword.getOldPasswordInput(this.activity).getText().toString().trim();
			String newPassword = ChangePassword.getNewPasswordInput(this.activity).getText().toString().trim();
			
			String url = activity.getString(R.string.mail_server).concat("/sync");
			String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
			
			String message = "";
			String payload = "";
			
			// The payload consists of UserName, OldPassword and NewPassword lines joined by CRLF,
			// with no break after the last one.
			payload += "UserName:"+ChangePassword.getApp(activity).getAccount().getUserName()+"\r\n";
			payload += "OldPassword:"+oldPassword+"\r\n";
			payload += "NewPassword:"+newPassword;
			
			// SDK 8 and later use ByteEncoder, and older releases use LegacyByteEncoder. The
			// encoded body follows the ResetPassword command line.
			if (Integer.valueOf(sdkVersion).intValue() >= 8) {
				ByteEncoder encoder = new ByteEncoder();
				byte[] data = payload.getBytes();
				String body = new String(encoder.encode(data));
				
				message = "ResetPassword\r\n" + body;
			} else {
				LegacyByteEncoder encoder = new LegacyByteEncoder();
				byte[] data = payload.getBytes();
				String body = new String(encoder.encode(data));
				
				message = "ResetPassword\r\n" + body;					
			}
			
			HttpPostTarget target = new HttpPostTarget(url);
			// A new HttpTransport is created here, so setting serverUrl affects only this
			// request's client.
			HttpClient2 client = new HttpTransport();
			client.serverUrl = target;
			
			// On either exception the message is logged and response stays null.
			try {
				response = client.post(message);
			} catch (MalformedURLException e) {
				Logger.error(e.getMessage());
			} catch (IOException e) {
				Logger.error(e.getMessage());
			}
		}
		
		return response;
	}

}

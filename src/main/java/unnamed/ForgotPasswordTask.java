/*
 * Sends a password-reset request off the UI thread. requestPasswordReset builds a two-line
 * message, a command word followed by the encoded user-name field, sends it to the configured
 * domain's sync path through HttpTransport, and returns the response. It returns null when offline
 * or when sending throws. onPostExecute runs on the UI thread: it closes the loading dialog, then
 * shows the response body on status 200 and the wrong-user message otherwise.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

import co.selbera.sixdegrees.android.ForgotScreen;

public final class ForgotPasswordTask extends AsyncTask<HttpResponse2, Void, HttpResponse2>
{
    private ForgotScreen screen;
    
    public ForgotPasswordTask(ForgotScreen forgotScreen)
    {
        super();
        this.screen = forgotScreen;
    }
    
    private HttpResponse2 requestPasswordReset()
    {
        // This stays null when there is no network, so onPostExecute reports the wrong-user
        // message without any request being sent.
        HttpResponse2 result = null;
       
        final ISixDegrees applicationInstance = ForgotScreen.getApp(this.screen);
       
        if( applicationInstance.isNetworkAvailable())
        {   
            // build the target
            String path = applicationInstance.getResources().getString(R.string.custom_domain);
            
            // The target is the domain string from resources with "/sync" appended.
            path = path.concat("/sync");
            
            String query = null;
            
            final int apiLevel = Build.VERSION.SDK_INT;
            
            // API 8 and later encode with Base64Codec, older versions with LegacyEncoder. Both
            // wrap the result in the same two-line framing.
            if( apiLevel >= 8 /*Build.VERSION_CODES.FROYO*/)
            {
                String parameters = "UserName:" + ForgotScreen.getInput(this.screen);
                
                final Base64Codec encoders = new Base64Codec();
                // For example, input "ann" gives "ForgotPassword\r\n" followed by the encoding of
                // "UserName:ann"; getBytes uses the platform default charset.
                query = "ForgotPassword\r\n" + new String(encoders.encode(parameters.getBytes()));
            }
            else
            {
                String parameters = "UserName:" + ForgotScreen.getInput(this.screen);
                final LegacyEncoder encoders = new LegacyEncoder();
                query = "ForgotPassword\r\n" + new String(encoders.encode(parameters.getBytes()));
            }

            
            final ServerUrl url = new ServerUrl(path);
            
            final HttpTransport transport = new HttpTransport();
            transport.serverUrl =  url;
            
            try
            {
                result = transport.send(query);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any send failure is treated the same as no response.
                result = null;
            }
        }
        
        return result;
    }
    
    @Override
    protected final HttpResponse2 doInBackground(HttpResponse2... params)
    {
        // The params are ignored; all input comes from the screen.
        return requestPasswordReset();
    }
    
    @Override
    protected final void onPostExecute(HttpResponse2 response)
    {
      this.screen.dismissLoadingDialog();
      // Only a non-null response with status 200 counts as success. Any other status, or null,
      // shows the wrong-user message.
      if ((response != null) && (response.statusCode == 200))
      {
          final String message = response.body;
          
          ForgotScreen.showDialog(this.screen, message);
      }
      else
      {
          this.screen.messageView.setText(this.screen.getString(R.string.WRONG_USER));
      }
    }
}

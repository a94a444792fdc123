/*
 * Tracks screen power broadcasts. Screen off sets the shared screenOn flag false and flushes the
 * session time; screen on sets it true and starts the session timer. Other actions are ignored.
 */
package co.selbera.sixdegrees.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.selbera.sixdegrees.BaseActivity;

public class ScreenEventReceiver extends BroadcastReceiver
{
    /**
     * Public and static, so it is shared across the process; it stays true until a screen-off
     * broadcast arrives.
     */
    public static boolean screenOn = true;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {    
        SixDegreezApplication app = (SixDegreezApplication) context.getApplicationContext();
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            // Screen turned off: flush the session time
            ScreenEventReceiver.screenOn = false;
            
            BaseActivity.flushSessionTime(app);
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            // Screen turned on: start the session timer
            ScreenEventReceiver.screenOn = true;
            
            BaseActivity.startSessionTimer(app);
        }
    }
}

/*
 * On each broadcast received, shows the contact suggestion prompt, but only when the session
 * settings report network contacts.
 */
package co.selbera.sixdegrees.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BaseContacts;

public class SixdegreesAlarmManager extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SixDegreezApplication app = (SixDegreezApplication) context.getApplicationContext();
        
        // Prompt the user only if there are network contacts
        if(app.getSessionHelper().hasNetworkContacts())
        {
            BaseContacts.showSuggestionPrompt(context);
        }
    }
}

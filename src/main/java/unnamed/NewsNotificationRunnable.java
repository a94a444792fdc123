/*
 * Turns a pushed message intent into a news notification. It reloads the app's preferences, reads
 * the intent's CONTENT extra, and shows that text with an empty second argument and the type NEWS.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import co.selbera.sixdegrees.GCMIntentService;

public final class NewsNotificationRunnable implements Runnable
{
    private GCMIntentService service;
    private final Intent intent;

    public NewsNotificationRunnable(GCMIntentService gcmIntentService, Intent messageIntent)
    {
        this.service = gcmIntentService;
        this.intent = messageIntent;
    }

    @Override
    public final void run()
    {
        // Preferences are reloaded before showNotification is called.
        GCMIntentService.getApp(this.service).loadPreferences();

        final Intent messageIntent = this.intent;
        
        final Bundle extras = messageIntent.getExtras();
        
        // If the CONTENT extra is absent, getString returns null and that null is passed on as the
        // text.
        final String text = extras.getString("CONTENT");
        
        GCMIntentService.getApp(this.service).showNotification(text, "", "NEWS");
    }
}

/*
 * Runs MainActivity's setup, logs the task id and component class, then records 'Pre-bundled' as
 * currentLaunchType in the app's private preferences.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class ContactsActivity extends MainActivity
{
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.i("6degrees", getTaskId() + " MainExampleOem OnCreate " + getComponentName().getClassName());

        // Set Src Type
        prefs = getSharedPreferences("co.selbera.sixdegreez", Context.MODE_PRIVATE);
        prefs.edit().putString("currentLaunchType", "Pre-bundled").commit();
    }
}

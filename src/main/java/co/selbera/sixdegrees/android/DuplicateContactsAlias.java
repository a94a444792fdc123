/*
 * An AliasActivity adding nothing of its own; the superclass handles the launch.
 */
package co.selbera.sixdegrees.android;

import android.app.AliasActivity;
import android.os.Bundle;

public class DuplicateContactsAlias extends AliasActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

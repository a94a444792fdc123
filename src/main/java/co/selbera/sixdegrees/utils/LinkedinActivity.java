/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package co.selbera.sixdegrees.utils;

import android.app.Activity;

public class LinkedinActivity extends Activity {

}

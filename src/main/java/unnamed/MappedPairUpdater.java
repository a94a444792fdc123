/*
 * Pairs two comma-separated strings by position and calls loadContact with the value entry first
 * and the key entry second; keys "a,b" with values "x,y" give loadContact("x","a") and then
 * loadContact("y","b").
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.android.sync.SixdegreesSyncReceiver;

public final class MappedPairUpdater implements Runnable {
    private final String keys;
    private final String values;
    private final SixDegreezApplication app;

    public MappedPairUpdater(SixdegreesSyncReceiver receiver, String keys, String values, SixDegreezApplication app) {
        this.keys = keys;
        this.values = values;
        this.app = app;
    }

    @Override
    public final void run() {

        if (!BaseContacts.isBlank(keys) && !BaseContacts.isBlank(values)) {

            String rec[] = keys.split(",");
            String supportRec[] = values.split(",");

            // The count comes from values, so keys needs at least as many entries; pairs with a
            // blank side are skipped.
            for (int i = 0; i < supportRec.length; i++) {

                if (!BaseContacts.isBlank(supportRec[i]) && !BaseContacts.isBlank(rec[i]) && app != null) {

                    app.loadContact(supportRec[i], rec[i]);
                }
            }
        }
    }
}

/*
 * Loads the contact index through the fragment's contact loader and stores the result in
 * contactIndex when run.
 */
package unnamed;

final class LoadContactNumberRunnable implements Runnable {
    private DialerFragment fragment;

    LoadContactNumberRunnable(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.contactIndex = fragment.contactLoader.load();
    }
}

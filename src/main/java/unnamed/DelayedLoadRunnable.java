/*
 * Calls the application's setContactLive with the fragment's contact addresses and false whenever
 * it runs.
 */
package unnamed;

final class DelayedLoadRunnable
implements Runnable
{
    DelayedLoadRunnable(ContactDetailFragment fragment1)
    {
        fragment = fragment1;
    }

    public final void run() {
        fragment.app.setContactLive(fragment.contactAddresses, false);
    }

    private ContactDetailFragment fragment;
}

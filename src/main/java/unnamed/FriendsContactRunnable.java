/*
 * Ends a friend-request round on the screen by closing the loading dialog and, unless the text is
 * blank, showing it as a toast. Being a Runnable, it can be posted to run on the UI thread.
 */
package unnamed;

import co.selbera.sixdegrees.android.FriendsContactScreen;

public final class FriendsContactRunnable implements Runnable
{
    private final String searchText;
    private FriendsContactScreen screen;

    public FriendsContactRunnable(FriendsContactScreen friendsContactScreen, String text)
    {
        this.screen = friendsContactScreen;
        this.searchText = text;
    }
    
    @Override
    public final void run()
    {
        this.screen.dismissLoadingDialog();
       
        // Null or blank text closes the dialog without a toast.
        if( !BaseContacts.isBlank(searchText))
        {
            this.screen.postToast(this.searchText, 0);
        }
    }
}

/*
 * Sends a friend request for one FriendItem on click: vibrates, shows the loading dialog, and
 * starts a FriendsRequestThread with the item's note.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.FriendsContactScreen;

public final class FriendRequestClickListener implements View.OnClickListener
{
    private final FriendItem friend;

    private FriendsContactScreen screen;
    
    public FriendRequestClickListener(FriendsContactScreen friendsContactScreen, FriendItem item)
    {
        super();
        this.screen = friendsContactScreen;
        this.friend = item;
    }

    @Override
    public final void onClick(View view)
    {
        FriendsContactScreen.vibrate(FriendsContactScreen.getVibrator(this.screen));
        
        this.screen.showLoadingDialog();
        
        // Each click starts a new thread, so the request runs off the UI thread and onClick
        // returns at once.
        final FriendsRequestThread sync = new FriendsRequestThread( this.screen, this.friend.note);
        sync.start();
    }
}

/*
 * Opens the contact screen for a suggested friend. The clicked view's Integer tag is the key into
 * the adapter's items, and the matching FriendItem goes to FriendsContactScreen under the extra
 * Friends, with a slide-left transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.FriendsContactScreen;

final class FriendsClickListener
  implements View.OnClickListener
{
  private SuggestFriendsAdapter owner;

  FriendsClickListener(SuggestFriendsAdapter paramSuggestFriendsAdapter)
  {
    this.owner = paramSuggestFriendsAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    SuggestFriendsAdapter localSuggestFriendsAdapter = this.owner;
    Integer localInteger = (Integer)paramView.getTag();
    FriendItem localFriendItem = localSuggestFriendsAdapter.items.get(localInteger);
    // A key with no item leaves the click without effect.
    if (localFriendItem != null)
    {
      Intent localIntent = new Intent(this.owner.friends, FriendsContactScreen.class);
      localIntent.putExtra("Friends", localFriendItem);
      this.owner.friends.startActivity(localIntent);
      this.owner.friends.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
  }
}

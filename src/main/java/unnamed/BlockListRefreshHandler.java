package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.BlockContactList;

public final class BlockListRefreshHandler extends Handler
{
  private BlockContactList list;

  public BlockListRefreshHandler(BlockContactList paramBlockContactList)
  {
    this.list = paramBlockContactList;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 31:
      ContactListFragment3 localBlockListFragment = (ContactListFragment3)this.list.getSupportFragmentManager().findFragmentById(R.id.basicFrame);
      if (localBlockListFragment != null)
      {
        localBlockListFragment.reload();
        localBlockListFragment.clearSelectedIds();
      }
      break;
    default:
      break;
    }
  }
}

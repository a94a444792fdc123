package unnamed;

import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.BaseActivity;

public final class MessageDispatchHandler extends Handler
{
  private BaseActivity activity;

  public MessageDispatchHandler(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 2:
      if (!this.activity.isFinishing())
      {
        paramMessage.getData().get("title");
        paramMessage.getData().get("message");
      }
      break;
    case 3:
      if (!this.activity.isFinishing())
        this.activity.hideProgress();
      break;
    case 4:
      if (!this.activity.isFinishing())
      {
        String str1 = (String)paramMessage.getData().get("title");
        String str2 = (String)paramMessage.getData().get("message");
        BaseActivity.showProgress(this.activity, str1, str2);
      }
      break;
    case 5:
      this.activity.isFinishing();
      break;
    case 6:
      if (!this.activity.isFinishing())
      {
        String str3 = (String)paramMessage.getData().get("message");
        Integer localInteger = (Integer)paramMessage.getData().get("duration");
        BaseActivity.showToast(this.activity, str3, localInteger.intValue());
      }
      break;
    case 7:
      if (!this.activity.isFinishing())
      {
        paramMessage.getData().get("title");
        paramMessage.getData().get("message");
      }
      break;
    default:
      break;
    }
  }
}

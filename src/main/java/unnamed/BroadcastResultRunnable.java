/*
 * Runs on the UI thread once a BroadcastThread has finished, dismisses the picker's progress
 * display and reports the server reply with a toast.
 */
package unnamed;

import android.widget.Toast;

final class BroadcastResultRunnable
	implements Runnable
{
	private BroadcastThread thread;
	private final String result;
	
	BroadcastResultRunnable(BroadcastThread thread, String result)
	{
		super();
		this.thread = thread;
		this.result = result;
	}
	
	@Override
	public final void run()
	{
		this.thread.picker.dismissProgress();

		// A reply counts as success only if it contains "true". A null reply from a failed send,
		// or any other text, gets the error toast. On success the picker also closes with a slide
		// transition.
		if (this.result != null && this.result.contains("true"))
		{
			Toast.makeText
			(
				this.thread.picker,
				this.thread.picker.getResources().
					getString(R.string.message_success),
				Toast.LENGTH_SHORT
			).show();
			
			this.thread.picker.finish();
			this.thread.picker.overridePendingTransition
			(
				R.anim.slide_in_right,
				R.anim.slide_out_left
			);
		}
		else
		{
			Toast.makeText
			(
				this.thread.picker,
				this.thread.picker.getResources().
					getString(R.string.message_error),
				Toast.LENGTH_SHORT
			).show();
		}
	}
}

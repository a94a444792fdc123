/*
 * Runs on the UI thread with the parsed credit reply, dismisses the picker's progress and shows
 * its confirm dialog.
 */
package unnamed;

import co.selbera.sixdegrees.android.ContactListPicker;

final class SmsCreditsDialogRunnable
	implements Runnable
{
	private CheckSmsCreditsThread thread;
	private final String[] credits;
	
	SmsCreditsDialogRunnable(CheckSmsCreditsThread thread, String[] credits)
	{
		super();
		this.thread = thread;
		this.credits = credits;
	}
	
	@Override
	public final void run()
	{
		this.thread.picker.dismissProgress();
		
		// Index 0 holds the status, 1 the current balance, 2 the broadcast cost and 3 the balance
		// afterwards. A status containing "Success" also stores index 3 as the remaining balance.
		// Any other status is shown as the error, with the final argument true.
		if (credits[0].contains("Success"))
		{
			ContactListPicker.setRemainingBalance
			(
				this.thread.picker,
				credits[3]
			);
			
			ContactListPicker.showConfirm
			(
				this.thread.picker,
				"Confirm Send",
				" Current Balance: Rs " + credits[1] +
					"\n Broadcast cost: Rs " + credits[2] +
					"\n Balance after broadcast: Rs " + credits[3],
				false
			);
		}
		else
		{
			ContactListPicker.showConfirm
			(
				this.thread.picker,
				"Confirm Send",
				" Error: " + credits[0] +
					"\n Current Balance: Rs " + credits[1] +
					"\n Broadcast cost: Rs " + credits[2],
				true
			);
		}
	}
}

/*
 * Runs on the UI thread whenever an UnjoinGroupThread ends, on every path, to hide the ChatMembers
 * progress display.
 */
package unnamed;

final class UnjoinGroupDoneRunnable
	implements Runnable
{
	private UnjoinGroupThread thread;
	
	UnjoinGroupDoneRunnable(UnjoinGroupThread thread)
	{
		super();
		this.thread = thread;
	}
	
	@Override
	public final void run()
	{
		this.thread.members.hideProgress();
	}
}

/*
 * Runs on the UI thread whenever a DeleteGroupThread ends, on every path, to hide the ChatMembers
 * progress display.
 */
package unnamed;

final class DeleteGroupDoneRunnable
	implements Runnable
{
	private DeleteGroupThread thread;
	
	DeleteGroupDoneRunnable(DeleteGroupThread thread)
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

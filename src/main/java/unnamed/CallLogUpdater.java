package unnamed;

import java.util.ArrayList;

/**
 * Runs on the UI thread and refills the fragment's list in place, so the adapter, which holds the
 * same list, sees the new rows.
 */
final class CallLogUpdater implements Runnable
{
	private final ArrayList items;
	private CallLogParser parser;
	CallLogUpdater(CallLogParser callLogParser,ArrayList bool) 
	{
		
		parser = callLogParser;
		items = bool;
	}

	@Override
	public final void run() 
	{
		// The loader closes a cursor once a newer one is delivered; rows parsed from it are stale.
		if (parser.cursor.isClosed()) return;
		parser.owner.items.clear();
		parser.owner.items.addAll(items);
		parser.owner.adapter.notifyDataSetChanged();		
	}

}

package unnamed;

import java.util.ArrayList;

/**
 * Runs on the UI thread and replaces the fragment's rows in place for the shared adapter list.
 */
final class ContactsUpdater implements Runnable
{
	private final ArrayList items;
	private ContactsParser parser;
	ContactsUpdater(ContactsParser contactParser,ArrayList bool) 
	{
		
		parser = contactParser;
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

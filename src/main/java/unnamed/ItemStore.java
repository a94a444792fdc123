/*
 * Keeps sync items in a Hashtable keyed by SyncItem.key and hands them out as arrays filtered by
 * their one-character type. SyncEngine reads these arrays and writes the new, updated and deleted
 * arrays back into the public fields. Adding an item under an existing key replaces the earlier
 * one. Because the items come from a Hashtable enumeration, their order in the returned arrays is
 * not defined.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ItemStore
{
    /**
     * Maps each item key to its SyncItem; Hashtable rejects null keys and values.
     */
    public Hashtable items;
    /**
     * Filled by buildPendingItems and read by SyncEngine.start; it is null rather than empty when
     * no item qualifies.
     */
    SyncItem pendingItems[];
    public SyncItem newItems[];
    public SyncItem deletedItems[];
    public SyncItem updatedItems[];

    /**
     * Initialize the SyncItem store.
     */
    public ItemStore()
    {
        items = new Hashtable();
    }


    /**
     * Given a key, get the item identified by that key;
     * a blank key gives null.
     */
    public final SyncItem getItem(String key)
    {
        if (!BaseContacts.isBlank(key))
        {
            return (SyncItem)items.get(key);
        }
        return null;
    }

    /**
     * Build an array of all items that are not marked as deleted.
     */
    public final void buildPendingItems()
    {
        SyncItem si;
        Enumeration en = items.elements();
        Vector v = new Vector();
        while ( en.hasMoreElements() )
        {
            si = (SyncItem)en.nextElement();
            // Items of every type except 'D', including ones with an unset type, count as pending.
            if ( si.getType() != 'D' )
            {
                v.addElement(si);
            }
        }
        if ( v.size() == 0 )
        {
            pendingItems = null;
        }
        else
        {
            pendingItems = new SyncItem[v.size()];
            v.copyInto(pendingItems);
        }
    }

    public final void addItem(SyncItem item)
    {
        // A null item throws NullPointerException on item.key, and a null key makes Hashtable.put
        // throw.
        items.put(item.key,item);
    }

    public final SyncItem [] getItemsOfType(char type)
    {
        Enumeration en = items.elements();
        Vector it = new Vector();
        SyncItem item = null;
        while ( en.hasMoreElements() )
        {
            item = (SyncItem)en.nextElement();
            if ( item.getType() == type )
            {
                it.addElement(item);
            }
        }
        // Unlike buildPendingItems, this returns an empty array rather than null when no item has
        // the requested type.
        SyncItem items[] = new SyncItem[it.size()];
        it.copyInto(items);
        return items;
    }
}

/*
 * Drives the outgoing half of a sync: start(type) loads items from the ItemStore into arrays, and
 * the next methods walk those arrays with a position each while shouldSend keeps a running byte
 * total under the protocol's maxMessageSize. Types 201 and 203 use one pendingItems array and
 * resendPos, 200 walks the added, updated and deleted arrays, 202 walks only added and updated,
 * and 204 and 205 send nothing. requeueItem steps a position back so the same item is returned
 * again. Before each new message, resetBytesSent must clear the total, because the next methods
 * return null once it exceeds maxMessageSize. Subclasses supply prepare, which start calls first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SyncEngine
{
    /**
     * Holds the code last accepted by start; it stays 0 until then, and in that state
     * hasPendingItems reports true.
     */
    protected int syncType;

    public boolean running = false;
    /**
     * Running byte count for the current message, raised by shouldSend and cleared only by
     * resetBytesSent.
     */
    private long bytesSent = 0;
    private long startTime = 0;

    private ConnectionCache settings;
    public LegacyEncoder handler;
    public SyncContext context;

    public SyncItem pendingItems[];

    public SyncItem addedItems[];
    public SyncItem updatedItems[];
    public SyncItem deletedItems[];

    /**
     * Index of the next item to hand out from each array; requeueItem decrements them to replay an
     * item.
     */
    public int deletedPos;
    public int updatedPos;
    public int addedPos;

    /**
     * Index into pendingItems for types 201 and 203; nextAddedItem and nextUpdatedItem also
     * increment it, and requeueItem decrements it for added and updated items.
     */
    public int resendPos;

    /**
     * Set to -1 by the constructor so a caller can tell that start has not yet counted anything.
     */
    public int totalCount;
    public int addedCount;
    public int updatedCount;
    public int deletedCount;

    /**
     * Both derived in start from totalCount by integer arithmetic; they remain 0 for types 204 and
     * 205.
     */
    public int warnLimit = 0;
    public int estimatedTotal = 0;

    public ItemStore store;

    public SyncEngine(ConnectionCache cc) {
        store = new ItemStore();
        this.settings = cc;
        handler = new LegacyEncoder();
        DeviceInfo dinfo;
        ProtocolInfo pinfo;
        dinfo = new DeviceInfo();
        pinfo = new ProtocolInfo();
        context = new SyncContext(pinfo, dinfo);

        syncType = 0;
        pendingItems = null;
        addedItems = null;
        updatedItems = null;
        deletedItems = null;
        deletedPos = 0;
        updatedPos = 0;
        addedPos = 0;
        resendPos = 0;
        totalCount = -1;
        addedCount = -1;
        updatedCount = -1;
        deletedCount = -1;
        warnLimit = 0;
        estimatedTotal = 0;
    }

    public abstract int applyItems(ArrayList<String> items);

    public abstract int countPending(ArrayList<SyncItem> localItems);

    public abstract HashMap<String, String> buildItemMap(ArrayList<SyncItem> appItems);

    public abstract void prepare();

    /**
     * Returns the stored item under the same key, or null if the store has none or the key is
     * blank.
     */
    private SyncItem lookupItem(SyncItem item) {

        return store.getItem(item.key);
    }

    /**
     * Decides whether an item still fits in the current message and charges its bytes to
     * bytesSent. A vCard whose getTimestamp value exceeds maxMessageSize is accepted only as the
     * first item of a message, and that value becomes the byte total. Otherwise an item is
     * accepted when the sum stays below the limit: with a limit of 16384, 15000 already sent and
     * an item of 2000, 17000 is too large, so a non-vCard item records 1384 transferred bytes and
     * false is returned. Note that setTransferredBytes also marks the item as sent.
     */
    private boolean shouldSend(SyncItem item) {
        boolean ok = true;
        if ( item.contentType.equals("text/x-vcard"))
        {
            item.getData();
        }

        if ( (  item.getTimestamp() > context.protocolInfo.maxMessageSize ) &&
             (  item.contentType.equals("text/x-vcard")))
        {
            if ( bytesSent == 0 )
            {
                bytesSent = item.getTimestamp();
            }
            else
            {
                ok = false;
            }
        }
        else
        {
            // The test is strictly less than, so an item that would bring the total exactly to
            // maxMessageSize is refused.
            if ( ( bytesSent + item.size ) < context.protocolInfo.maxMessageSize )
            {
                bytesSent += item.size;
                if ( item.getTransferredBytes() < item.size )
                {
                    if ( !item.contentType.equals("text/x-vcard"))
                        item.setTransferredBytes(item.size);
                }
            }
            else
            {
                if ( !item.contentType.equals("text/x-vcard"))
                    item.setTransferredBytes(context.protocolInfo.maxMessageSize-bytesSent);
                ok = false;
            }
        }
        return ok;
    }

    /**
     * The same array is stored on the engine and the store, so entries that requeueItem writes
     * back are seen through both.
     */
    private void loadAddedItems() {
        addedItems = store.getItemsOfType('N');
        store.newItems = addedItems;
    }

    private void loadUpdatedItems() {
        updatedItems = store.getItemsOfType('U');
        store.updatedItems = updatedItems;
    }

    /**
     * Clears the arrays and positions and restarts the timer, but leaves bytesSent, the counts and
     * syncType as they were.
     */
    public void reset() {
        pendingItems = null;
        addedItems = null;
        updatedItems = null;
        deletedItems = null;
        deletedPos = 0;
        updatedPos = 0;
        addedPos = 0;
        resendPos = 0;
        startTime = System.currentTimeMillis();
    }

    public void start(int type) throws ServerUpgradingException, SyncAbortException
    {
        Logger.info("SYNC Started");

        running = true;

        Logger.debug("Total mem Before gc:" + Runtime.getRuntime().totalMemory());
        Logger.debug("Free mem before gc:" + Runtime.getRuntime().freeMemory());

        Logger.debug("Total mem After gc:" + Runtime.getRuntime().totalMemory());
        Logger.debug("Free mem After gc:" + Runtime.getRuntime().freeMemory());

        // A cancelled connection stops the sync before prepare runs or any array is loaded.
        if(settings.cancelled)
            throw new ServerUpgradingException("Sync Cancelled");

        // Runs before item arrays are loaded, so the subclass can fill or change the store first.
        prepare();

        switch ( type )
        {
            case 200:
                {
                    this.loadAddedItems();
                    this.loadUpdatedItems();
                    deletedItems = store.getItemsOfType('D');
                    store.deletedItems = deletedItems;
                    deletedPos = 0;
                    updatedPos = 0;
                    addedPos = 0;
                    addedCount = (addedItems == null? 0 : addedItems.length );
                    updatedCount = (updatedItems == null? 0 : updatedItems.length);
                    deletedCount= (deletedItems == null? 0 : deletedItems.length);
                    totalCount = (addedCount + updatedCount + deletedCount);
                    // Worked example: 8 items give 800 / 40 = 20 for estimatedTotal and 20 * 30 /
                    // 100 = 6 for warnLimit; with 3 items, integer division gives 7 and then 2.
                    estimatedTotal = (totalCount * 100) / 40;
                    warnLimit = estimatedTotal * 30/100;
                } break;
            case 201:
            case 203:
                {
                    // Pending mode replays every item not marked 'D' from a single array, in
                    // Hashtable order.
                    store.buildPendingItems();
                    pendingItems = store.pendingItems;
                    resendPos = 0;
                    totalCount = (pendingItems == null? 0 : pendingItems.length);
                    // These counts come from whatever added, updated and deleted arrays are
                    // currently set, and are 0 when they are null as after reset.
                    addedCount = (addedItems == null? 0 : addedItems.length);
                    updatedCount = (updatedItems == null? 0 : updatedItems.length);
                    deletedCount= (deletedItems == null? 0 : deletedItems.length);
                    estimatedTotal = (totalCount * 100) / 40;
                    warnLimit = estimatedTotal * 30/100;
                } break;
            case 202:
                {
                    this.loadAddedItems();
                    this.loadUpdatedItems();
                    deletedPos = 0;
                    updatedPos = 0;
                    addedPos = 0;
                    addedCount = (addedItems == null? 0 : addedItems.length );
                    updatedCount = (updatedItems == null? 0 : updatedItems.length);
                    totalCount = (addedCount + updatedCount);
                    estimatedTotal = (totalCount * 100) / 40;
                    warnLimit = estimatedTotal * 30/100;
                } break;
            // Types 204 and 205 leave every list empty and every count at 0, so no next method
            // returns an item.
            case 204:
                {
                    addedItems = null;
                    updatedItems = null;
                    deletedItems = null;
                    deletedPos = 0;
                    updatedPos = 0;
                    addedPos = 0;
                    totalCount = 0;
                    addedCount = 0;
                    updatedCount = 0;
                    deletedCount= 0;
                } break;
            case 205:
                {
                    addedItems = null;
                    updatedItems = null;
                    deletedItems = null;
                    deletedPos = 0;
                    updatedPos = 0;
                    addedPos = 0;
                    totalCount = 0;
                    addedCount = 0;
                    updatedCount = 0;
                    deletedCount= 0;
                } break;
            // An unknown type throws before syncType is updated, so the previous mode stays in
            // effect.
            default: throw new SyncAbortException();
        }
        this.syncType = type;
    }

    public final void setStartTime(long st) {
        startTime = st;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * Puts an item back one step so the next call to the matching next method returns it again.
     * Before that, the item's size is replaced with its getTimestamp value. In pending mode it
     * overwrites the slot just before resendPos; in other modes the item's type picks the deleted,
     * added or updated array. Nothing happens when the key is unknown or the relevant position is
     * already 0.
     */
    public final void requeueItem(String key) {
        SyncItem item = store.getItem(key);

        if ( item != null )
        {
            item.size = item.getTimestamp();
            if( syncType == 201 || syncType == 203 )
            {
                if(resendPos > 0)
                {
                    resendPos--;
                    Logger.debug("Resending Item " + resendPos);
                    pendingItems[resendPos] = item;
                }
            }
            else
            {
                switch(item.getType())
                {
                    case 'D':
                        {
                            // In mode 202 deleted items are never walked, so a 'D' item is not put
                            // back.
                            if ( syncType != 202 )
                            {
                                if(deletedPos > 0)
                                {
                                    deletedPos--;
                                    deletedItems[deletedPos] = item;
                                }
                            }
                        }
                        break;
                    case 'N':
                        {

                            // resendPos is stepped back here as well because nextAddedItem
                            // advanced it when it handed out the item.
                            if (addedPos > 0) {
                                resendPos--;
                                addedPos--;
                                addedItems[addedPos] = item;
                            }

                        } break;
                    case 'U':
                        {

                            if (updatedPos > 0) {
                                resendPos--;
                                updatedPos--;
                                updatedItems[updatedPos] = item;
                            }

                        } break;
                }

            }
        }
    }

    /**
     * Behaves like requeueItem except that the item's size is left unchanged.
     */
    public final void requeueItemSafe(String key) {
        SyncItem item = store.getItem(key);

        if ( item != null )
        {
            if ( item != null )
            {
                if( syncType == 201 || syncType == 203 )
                {
                    if(resendPos > 0)
                    {
                        resendPos--;
                        Logger.debug("Resending Item " + resendPos);
                        pendingItems[resendPos] = item;
                    }
                }
                else
                {
                    switch(item.getType())
                    {
                        case 'D':
                            {
                                if ( syncType != 202 )
                                {
                                    if(deletedPos > 0)
                                    {
                                        deletedPos--;
                                        deletedItems[deletedPos] = item;
                                    }
                                }
                            }
                            break;
                        case 'N':
                            {

                                if (addedPos > 0) {
                                    resendPos--;
                                    addedPos--;
                                    addedItems[addedPos] = item;
                                }

                            } break;
                        case 'U':
                            {

                                if (updatedPos > 0) {
                                    resendPos--;
                                    updatedPos--;
                                    updatedItems[updatedPos] = item;
                                }

                            } break;
                    }
                }
            }
        }
    }

    public final long getBytesSent() {
        return bytesSent;
    }

    public final void resetBytesSent() {
        bytesSent = 0;
    }

    /**
     * Returns true when nothing is left to send in the current mode: each array relevant to that
     * mode is null or has its position at or beyond its length. Modes 204, 205 and an unset mode
     * fall through and return true.
     */
    public final boolean hasPendingItems() {
        boolean flag = true;

        switch(this.syncType) {
            case 201:
            case 203:
                {
                    flag = (pendingItems == null) || (resendPos >= pendingItems.length) ;
                } break;
            case 200:
                {
                    flag = ((addedItems == null) || (addedPos >= addedItems.length)) &&
                        ((updatedItems == null) || (updatedPos >= updatedItems.length)) &&
                        ((deletedItems == null) || (deletedPos >= deletedItems.length));
                } break;
            case 202:
                {
                    flag = ((addedItems == null) || (addedPos >= addedItems.length)) &&
                        ((updatedItems == null) || (updatedPos >= updatedItems.length));
                } break;
        }
        return flag;
    }

    /**
     * Returns the next pending item, or null when the message byte total already exceeds the
     * limit, the array is used up, or shouldSend refuses a non-file item. A refused item of type
     * application/vnd.omads-file+xml is returned without advancing resendPos, so the same item
     * comes back on the next call.
     */
    public final SyncItem nextPendingItem() {

        SyncItem pItem = null;

        if ( bytesSent <= context.protocolInfo.maxMessageSize )
        {
            if (pendingItems != null)
            {
                if (resendPos < pendingItems.length)
                {
                    SyncItem it = pendingItems[resendPos];

                    if (this.shouldSend(it)) {

                        resendPos++;
                        pItem = it;

                    } else {
                        if (it.contentType.equals("application/vnd.omads-file+xml")) {
                            pItem = it;
                        }
                    }
                }
                else
                {
                    // Running past the end drops the array, so later calls return null at once.
                    pendingItems = null;
                    resendPos = 0;
                }
            }
        }
        return pItem;
    }

    /**
     * Same stepping rules as nextPendingItem, but the returned object is looked up in the store by
     * key, so it may differ from the array entry, or be null if the key is gone.
     */
    public final SyncItem nextAddedItem() {

        SyncItem pItem = null;

        if ( bytesSent <= context.protocolInfo.maxMessageSize )
        {
            if (addedItems != null)
            {
                if ( addedPos < addedItems.length)
                {
                    SyncItem it = addedItems[addedPos];

                    if (this.shouldSend(it)) {

                        // resendPos advances alongside addedPos so that requeueItem can step both
                        // back.
                        resendPos++;
                        pItem = lookupItem(addedItems[addedPos++]);

                    } else {
                        if (it.contentType.equals("application/vnd.omads-file+xml")) {
                            pItem = lookupItem(addedItems[addedPos]);
                        }
                    }
                }
                else
                {
                    addedItems = null;
                    addedPos = 0;
                }
            }
        }

        return pItem;
    }

    public final SyncItem nextUpdatedItem() {
        SyncItem pItem = null;

        if ( bytesSent <= context.protocolInfo.maxMessageSize )
        {
            if (updatedItems != null)
            {
                if ( updatedPos < updatedItems.length)
                {
                    SyncItem it = updatedItems[updatedPos];

                    if (this.shouldSend(it)) {

                        resendPos++;
                        pItem = lookupItem(updatedItems[updatedPos++]);

                    } else {
                        if (it.contentType.equals("application/vnd.omads-file+xml")) {
                            pItem = lookupItem(updatedItems[updatedPos]);
                        }
                    }
                }
                else
                {
                    updatedItems = null;
                    updatedPos = 0;
                }
            }
        }

        return pItem;
    }

    /**
     * Deleted items skip shouldSend and add nothing to bytesSent; they are gated only by the byte
     * total at the top.
     */
    public final SyncItem nextDeletedItem() {
        SyncItem pItem = null;

        if ( bytesSent <= context.protocolInfo.maxMessageSize )
        {
            if (deletedItems != null)
            {
                if ( deletedPos < deletedItems.length )
                {
                    pItem = deletedItems[deletedPos++];
                }
                else
                {
                    deletedItems = null;
                    deletedPos = 0;
                }
            }
        }

        return pItem;
    }
}

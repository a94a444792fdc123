package unnamed;

import android.view.View;
import android.view.ViewGroup;

import co.selbera.sixdegrees.android.ChatStatus;

/**
 * Marks the tapped status as selected, recolours the rows and copies its text into the input
 * field.
 */
final class ChatStatusRowClickListener
implements View.OnClickListener {

    private ChatStatusListAdapter adapter;
    private final ViewGroup parent;
    private final ChatStatusRowHolder holder;

    ChatStatusRowClickListener(final ChatStatusListAdapter adapter, final ViewGroup parent, final ChatStatusRowHolder holder) {
        this.adapter = adapter;
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The position comes from the clicked view's tag, which is updated on every bind.
        final ChatStatusRowHolder itemHolder = (ChatStatusRowHolder) v.getTag();
        final int position = itemHolder.position;
        final String text = adapter.items.get(position);

        if (adapter.chatStatus.selectedIndex != -1) {
            // Only laid-out rows are children of the parent, so the old selection is found by its
            // holder's position; an off-screen row is recoloured when it is bound again.
            for (int i = 0; i < parent.getChildCount(); i++) {
                final Object tag = parent.getChildAt(i).getTag();
                if (tag instanceof ChatStatusRowHolder
                        && ((ChatStatusRowHolder) tag).position == adapter.chatStatus.selectedIndex) {
                    final ChatStatusRowHolder oldSelectionHolder = (ChatStatusRowHolder) tag;
                    oldSelectionHolder.text.setTextColor(adapter.chatStatus.getResources().getColor(R.color.text_dark));
                }
            }
        }
        // Get the selected message from the list and show it in the input field
        adapter.chatStatus.selectedIndex = itemHolder.position;
        ChatStatus.getMessageText(adapter.chatStatus).setText(text);
        // holder is the row this listener was built for, the one owning the clicked container.
        holder.text.setTextColor(adapter.chatStatus.getResources().getColor(R.color.purple_bubble));
    }
}

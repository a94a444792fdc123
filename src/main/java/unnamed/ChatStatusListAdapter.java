/*
 * Supplies the rows of a string list on the ChatStatus screen. getView inflates chat_status_row
 * for each new row, caches its views in a ChatStatusRowHolder kept as the row's tag, and attaches
 * a ChatStatusRowClickListener that reads the holder from the container's tag when clicked. The
 * activity's selectedIndex, which that listener also changes, decides which row's text is drawn in
 * purple_bubble; -1 means no selection.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ChatStatus;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

public final class ChatStatusListAdapter
extends BaseAdapter {

    /** Reference back to the activity */
    ChatStatus chatStatus;

    /** Inflater that inflates the row layouts from xml. */
    private LayoutInflater inflater = null;
    ArrayList<String> items = new ArrayList<String>();
    private SixDegreezApplication app;

    /**
     * Keeps the caller's list itself, not a copy; its elements go to setText, so it must hold
     * Strings.
     */
    public ChatStatusListAdapter(final ChatStatus chatStatus, SixDegreezApplication application,
			ArrayList items) {

        this.chatStatus = chatStatus;
        this.app = application;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, final ViewGroup parent) {
        final ChatStatusRowHolder holder;
        // Only a newly inflated row builds a holder and a click listener; a recycled row gets both
        // back from its tag.
        if (convertView == null) {
            inflater =  (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chat_status_row, null);

            holder = new ChatStatusRowHolder(chatStatus);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.chat_status_list_relative_layout);
            holder.text = (TextView) convertView.findViewById(R.id.chat_status_text);
            holder.container.setOnClickListener(new ChatStatusRowClickListener(ChatStatusListAdapter.this, parent, holder));
            convertView.setTag(holder);
        }
        else {
            holder = (ChatStatusRowHolder) convertView.getTag();
        }

        // With -1 the text colour is left as it was, possibly set earlier by the click listener.
        if (chatStatus.selectedIndex != -1) {
            if(chatStatus.selectedIndex == position) {
                holder.text.setTextColor(chatStatus.getResources().getColor(R.color.purple_bubble));
            } else {
                holder.text.setTextColor(chatStatus.getResources().getColor(R.color.text_dark));
            }
        }

        holder.text.setText(items.get(position));
        // Refreshed on every bind and put on the container, so a click reads the row's current
        // position, not the one it was inflated for.
        holder.position = position;
        holder.container.setTag(holder);

        return (convertView);
    }
}

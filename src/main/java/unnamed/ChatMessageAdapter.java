/*
 * Adapter that turns a list of ConfigValues messages into chat rows, inflating a system layout for
 * messages without a sender and a user layout otherwise. The current user's messages are aligned
 * right with a delivery status icon. Other messages are aligned left with an avatar and a member
 * name looked up for the group. Sender names get one of six colors picked from the numeric sender
 * id. Each ViewHolder is stored on both the row and its bubble so MessageLongClickListener can
 * read the text back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ChatScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

public final class ChatMessageAdapter extends BaseAdapter {

    /** context. */
    private Context context;
    /** messages. */
    private ArrayList<ConfigValues> messages;

    /** chatScreen. */
    ChatScreen chatScreen;

    /**
     * The list reference is stored as given, so getCount and getItem always read its current
     * contents; changes show after notifyDataSetChanged.
     */
    public ChatMessageAdapter(ChatScreen mChatScreen,
            Context context, ArrayList messages) {
        super();
        this.chatScreen = mChatScreen;
        this.context = context;
        this.messages = messages;
    }

    @Override
    public final int getCount() {
        return this.messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public final long getItemId(int arg0) {
        // The row position doubles as the item id, so an id follows the position, not the message.
        return arg0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ConfigValues message = (ConfigValues) this.getItem(position);
        // convertView is overwritten in both branches below, so every call inflates a fresh row
        // and recycled views are not reused.
        View newView = convertView;
        ViewHolder holder = new ViewHolder();
        // A blank senderId marks a system message. Its layout has no name, time, status or avatar
        // views, so those holder fields stay null.
        if (BaseContacts.isBlank(message.senderId)) {
            newView = LayoutInflater.from(this.context).inflate(
                    R.layout.chat_message_system, parent, false);
            holder.messageText = (TextView) newView.findViewById(R.id.message_text);
            holder.bubble = (ViewGroup) newView.findViewById(R.id.bubble_system);
        } else {
            newView = LayoutInflater.from(this.context).inflate(
                    R.layout.chat_message_user, parent, false);
            holder.messageText = (TextView) newView.findViewById(R.id.message_text);
            holder.senderName = (TextView) newView.findViewById(R.id.sender_name);
            holder.bubble = (ViewGroup) newView.findViewById(R.id.bubble_user);
            holder.timeText = (TextView) newView.findViewById(R.id.time_text);
            holder.statusIcon = newView.findViewById(R.id.status_icon);
            holder.avatar = (ImageView) newView.findViewById(R.id.photo_imageView);
            // setup a long listener on the chat message
            holder.bubble.setOnLongClickListener(new MessageLongClickListener(this));
        }
        newView.setTag(holder);
        // The bubble carries the holder too, because MessageLongClickListener receives the bubble
        // as its view and reads the text from its tag.
        holder.bubble.setTag(holder);

        holder.messageText.setText(message.text);

        // The cast requires the bubble's layout params to be RelativeLayout.LayoutParams in the
        // user layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bubble.getLayoutParams();

        if (BaseContacts.isBlank(message.senderId)) {
            holder.messageText.setTextColor(this.chatScreen.getResources().getColor(R.color.text_dark));
            holder.bubble.setBackgroundColor(this.chatScreen.getResources().getColor(R.color.HintTextColor));
        } else {
            // The current user is recognised by comparing senderId with the user's getLastName
            // value; a match puts the bubble on the right and labels it "You".
            if (message.senderId.equals(ChatScreen.getUser(this.chatScreen).getLastName())) {
                holder.avatar.setVisibility(View.GONE);
                // A value of -1 (RelativeLayout.TRUE) sets the alignment and 0 removes the
                // opposite rule.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                // Format the stored timestamp into a readable String.

                String time = SixDegreezApplication.formatTime(message.count.longValue());
                holder.timeText.setText(time);
                holder.senderName.setText("You");
                this.setSenderColor(holder.senderName, message.senderId);
                // show the status icon
                holder.statusIcon.setVisibility(View.VISIBLE);
                // typeCode holds the delivery status. "0" and "1" get their own icons and any
                // other value gets the purple bubble drawable. ChatMessageHandler case 42 rewrites
                // it when a status update arrives.
                if (message.typeCode.equalsIgnoreCase("0")) {
                    holder.statusIcon.setBackgroundDrawable(this.chatScreen.getResources().getDrawable(R.drawable.ic_chat_status_0));
                } else if (message.typeCode.equalsIgnoreCase("1")) {
                    holder.statusIcon.setBackgroundDrawable(this.chatScreen.getResources().getDrawable(R.drawable.ic_chat_status_1));
                } else {
                    holder.statusIcon.setBackgroundDrawable(this.chatScreen.getResources().getDrawable(R.drawable.purple_bubble));
                }
            } else {
                holder.avatar.setVisibility(View.VISIBLE);

                // The avatar URL is the configured prefix followed by senderId, an underscore and
                // the group id; for example, sender 17 in group g5 gives prefix + "17_g5".
                String photoUrl = ChatScreen.getApp(this.chatScreen).getResources().getString(R.string.group_avatar_url) + message.senderId + "_" + ChatScreen.getGroupId(this.chatScreen);
                holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ChatScreen.getImageLoader(chatScreen).displayImage(photoUrl, holder.avatar, 0, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                String time = SixDegreezApplication.formatTime(message.count.longValue());
                holder.timeText.setText(time);
                // and hide the status icon
                holder.statusIcon.setVisibility(View.GONE);

                String userName = ChatScreen.getApp(this.chatScreen).getMemberName(
                        ChatScreen.getGroupId(this.chatScreen), message.senderId);
                holder.senderName.setText(userName);
                this.setSenderColor(holder.senderName, message.senderId);
            }
            // Params are written back only for user rows; system bubbles keep their inflated
            // layout.
            holder.bubble.setLayoutParams(layoutParams);
        }
        return newView;
    }

    /**
     * Maps a numeric user id to one of six colors by taking the id modulo 6; for example, id 17
     * gives 5, which is blue_bubble_main. A non-numeric id throws NumberFormatException from
     * Integer.valueOf. A negative id gives a negative remainder that falls to default and leaves
     * the color unchanged.
     */
    private void setSenderColor(TextView senderName, String userId) {
        int id = Integer.valueOf(userId).intValue() % 6;
        switch (id) {
        case 0:
            senderName.setTextColor(this.chatScreen.getResources().getColor(R.color.orange_bubble));
            break;
        case 1:
            senderName.setTextColor(this.chatScreen.getResources().getColor(R.color.purple_bubble));
            break;
        case 2:
            senderName.setTextColor(this.chatScreen.getResources().getColor(R.color.blue_bubble_light));
            break;
        case 3:
            senderName.setTextColor(this.chatScreen.getResources().getColor(R.color.green_bubble));
            break;
        case 4:
            senderName.setTextColor(this.chatScreen.getResources().getColor(R.color.red_bubble));
            break;
        case 5:
            senderName.setTextColor(this.chatScreen.getResources().getColor(R.color.blue_bubble_main));
            break;
        default:
            break;
        }

    }
}

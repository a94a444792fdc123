/*
 * List adapter for the notification screen's requests tab. Row 0 becomes a dismissable header when
 * the screen reports the first notification as empty. Every other row is an item whose text and
 * buttons depend on the record's SlotF type, 1 to 4, and on whether SlotG is outside. Each row
 * view's tag holds its holder so click listeners can read position, type, contactId and email
 * back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.NotificationScreen;
import co.selbera.sixdegrees.android.R;

import java.util.ArrayList;

public final class NotificationAdapter extends BaseAdapter {
	/**
	 * Package-private so DismissFirstClickListener, HeaderClickListener and
	 * NotificationItemClickListener can reach the screen through this adapter.
	 */
	NotificationScreen screen;
	private LayoutInflater inflater = null;
	/**
	 * getCount and item rows read this list, while the row 0 header check reads the screen's
	 * notifications list. NotificationHandler passes that same list to setItems so both agree.
	 */
	private ArrayList<SlotRecord> items;

	public NotificationAdapter(NotificationScreen notificationscreen,
			ArrayList<SlotRecord> arraylist) {
		super();
		this.screen = notificationscreen;
		this.items = arraylist;
	}

	/**
	 * Replaces the backing list without notifying. NotificationHandler calls notifyDataSetChanged
	 * right after it.
	 */
	public final void setItems(ArrayList<SlotRecord> arraylist) {
		this.items = arraylist;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return pos;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		View vi = view;
		// Only position 0 can become the header. An all-empty record at any other index falls
		// through to the item branch.
		if (position == 0
				&& NotificationScreen.isEmptyNotification(screen,
						NotificationScreen.getNotifications(this.screen).get(
								position))) {
			this.inflater = LayoutInflater.from(this.screen);
			vi = this.inflater.inflate(
					co.selbera.sixdegrees.android.R.layout.signin_offer_list,
					null);
			final NotificationHeaderHolder holder = new NotificationHeaderHolder(
					this.screen, (byte) 0);
			holder.headerText = (TextView) vi
					.findViewById(co.selbera.sixdegrees.android.R.id.index_header_view);
			holder.closeButton = (ImageView) vi
					.findViewById(co.selbera.sixdegrees.android.R.id.index_close_update);
			// The close button carries the holder as its tag. Its listener removes index 0 and
			// refreshes the whole list.
			holder.closeButton.setTag(holder);
			holder.closeButton.setOnClickListener(new DismissFirstClickListener(
					this));
			// The header text is the screen's stored app content, which NotificationHandler sets
			// from the first queued email.
			holder.headerText.setText(NotificationScreen.getAppContent(screen));
			holder.headerText.setOnClickListener(new HeaderClickListener(this,
					holder));
			vi.setTag(holder);
		} else {
			// The recycled view argument is never reused, so every call inflates a new row.
			this.inflater = (LayoutInflater) NotificationScreen.getApp(
					this.screen).getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			vi = this.inflater
					.inflate(
							co.selbera.sixdegrees.android.R.layout.notification_item_sign,
							null);
			NotificationItemHolder holder = new NotificationItemHolder(
					this.screen, (byte) 0);
			// The position is kept in the holder so a row tap can look the record up again in the
			// screen's list.
			holder.position = position;
			holder.messageText = (TextView) vi
					.findViewById(co.selbera.sixdegrees.android.R.id.notification_incoming);
			holder.acceptButton = (Button) vi
					.findViewById(co.selbera.sixdegrees.android.R.id.notification_accept);
			holder.acceptButton.setTag(holder);
			holder.declineButton = (Button) vi
					.findViewById(co.selbera.sixdegrees.android.R.id.notification_decline);
			holder.declineButton.setTag(holder);
			// Row taps go to NotificationItemClickListener, which only acts on type 4. Accept and
			// decline get their own listeners, each with the holder as its tag.
			vi.setOnClickListener(new NotificationItemClickListener(this));
			holder.acceptButton.setOnClickListener(new CircleActionClickListener(this));
			holder.declineButton.setOnClickListener(new ContactActionClickListener(this));
			vi.setTag(holder);
			SlotRecord record = items.get(position);
			// The decline container starts hidden, and only type 4 shows it again.
			vi.findViewById(
					co.selbera.sixdegrees.android.R.id.notification_decline_container)
					.setVisibility(View.GONE);

			// A null record leaves the row with its layout defaults and the holder's contactId,
			// email and type unset.
			if (record != null) {
				String message = "";
				// Types are compared as strings ignoring case. A value outside 1 to 4 leaves the
				// message empty, but the record's id, email and type are still copied into the
				// holder.
				if (record.getSlotF().equalsIgnoreCase("1")) {
					// An outside type 1 relabels the buttons to add-to-circle and add-to-contacts.
					// A type 1 that is not outside keeps the layout's own labels.
					if (record.getSlotG().equalsIgnoreCase("outside")) {
						message = record.getSlotI()
								+ " "
								+ this.screen
										.getResources()
										.getString(
												co.selbera.sixdegrees.android.R.string.signed_in_event);
						holder.acceptButton
								.setText(screen
										.getResources()
										.getString(
												co.selbera.sixdegrees.android.R.string.signin_inbox_add_circle));
						holder.declineButton
								.setText(screen
										.getResources()
										.getString(
												co.selbera.sixdegrees.android.R.string.signin_inbox_add_contacts));
					} else {
						// Messages join SlotI, a phrase, SlotH and a closing phrase. For example,
						// SlotI X and SlotH Y give X, space, signin_connected_you, space, Y,
						// period, space, signin_as_first.
						message = record.getSlotI()
								+ " "
								+ screen.getString(R.string.signin_connected_you)
								+ " "
								+ record.getSlotH()
								+ ". "
								+ screen.getString(R.string.signin_as_first);
					}

				} else if (record.getSlotF().equalsIgnoreCase("2")) {
					if (record.getSlotG().equalsIgnoreCase("outside")) {
						message = record.getSlotI()
								+ " "
								+ screen.getString(R.string.sign_in_exchange)
								+ ". "
								+ screen.getString(R.string.signin_as_second);
					} else {
						message = record.getSlotI()
								+ " "
								+ screen.getString(R.string.chose_you)
								+ " "
								+ record.getSlotH()
								+ ". "
								+ screen.getString(R.string.signin_as_second);
					}
				} else if (record.getSlotF().equalsIgnoreCase("3")) {
					// Type 3 has no outside variant and always uses the chose_you wording with the
					// third-level closing phrase.
					message = record.getSlotI()
							+ " "
							+ screen.getString(R.string.chose_you) + " "
							+ record.getSlotH() + ". "
							+ screen.getString(R.string.signin_as_third);
				} else if (record.getSlotF().equalsIgnoreCase("4")) {
					// Type 4 rows end right after the period with no closing phrase. They hide
					// both buttons and show the decline container instead.
					if (record.getSlotG().equalsIgnoreCase("outside")) {
						message = record.getSlotI()
								+ " "
								+ screen.getString(R.string.sign_in_exchange)
								+ ". ";
					} else {
						message = record.getSlotI()
								+ " "
								+ screen.getString(R.string.chose_you) + " "
								+ record.getSlotH() + ". ";

					}
					holder.acceptButton.setVisibility(View.GONE);
					holder.declineButton.setVisibility(View.GONE);
					vi.findViewById(
							co.selbera.sixdegrees.android.R.id.notification_decline_container)
							.setVisibility(View.VISIBLE);
				}
				// These are copied after the message is built so the button and row listeners can
				// read them through the holder tag.
				holder.contactId = record.getSlotA();
				holder.email = record.getSlotE();
				holder.type = record.getSlotF();
				holder.messageText.setText(message);
			}
		}
		return vi;
	}

}

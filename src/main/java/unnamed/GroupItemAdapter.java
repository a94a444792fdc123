/*
 * Binds a list of GroupItem rows to the icon_text_list_item layout, showing each item's icon and
 * title. New rows are inflated with the GroupProfile activity's inflater, and recycled views are
 * reused.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupProfile;

import java.util.ArrayList;

public final class GroupItemAdapter extends ArrayAdapter<GroupItem> {
    private LayoutInflater inflater;
    private ArrayList<GroupItem> items;

    public GroupItemAdapter(GroupProfile activity, Context context, ArrayList<GroupItem> items) {
        super(context, R.layout.icon_text_list_item, items);
        this.items = items;
        this.inflater = activity.getLayoutInflater();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; a new one is inflated, with no parent attached, only
        // when none is offered.
        if (view == null) {
            view = this.inflater.inflate(R.layout.icon_text_list_item, null);
        }
        GroupItem o = this.items.get(position);
        if (o != null) {
            ((ImageView) view.findViewById(R.id.img)).setImageDrawable(o.icon);
            ((TextView) view.findViewById(R.id.txt)).setText(o.title);
        } else {
            // A null entry in the list yields a null view rather than a bound row.
            view = null;
        }
        return view;
    }
}

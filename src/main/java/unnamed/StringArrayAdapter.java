/*
 * Shows an array of strings in the simple_text_list_item layout for the GroupProfile activity,
 * reusing recycled rows and inflating new ones with the activity's inflater.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.selbera.sixdegrees.android.GroupProfile;

public final class StringArrayAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    private String[] items;

    public StringArrayAdapter(GroupProfile activity, Context context, String[] items) {
        super(context, R.layout.simple_text_list_item, items);
        this.items = items;
        this.inflater = activity.getLayoutInflater();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.simple_text_list_item, null);
        }
        // Indexes the array kept by the constructor rather than the adapter's own storage; a null
        // string yields a null view instead of a row.
        String o = this.items[position];
        if (o != null) {
            ((TextView) view.findViewById(R.id.text)).setText(o);
        } else {
            view = null;
        }
        return view;
    }
}

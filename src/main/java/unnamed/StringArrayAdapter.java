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
        super(context, 2130903128, items);
        this.items = items;
        this.inflater = activity.getLayoutInflater();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(2130903128, null);
        }
        String o = this.items[position];
        if (o != null) {
            ((TextView) view.findViewById(2131558571)).setText(o);
        } else {
            view = null;
        }
        return view;
    }
}

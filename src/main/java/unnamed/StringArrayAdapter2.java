/*
 * ArrayAdapter that shows each string in a page_indicator row, using the SignUpScreen's layout
 * inflater. getView reuses a recycled row when one is given and sets its text view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

public final class StringArrayAdapter2 extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    /**
     * The same array passed to the superclass, so positions line up with the adapter's count.
     */
    private String[]       items;

    public StringArrayAdapter2(SignUpScreen signUpScreen, Context context, String[] stringItems) {
        super(context, R.layout.page_indicator, stringItems);
        items = stringItems;
        inflater = signUpScreen.getLayoutInflater();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with no parent, so the row is not attached here.
            view = inflater.inflate(R.layout.page_indicator, null);
        }
        String item = items[position];
        if (item != null) {
            TextView itemView = (TextView) view.findViewById(R.id.pagingIndicatorTextView);
            itemView.setText(item);
        } else {
            // A null string at this position makes getView return null instead of a row.
            view = null;
        }
        return view;
    }

}

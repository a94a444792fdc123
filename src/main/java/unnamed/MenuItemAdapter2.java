/*
 * ArrayAdapter that renders MenuItem3 entries in contextmenurow_images rows, using the
 * SignUpScreen's layout inflater. getView reuses a recycled row when one is given and fills in the
 * icon and title.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SignUpScreen;

import java.util.ArrayList;

public final class MenuItemAdapter2 extends ArrayAdapter<MenuItem3> {

    /**
     * The same list passed to the superclass, so getView reads the entries the adapter counts.
     */
    private ArrayList<MenuItem3> items;
    private LayoutInflater       inflater;

    public MenuItemAdapter2(SignUpScreen signUpScreen, Context context, ArrayList<MenuItem3> menuItems) {
        super(context, R.layout.contextmenurow_images, menuItems);
        items = menuItems;
        inflater = signUpScreen.getLayoutInflater();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row; a new one is inflated only when none is supplied.
        View v = convertView;
        if (v == null) {
            // Inflated with no parent, so the row is not attached here.
            v = inflater.inflate(R.layout.contextmenurow_images, null);
        }
        MenuItem3 i = items.get(position);
        if (i != null) {
            ImageView itemImage = (ImageView) v.findViewById(R.id.contextMenuIcon);
            itemImage.setImageDrawable(i.icon);
            TextView lblTemp = (TextView) v.findViewById(R.id.contextMenuItem);
            lblTemp.setText(i.title);
        } else {
            // A null entry at this position makes getView return null instead of a row.
            v = null;
        }
        return v;
    }
}

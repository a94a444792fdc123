/*
 * Backs the locale selector's list with a list of label strings. Each row shows one string, and
 * tapping the row returns that string through CountryPickListener. Rows are recycled through a
 * LocaleViewHolder stored in the view's tag. The holder's position is rebound on every getView
 * call, so a recycled row's listener reports the item now shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.LocaleSelector;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

/**
 * The list view reads rows through getCount and getView, while CountryPickListener reads items and
 * selector directly.
 */
public final class LocaleAdapter extends BaseAdapter {

    /**
     * Instance variables
     */
    ArrayList<String> items = new ArrayList<String>();
    /**
     * Activity that receives the picked result and is finished after a tap.
     */
    LocaleSelector selector;
    /**
     * Created lazily on the first row inflation and then reused for the adapter's lifetime.
     */
    private LayoutInflater inflater = null;
    private SixDegreezApplication application;

    /**
     * Constructor with parameters
     */
    @SuppressWarnings("rawtypes")
	public LocaleAdapter(LocaleSelector selector, SixDegreezApplication application, ArrayList list) {
        this.selector = selector;
        this.application = application;
        this.items = list;
    }

    /**
     * Method to get count
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Method to get the item for a given position
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the string; CountryPickListener reads the string
        // from items instead.
        return position;
    }

    /**
     * Method to get id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Method to get the view
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LocaleViewHolder localeViewHolder;
        View viewContent = view;
        // A null view means no row is available for recycling, so a new row is inflated and fitted
        // with a holder and a click listener.
        if (view == null) {
            this.inflater = (LayoutInflater) this.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = this.inflater.inflate(R.layout.locale_item_layout, null);
            localeViewHolder = new LocaleViewHolder(this.selector);
            localeViewHolder.container = (RelativeLayout) view.findViewById(R.id.country);
            localeViewHolder.label = (TextView) view.findViewById(R.id.locale_label);
            // Each inflated row gets one listener, and the listener finds the current item through
            // the holder's position.
            localeViewHolder.container.setOnClickListener(new CountryPickListener(this));
            view.setTag(localeViewHolder);
        } else {
            // A recycled row already carries the holder that was set as its tag when it was
            // inflated.
            localeViewHolder = (LocaleViewHolder) viewContent.getTag();
        }
        localeViewHolder.label.setText(items.get(position));
        localeViewHolder.position = position;
        // The container is the view that gets clicked, so it also needs the holder as its tag for
        // CountryPickListener to read.
        localeViewHolder.container.setTag(localeViewHolder);
        return view;
    }

}

/*
 * Renders a list of IntentChooserItem entries as rows, each showing an icon and a title, with the
 * layout inflater taken from the onboarding profile. IntentChooserClickListener indexes the same
 * ArrayList given here, so a row's position picks the item whose intent is launched.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.OnBoardingProfile;

import java.util.ArrayList;

public final class IntentChooserAdapter extends ArrayAdapter<IntentChooserItem> {

    public IntentChooserAdapter(OnBoardingProfile onboardingprofile, Context context, ArrayList arraylist)
    {
        super(context, 0x7f030054, arraylist);
        items = arraylist;
        LayoutInflater layoutinflater = onboardingprofile.getLayoutInflater();
        inflater = layoutinflater;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A recycled row is reused when the list passes one in, and the row layout is inflated
        // only when there is none.
        if(view == null)
            view = inflater.inflate(0x7f030054, null);
        IntentChooserItem intentchooseritem = items.get(i);
        if(intentchooseritem != null)
        {
            ((ImageView)view.findViewById(0x7f0d01a5)).setImageDrawable(intentchooseritem.icon);
            ((TextView)view.findViewById(0x7f0d01a6)).setText(intentchooseritem.title);
        } else
        {
            view = null;
        }
        return view;
    }

    private ArrayList<IntentChooserItem> items;
    private LayoutInflater inflater;
}

/*
 * Supplies one collapsible row per question in FAQScreen.getQuestions. A row's FaqViewHolder is
 * created with its view and kept as the tag. The same FaqToggleClickListener stays on the row
 * through recycling and reads the holder's position at click time. Every getView resets the row to
 * collapsed with a closed arrow; answer text is filled only when the listener expands the row.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.FAQScreen;
import co.selbera.sixdegrees.android.SixDegreezApplication;

public final class FaqAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    SixDegreezApplication app;
    FAQScreen screen;
    
    public FaqAdapter(final FAQScreen screen, final SixDegreezApplication app) {
        super();
        this.inflater = null;
        this.screen = screen;
        this.app = app;
    }
    
    @Override
    public final int getCount() {
        return FAQScreen.getQuestions(this.screen).size();
    }
    
    @Override
    public final Object getItem(final int i) {
        // Returns the position itself, boxed, because rows are identified only by index.
        return i;
    }
    
    @Override
    public final long getItemId(final int n) {
        return n;
    }
    
    @Override
    public final View getView(final int position, View inflate, final ViewGroup viewGroup) {
        FaqViewHolder faqViewHolder;
        if (inflate == null) {
            // The inflater is fetched from the application on first inflation.
            this.inflater = (LayoutInflater)this.app.getSystemService("layout_inflater");
            inflate = this.inflater.inflate(R.layout.faq_item, (ViewGroup)null);
            faqViewHolder = new FaqViewHolder(this.screen);
            faqViewHolder.headerRow = (RelativeLayout)inflate.findViewById(R.id.faq_header_row);
            faqViewHolder.detailPanel = (RelativeLayout)inflate.findViewById(R.id.faq_detail_panel);
            faqViewHolder.titleView = (TextView)inflate.findViewById(R.id.faq_title);
            faqViewHolder.answerView = (TextView)inflate.findViewById(R.id.faq_answer);
            faqViewHolder.arrowIcon = (ImageView)inflate.findViewById(R.id.arrow_icon);
            faqViewHolder.detailPanel.setVisibility(8);
            faqViewHolder.headerRow.setOnClickListener((View.OnClickListener)new FaqToggleClickListener(this, faqViewHolder));
            inflate.setTag((Object)faqViewHolder);
        }
        else {
            faqViewHolder = (FaqViewHolder)inflate.getTag();
        }
        // Style 1 is Typeface.BOLD; text sizes are in sp, the setTextSize default.
        faqViewHolder.titleView.setTypeface(Typeface.DEFAULT, 1);
        faqViewHolder.titleView.setTextSize(15.0f);
        faqViewHolder.answerView.setTextSize(15.0f);
        // Updated on every bind, so a recycled row's listener acts on the question the row now
        // shows.
        faqViewHolder.position = position;
        faqViewHolder.titleView.setText((CharSequence)FAQScreen.getQuestions(this.screen).get(position));
        faqViewHolder.arrowIcon.setBackgroundDrawable(this.app.getResources().getDrawable(R.drawable.ic_faq_arrow_closed));
        // Collapsing here means a row scrolled back into view always appears closed, even if it
        // was the open one.
        faqViewHolder.detailPanel.setVisibility(8);
        return inflate;
    }
}

/*
 * Expands or collapses one FAQ row accordion-style. FAQScreen.faqCallback remembers the last
 * expanded holder, and opening a row first collapses that one if its panel is still visible.
 * Opening also recolors the title, switches to the open arrow and loads the answer string chosen
 * by the holder's position.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.FAQScreen;

final class FaqToggleClickListener implements View.OnClickListener
{
    private FaqAdapter adapter;
    private final FaqViewHolder holder;
    
    FaqToggleClickListener(final FaqAdapter adapter, final FaqViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View view) {
        // 8 is View.GONE and 0 is View.VISIBLE, so this branch opens a closed row.
        if (this.holder.detailPanel.getVisibility() == 8) {
            // Example: with row 0 open, tapping row 2 hides row 0's panel and gives it the closed
            // arrow, then shows row 2 with faq_answer_3.
            if (this.adapter.screen.faqCallback != null && this.adapter.screen.faqCallback.detailPanel.getVisibility() == 0) {
                this.adapter.screen.faqCallback.arrowIcon.setBackgroundDrawable(this.adapter.app.getResources().getDrawable(R.drawable.ic_faq_arrow_closed));
                this.adapter.screen.faqCallback.detailPanel.setVisibility(8);
            }
            final FAQScreen screen = this.adapter.screen;
            final FaqViewHolder holder = this.holder;
            screen.faqCallback = holder;
            holder.detailPanel.setVisibility(0);
            this.holder.titleView.setTextColor(this.adapter.screen.getResources().getColor(R.color.faq_title_open));
            this.holder.arrowIcon.setBackgroundDrawable(this.adapter.app.getResources().getDrawable(R.drawable.ic_faq_arrow_open));
            // Positions 0 to 6 map to faq_answer_1 through faq_answer_7; a higher position keeps
            // whatever text the answer view had.
            if (this.holder.position == 0) {
                this.holder.answerView.setText((CharSequence)this.adapter.screen.getResources().getString(R.string.faq_answer_1));
            }
            else if (this.holder.position == 1) {
                this.holder.answerView.setText((CharSequence)this.adapter.screen.getResources().getString(R.string.faq_answer_2));
            }
            else if (this.holder.position == 2) {
                this.holder.answerView.setText((CharSequence)this.adapter.screen.getResources().getString(R.string.faq_answer_3));
            }
            else if (this.holder.position == 3) {
                this.holder.answerView.setText((CharSequence)this.adapter.screen.getResources().getString(R.string.faq_answer_4));
            }
            else if (this.holder.position == 4) {
                this.holder.answerView.setText((CharSequence)this.adapter.screen.getResources().getString(R.string.faq_answer_5));
            }
            else if (this.holder.position == 5) {
                this.holder.answerView.setText((CharSequence)this.adapter.screen.getResources().getString(R.string.faq_answer_6));
            }
            else if (this.holder.position == 6) {
                this.holder.answerView.setText((CharSequence)this.adapter.screen.getResources().getString(R.string.faq_answer_7));
            }
        }
        else {
            // Closing resets the arrow and hides the panel. faqCallback still points at this
            // holder, which the visibility test above handles.
            this.holder.arrowIcon.setBackgroundDrawable(this.adapter.app.getResources().getDrawable(R.drawable.ic_faq_arrow_closed));
            this.holder.detailPanel.setVisibility(8);
        }
    }
}

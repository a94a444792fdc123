/*
 * Sends the tapped locale row's text back to the activity that started the locale selector, then
 * closes the selector.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class CountryPickListener implements View.OnClickListener {

    /**
     * Instance variables
     */
    private LocaleAdapter adapter;

    /**
     * Constructor with parametes
     */
    CountryPickListener(LocaleAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Method to handle on click event
     */
    @Override
    public void onClick(View view) {
        // The tag is the LocaleViewHolder that LocaleAdapter.getView attaches to the row
        // container, and its position is refreshed on every bind.
        LocaleViewHolder holder = (LocaleViewHolder) view.getTag();
        String countryCode = adapter.items.get(holder.position);
        Bundle bundle = new Bundle();
        bundle.putString("COUNTRY_CODE", countryCode);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The result must be set before finish() so the caller receives RESULT_OK with the
        // COUNTRY_CODE extra.
        adapter.selector.setResult(Activity.RESULT_OK, intent);
        adapter.selector.finish();
    }

}

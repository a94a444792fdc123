/*
 * Opens a place's details from the place list. If the PlaceResult already has a phone number, it
 * starts GooglePlaceDetails with the place as an extra. Otherwise it shows progress and runs
 * PlaceDetailsTask to fetch the number first.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.GooglePlaceDetails;

final class PlaceClickListener
  implements View.OnClickListener
{
  private PlaceListAdapter adapter;

  PlaceClickListener(PlaceListAdapter paramPlaceListAdapter)
  {
    this.adapter = paramPlaceListAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    PlaceResult localPlaceResult = this.adapter.places.get(((Integer)paramView.getTag()).intValue());
    if (localPlaceResult != null)
    {
      // The Integer tag is passed as text. PlaceDetailsTask parses it back and looks the place up
      // in ContactListScreen.getGroups, so that list must share this adapter's positions.
      String str = String.valueOf(paramView.getTag());
      if (!StringUtils.isBlank(localPlaceResult.phoneNumber))
      {
        Intent localIntent2 = new Intent(this.adapter.screen, GooglePlaceDetails.class);
        localIntent2.putExtra("GooglePlace", localPlaceResult);
        this.adapter.screen.startActivity(localIntent2);
        this.adapter.screen.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
      else
      {
        // Phone number not fetched yet: load the place details first
        this.adapter.screen.showProgress();
        new PlaceDetailsTask(this.adapter.screen, (byte)0).execute(new String[] { str });
      }
    }
  }
}

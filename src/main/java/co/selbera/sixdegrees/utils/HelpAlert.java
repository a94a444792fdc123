/*
 * An Activity that steps through a series of tooltip-style help bubbles for one screen. onCreate
 * reads the SCREEN_NAME extra, looks up that screen's list of LinkInfo items in the application's
 * paths map and shows the first one. Each call to showNextItem takes the head of the list, fills
 * in the text and button, sizes and aligns the alert box, shows the top or bottom arrow and
 * positions the panel, then removes that item. Once the list is empty, the screen's entry is
 * dropped from the paths map and the activity finishes with a fade. The static advance method lets
 * other code step the sequence forward.
 */
package co.selbera.sixdegrees.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

import unnamed.HelpAlertOkListener;
import unnamed.HelpAlertNoOpListener;
import unnamed.LinkInfo;

@SuppressWarnings("deprecation")
public class HelpAlert extends Activity 
{
 private SixDegreezApplication app; 
 private RelativeLayout dismissArea;
 private RelativeLayout contentPanel;
 private LinearLayout alertBox;
 private TextView titleText;
 private Button actionButton;
 private RelativeLayout topArrow;
 private RelativeLayout bottomArrow;
 
 /**
  * Display width in pixels; the alert width and the alignment thresholds in showNextItem are
  * derived from it.
  */
 private int screenWidth;
 /**
  * Copied from the current item's left; used both as the arrow's left margin and to choose the box
  * alignment.
  */
 private int arrowOffset=0; 
 /**
  * Copied from the current item's top, less 15dp; used as the panel's top or bottom margin.
  */
 private int marginOffset=0;
 
 /**
  * Starts empty, so a missing extra or an unknown screen makes the first showNextItem call finish
  * the activity at once.
  */
 private ArrayList<LinkInfo> helpItems = new ArrayList<LinkInfo>();
 private String screenName="";
 
 @Override
 public void onBackPressed() 
 {
  super.onBackPressed();
 }
 
 @Override
 protected void onCreate(Bundle savedInstanceState) 
 {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.tour_next_items_alert);
  
  app=(SixDegreezApplication)getApplication();
   
  DisplayMetrics metrics = new DisplayMetrics();
  getWindowManager().getDefaultDisplay().getMetrics(metrics);
  screenWidth=metrics.widthPixels;
  
  dismissArea=(RelativeLayout) findViewById(R.id.tour_next_dismissArea);
  contentPanel=(RelativeLayout) findViewById(R.id.tour_next_contentPanel);
  alertBox=(LinearLayout) findViewById(R.id.tour_next_alertBox);
  titleText=(TextView) findViewById(R.id.tour_next_titleText);
  actionButton=(Button) findViewById(R.id.tour_next_actionButton);
  topArrow=(RelativeLayout) findViewById(R.id.tour_next_topArrow);
  bottomArrow=(RelativeLayout) findViewById(R.id.tour_next_bottomArrow);
  
  Bundle bundle=getIntent().getExtras();
  
  // If there are no extras, or the screen has no entry in the paths map, helpItems stays empty.
  if(bundle!=null)
  {
   screenName=bundle.getString("SCREEN_NAME");
   if (app.getPaths().containsKey(screenName))
   {
    helpItems=app.getPaths().get(screenName);
   }
  }
  
  actionButton.setOnClickListener(new HelpAlertOkListener(this));
  dismissArea.setOnClickListener(new HelpAlertNoOpListener(this));
  // The first item is shown right away; later items appear only through advance.
  showNextItem();
 }
 
 
 /**
  * Static so that code holding only the activity reference can move to the next bubble or end the
  * tour.
  */
 public static void advance(HelpAlert callerAlert)
 {
  callerAlert.showNextItem();
 }
 
 private void showNextItem()
 {
  if (!helpItems.isEmpty()) 
  {
   LinkInfo item=helpItems.get(0);
   
   // Set title text
   titleText.setText(item.text);
   
   // Set button title 
   actionButton.setText(item.title);
   
   // Set offsets
   arrowOffset=item.left;
   // The panel margin is the item's top less 15dp; for example, top 200 at density 2.0 gives 15dp
   // = 30px, so the margin is 170px.
   marginOffset=item.top;
   float pixels=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics());
   marginOffset=(int) (marginOffset-pixels);
   
   
   // These params are reused for every item, so any rule set for an earlier item stays in place
   // unless it is cleared below.
   RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) alertBox.getLayoutParams();
   
   // Set width
   params.width=(screenWidth*3)/4;
   
   // Set alignment rule
   int dim=screenWidth*1/4;
   // Clearing all three horizontal rules first stops the previous item's alignment from clashing
   // with the new one.
   params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
   params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
   params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
   
   // Worked cases on 1080px: an offset of 100 aligns left, 300 or 600 centers, and 900 aligns
   // right; an offset of 1080 or more matches no branch and leaves no horizontal rule set.
   if(arrowOffset<dim)
   {
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
   }
   else if(arrowOffset<(dim*2)) 
   {
    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
   }
   else if(arrowOffset<(dim*3)) 
   {
    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
   }
   else if(arrowOffset<(dim*4)) 
   {
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
   }
   // Keeps a 10px gap at whichever screen edge the box is aligned to.
   params.setMargins(10,0,10,0);
   alertBox.setLayoutParams(params);
   
   // Set alert position
   if(item.anchor.equalsIgnoreCase("Top")) 
   {
    bottomArrow.setVisibility(View.GONE);
    topArrow.setVisibility(View.VISIBLE);
    
    // Set arrow offset
    params=(RelativeLayout.LayoutParams) topArrow.getLayoutParams();
    params.setMargins(arrowOffset, 0, 0, -3);
    topArrow.setLayoutParams(params);
    
    // Set margin offset
    params=(RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
    // The opposite parent rule is cleared because the panel's params carry over from the previous
    // item.
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    params.setMargins(0,marginOffset,0,0);
    contentPanel.setLayoutParams(params);
   }
   else 
   {
    topArrow.setVisibility(View.GONE);
    bottomArrow.setVisibility(View.VISIBLE);
    
    // Set arrow offset
    params=(RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
    params.setMargins(arrowOffset, -3, 0, 0);
    bottomArrow.setLayoutParams(params);
    
    // Set margin offset
    params=(RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
    // This mirrors the top branch: clear the top rule, pin the panel to the bottom and apply the
    // offset as the bottom margin.
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    params.setMargins(0,0,0,marginOffset);
    contentPanel.setLayoutParams(params);
   }
   // The item is removed only after it has been laid out, so the next call shows the following
   // item.
   helpItems.remove(0);
  }
  else 
  {
   // The emptied screen's entry is taken out of the application's paths map before the activity
   // closes.
   if(app.getPaths().containsKey(screenName)) 
   {
    app.getPaths().remove(screenName);
   }
   finish();
   // Called right after finish so the fade animations replace the default close transition.
   overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
  }
 }
 
}

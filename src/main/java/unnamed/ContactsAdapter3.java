/*
 * Binds the fragment's shared items list into call_log_row rows for both modes. Each row's holder
 * and click listeners are built once at inflation and reused on recycling. Every bind re-tags the
 * call, row and details layouts with the holder, so listeners read the current number and name.
 * Call-log rows show a call-type icon, relative time and a name or number. Contact rows hide those
 * and highlight where the filter matches the number or name. Both modes derive initials and
 * request an image keyed by number and initials.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

/*
 * Browse Contacts and CallLog Adapter
 */
public final class ContactsAdapter3 extends BaseAdapter 
{
    BrowseFragment fragment;
    private Context context;
    private ArrayList<ContactInfo> items;	
    /**
     * Fallback highlight span, used when no Activity is available to build a new one.
     */
    private TextAppearanceSpan highlightSpan;
    
    public ContactsAdapter3(BrowseFragment browseCallLogFragment,
    							  Context mContext, ArrayList mItems) 
    {
    	super();
    	this.fragment = browseCallLogFragment;
        this.context = mContext;
        items = mItems;
        highlightSpan = new TextAppearanceSpan(browseCallLogFragment.getActivity(),R.style.SearchTextHighlight);
              
    }

    @Override
    public final int getCount() 
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position) 
    {
        return (Object) items.get(position);
    }


    @Override
    public final long getItemId(int position) 
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
    	ContactInfo contact = (ContactInfo) getItem(position);
    	final ContactViewHolder6 rowHolder;
        // Views are inflated and looked up only for a fresh row; recycled rows take the holder
        // from their tag.
        if (convertView == null) 
        {
        	rowHolder = new ContactViewHolder6(fragment, (byte) 0);
            convertView = LayoutInflater.from(context).inflate(R.layout.call_log_row, parent, false);
            rowHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.contact_indicator_id);
            rowHolder.callLayout = (RelativeLayout) convertView.findViewById(R.id.call_id);
            
            rowHolder.nameView = (TextView) convertView.findViewById(R.id.contact_title_view); 
            rowHolder.photoView = (ImageView) convertView.findViewById(R.id.contact_photo_view);
            rowHolder.badgeView = (TextView)convertView.findViewById(R.id.contact_badge_view);
            rowHolder.badgeView.setVisibility(View.GONE);
            
            rowHolder.numberView = (TextView) convertView.findViewById(R.id.contact_number_view);  
            rowHolder.timeView = (TextView) convertView.findViewById(R.id._time);
            rowHolder.callTypeIcon = (ImageView) convertView.findViewById(R.id._type_icon);
            rowHolder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.details_layout);
            rowHolder.detailsLayout.setOnClickListener(new DetailsClickListener(ContactsAdapter3.this));
            rowHolder.callLayout.setOnClickListener(new CallClickListener(ContactsAdapter3.this));   
            rowHolder.rowLayout.setOnClickListener(new CopyTextClickListener(ContactsAdapter3.this));
            
            convertView.setTag(rowHolder);
        }
        else 
        {
        	rowHolder = (ContactViewHolder6) convertView.getTag();
        }
        if(fragment.mode == 1)
        {        	
	        if (contact!=null) 
	        {

	        	String name = contact.name;
	        	String type = contact.type;
	        	String number = contact.number;
	        	String contactId = contact.id;	        	
	        	// date and type must be numeric strings, or valueOf throws.
	        	Long time = Long.valueOf(contact.date);
	        	int typeFlag = Integer.valueOf(type);
	        	rowHolder.callTypeIcon.setVisibility(View.VISIBLE);
	        	rowHolder.timeView.setVisibility(View.VISIBLE);
	        	
				// Values 1, 2 and 3 are CallLog's incoming, outgoing and missed types; other types
				// set no icon here.
				switch(typeFlag){
				case 1: rowHolder.callTypeIcon.setImageResource(R.drawable.in_call_status);
						break;
				case 2: rowHolder.callTypeIcon.setImageResource(R.drawable.out_call_status);
						break;
				case 3: rowHolder.callTypeIcon.setImageResource(R.drawable.missed_call_status);
						break;
					
				}
	        	
	        	String formTime = SixDegreezApplication.formatRelativeTime(time);
	        	rowHolder.timeView.setText(formTime);	           	            
	        	
	        	String name0 = "", first = "", last = "";
            	
            	// An unnamed row starts a TextLoadTask for its number; meanwhile the number stands
            	// in for the name, or "Unknown" when there is no number either.
            	if(BaseContacts.isBlank(name) && !BaseContacts.isBlank(number)){
            		new TextLoadTask(fragment,number,fragment.getActivity(),rowHolder).execute();	            		
            	}
            	
            	if(BaseContacts.isBlank(name))
	        	{
            		if(BaseContacts.isBlank(number)){
            			rowHolder.nameView.setText("Unknown");             
                    	rowHolder.numberView.setText("");	
            		}else{
            			rowHolder.nameView.setText(number);  
                    	rowHolder.numberView.setText(number);
            		}
            		
	        	}else{	        		
	        		rowHolder.nameView.setText(name);  
	        		name0 = name;
	        		rowHolder.numberView.setVisibility(View.VISIBLE);
                	rowHolder.numberView.setText(number);	        		
	        	}	
	        	// name0 stays empty for unnamed rows, so their initials are blank. Example:
	        	// "Mary-Jane O'Neil" becomes "MaryJane ONeil", giving first "MaryJane", last
	        	// "ONeil" and initials "MO".
	        	name0 = name0.replaceAll("[^\\dA-Za-z ]", "");
            	String[] name1 = name0.trim().split(" ");
            		            	
            	if(name1.length >=2 )
            	{	            		
            		first = name1[0].replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "");
            		last = name1[1].replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "");
	        	}            		
	        	
	        	rowHolder.callLayout.setTag(rowHolder);
				rowHolder.rowLayout.setTag(rowHolder);
				rowHolder.detailsLayout.setTag(rowHolder);
				
				if(rowHolder.photoView!=null)
				{
					rowHolder.badgeView.setVisibility(View.GONE);					
					String initial = BrowseFragment.buildInitials(name0,first,last);
					rowHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
					
					// Number and initials together form the request key, e.g. "5551234:MO".
					final String imageKey = number+":"+initial;
					// Unnamed rows get a bubble color chosen from the row id behind the image.
					if(BaseContacts.isBlank(name0))
					{
						fragment.setPlaceholderBackground(rowHolder.photoView, contactId);
					}
					fragment.imageLoader.loadImage(imageKey,rowHolder.photoView, 0, 3);
				}	        	
	        }   
        }else{
        	  final TextAppearanceSpan hspan = highlightSpan;
              if (contact != null) 
              {
            	  String name = (contact.name == null) ? "" : contact.name;
                  String phone = contact.number;
                  String id = contact.id;                  
                  rowHolder.callTypeIcon.setVisibility(View.GONE);
    	          rowHolder.timeView.setVisibility(View.GONE);
                  rowHolder.numberView.setVisibility(View.VISIBLE);
                  SpannableString sbr;
                  // The number is tried first, then the normalized name, then
                  // ContactLoader.matchRanges over the raw name; the first hit decides which view
                  // is highlighted.
                  int start = fragment.indexOfFilter(phone);
                  if(start == -1)
                  {      	                
	                	rowHolder.numberView.setText(phone);
	                	String target = "";
		                if(!BaseContacts.isBlank(name))
		                {
		                	target = ContactLoader.normalizeName(name);		                		
		                }
		                // This index comes from the normalized name and is then spanned on the raw
		                // name for the filter's length.
		                start = fragment.indexOfFilter(target);
		                  
	                	if(start == -1)
	                	{   
	                		
	                		if(!BaseContacts.isBlank(fragment.filter))
	                		{
	                			ArrayList<MatchRange> ranges = new ArrayList<MatchRange>();
	                			Boolean result = ContactLoader.matchRanges(name, fragment.filter, ranges);
		                		if(result)
		                		{	
		                			sbr = new SpannableString(name);
		                			for(MatchRange mr:ranges){
		                				// Empty or reversed ranges are skipped, and ends are
		                				// clamped to the name length.
		                				if(mr.start < mr.end)
		                				{
		                					if(mr.end > sbr.length()){
		                						mr.end = sbr.length();
		                					}
		                					// A new span is built per range because setting the
		                					// same span object again on one text moves it rather
		                					// than adding a second highlight.
		                					if(fragment.getActivity()!=null)
		                					{	
		                						sbr.setSpan(new TextAppearanceSpan(fragment.getActivity(),R.style.SearchTextHighlight),
		                							mr.start, mr.end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		                					}else{
		                						sbr.setSpan(hspan, mr.start, mr.end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		                					}
		                				}		                				
		                			}
		                			rowHolder.nameView.setText(sbr);
		                		}else{
		                			rowHolder.nameView.setText(name);	
		                		}
	                			
	                		}else{
	                			rowHolder.nameView.setText(name);	
	                		}
	                		
	                	}else{
		                	sbr = new SpannableString(name);		                	
			          		sbr.setSpan(hspan, start, start + fragment.filter.length(), 0);
			          		rowHolder.nameView.setText(sbr);	
	                	}	                	
                  }else{
                	  // Example: filter "55" in "555-0100" gives start 0, highlighting the first
                	  // two digits.
                	  sbr = new SpannableString(phone);
	                  sbr.setSpan(hspan, start, start + fragment.filter.length(), 0);
	                  rowHolder.numberView.setText(sbr);
	                  rowHolder.nameView.setText(name);
                  }                  
                  String first = "", last = "",name0=name;
              	  // Here name0 loses all whitespace, while first and last come from the raw name
              	  // split on spaces: "Ann Lee" gives name0 "AnnLee", first "Ann", last "Lee" and
              	  // initials "AL".
              	  name0 = name0.replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "");
	              String[] name1 = name.trim().split(" ");
	              if(name1.length >= 2 )
	              {	            		
	            	  first = name1[0].replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "");
	            	  last = name1[1].replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "");
	              }  
              	  rowHolder.callLayout.setTag(rowHolder);
				  rowHolder.rowLayout.setTag(rowHolder);
				  rowHolder.detailsLayout.setTag(rowHolder);
				  
				  if(rowHolder.photoView!=null && rowHolder.badgeView!=null  ){  

					rowHolder.badgeView.setVisibility(View.GONE);					
					String initial = BrowseFragment.buildInitials(name0, first, last);
					rowHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);						
	  				
					final String imageKey = phone+":"+initial;
					if(BaseContacts.isBlank(name0))
					{
						fragment.setPlaceholderBackground(rowHolder.photoView, id);
					}
					fragment.imageLoader.loadImage(imageKey,rowHolder.photoView, 0, 3);  
					}
	                 
              }
        }
        return convertView;
    }
}

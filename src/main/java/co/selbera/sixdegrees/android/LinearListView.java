/*
 * Renders every row of a ListAdapter as a direct child of a LinearLayout, with no view recycling.
 * setAdapter moves the DataSetObserver to the new adapter and rebuilds all rows, and the observer
 * and click helpers reach private state through static accessors. Each rebuild also switches
 * visibility between this view and an optional empty view.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import unnamed.ItemClickListener;
import unnamed.LinearListObserver;
import unnamed.OnItemClickListener;

public class LinearListView extends LinearLayout {
	/**
	 * The order matters: index 0 is read with getTextArray and index 1 with getDimensionPixelSize
	 * in the constructor.
	 */
	private static final int[] attributes = {
		android.R.attr.entries, R.attr.dividerThickness
	};
	
	private ListAdapter adapter;
	private boolean allItemsEnabled;
	private OnItemClickListener onItemClickListener;

	private View emptyView;
	private DataSetObserver dataSetObserver = new LinearListObserver(this);
	
	// ----------------- Constructor & initialization ---------------	
	public LinearListView(Context context, AttributeSet attrs) {
		// Entries given in XML produce an ArrayAdapter using the one-line list item layout, so the
		// list can be filled without code.
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, attributes);
		int thickness = a.getDimensionPixelSize(1, 0);
		
		if (thickness != 0) {
			setDividerThickness(thickness);
		}
		
		CharSequence[] entries = a.getTextArray(0);
		
		if (entries != null) {
			setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, entries));
		}
		a.recycle();
	}

	public LinearListView(Context context) {
		this(context, null);
	}
	
	// ----------------- ListView Interface Methods ------------------
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter's changes from triggering rebuilds.
		// allItemsEnabled is cached once for each new adapter.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		
		this.adapter = adapter;
		
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
			allItemsEnabled = this.adapter.areAllItemsEnabled();
		}
		
		populate();
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * Applies the empty state right away rather than waiting for the next rebuild.
	 */
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		ListAdapter adapter = this.adapter;
		updateEmptyState(adapter == null || adapter.isEmpty());
	}
	
	/**
	 * When the list is empty and there is no empty view, the list stays visible but has no
	 * children.
	 */
	private void updateEmptyState(boolean empty) {
		if (empty) {
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		} else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			setVisibility(View.VISIBLE);
		}
	}
	
	public static void rebuildChildren(LinearListView linearListView) {
	    linearListView.populate();
	  }

	public static ListAdapter getAdapter(LinearListView linearListView) {
		return linearListView.adapter;
	}

	public static OnItemClickListener getOnItemClickListener(LinearListView linearListView) {
		return linearListView.onItemClickListener;
	}

	/**
	 * Each call discards all children and asks the adapter for fresh views with a null
	 * convertView. Example: with three items, not all enabled, and item 1 disabled, rows 0 and 2
	 * get an ItemClickListener with their index and row 1 gets none. Passing true to
	 * addViewInLayout avoids a layout request for each child.
	 */
	private void populate() {
		int index = 0;
		removeAllViews();
		ListAdapter adapter = this.adapter;
		updateEmptyState(adapter == null || adapter.isEmpty());
		
		if (adapter == null) {
			return;
		}
		
		while (index < adapter.getCount()) {
			View view = adapter.getView(index, null, this);
			
			if (allItemsEnabled || adapter.isEnabled(index)) {
				view.setOnClickListener(new ItemClickListener(this, index));
			}
			
			addViewInLayout(view, -1, view.getLayoutParams(), true);
			index++;
		}
	}
	
	// ------------------------ API ------------------
	public void setDividerThickness(int dividerThickness) {
		// Requests a new layout pass.
		int orientation = getOrientation();
		requestLayout();
	}
	
	@Override
	public void setOrientation(int orientation) {
		int last = getOrientation();
		super.setOrientation(orientation);
	}
}

/*
 * Every position is mapped by walking the sections in insertion order and skipping inactive ones,
 * so the count, items, views, view types and enabled states all agree. Adapter sections report
 * their changes through one shared observer, and each add or toggle notifies the list at once.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One list made of sections: header views and adapters, shown in the order they were added.
 * A section can be switched off (left out of the list) and on again. Header views are not
 * clickable items. Sections must all be added before the adapter is set on the list, because the
 * list reads the number of view types once.
 */
public class SectionedListAdapter extends BaseAdapter {
	/**
	 * Holds ListAdapter and View objects mixed together; a View counts as one row.
	 */
	private final ArrayList<Object> sections = new ArrayList<Object>();
	/**
	 * Switched-off sections stay in sections, so toggling keeps their place in the order.
	 */
	private final HashSet<Object> inactive = new HashSet<Object>();
	private final DataSetObserver observer = new SectionObserver(this);

	public void addAdapter(ListAdapter adapter) {
		sections.add(adapter);
		// Registered once per added adapter, so that adapter's own changes re-count the whole
		// list.
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	public void addView(View view) {
		sections.add(view);
		notifyDataSetChanged();
	}

	public void setAdapterActive(ListAdapter adapter, boolean active) {
		setActive(adapter, active);
	}

	public void setViewActive(View view, boolean active) {
		setActive(view, active);
	}

	/**
	 * Shows or hides the rows of a collapsible section.
	 */
	public void setSectionExpanded(ListAdapter adapter, boolean expanded) {
		setActive(adapter, expanded);
	}

	private void setActive(Object section, boolean active) {
		if (active) {
			inactive.remove(section);
		} else {
			inactive.add(section);
		}
		notifyDataSetChanged();
	}

	private static int sizeOf(Object section) {
		return section instanceof ListAdapter ? ((ListAdapter) section).getCount() : 1;
	}

	/**
	 * The active section holding position; offset[0] becomes the position inside it.
	 */
	private Object sectionAt(int position, int[] offset) {
		// Example: with sections header, A (3 rows, inactive) and B (2 rows), position 1 passes
		// the header, skips A and lands on B with offset 0.
		for (Object section : sections) {
			if (inactive.contains(section)) {
				continue;
			}
			int size = sizeOf(section);
			if (position < size) {
				offset[0] = position;
				return section;
			}
			position -= size;
		}
		// Past the end the result is null, so getItem then gives null and getView gives a null
		// view.
		return null;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object section : sections) {
			if (!inactive.contains(section)) {
				count += sizeOf(section);
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] offset = new int[1];
		Object section = sectionAt(position, offset);
		return section instanceof ListAdapter ? ((ListAdapter) section).getItem(offset[0]) : section;
	}

	@Override
	public long getItemId(int position) {
		int[] offset = new int[1];
		Object section = sectionAt(position, offset);
		// Header views have no id of their own, so their position stands in for one.
		return section instanceof ListAdapter ? ((ListAdapter) section).getItemId(offset[0]) : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] offset = new int[1];
		Object section = sectionAt(position, offset);
		if (section instanceof ListAdapter) {
			return ((ListAdapter) section).getView(offset[0], convertView, parent);
		}
		return (View) section;
	}

	/**
	 * Each adapter keeps its own view types, numbered after those of the adapters before it.
	 */
	@Override
	public int getViewTypeCount() {
		// Inactive adapters are counted too, so the total stays fixed when sections are toggled.
		int count = 0;
		for (Object section : sections) {
			if (section instanceof ListAdapter) {
				count += ((ListAdapter) section).getViewTypeCount();
			}
		}
		// At least 1, since a list needs one view type even when it holds only headers.
		return Math.max(1, count);
	}

	@Override
	public int getItemViewType(int position) {
		int[] offset = new int[1];
		Object target = sectionAt(position, offset);
		int base = 0;
		for (Object section : sections) {
			if (!(section instanceof ListAdapter)) {
				if (section == target) {
					// Headers are not recycled, so the list never hands one back as convertView.
					return IGNORE_ITEM_VIEW_TYPE;
				}
				continue;
			}
			ListAdapter adapter = (ListAdapter) section;
			if (section == target) {
				int type = adapter.getItemViewType(offset[0]);
				// Example: if an earlier adapter has 2 types, this adapter's type 0 becomes 2;
				// negative special types pass through without the shift.
				return type < 0 ? type : base + type;
			}
			base += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header rows are disabled; isEnabled decides row by row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] offset = new int[1];
		Object section = sectionAt(position, offset);
		return section instanceof ListAdapter && ((ListAdapter) section).isEnabled(offset[0]);
	}

	/** Passes changes of the section adapters on to the list. */
	private static final class SectionObserver extends DataSetObserver {
		private final SectionedListAdapter owner;

		SectionObserver(SectionedListAdapter owner) {
			this.owner = owner;
		}

		@Override
		public void onChanged() {
			owner.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			owner.notifyDataSetInvalidated();
		}
	}
}

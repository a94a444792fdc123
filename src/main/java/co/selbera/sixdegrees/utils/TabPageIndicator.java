/*
 * Tabs are ImageViews in an IcsLinearLayout inside the scroll view, each tagged with its page
 * index; a click reads the tag back and calls setCurrentItem. setViewPager must be called before b
 * or setCurrentItem, and b needs a pager that has an adapter. selectedIndex survives rebuilds, so
 * a rebuilt strip marks the same tab again.
 */
package co.selbera.sixdegrees.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.selbera.sixdegrees.android.IcsLinearLayout;

import unnamed.ItemSource;

/**
 * Icon tab strip of the main screen's ViewPager: one tab per page with the icon the pager's
 * ItemSource gives, the last (home) tab showing the user's profile picture once it is set. A tap
 * on a tab turns the pager to it; the pager's page listener moves the selection back here.
 */
public class TabPageIndicator extends HorizontalScrollView implements View.OnClickListener {
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private int selectedIndex;
	/**
	 * Volatile, so an icon written on another thread is seen by the next b on the UI thread.
	 */
	private volatile BitmapDrawable profileIcon;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Makes the tab row fill the full width when it fits, so the weighted tabs share the width
		// evenly.
		setFillViewport(true);
		tabLayout = new IcsLinearLayout(context, null);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		b();
	}

	/**
	 * Rebuilds the tabs from the pager's pages, e.g. after the profile icon changed.
	 */
	public void b() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView tab = new ImageView(getContext());
			tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The last tab prefers the profile icon. The other tabs take a drawable resource id
			// from ItemSource, or stay empty if the adapter is not an ItemSource.
			if (i == count - 1 && profileIcon != null) {
				tab.setImageDrawable(profileIcon);
			} else if (adapter instanceof ItemSource) {
				tab.setImageResource(((ItemSource) adapter).getItemAt(i));
			}
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			// Zero width with weight 1 gives every tab an equal share of the row.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// On the first build selectedIndex is 0; a later rebuild keeps the last selection.
		select(selectedIndex);
	}

	/**
	 * Turns the pager to page item and marks its tab.
	 */
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		select(item);
	}

	private void select(int item) {
		selectedIndex = item;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			// Unselected tabs are drawn at half opacity.
			tab.setAlpha(i == item ? 1f : 0.5f);
			if (i == item) {
				// Centres the tab: a tab at left 300 and width 100 in a 400-wide view scrolls to
				// 150; HorizontalScrollView clamps out-of-range values.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	/**
	 * The picture of the home tab; it shows after the next b().
	 */
	public void setProfileIcon(BitmapDrawable icon) {
		profileIcon = icon;
	}

	/**
	 * Same as setProfileIcon; neither call rebuilds the tabs.
	 */
	public void a(BitmapDrawable icon) {
		setProfileIcon(icon);
	}

	/**
	 * The home tab's picture, null until one has been loaded.
	 */
	public BitmapDrawable getCurrentTab() {
		return profileIcon;
	}

	@Override
	public void onClick(View tab) {
		// The tag is the Integer index set in b.
		setCurrentItem(((Integer) tab.getTag()).intValue());
	}
}

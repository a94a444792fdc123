/*
 * Draws one circle per adapter page, with a radius of 4dp: the circle at currentPage is filled and
 * the rest are outlined. setViewPager must be called before setCurrentItem, because setCurrentItem
 * calls the pager directly. With no pager or no adapter the count is 0, so the view measures to
 * its padding and draws nothing. currentPage changes only through setCurrentItem or a restored
 * SavedState.
 */
package co.selbera.sixdegrees.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import unnamed.SavedStateCreator;

/**
 * Row of dots under the tour's ViewPager, one per page, the current page's dot filled. The
 * current page survives a configuration change through SavedState.
 */
public class CirclePageIndicator extends View {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 4dp to pixels; at density 2 this gives a radius of 8px and, below, a stroke of
		// 2px.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 4);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	private int pageCount() {
		return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a slot three radii wide: 5 pages at radius 8 need 120px plus the padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + pageCount() * radius * 3);
		int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 3);
		// resolveSize lets the parent's spec cap or override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		// Dots are 3 radii apart, the row centred in the view.
		float left = (getWidth() - count * radius * 3) / 2 + radius * 1.5f;
		float y = getHeight() / 2f;
		// Example: width 200, 5 pages, radius 8 give left = (200 - 120) / 2 + 12 = 52, so the
		// centres are at 52, 76, 100, 124 and 148.
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * radius * 3, y, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentPage = currentPage;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from this view's onSaveInstanceState.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		currentPage = saved.currentPage;
		requestLayout();
	}

	/**
	 * The indicator's saved current page.
	 */
	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int currentPage;

		SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);
			// Reads in the same order writeToParcel writes: first the superclass state, then
			// currentPage.
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}
	}
}

/*
 * Extends LinearLayout so that it draws its own dividers before, between and after its children.
 * The constructor reads divider, measureWithLargestChild, showDividers and dividerPadding from
 * XML. setDividerDrawable caches the drawable's intrinsic size, which measureChildWithMargins then
 * writes into child margins so the base measure leaves room for each divider. onDraw paints
 * dividers into those gaps, and isDividerAt is the one rule that both measuring and drawing use to
 * decide where a divider goes. When measureWithLargestChild is on, onMeasure stretches every
 * weighted child to the largest child's size and recomputes the layout's own size.
 */
package co.selbera.sixdegrees.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws its own dividers, configured with the attributes
 * divider, showDividers, dividerPadding and measureWithLargestChild.
 */
public class IcsLinearLayout extends LinearLayout {
	/**
	 * Positions in this array are the indices the constructor reads: 0 divider, 1
	 * measureWithLargestChild, 2 showDividers, 3 dividerPadding.
	 */
	private static final int[] dividerAttrs = { android.R.attr.divider, android.R.attr.measureWithLargestChild,
			android.R.attr.showDividers, android.R.attr.dividerPadding };

	/**
	 * Evaluated once when the class loads; the draw methods use it to choose clipping over bounds
	 * for color dividers on older platforms.
	 */
	private static final boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	private Drawable dividerDrawable;
	/**
	 * Kept in step with dividerDrawable so the draw methods know when to clip rather than set
	 * bounds.
	 */
	private boolean isColorDivider;
	/**
	 * The intrinsic drawable size in pixels, or zero with no divider; it serves both as the
	 * reserved margin and as the painted thickness.
	 */
	private int dividerWidth;
	private int dividerHeight;
	/**
	 * Bit mask of LinearLayout's SHOW_DIVIDER_ flags; zero, the XML default, shows no dividers at
	 * all.
	 */
	private int showDividers;
	private int dividerPadding;
	private boolean measureWithLargestChild;

	/**
	 * Instantiates a new ics linear layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public IcsLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, dividerAttrs);
		// Routed through setDividerDrawable so the cached sizes and the will-not-draw flag follow
		// the drawable.
		setDividerDrawable(a.getDrawable(0));
		showDividers = a.getInt(2, 0);
		dividerPadding = a.getDimensionPixelSize(3, 0);
		measureWithLargestChild = a.getBoolean(1, false);
		// Returns the TypedArray to the system, so every read must come before this call.
		a.recycle();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#setShowDividers(int)
	 */
	@Override
	public void setShowDividers(final int showDividers) {
		// Only a real change triggers a new layout and redraw, since both the divider margins and
		// the painting depend on this mask.
		if (showDividers != this.showDividers) {
			requestLayout();
			invalidate();
		}
		this.showDividers = showDividers;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#getShowDividers()
	 */
	@Override
	public int getShowDividers() {
		return showDividers;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#setDividerDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setDividerDrawable(final Drawable divider) {
		// Passing the same instance again, including null twice, changes nothing and skips the
		// relayout.
		if (divider == dividerDrawable) { return; }
		dividerDrawable = divider;
		isColorDivider = divider instanceof ColorDrawable;
		if (divider != null) {
			dividerWidth = divider.getIntrinsicWidth();
			dividerHeight = divider.getIntrinsicHeight();
		} else {
			dividerWidth = 0;
			dividerHeight = 0;
		}
		// Without a drawable the view reports that it draws nothing, so onDraw is skipped; a new
		// drawable turns drawing back on, and requestLayout lets the margins be recomputed.
		setWillNotDraw(divider == null);
		requestLayout();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#setDividerPadding(int)
	 */
	@Override
	public void setDividerPadding(final int padding) {
		dividerPadding = padding;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#getDividerPadding()
	 */
	@Override
	public int getDividerPadding() {
		return dividerPadding;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#measureChildWithMargins(android.view.View, int, int, int, int)
	 */
	@Override
	protected void measureChildWithMargins(final View child, final int parentWidthMeasureSpec, final int widthUsed,
			final int parentHeightMeasureSpec, final int heightUsed) {
		// The child's margins are rewritten before the base measure runs, so each divider gap
		// counts in the layout's total size.
		final int index = indexOfChild(child);

		final int orientation = getOrientation();
		final LayoutParams params = (LayoutParams) child.getLayoutParams();
		// A divider before this child is placed on its leading edge: the top in a vertical layout,
		// the left in a horizontal one.
		if (isDividerAt(index)) {
			if (orientation == VERTICAL) {
				params.topMargin = dividerHeight;
			} else {
				params.leftMargin = dividerWidth;
			}
		}

		final int count = getChildCount();
		// Only the last child also carries the end divider, on its trailing edge; index count
		// stands for the end position in isDividerAt.
		if (index == count - 1) {
			if (isDividerAt(count)) {
				if (orientation == VERTICAL) {
					params.bottomMargin = dividerHeight;
				} else {
					params.rightMargin = dividerWidth;
				}
			}
		}

		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		if (dividerDrawable == null) {
			super.onDraw(canvas);
			return;
		}
		if (getOrientation() == VERTICAL) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);

				if ((child != null) && (child.getVisibility() != GONE)) {
					if (isDividerAt(i)) {
						final LayoutParams lp = (LayoutParams) child.getLayoutParams();
						// The divider fills the margin reserved above the child, so it starts at
						// the child's top minus that margin.
						final int top = child.getTop() - lp.topMargin;
						drawHorizontalDivider(canvas, top);
					}
				}
			}
			if (isDividerAt(count)) {
				// getChildAt returns null when the layout has no children, so the end divider then
				// rests on the bottom padding.
				final View child = getChildAt(count - 1);
				int top;
				if (child == null) {
					top = getHeight() - getPaddingBottom() - dividerHeight;
				} else {
					top = child.getBottom();
				}
				drawHorizontalDivider(canvas, top);
			}
		} else {
			final int count = getChildCount();
			final int size = count;
			for (int i = 0; i < size; i++) {
				final View child = getChildAt(i);

				if ((child != null) && (child.getVisibility() != GONE)) {
					if (isDividerAt(i)) {
						final LayoutParams lp = (LayoutParams) child.getLayoutParams();
						// Same as the vertical case on the x axis: the divider fills the left
						// margin that was set during measuring.
						final int left = child.getLeft() - lp.leftMargin;
						drawVerticalDivider(canvas, left);
					}
				}
			}
			if (isDividerAt(count)) {
				final View child = getChildAt(count - 1);
				int left;
				if (child == null) {
					// With no children the end divider is placed against the right padding.
					left = getWidth() - getPaddingRight() - dividerWidth;
				} else {
					left = child.getRight();
				}
				drawVerticalDivider(canvas, left);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Draw horizontal divider.
	 *
	 * @param canvas the canvas
	 * @param top the top
	 */
	private void drawHorizontalDivider(final Canvas canvas, final int top) {
		// Before Honeycomb a color divider is clipped to the divider rectangle rather than given
		// bounds. Example: paddingLeft 8, dividerPadding 4, width 200, paddingRight 8, top 50 and
		// height 2 give the rectangle 12,50 to 188,52.
		if (isColorDivider && !honeycombOrLater) {
			canvas.save();
			canvas.clipRect(getPaddingLeft() + dividerPadding, top, (getWidth() - getPaddingRight()) - dividerPadding,
					top + dividerHeight);
			dividerDrawable.draw(canvas);
			canvas.restore();
		} else {
			dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top,
					(getWidth() - getPaddingRight()) - dividerPadding, top + dividerHeight);
			dividerDrawable.draw(canvas);
		}
	}

	/**
	 * Draw vertical divider.
	 *
	 * @param canvas the canvas
	 * @param left the left
	 */
	private void drawVerticalDivider(final Canvas canvas, final int left) {
		// Mirrors drawHorizontalDivider on the other axis: a strip dividerWidth wide at left,
		// inset at top and bottom by the padding plus dividerPadding.
		if (isColorDivider && !honeycombOrLater) {
			canvas.save();
			canvas.clipRect(left, getPaddingTop() + dividerPadding, left + dividerWidth, (getHeight()
					- getPaddingBottom()) - dividerPadding);
			dividerDrawable.draw(canvas);
			canvas.restore();
		} else {
			dividerDrawable.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, (getHeight()
					- getPaddingBottom()) - dividerPadding);
			dividerDrawable.draw(canvas);
		}
	}

	/**
	 * Checks if is divider at.
	 *
	 * @param index the index
	 * @return true, if is divider at
	 */
	private boolean isDividerAt(final int index) {
		// Index 0 is the position before the first child and getChildCount() the position after
		// the last; each answers only to its own flag, and with no children index 0 checks
		// BEGINNING first.
		if (index == 0) {
			return (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
		} else if (index == getChildCount()) {
			return (showDividers & SHOW_DIVIDER_END) != 0;
		} else if ((showDividers & SHOW_DIVIDER_MIDDLE) == 0) { return false; }
		// A middle position shows a divider only if some earlier child is not GONE, so gone
		// leading children never leave a stray divider. Example: children GONE, VISIBLE, VISIBLE
		// with MIDDLE set give false at index 1 and true at index 2.
		for (int i = index - 1; i >= 0; i--) {
			if (getChildAt(i).getVisibility() != GONE) { return true; }
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.LinearLayout#isMeasureWithLargestChildEnabled()
	 */
	@Override
	public boolean isMeasureWithLargestChildEnabled() {
		return measureWithLargestChild;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.LinearLayout#setMeasureWithLargestChildEnabled(boolean)
	 */
	@Override
	public void setMeasureWithLargestChildEnabled(final boolean enabled) {
		measureWithLargestChild = enabled;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The base measure runs first; the pass below only adjusts its result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (!measureWithLargestChild) { return; }

		switch (getOrientation()) {
			case HORIZONTAL:
				int count = getChildCount();

				int maxWidth = 0;
				// The largest width is taken over every child, GONE ones included.
				for (int i = 0; i < count; i++) {
					maxWidth = Math.max(getChildAt(i).getMeasuredWidth(), maxWidth);
				}

				int totalWidth = 0;
				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);

					if ((child != null) && (child.getVisibility() != GONE)) {
						final LayoutParams lp = (LayoutParams) child.getLayoutParams();
						// Weighted children are remeasured to exactly the largest width at their
						// current height, and others keep their size. Example: a weighted child of
						// 40 and an unweighted one of 60 give 60 + 60 = 120, plus margins (divider
						// margins included) and padding.
						if (lp.weight > 0) {
							child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
							totalWidth += maxWidth;
						} else {
							totalWidth += child.getMeasuredWidth();
						}
						totalWidth += lp.leftMargin + lp.rightMargin;
					}
				}
				totalWidth += getPaddingLeft() + getPaddingRight();
				// Only the width is replaced; the height from the base measure stays.
				setMeasuredDimension(totalWidth, getMeasuredHeight());
				break;

			// Same as the horizontal case with heights: weighted children stretch to the tallest
			// child, and only the measured height is replaced.
			case VERTICAL:
				count = getChildCount();

				int maxHeight = 0;
				for (int i = 0; i < count; i++) {
					maxHeight = Math.max(getChildAt(i).getMeasuredHeight(), maxHeight);
				}

				int totalHeight = 0;
				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					if ((child != null) && (child.getVisibility() != GONE)) {
						final LayoutParams lp = (LayoutParams) child.getLayoutParams();
						if (lp.weight > 0) {
							child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
							totalHeight += maxHeight;
						} else {
							totalHeight += child.getMeasuredHeight();
						}
						totalHeight += lp.topMargin + lp.bottomMargin;
					}
				}
				totalHeight += getPaddingTop() + getPaddingBottom();
				setMeasuredDimension(getMeasuredWidth(), totalHeight);
				break;
		}
	}
}

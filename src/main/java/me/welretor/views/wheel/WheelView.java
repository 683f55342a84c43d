/*
 * Draws the adapter's item views itself, using one pixel scroll offset that dragging, the Scroller
 * and taps all share. A drag moves scrollPosition directly. A fling or a tap starts the Scroller,
 * which computeScroll advances each frame. When the Scroller has finished and scrolling is set,
 * settle animates to the exactly aligned offset of currentItem. The item height comes from
 * measuring item 0 in onMeasure, so offsets only mean something after the first measure.
 */
package me.welretor.views.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import me.welretor.R;
import me.welretor.views.wheel.adapters.WheelViewAdapter;

/**
 * A vertical picker: the adapter's items on a wheel, the current one in the middle band. Dragging scrolls it,
 * a fling spins it, and it always comes to rest on an item; tapping an item turns the wheel to it.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem;
	/** Scroll position in pixels: the current item is the one nearest to scrollPosition / itemHeight. */
	private int scrollPosition;
	private int itemHeight;
	/**
	 * Set while a fling or an animated scroll should end by settling. A new touch or a drag clears
	 * it, and so does reaching the aligned offset.
	 */
	private boolean scrolling;
	/**
	 * One view per drawing slot, counted from the top, passed back to the adapter as convertView.
	 */
	private final List<View> itemViews = new ArrayList<View>();

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private float lastTouchY;
	private final Drawable background;
	private final Drawable centerBand;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemViews.clear();
			itemHeight = 0;
			// Clamps the current item: item 7 with five items becomes 4. With no items, 0 is out
			// of range and setCurrentItem leaves the offset alone. Resetting itemHeight makes the
			// next onMeasure measure item 0 again.
			setCurrentItem(Math.min(currentItem, Math.max(0, getItemsCount() - 1)));
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		background = context.getResources().getDrawable(R.drawable.wheel_bg);
		centerBand = context.getResources().getDrawable(R.drawable.wheel_val);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scrolling = true;
				// The velocity is negated: a downward swipe has a positive velocityY and should
				// lower the offset to bring earlier items into view. The limits 0 and maxScroll
				// keep the fling between the first and last item.
				scroller.fling(0, scrollPosition, 0, (int) -velocityY, 0, 0, 0, maxScroll());
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight == 0) {
					return false;
				}
				// Example: itemHeight 40, view height 200, scrollPosition 80 (item 2 centred). A
				// tap at y 140 gives round((80 + 140 - 100) / 40) = 3, so the wheel turns to
				// offset 120.
				int index = Math.round((scrollPosition + e.getY() - getHeight() / 2f) / itemHeight);
				if (index >= 0 && index < getItemsCount()) {
					scrollTo(index * itemHeight);
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Resets for the new adapter directly, because an adapter such as AbstractWheelTextAdapter
		// never calls the observer.
		dataObserver.onChanged();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		if (index >= 0 && index < getItemsCount()) {
			// Before the first measure itemHeight is 0, so the offset becomes 0 here; onMeasure
			// recomputes it from currentItem.
			scrollPosition = index * itemHeight;
			currentItem = index;
		}
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int maxScroll() {
		// The offset that puts the last item in the middle; 0 for zero or one item.
		return Math.max(0, (getItemsCount() - 1) * itemHeight);
	}

	private void setScrollPosition(int position) {
		scrollPosition = Math.max(0, Math.min(maxScroll(), position));
		if (itemHeight > 0) {
			// Example with itemHeight 40: offset 59 gives 1.475, which is item 1; offset 60 gives
			// 1.5, which rounds to item 2.
			currentItem = Math.round(scrollPosition / (float) itemHeight);
		}
		invalidate();
	}

	private void scrollTo(int position) {
		scrolling = true;
		scroller.forceFinished(true);
		// Animates by the difference from the current offset; computeScroll applies it frame by
		// frame.
		scroller.startScroll(0, scrollPosition, 0, position - scrollPosition);
		invalidate();
	}

	/** Comes to rest on the nearest item once the wheel stops moving. */
	private void settle() {
		int target = currentItem * itemHeight;
		if (scrollPosition != target) {
			scrollTo(target);
		} else {
			scrolling = false;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setScrollPosition(scroller.getCurrY());
		} else if (scrolling && itemHeight > 0) {
			// settle either starts one more short scroll to the aligned offset or, if already
			// aligned, clears scrolling. A fling therefore ends in two animations.
			settle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		// The detector runs first, so a fling or tap starts its scroll before the switch. handled
		// is then true, which keeps ACTION_UP from settling over that scroll.
		boolean handled = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			scrolling = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrolling = false;
			// Moving the finger down by 10 px lowers the offset by 10, the same direction as a
			// fling. setScrollPosition then clamps the offset and rounds it to the current item.
			setScrollPosition(scrollPosition - (int) (event.getY() - lastTouchY));
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scroller.isFinished() && !handled) {
				settle();
			}
			break;
		}
		return true;
	}

	/** The view of the item at index, reusing the view that showed the same slot before. */
	private View itemView(int slot, int index, int width) {
		// A recycled view is tied to its screen slot, not to an item index, so the adapter refills
		// it with whichever item now occupies that slot.
		View convertView = slot < itemViews.size() ? itemViews.get(slot) : null;
		View view = viewAdapter.getItem(index, convertView, null);
		if (view == null) {
			return null;
		}
		if (slot < itemViews.size()) {
			itemViews.set(slot, view);
		} else {
			itemViews.add(view);
		}
		// Measured at exactly the wheel's width with a free height, and laid out at the origin;
		// onDraw translates the canvas to place it.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, view.getMeasuredHeight());
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		// Measured once, from item 0, and every item is drawn at that height.
		if (itemHeight == 0 && getItemsCount() > 0 && width > 0) {
			View first = itemView(0, 0, width);
			itemHeight = first == null ? 0 : first.getMeasuredHeight();
			scrollPosition = currentItem * itemHeight;
		}
		// Example: 40 px items with five visible give 200 px, which the parent's spec may then
		// limit.
		int height = resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		background.setBounds(0, 0, getWidth(), getHeight());
		background.draw(canvas);
		// the band of the current item, behind the items
		int bandTop = (getHeight() - itemHeight) / 2;
		centerBand.setBounds(0, bandTop, getWidth(), bandTop + itemHeight);
		centerBand.draw(canvas);
		if (viewAdapter != null && itemHeight > 0) {
			float center = getHeight() / 2f;
			// With height 200, itemHeight 40 and scrollPosition 80: first = max(0, floor(-20 /
			// 40)) = 0, and last = ceil(180 / 40) = 5, capped at the last index.
			int first = Math.max(0, (int) Math.floor((scrollPosition - center) / itemHeight));
			int last = Math.min(getItemsCount() - 1, (int) Math.ceil((scrollPosition + center) / itemHeight));
			for (int index = first; index <= last; index++) {
				View view = itemView(index - first, index, getWidth());
				if (view != null) {
					canvas.save();
					// In that example, index 2 is drawn at 100 + 80 - 80 - 20 = 80, which is the
					// band's top, (200 - 40) / 2.
					canvas.translate(0, center + index * itemHeight - scrollPosition - itemHeight / 2f);
					view.draw(canvas);
					canvas.restore();
				}
			}
		}
	}
}

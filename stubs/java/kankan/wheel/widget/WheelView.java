// Small working replacement for the kankan wheel widget library, which Maven Central does not
// serve: a vertical wheel that shows the adapter's items around the current one. A vertical drag
// turns it an item per item height and tells the scrolling listeners when it starts and ends.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Shows visibleItems / 2 items on each side of the current one, with the current one fully opaque;
 * a vertical drag moves the current item by one for each item height dragged from where the drag
 * started.
 */
public class WheelView extends LinearLayout {
	private static final int DEFAULT_ITEM_HEIGHT_DP = 36;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float dragStartY;
	private int dragStartItem;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// An out-of-range index is clamped to the first or last item in this stub, unlike kankan's
		// wheel, which ignores it when the wheel is not cyclic.
		int newItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (newItem == currentItem) {
			return;
		}
		int oldItem = currentItem;
		currentItem = newItem;
		showItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldItem, newItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = adapter.getItem(i, null, this);
			if (item != null) {
				item.setAlpha(i == currentItem ? 1f : 0.4f);
				addView(item);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			dragStartY = event.getY();
			dragStartItem = currentItem;
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((dragStartY - event.getY()) / itemHeight());
			if (steps != 0 && !scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				setCurrentItem(dragStartItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private float itemHeight() {
		View first = getChildAt(0);
		if (first != null && first.getHeight() > 0) {
			return first.getHeight();
		}
		return DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density;
	}
}

package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Stand-in for the wheel widget library, which no registry serves. A vertical wheel that shows
 * its visible rows around the current item, which sits in the middle. A drag turns it one item
 * for each row height it covers; each turn tells the changing listeners.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		redraw();
	}

	/**
	 * A cyclic wheel turns from its last item on to its first.
	 */
	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		redraw();
	}

	/**
	 * Accepted for the library's interface; this wheel turns in whole rows, so there is no
	 * scroll for an interpolator to shape.
	 */
	public void setInterpolator(Interpolator interpolator) {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		adapter = viewAdapter;
		redraw();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int rowHeight = Math.max(1, getHeight() / visibleItems);
			int rows = (int) ((event.getY() - lastY) / rowHeight);
			if (rows != 0) {
				lastY += rows * rowHeight;
				// dragging down brings the earlier items into the middle
				turnTo(currentItem - rows);
			}
		}
		return true;
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void turnTo(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, index);
		}
		redraw();
	}

	private void redraw() {
		removeAllViews();
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int first = currentItem - (visibleItems - 1) / 2;
		for (int index = first; index < first + visibleItems; index++) {
			View row;
			if (cyclic) {
				row = adapter.getItem((index % count + count) % count, null, this);
			} else if (index >= 0 && index < count) {
				row = adapter.getItem(index, null, this);
			} else {
				row = new View(getContext());
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}
}

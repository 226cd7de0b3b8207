package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in (see WheelView): the rows that a wheel shows.
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	/**
	 * The row for the item at index; cachedView is a row to reuse, or null.
	 */
	public abstract View getItem(int index, View cachedView, ViewGroup parent);
}

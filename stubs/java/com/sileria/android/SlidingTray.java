package com.sileria.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the sliding tray of a UI toolkit that no registry serves. A handle above a
 * content view; the open tray covers its parent below the top offset, and dragging the handle
 * down closes it (a tap on the handle too, when single taps are allowed). A closed tray is
 * hidden whole.
 */
public class SlidingTray extends LinearLayout {

	/**
	 * Told when the tray has closed.
	 */
	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private View content;
	private boolean allowSingleTap = true;
	private boolean opened;
	private OnDrawerCloseListener closeListener;
	private float downY;

	/**
	 * The app asks for the orientation with the handle on top; that is the one this stand-in lays
	 * out.
	 */
	public SlidingTray(Context context, View handle, View content, int orientation) {
		super(context);
		setOrientation(VERTICAL);
		addView(handle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		this.content = content;
		listenToHandle(handle);
	}

	/**
	 * From a layout: the first child is the handle, the last the content.
	 */
	public SlidingTray(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(getChildCount() - 1);
		listenToHandle(getChildAt(0));
	}

	private void listenToHandle(View handle) {
		// the tray takes the touches that reach it, so nothing under it reacts
		setClickable(true);
		final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		handle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float moved = event.getRawY() - downY;
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (moved > v.getHeight()) {
						animateClose();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (moved > v.getHeight() || (allowSingleTap && Math.abs(moved) < slop)) {
						animateClose();
					}
					break;
				}
				return true;
			}
		});
	}

	public View getContent() {
		return content;
	}

	/**
	 * The space left above the open tray.
	 */
	public void setTopOffset(int offset) {
		setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * The part of a closed tray that would stay in view; this stand-in hides a closed tray whole.
	 */
	public void setBottomOffset(int offset) {
	}

	public void setAllowSingleTap(boolean allowSingleTap) {
		this.allowSingleTap = allowSingleTap;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void animateOpen() {
		opened = true;
		setVisibility(VISIBLE);
	}

	public void animateClose() {
		if (!opened) {
			return;
		}
		opened = false;
		setVisibility(GONE);
		if (closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}
}

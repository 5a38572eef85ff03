package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stands in for the SlidingMenu library (com.slidingmenu.lib, not served on any registry): the
 * content with a left menu (the behind view) and a right, secondary menu laid over it. Opening a
 * side shows its menu, leaving the offset's width of the content uncovered; there is no drag or
 * animation, so touch mode, scroll scale and fade are ignored. With mode RIGHT the right side
 * (the secondary menu) is the only menu.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mContent;
	private final LinearLayout mLeft;
	private final LinearLayout mRight;
	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final View mShadow;
	private final View mSecondaryShadow;
	private int mMode = LEFT;
	private OnOpenListener mOpenListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMenu = new FrameLayout(context);
		mShadow = new View(context);
		mLeft = side(mMenu, mShadow, Gravity.LEFT);
		mSecondaryMenu = new FrameLayout(context);
		mSecondaryShadow = new View(context);
		mRight = side(mSecondaryMenu, mSecondaryShadow, Gravity.RIGHT);
	}

	/** One side: the menu with its shadow next to the content, hidden until opened. */
	private LinearLayout side(FrameLayout menu, View shadow, int gravity) {
		LinearLayout side = new LinearLayout(getContext());
		side.addView(menu, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		side.addView(shadow, gravity == Gravity.LEFT ? 1 : 0,
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		side.setClickable(true);
		side.setVisibility(GONE);
		addView(side, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return side;
	}

	private static void setView(FrameLayout holder, View view) {
		holder.removeAllViews();
		holder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(int res) {
		setView(mContent, LayoutInflater.from(getContext()).inflate(res, mContent, false));
	}

	public void setMenu(int res) {
		setView(mMenu, LayoutInflater.from(getContext()).inflate(res, mMenu, false));
	}

	public void setSecondaryMenu(int res) {
		setView(mSecondaryMenu, LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, false));
	}

	public void setShadowDrawable(int res) {
		mShadow.setBackgroundResource(res);
	}

	public void setSecondaryShadowDrawable(int res) {
		mSecondaryShadow.setBackgroundResource(res);
	}

	public void setShadowWidth(int width) {
		mShadow.getLayoutParams().width = width;
		mSecondaryShadow.getLayoutParams().width = width;
		requestLayout();
	}

	/** Width of the content left in view while the left menu is open. */
	public void setBehindOffset(int offset) {
		((LayoutParams) mLeft.getLayoutParams()).rightMargin = offset;
		requestLayout();
	}

	public void setBehindSecondaryOffset(int offset) {
		((LayoutParams) mRight.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public void showMenu() {
		showMenu(true);
	}

	/**
	 * animate is ignored and the menu appears at once; the library slides it open when animate is
	 * true.
	 */
	public void showMenu(boolean animate) {
		open(mMode == RIGHT ? mRight : mLeft);
	}

	public void showSecondaryMenu() {
		open(mMode == LEFT ? mLeft : mRight);
	}

	private void open(View side) {
		View other = side == mLeft ? mRight : mLeft;
		if (side.getVisibility() == VISIBLE) {
			return;
		}
		other.setVisibility(GONE);
		side.setVisibility(VISIBLE);
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showContent() {
		if (!isMenuShowing()) {
			return;
		}
		mLeft.setVisibility(GONE);
		mRight.setVisibility(GONE);
		if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mLeft.getVisibility() == VISIBLE || mRight.getVisibility() == VISIBLE;
	}
}

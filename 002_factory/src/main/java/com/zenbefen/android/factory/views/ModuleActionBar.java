/*
 * Builds a module navigation bar in code. The title is centered across the whole bar, with a left
 * and a right LinearLayout on top of it. Every button carries its id as a tag, adding a button
 * first removes any with the same tag in that layout, and each click calls the fragment's
 * onMenuClick with the id.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

/**
 * 模块导航栏：左侧返回按钮（id -2）与左侧按钮、居中标题、右侧菜单；点击调用fragment的onMenuClick(id, view)
 */
public class ModuleActionBar extends RelativeLayout {

	/**
	 * Reserved tag for the back button; a left view added with id -2 would replace it or be
	 * removed with it.
	 */
	private static final int ACTION_ID = -2;

	private final BaseSimpleFragment fragment;
	private final LinearLayout left;
	private final LinearLayout right;
	private final TextView title;

	public ModuleActionBar(Context context, BaseSimpleFragment fragment) {
		super(context);
		this.fragment = fragment;
		setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		title = new TextView(context);
		title.setTextSize(18);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		// Equal 90 dp padding on both sides keeps the text clear of the buttons and still
		// centered; long titles end in an ellipsis.
		title.setPadding(Util.toDip(90), 0, Util.toDip(90), 0);
		title.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		// The title goes in first, so the side layouts added later draw above it and get touches
		// first.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(title, lp);
		left = new LinearLayout(context);
		// With no alignment rule, the left layout sits at the top-left.
		addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		right = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(right, lp);
	}

	public void setActionView(int drawable) {
		removeActionView();
		// Index 0 keeps the back button leftmost, ahead of other left views.
		left.addView(item(ACTION_ID, drawable), 0);
	}

	public void removeActionView() {
		remove(left, ACTION_ID);
	}

	public void addMenu(int id, int drawable) {
		// Removing first means re-adding an id moves that button to the end.
		removeMenu(id);
		right.addView(item(id, drawable));
	}

	public void removeMenu(int id) {
		remove(right, id);
	}

	public void addLeftView(int id, View view) {
		removeLeftView(id);
		left.addView(bind(id, view));
	}

	public void removeLeftView(int id) {
		remove(left, id);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public void update() {
		requestLayout();
		invalidate();
	}

	private View item(int id, int drawable) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(drawable);
		view.setScaleType(ImageView.ScaleType.CENTER);
		// Buttons are 45 dp wide and full height, with the icon centered and unscaled.
		view.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(45), LayoutParams.MATCH_PARENT));
		return bind(id, view);
	}

	private View bind(final int id, View view) {
		// The tag is the boxed id; findViewWithTag compares with equals, so equal ints match.
		view.setTag(id);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id lets the fragment tell the buttons apart; the back button reports -2.
				fragment.onMenuClick(id, v);
			}
		});
		return view;
	}

	private static void remove(LinearLayout parent, int id) {
		// Since every add removes first, each id has at most one view in a layout; a missing id
		// does nothing.
		View view = parent.findViewWithTag(id);
		if (view != null) {
			parent.removeView(view);
		}
	}
}

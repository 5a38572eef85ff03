/*
 * Builds the place page from the base layout and a detail view. The detail view's text lists the
 * name, address and coordinates from the arguments, and the name is also the action bar title.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;

/**
 * 地点详情（"DiscountDetailMap"模块）：参数name、address、lat、lng；地图为占位
 */
public class DiscountDetailMapFragment extends BaseSimpleFragment {

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		initBaseViews(root);
		View map = inflater.inflate(R.layout.discount_detail_map, null);
		// Arguments must be set; a missing key prints as null, so with no lng the last line reads
		// "30.1, null".
		Bundle args = getArguments();
		((TextView) map.findViewById(R.id.map_place)).setText(args.getString("name") + "\n"
				+ args.getString("address") + "\n" + args.getString("lat") + ", "
				+ args.getString("lng"));
		// Index 0 puts the detail view before root's other children, so they draw above it.
		root.addView(map, 0);
		return root;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getArguments().getString("name"));
	}
}

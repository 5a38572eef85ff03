/*
 * Builds the left menu list from ConfigureUtils.module_list. Two parallel lists are kept so that a
 * tapped row's position finds its module sign. That sign goes in a bundle to the hosting
 * activity's gotoChild.
 */
package com.zenbefen.android.factory.main.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The left menu: the configured modules; a tap opens one through the home's gotoChild.
 */
public class MenuFrameLeftFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_left_layout, container, false);
		// signs and names are filled in the same loop, so index i in both is one module; tapping
		// row 2 sends signs.get(2).
		final List<String> signs = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		// When no config was loaded, the list is shown empty.
		if (ConfigureUtils.module_list != null) {
			for (Map<String, Object> module : ConfigureUtils.module_list) {
				// A module without a "sign" gives "", which still keeps the two lists aligned.
				signs.add(ConfigureUtils.getMultiValue(module, "sign", ""));
				names.add(ConfigureUtils.getMultiValue(module, "name", ""));
			}
		}
		ListView list = (ListView) view.findViewById(R.id.menu_left_list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.menu_left_item, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				// The host activity must implement HomeEvent; the cast is made at click time.
				bundle.putString("sign", signs.get(position));
				((HomeEvent) getActivity()).gotoChild(bundle);
			}
		});
		return view;
	}

	/**
	 * Does nothing here.
	 */
	public void isWelcomeClick(boolean welcome) {
	}
}

package com.zenbefen.android.factory.constants;

/**
 * Home screen styles, named by the template's "mainUI": tabbed (MainTabActivity), slide
 * (MainSlideActivity), slideOnlyRight (MainSlideOnlyRightActivity).
 */
public enum MainUI {
	/**
	 * The config text must match these names exactly, because valueOf is case-sensitive.
	 */
	tabbed, slide, slideOnlyRight
}

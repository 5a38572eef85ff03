/*
 * Callbacks for a module's horizontal swipe in each direction.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 模块的左右滑动事件
 */
public interface ModuleBackEvent {

	public void right2Left();

	public void left2Right();

}

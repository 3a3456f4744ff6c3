/*
 * Lets a view say whether it can currently be pulled down or up.
 */
package com.aldenex.view.pulltorefresh;

public interface Pullable {
	boolean canPullDown();
	boolean canPullUp();
}

// Stand-in for CWAC TouchListView (no registry serves it): only its two listener types are used.
package com.commonsware.cwac.tlv;

/**
 * Not a ListView here, unlike CWAC's TouchListView.
 */
public class TouchListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}

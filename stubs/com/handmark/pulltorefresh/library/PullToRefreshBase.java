// Stand-in for handmark PullToRefresh 2.x (no registry serves a plain jar of it).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	//header label set by the app ("last updated")
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	protected final TextView header;
	protected OnRefreshListener<T> refreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(20, 20, 20, 20);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				header.setText(label);
			}
		};
	}

	/**
	 * In this stub this only resets the header text; in handmark PullToRefresh it also ends the
	 * refreshing state and scrolls the header out of view.
	 */
	public void onRefreshComplete() {
		header.setText("당겨서 새로고침");
	}
}

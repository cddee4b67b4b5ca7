// Stand-in for handmark PullToRefresh 2.x (no registry serves a plain jar of it): a ListView with
// one header row (item positions count it), where a pull down at the top calls onRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final ListView list;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				pull(ev);
				return super.onTouchEvent(ev);
			}
		};
		list.addHeaderView(header, null, false);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onRefreshComplete();
	}

	private void pull(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = list.getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			if (ev.getY() - downY > header.getHeight() && refreshListener != null) {
				header.setText("새로고침중...");
				refreshListener.onRefresh(this);
			}
			downY = -1;
		}
	}

	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		list.setOnItemLongClickListener(listener);
	}
}

/*
 * Lets the user reorder rows by pressing the right fifth of a row and releasing it over another
 * row, then reports the move through DropListener.drop. onInterceptTouchEvent records the pressed
 * row in dragFrom and claims the gesture, and onTouchEvent then consumes every event until release
 * or cancel. dragFrom equals INVALID_POSITION whenever no drag is in progress, and no drag can
 * start until setDropListener has been given a listener.
 */
package com.tellera.android.gjcitybus.bean;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/*
 * 줄의 오른쪽 끝(손잡이)을 잡고 끌어서 순서를 바꾸는 리스트 (즐겨찾기)
 * 놓은 자리가 다르면 DropListener.drop(from, to) 를 부른다.
 */
public class DraggableListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);

		void onDeleteClicked(int position);
	}

	private Activity activity;
	private DropListener dropListener;
	/**
	 * Only checked for being above zero: while it stays 0, a release outside every row ends the
	 * drag without a move.
	 */
	private int rowHeight = 0;
	private int dragFrom = INVALID_POSITION;

	public DraggableListView(Context context) {
		super(context);
	}

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(Activity activity) {
		this.activity = activity;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	//손잡이 (줄 오른쪽 1/5) 를 눌렀을 때만 끌기를 시작한다.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With a list 500 pixels wide, only presses at x above 400 start a drag.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null && ev.getX() > getWidth() * 4 / 5) {
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (dragFrom != INVALID_POSITION) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION && rowHeight > 0) {
				//리스트 밖이면 끝 줄로
				to = ev.getY() < 0 ? 0 : getCount() - 1;
			}
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			if (to != INVALID_POSITION && to != from) {
				dropListener.drop(from, to);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			dragFrom = INVALID_POSITION;
		}
		return true;
	}
}

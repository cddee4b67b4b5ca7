/*
 * Horizontal scroll view that stays locked until a drag has moved more than 50 px sideways and
 * further sideways than vertically, then scrolls for the rest of that gesture. When a gesture ends
 * or is cancelled, scrolling is locked again and the stored start point is cleared, so each new
 * gesture must pass the test again.
 */
package com.tellera.android.gjcitybus.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockableScrollView extends HorizontalScrollView 
{
	/**
	 * Starts true, so the first gesture after construction scrolls without the test; every UP or
	 * CANCEL then sets it false.
	 */
	private boolean mScrollable = true;

	
	
	public void setScrollingEnabled(boolean scrollable) 
	{
		mScrollable = scrollable;
	}
    
  
    
    public boolean isScrollable() 
    {
        return mScrollable;
    }
    
    /**
     * A downX of zero or less means no start point has been taken yet; UP and CANCEL reset it to
     * zero.
     */
    private float downX, upX; 
    private float downY, upY; 

    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
        return super.onInterceptTouchEvent(ev);
    }

   
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) 
    {
        switch (ev.getAction()) 
        {
        case MotionEvent.ACTION_MOVE:
        	// The start point comes from the first MOVE, not from DOWN, because DOWN goes to the
        	// default branch.
        	if  (downX <=0)
        	{
        		downX = ev.getX(); 
                downY = ev.getY(); 
        	}
            upX = ev.getX(); 
            upY = ev.getY(); 
             
            float deltaX = upX - downX; 
            float deltaY = upY - downY; 
             
            float absDeltaX = Math.abs(deltaX); 
            float absDeltaY = Math.abs(deltaY); 
            
            // 가로 이동이 충분히 크면 스크롤 허용
            if (absDeltaX > 50.0D && absDeltaY < absDeltaX)
            {
            	// Example: start (100,200), now (160,220) gives deltaX 60 > 50 and deltaY 20 < 60,
            	// so scrolling turns on and stays on until the gesture ends.
            	setScrollingEnabled(true);
            }
             
            if (mScrollable)
            {
                return super.onTouchEvent(ev);
            }
            
            // Reached only while locked, so the move is reported as not consumed (false).
            return mScrollable; 
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	downX = 0f;
        	downY = 0f;
        	setScrollingEnabled(false);
        	// UP and CANCEL are consumed here and never passed to the superclass.
        	return true;
        default:
        	return super.onTouchEvent(ev);
        }
    }
    
    
    
    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
 
    public LockableScrollView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
 
    public LockableScrollView(Context context) 
    {
        super(context);
    }
    
    
}

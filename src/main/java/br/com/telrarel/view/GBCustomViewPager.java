package br.com.telrarel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A simple custom ViewPager implementation that allows swipes to be disabled.
 * View pager swipes are enabled by default
 */
public class GBCustomViewPager extends ViewPager {

	private Context mContext;
	private boolean mEnableSwipe;

	public GBCustomViewPager(Context context) {
		super(context);
		mContext = context;
		mEnableSwipe = true;
	}

	public GBCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mEnableSwipe = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Ignore touch events while swipe is disabled
		return !mEnableSwipe ? false : super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here leaves the whole gesture to the children while swipes are disabled.
		return !mEnableSwipe ? false : super.onInterceptTouchEvent(event);
	}

	/**
	 * Enables or disables swipes when the GBCustomViewPager receives touch events
	 * @param enableSwipe <code>true</code> to enable swipes, <code>false</code> otherwise
	 */
	public void setEnableSwipe(boolean enableSwipe) {
		mEnableSwipe = enableSwipe;
	}

	/**
	 * Relies on each page view being tagged "page" + position. Returns null when no child has that
	 * tag.
	 */
	public View getCurrentView(){
		int position = getCurrentItem();
		return findViewWithTag("page" + position);
	}
}

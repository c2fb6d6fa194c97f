/*
 * Wraps the support ViewPager so that an IllegalArgumentException thrown by its touch handling is
 * caught, printed and logged instead of propagating.
 */
package com.dordelia.dordelia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.log.util.Logger;

public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The result stays false if the superclass throws, so a failed event counts as not
		// consumed and, in the intercept path, not intercepted.
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logger.e( "onTouchEvent异常了");
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logger.e( "onInterceptTouchEvent异常了");
		}
		return result;
	}
}

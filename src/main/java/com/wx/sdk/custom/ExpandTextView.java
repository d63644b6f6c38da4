/*
 * A TextView that enlarges its touch area by installing a TouchDelegate on its parent: by default
 * 30 pixels above and below, and none at the sides. onLayout rebuilds the delegate only when the
 * view's bounds change, keeping the previous bounds in the four last fields. Those fields start at
 * -1, so the first layout always installs a delegate.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

public class ExpandTextView extends TextView {

	public int bottomExpand = 30;
	public int leftExpand = 0;
	public int rightExpand = 0;
	public int topExpand = 30;
	public int lastLeft = -1;
	public int lastRight = -1;
	public int lastBottom = -1;
	public int lastTop = -1;

	public ExpandTextView(Context context) {
		super(context);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(left == lastLeft && top == lastTop && right == lastRight && lastBottom ==bottom){
			return;
		}	
		
		lastLeft = left;
		lastTop = top;
		lastRight = right;
		lastBottom = bottom;
		// The rect is in the parent's coordinates, because onLayout bounds are relative to the
		// parent; for example, bounds (10, 40, 110, 80) give a touch area of (10, 10, 110, 110). A
		// parent holds a single delegate, so this replaces any delegate the parent already had.
		Rect delegateArea = new Rect(left - leftExpand, top - topExpand, right
				+ rightExpand, bottom + bottomExpand);
		TouchDelegate delegate = new TouchDelegate(delegateArea, this);
		((View) this.getParent()).setTouchDelegate(delegate);
	}

}

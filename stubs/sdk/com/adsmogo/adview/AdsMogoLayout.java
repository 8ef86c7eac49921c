/*
 * Stand-in for the AdsMogo ad SDK's com.adsmogo.adview.AdsMogoLayout (not available here): a plain,
 * empty view that layouts can declare. It shows no ads and runs no threads.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdsMogoLayout extends FrameLayout {

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearThread() {
	}
}

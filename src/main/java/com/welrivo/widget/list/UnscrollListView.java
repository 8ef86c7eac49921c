/*
 * A list sized to the full height of its rows, for use inside a scrolling parent.
 */
package com.welrivo.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView，按全部内容的高度测量，用于ScrollView中
 */
public class UnscrollListView extends ListView {

    public UnscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The >> 2 keeps the huge AT_MOST size within a measure spec's 30 size bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}

/*
 * Static helpers that wire the shared title bar found inside a given view. set fills in the title
 * and makes the left button finish the activity; setRightBtn shows the right button with the
 * caller's listener. Both do nothing when the view holds no layout_title.
 */
package com.dorrerix.ldtx.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorrerix.ldtx.R;

public class TitleView {

    public static void set(final Activity activity, View view, String title) {
        View v = view.findViewById(R.id.layout_title);
        if (v != null) {
            // The lookups are made inside the title layout, so the ids match only within it.
            TextView textView = (TextView) v.findViewById(R.id.tv_title);
            textView.setText(title);
            ImageButton backBtn = (ImageButton) v.findViewById(R.id.btn_left);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the activity passed in to set.
                    activity.finish();
                }
            });
        }
    }

    public static void setRightBtn(final Activity activity, View view, View.OnClickListener listener) {
        View v = view.findViewById(R.id.layout_title);
        if (v != null) {
            Button rigthBtn = (Button) v.findViewById(R.id.btn_right);
            rigthBtn.setVisibility(View.VISIBLE);
            rigthBtn.setOnClickListener(listener);
        }
    }
}

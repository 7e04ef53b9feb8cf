/*
 * A TextView whose next() plays a short slide up from below.
 */
package com.example.booklassfreenovel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

//会员页的滚动提示：next() 让接下来 setText 的文字从下方滚入
public class AutoVerticalScrollTextView extends TextView {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void next() {
        // Starts one full view height lower and moves up to its place over 300 ms; if the height
        // is still zero, nothing visibly moves.
        TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
        in.setDuration(300);
        startAnimation(in);
    }
}

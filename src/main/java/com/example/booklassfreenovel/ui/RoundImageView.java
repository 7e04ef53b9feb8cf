/*
 * Clips its image to a rounded rectangle the size of the view, then lets the normal image drawing
 * run.
 */
package com.example.booklassfreenovel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

//圆角图片：首页推荐小说的封面
public class RoundImageView extends AppCompatImageView {
    /**
     * Reused on every draw instead of being allocated inside onDraw.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp converted to pixels, e.g. 16 px at density 2.0.
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Must come before super.onDraw, because only drawing done after the clip is cut to the
        // rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

/*
 * Optionally clips the image to the largest circle centred in the view before the normal ImageView
 * drawing runs.
 */
package com.bm.doctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * isCircle 为 true 时把图片裁成圆形显示。
 */
public class RoundImageView extends ImageView {

    public boolean isCircle;
    private final Path path = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isCircle) {
            // The path is reused and rebuilt on each draw, so size changes are picked up; for
            // example, a 100 x 60 view gets a circle of radius 30.
            path.reset();
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}

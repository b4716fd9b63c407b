/*
 * Squares the view to its longer measured side and draws a circle filling that square, using a
 * Paint with default settings, beneath everything the ImageView itself draws.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DotView extends ImageView {
    private Paint paint = new Paint();
    private int radius;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A 40x60 measurement becomes 60x60 with radius 30.
        int dimensionOfLongerSide = Math.max(getMeasuredWidth(),
                getMeasuredHeight());

        setMeasuredDimension(dimensionOfLongerSide, dimensionOfLongerSide);
        radius = dimensionOfLongerSide / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before super.draw, so the background and image are painted over the circle.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

        super.draw(canvas);
    }
}

/*
 * Draws a circular progress gauge: a light grey full ring, a blue arc over it whose sweep is
 * proportional to progress, and the value as centred text. setProgress stores the value and
 * invalidates, so each change, including each step of an animator on "progress", leads to a new
 * onDraw. All geometry is recomputed from the view's current size on every draw.
 */
package com.Pridelin.BatteryLifePro2018.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc sweeps progress out of 100, clockwise from the top, with the percentage inside.
 */
public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called directly and by the ObjectAnimator on the property "progress". */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, e.g. 20 px on a 200×300 view; insetting the
        // oval by half a stroke keeps the thick line inside the view's bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        // -90 degrees is the top; progress 75 sweeps 270 degrees, and the float division keeps
        // partial degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 5f);
        // The baseline sits 0.35 of the text size below the vertical centre, e.g. at 114 for a
        // height of 200 and text size 40, which roughly centres the digits.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2, paint);
    }
}

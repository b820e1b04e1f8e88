/*
 * Draws a ring progress indicator on a Canvas. onDraw fits a circle into the smaller side of the
 * view and paints the fill and the rim. It then draws either a progress arc or a turning quarter
 * arc, then the rounded value and its unit. The value, max, spin and unit-visibility setters
 * request a redraw, while the other setters show at the next draw. Spinning keeps itself going,
 * because every spinning draw posts another frame until stopSpinning.
 */
package com.talmelin.core.ui.widgets.circleprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress: a rim, a bar whose sweep is value / maxValue, and the value with its unit
 * in the centre. While spinning, a quarter bar turns and the text is hidden unless asked for.
 */
public class CircleProgressView extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw, so onDraw allocates no rectangle.
     */
    private final RectF circle = new RectF();
    private float value;
    private float maxValue = 100f;
    private boolean spinning;
    /**
     * Advances 10 degrees per spinning frame and wraps at 360.
     */
    private float spinAngle;
    private boolean showTextWhileSpinning = true;
    private boolean unitVisible = true;
    private boolean autoTextSize = true;
    private String unit = "";
    private int unitColor = Color.BLACK;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // Transparent by default, so no fill shows until setFillCircleColor is called.
        fillPaint.setColor(Color.TRANSPARENT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Sets the default widths and colours; attrs is passed to View but not read here.
        setRimWidth(6);
        setBarWidth(4);
        setBarColor(Color.BLUE);
        setRimColor(Color.LTGRAY);
    }

    public void setValue(float value) {
        // Clamped to the range 0 to maxValue: with a max of 100, 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(0, Math.min(value, maxValue));
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    /** The centre always shows the value (TextMode.VALUE). */
    public void setTextMode(TextMode textMode) {
    }

    public void setUnitVisible(boolean visible) {
        unitVisible = visible;
        invalidate();
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
    }

    public void setRimWidth(int width) {
        rimPaint.setStrokeWidth(width);
    }

    public void setBarWidth(int width) {
        barPaint.setStrokeWidth(width);
    }

    public void setAutoTextSize(boolean auto) {
        autoTextSize = auto;
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
    }

    public void setFillCircleColor(int color) {
        fillPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setUnitColor(int color) {
        unitColor = color;
    }

    public void setUnit(String unit) {
        this.unit = unit != null ? unit : "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wider of the two strokes insets the circle, so neither stroke is clipped at the
        // edge.
        float stroke = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth());
        float size = Math.min(getWidth(), getHeight());
        // The circle sits at the top-left of the view. In a 200 by 150 view with strokes of 6 and
        // 4, it spans 6 to 144 on both axes.
        circle.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawOval(circle, fillPaint);
        canvas.drawArc(circle, 0, 360, false, rimPaint);
        if (spinning) {
            canvas.drawArc(circle, spinAngle, 90, false, barPaint);
            // At 10 degrees per frame, 36 frames make one full turn.
            spinAngle = (spinAngle + 10) % 360;
            postInvalidateOnAnimation();
        } else {
            // Starts at 12 o'clock, which is -90 degrees; a value of 25 out of 100 sweeps 90
            // degrees.
            canvas.drawArc(circle, -90, 360 * value / maxValue, false, barPaint);
        }
        if (!spinning || showTextWhileSpinning) {
            // A quarter of the circle size, so a size of 150 gives 37.5.
            if (autoTextSize) textPaint.setTextSize(size / 4);
            // Rounded to a whole number: 42.6 shows as 43.
            String text = String.valueOf(Math.round(value));
            // Moves the baseline so the text's ascent and descent centre on the middle of the
            // circle.
            float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, size / 2, y, textPaint);
            if (unitVisible) {
                int color = textPaint.getColor();
                textPaint.setColor(unitColor);
                // With centred alignment, the unit's centre sits half the number's width plus half
                // its own width right of the middle, so the unit starts where the number ends.
                canvas.drawText(unit, size / 2 + textPaint.measureText(text) / 2 + textPaint.measureText(unit) / 2, y, textPaint);
                // Restored so the number keeps the text colour on the next draw.
                textPaint.setColor(color);
            }
        }
    }
}

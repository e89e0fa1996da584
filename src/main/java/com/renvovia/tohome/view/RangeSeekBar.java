/*
 * Maps values linearly onto a track that is inset by the thumb radius on each side of the padding;
 * valueToX and xToValue convert between a value and its pixel position. On a touch down, thumbAt
 * picks a thumb into pressedThumb, and each later move goes through the clamping setters. Up or
 * cancel clears the press and notifies the listener. onMeasure and onDraw use the same vertical
 * layout: a text row, a gap, then the thumb row.
 */
package com.renvovia.tohome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvovia.tohome.R;

/**
 * Seek bar with two thumbs that selects a range of whole numbers between an absolute minimum and
 * maximum. The selected values are drawn above the thumbs; the listener hears the selected pair
 * each time a thumb is released.
 */
public class RangeSeekBar extends View {
    /**
     * Values of pressedThumb; NO_THUMB means no drag is in progress.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converted from 12 dp in init; on a density-2 screen it is 24 px.
     */
    private float thumbRadius;
    private float trackHeight;
    private float textGap;
    private int activeColor;

    private int absoluteMinValue = 0;
    private int absoluteMaxValue = 100;
    private int selectedMinValue = 0;
    private int selectedMaxValue = 100;
    /**
     * Decides which setter moveThumb calls, and makes that thumb draw filled with the active
     * colour.
     */
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        trackHeight = 4 * density;
        textGap = 4 * density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        activeColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Sets the absolute bounds and selects the whole range.
     */
    public void setRangeValues(int minValue, int maxValue) {
        // When maxValue is not above minValue, valueToX places every value at the track start.
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        selectedMinValue = minValue;
        selectedMaxValue = maxValue;
        invalidate();
    }

    /**
     * Kept between the absolute minimum and the selected maximum.
     */
    public void setSelectedMinValue(int value) {
        // Example with absolute 0..100 and selected max 60: asking for 80 gives min(80, 60) = 60,
        // and asking for -5 gives max(0, -5) = 0.
        selectedMinValue = Math.max(absoluteMinValue, Math.min(value, selectedMaxValue));
        invalidate();
    }

    /**
     * Kept between the selected minimum and the absolute maximum.
     */
    public void setSelectedMaxValue(int value) {
        // Example with absolute max 100 and selected min 30: asking for 10 gives max(10, 30) = 30,
        // and asking for 150 gives min(100, 150) = 100.
        selectedMaxValue = Math.min(absoluteMaxValue, Math.max(value, selectedMinValue));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float trackStart() {
        // The inset keeps a thumb at either end fully inside the padded area.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        int range = absoluteMaxValue - absoluteMinValue;
        // Equal bounds give fraction 0, which avoids dividing by zero. Example with 0..100 on a
        // track from 24 to 424 px: value 25 gives fraction 0.25 and x = 124.
        float fraction = range <= 0 ? 0 : (float) (value - absoluteMinValue) / range;
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    private int xToValue(float x) {
        float width = trackEnd() - trackStart();
        // Touches past either end are clamped to that end, and Math.round snaps to the nearest
        // whole value. Example with 0..100 on a track from 24 to 424 px: x = 130 gives fraction
        // 0.265, then 26.5, which rounds to 27.
        float fraction = width <= 0 ? 0 : (x - trackStart()) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        return absoluteMinValue + Math.round(fraction * (absoluteMaxValue - absoluteMinValue));
    }

    private float textHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Full line height at the current text size; onMeasure and onDraw both use it, so they
        // agree on where the thumb row sits.
        return metrics.descent - metrics.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 px is used only when the parent sets no width constraint; otherwise the whole given
        // size is taken, including under AT_MOST.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Height is top padding, text line, gap, thumb diameter and bottom padding; resolveSize
        // then fits it to the parent's spec.
        int height = (int) Math.ceil(getPaddingTop() + textHeight() + textGap + 2 * thumbRadius
                + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same sum as in onMeasure, so the thumbs sit directly below the label row.
        float centerY = getPaddingTop() + textHeight() + textGap + thumbRadius;
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(trackStart(), centerY - trackHeight / 2, trackEnd(), centerY + trackHeight / 2,
                paint);
        paint.setColor(activeColor);
        // The active colour is drawn over the grey track, covering only the span between the two
        // thumbs.
        canvas.drawRect(minX, centerY - trackHeight / 2, maxX, centerY + trackHeight / 2, paint);

        drawThumb(canvas, minX, centerY, pressedThumb == MIN_THUMB);
        drawThumb(canvas, maxX, centerY, pressedThumb == MAX_THUMB);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // Places the baseline so that the text's descent ends textGap above the top of the thumbs;
        // the labels centre on each thumb because init set centre alignment.
        float textBaseline = centerY - thumbRadius - textGap - paint.getFontMetrics().descent;
        canvas.drawText(String.valueOf(selectedMinValue), minX, textBaseline, paint);
        canvas.drawText(String.valueOf(selectedMaxValue), maxX, textBaseline, paint);
    }

    private void drawThumb(Canvas canvas, float x, float centerY, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        // A pressed thumb is filled with the active colour and an idle one with white; both get an
        // outline in the active colour, half the track height wide.
        paint.setColor(pressed ? activeColor : Color.WHITE);
        canvas.drawCircle(x, centerY, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trackHeight / 2);
        paint.setColor(activeColor);
        canvas.drawCircle(x, centerY, thumbRadius, paint);
    }

    /**
     * Picks the thumb nearer to the touch; when both sit on the same spot, the one that can still
     * move toward the touch is taken.
     */
    private int thumbAt(float x) {
        float minDistance = Math.abs(x - valueToX(selectedMinValue));
        float maxDistance = Math.abs(x - valueToX(selectedMaxValue));
        // A touch farther than one thumb diameter from both thumbs grabs nothing; with a 24 px
        // radius, that is more than 48 px away.
        if (Math.min(minDistance, maxDistance) > 2 * thumbRadius) {
            return NO_THUMB;
        }
        if (minDistance == maxDistance) {
            // When the thumbs coincide, a touch left of them takes the min thumb, and a touch at
            // or right of them takes the max thumb, unless the max already sits at the absolute
            // maximum. In that case the min thumb is taken, because it can still move. Example:
            // both at 100 of 0..100 and a touch to the right gives MIN_THUMB.
            boolean towardMin = x < valueToX(selectedMinValue) || selectedMaxValue == absoluteMaxValue;
            return towardMin ? MIN_THUMB : MAX_THUMB;
        }
        return minDistance < maxDistance ? MIN_THUMB : MAX_THUMB;
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        if (pressedThumb == MIN_THUMB) {
            setSelectedMinValue(value);
        } else if (pressedThumb == MAX_THUMB) {
            setSelectedMaxValue(value);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a touch down away from the thumbs means this view gets no
                // further events of that gesture.
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == NO_THUMB) {
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The held thumb jumps to the touch point right on touch down.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(event.getX());
                // falls through to end the drag
            case MotionEvent.ACTION_CANCEL:
                // The listener hears values only at the end of a gesture, not during the drag; a
                // cancel reports the values as they were last moved.
                pressedThumb = NO_THUMB;
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Hears the selected pair as Integer values.
     */
    public interface OnRangeSeekBarChangeListener {
        /**
         * The values passed are the int fields boxed, so they arrive as Integer.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue);
    }
}

/*
 * Custom view that draws the clock from its own ClockConfig, loaded at construction, and lets the
 * user drag the clock's position when touchControl is on. Size changes rebuild the config's
 * background and reset its text size. Touches turn the finger position into offsetX and offsetY
 * percentages and trigger a redraw.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.clock.settings.ClockConfig;
import app.clock.settings.ClockPainter;

public class ViewClock extends View {

    public ClockConfig clock = new ClockConfig();
    public boolean touchControl = false;
    public int width;
    public int height;

    public ViewClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        clock.loadSettings(context);
        updateLayerType();
    }

    /**
     * Reads threeD at call time, choosing a software layer when it is set and a hardware layer
     * otherwise. It does not follow later changes of threeD by itself.
     */
    public void updateLayerType() {
        if (clock.threeD) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        } else {
            this.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ClockPainter.drawClock(canvas, this.getContext(), clock);
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clock.createBackground(w, h);
        width = w;
        height = h;
        // The same text-size reset SetFont applies after a font change.
        clock.textSize = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchControl) {
            final int tx = (int) event.getX();
            final int ty = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {
                PointF clockSize = clock.measureClock();
                int margin;
                int offset;
                // Horizontal offset.
                margin = Math.round((getWidth() - clockSize.x) / 2f);
                offset = (tx - getWidth() / 2);
                if (margin > 0) {
                    clock.offsetX = offset * 100 / margin;
                } else {
                    clock.offsetX = 0;
                }
                clock.offsetX = Math.max(-100, Math.min(100, clock.offsetX));
                // Vertical offset.
                margin = Math.round((getHeight() - clockSize.y) / 2f);
                offset = (ty - getHeight() / 2);
                if (margin > 0) {
                    clock.offsetY = offset * 100 / margin;
                } else {
                    clock.offsetY = 0;
                }
                clock.offsetY = Math.max(-100, Math.min(100, clock.offsetY));
                invalidate();
            }

            // Consuming every event while touchControl is on keeps MOVE events coming after DOWN.
            return true;
        }

        return super.onTouchEvent(event);
    }
}

package com.obdevex.collegeview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger, and scales and turns it about its centre with a
 * two-finger pinch and turn.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float startRawX, startRawY, startTranslationX, startTranslationY;
    /** Span and angle of the first two fingers, in the view's own coordinates, when the gesture began. */
    private float startSpan, startAngle;
    private boolean restart;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // The lifted finger is still in this event, so the gesture starts again from the next one.
            restart = true;
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || restart) {
            restart = false;
            startRawX = event.getRawX();
            startRawY = event.getRawY();
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
            if (event.getPointerCount() > 1) {
                startSpan = span(event);
                startAngle = angle(event);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() > 1) {
                // In the view's own coordinates the fingers' span shrinks as the view grows, and
                // their angle turns back as the view turns, so applying the change since the start
                // keeps both fingers over the same points of the view.
                float scale = view.getScaleX() * span(event) / startSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle(event) - startAngle);
            } else {
                view.setTranslationX(startTranslationX + event.getRawX() - startRawX);
                view.setTranslationY(startTranslationY + event.getRawY() - startRawY);
            }
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}

package com.obdevex.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdevex.R;
import com.obdevex.collegeview.MultiTouchListener;

/**
 * A sticker on the editor's picture: its content in a border, with a delete control at the top
 * left and a handle at the bottom right that scales and turns it about its centre. Touching it
 * shows the controls, brings it to the top and drags it.
 */
public class MyStickerView extends FrameLayout {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(MyStickerView myStickerView);

        void onTop(MyStickerView myStickerView);

        void onAddText();
    }

    private final int controlSize;
    private final GradientDrawable border = new GradientDrawable();
    private final MultiTouchListener multiTouchListener = new MultiTouchListener();
    private View content;
    private OperationListener operationListener;
    private float startDistance, startAngle, startScale, startRotation;

    public MyStickerView(Context context) {
        super(context);
        controlSize = (int) (24 * getResources().getDisplayMetrics().density);
        border.setStroke(2, Color.GRAY);
        addControl(R.drawable.ic_delete, Gravity.TOP | Gravity.START).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteControl();
            }
        });
        addControl(R.drawable.ic_scale, Gravity.BOTTOM | Gravity.END).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The centre stays in place while the sticker grows and turns, so the finger's
                // distance and angle from it give the scale and rotation.
                int[] parent = new int[2];
                ((View) getParent()).getLocationOnScreen(parent);
                float dx = event.getRawX() - (parent[0] + getLeft() + getTranslationX() + getWidth() / 2f);
                float dy = event.getRawY() - (parent[1] + getTop() + getTranslationY() + getHeight() / 2f);
                float distance = (float) Math.hypot(dx, dy);
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startDistance = distance;
                    startAngle = angle;
                    startScale = getScaleX();
                    startRotation = getRotation();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    setScaleX(startScale * distance / startDistance);
                    setScaleY(getScaleX());
                    setRotation(startRotation + angle - startAngle);
                }
                return true;
            }
        });
    }

    protected View addControl(int drawableId, int gravity) {
        ImageView control = new ImageView(getContext());
        control.setImageResource(drawableId);
        addView(control, new LayoutParams(controlSize, controlSize, gravity));
        return control;
    }

    /** Puts the content under the controls, inset by half a control so they sit on its corners. */
    protected void setContent(View content) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        addView(content, 0, params);
        this.content = content;
        setControlItemsHidden(false);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Hides or shows the border and every control, which are all the children after the content. */
    public void setControlItemsHidden(boolean hidden) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(hidden ? GONE : VISIBLE);
        }
        content.setBackground(hidden ? null : border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setControlItemsHidden(false);
            bringToFront();
            onTopTouch();
        }
        return multiTouchListener.onTouch(this, event);
    }

    protected void onDeleteControl() {
        if (operationListener != null) {
            operationListener.onDeleteClick();
        }
    }

    protected void onTopTouch() {
        if (operationListener != null) {
            operationListener.onTop(this);
        }
    }
}

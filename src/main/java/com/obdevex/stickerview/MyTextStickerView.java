/*
 * Adds an edit control to the base sticker. Delete, edit and bring-to-front events go to a
 * listener of this class's own type, which the overrides below read instead of the base listener.
 */
package com.obdevex.stickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obdevex.R;

/** A sticker that holds text: it adds an edit control at the top right and has its own listener. */
public class MyTextStickerView extends MyStickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(MyTextStickerView myStickerView);

        void onTop(MyTextStickerView myStickerView);
    }

    private OperationListener operationListener;

    public MyTextStickerView(Context context) {
        super(context);
        // The control is added after the base controls, so it is a child after the content and
        // setControlItemsHidden shows and hides it with them.
        addControl(R.drawable.ic_edit, Gravity.TOP | Gravity.END).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditControl();
            }
        });
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    protected void onEditControl() {
        if (operationListener != null) {
            operationListener.onEdit(this);
        }
    }

    /**
     * A listener set through the inherited MyStickerView overload is not called here; only this
     * class's listener is.
     */
    @Override
    protected void onDeleteControl() {
        if (operationListener != null) {
            operationListener.onDeleteClick();
        }
    }

    @Override
    protected void onTopTouch() {
        if (operationListener != null) {
            operationListener.onTop(this);
        }
    }
}

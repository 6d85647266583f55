package com.obdevex.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.obdevex.activity.MainActivity;

/** A text sticker; its edit control reopens the editor's text dialog on it. */
public class MyStickerTextView extends MyTextStickerView {

    private final TextView textView;

    public MyStickerTextView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(24);
        textView.setTextColor(Color.BLACK);
        setContent(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    protected void onEditControl() {
        // The dialog's save writes to MainActivity.myStickerTextView, so it is pointed here first.
        MainActivity.myStickerTextView = this;
        MainActivity.fontPicker("edit");
        super.onEditControl();
    }
}

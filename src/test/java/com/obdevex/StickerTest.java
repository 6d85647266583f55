/*
 * Tests stickers in the editor that Screens.editor opens. The first test toggles the sticker
 * strip, adds two image stickers, drags one, scales and turns it with its handle, hides the
 * controls by touching the frame, then deletes it. The second writes a text sticker through its
 * dialog (font, keyboard, colour, save), reopens it for editing and deletes it. Sticker children
 * are reached by index: 0 content, 1 delete, 2 handle and 3 edit.
 */
package com.obdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevex.activity.MainActivity;
import com.obdevex.stickerview.MyStickerImageView;
import com.obdevex.stickerview.MyStickerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /**
     * Fields initialise in order for each test, so content and strip come from this test's own
     * editor.
     */
    private final MainActivity editor = Screens.editor().get();
    private final ViewGroup content = editor.findViewById(R.id.mContentRootView);
    private final View strip = editor.findViewById(R.id.hrViewBottm);

    private void tap(int id) {
        editor.findViewById(id).performClick();
        Screens.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // dispatchTouchEvent sends the event through the view's own touch handling and its
        // children.
        view.dispatchTouchEvent(EditorTest.touch(action, x, y));
    }

    @Test
    public void stripAddsStickerThatMovesScalesTurnsAndDeletes() {
        tap(R.id.llScticker);
        ViewGroup thumbnails = editor.findViewById(R.id.llEditor);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The first tap shows a strip of 90 thumbnails; the second hides it again.
        assertEquals(90, thumbnails.getChildCount());
        tap(R.id.llScticker);
        assertEquals(View.GONE, strip.getVisibility());

        // Each thumbnail click adds one sticker; content goes from 2 to 4 children, the first
        // sticker at index 2.
        thumbnails.getChildAt(0).performClick();
        thumbnails.getChildAt(1).performClick();
        Screens.idle();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(4, content.getChildCount());
        MyStickerImageView sticker = (MyStickerImageView) content.getChildAt(2);
        assertNotNull(((android.widget.ImageView) sticker.getChildAt(0)).getDrawable());

        touch(sticker, MotionEvent.ACTION_DOWN, 40, 40);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 80);
        // Touching a sticker moves it to the end of content, index 3. The move (40,40) to (60,80)
        // translates it by (20,40).
        assertEquals(sticker, content.getChildAt(3));
        assertEquals(20, sticker.getTranslationX(), 0.01);
        assertEquals(40, sticker.getTranslationY(), 0.01);

        // The handle: a finger twice as far from the centre, a quarter turn further on.
        View handle = sticker.getChildAt(2);
        // Centre in screen coordinates: content's screen origin plus layout position, translation
        // and half the size.
        int[] origin = new int[2];
        content.getLocationOnScreen(origin);
        float centreX = origin[0] + sticker.getLeft() + sticker.getTranslationX() + sticker.getWidth() / 2f;
        float centreY = origin[1] + sticker.getTop() + sticker.getTranslationY() + sticker.getHeight() / 2f;
        // Finger starts 30 to the right of the centre and moves to 60 below it: distance 30 to 60
        // gives scale 2, angle 0 to 90 degrees (y grows downward) gives rotation 90.
        touch(handle, MotionEvent.ACTION_DOWN, centreX + 30, centreY);
        touch(handle, MotionEvent.ACTION_MOVE, centreX, centreY + 60);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(90, sticker.getRotation(), 0.01);

        // Touching the frame hides the handle of the dragged sticker and the delete button of the
        // other sticker, now at index 2.
        touch(editor.findViewById(R.id.ivPhotoFrame), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, handle.getVisibility());
        assertEquals(View.GONE, ((MyStickerImageView) content.getChildAt(2)).getChildAt(1).getVisibility());

        // The delete button takes content from 4 to 3 and detaches the sticker.
        sticker.getChildAt(1).performClick();
        assertEquals(3, content.getChildCount());
        assertNull(sticker.getParent());
    }

    private Dialog textDialog() {
        // The dialog is shown by posted work, so the looper is idled before reading it.
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }

    private void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edText)).setText(text);
        dialog.findViewById(R.id.ivSave).performClick();
    }

    @Test
    public void textStickerIsWrittenEditedAndDeleted() {
        // The text sticker is added at index 2 at once, before its dialog is read.
        tap(R.id.llTextSticker);
        MyStickerTextView sticker = (MyStickerTextView) content.getChildAt(2);
        Dialog dialog = textDialog();
        ViewGroup fonts = dialog.findViewById(R.id.llContainer);
        // 26 font entries; entry 19 is read by its label and clicking it sets a typeface on the
        // text field.
        assertEquals(26, fonts.getChildCount());
        assertEquals("Pacifico", ((TextView) fonts.getChildAt(19)).getText());
        EditText text = dialog.findViewById(R.id.edText);
        fonts.getChildAt(19).performClick();
        assertNotNull(text.getTypeface());

        // The font button hides the font list; the keyboard button gives the text field focus.
        dialog.findViewById(R.id.ivFont).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.srvFont).getVisibility());
        dialog.findViewById(R.id.ivKeyboard).performClick();
        assertTrue(text.hasFocus());

        dialog.findViewById(R.id.ivColor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the colour picker without a change sets black text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        type(dialog, "Hello");
        assertFalse(dialog.isShowing());
        assertEquals("Hello", sticker.getText());
        // Saving copies both text and typeface into the sticker's child 0.
        assertEquals(text.getTypeface(), ((TextView) sticker.getChildAt(0)).getTypeface());

        // The edit button opens a new dialog filled with the current text.
        sticker.getChildAt(3).performClick();
        Dialog edit = textDialog();
        assertNotEquals(dialog, edit);
        assertEquals("Hello", ((EditText) edit.findViewById(R.id.edText)).getText().toString());
        type(edit, "");
        // Saving empty text shows the placeholder "Type text" instead.
        assertEquals("Type text", sticker.getText());

        // Deleting leaves content with its 2 starting children.
        sticker.getChildAt(1).performClick();
        assertEquals(2, content.getChildCount());
    }
}

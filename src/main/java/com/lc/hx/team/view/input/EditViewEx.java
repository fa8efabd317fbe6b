/*
 * EditText whose context-menu cut, copy and paste each call a public hook once the platform has
 * handled the action. The paste hook rebuilds the whole text through EmojiHelper.toEmojiSpannable.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lc.common.util.DensityUtils;
import com.lc.hx.base.media.EmojiHelper;

public class EditViewEx extends EditText {
    public EditViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditViewEx(Context context) {
        super(context);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so pasted text is already in the field when the paste hook rebuilds
        // it. The platform's return value passes through unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                cutSelection();
                break;

            case android.R.id.copy:
                copySelection();
                break;

            case android.R.id.paste:
                pasteAsPlainText();
                break;
        }
        return consumed;
    }

    public void cutSelection() {

    }

    public void copySelection() {

    }

    public void pasteAsPlainText() {
        // EmojiHelper gets the text size converted from pixels to dp. The caret moves to the end,
        // because setText replaces the whole content.
        final float textSize = DensityUtils.pxToDp(getContext(), getTextSize());
        setText(EmojiHelper.toEmojiSpannable(getContext(), getText().toString(), textSize, textSize));
        setSelection(getText().length());
    }
}

/*
 * Row holder for text chat messages; create inflates the sender or receiver layout, and bind runs
 * the base bind first. On a full bind, an HxTxtBody is rendered as an emoji-aware Spannable at the
 * body's font size. Any other body type shows its describe() text instead.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.EmojiHelper;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxTxtBody;

public class TextMessageHolder extends BaseViewHolder {

    /**
     * Looked up only when the holder is built with isItem true.
     */
    public TextView textView;

    /**
     * textView stays null when isItem is false; create always passes true, so holders built there
     * always have it.
     */
    private TextMessageHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) textView = (TextView) itemView.findViewById(R.id.tv_txt);
    }

    public static TextMessageHolder create(Context context, ViewGroup parent, boolean isSender) {
        // Both layouts must contain a tv_txt view, because the constructor looks it up by that id
        // whichever one is chosen.
        int layout = isSender ? R.layout.cht_item_txt_sender : R.layout.cht_item_txt_received;
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new TextMessageHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        // A partial bind leaves the text, size and tag exactly as they were, so only the base
        // class work is redone.
        if (!isPartial) {
            if (message.getMessageBody() instanceof HxTxtBody) {
                HxTxtBody body = (HxTxtBody) message.getMessageBody();
                if (null != body) {
                    // The same font value is passed for both size arguments of the emoji
                    // conversion and then to setTextSize, so emoji and letters are sized from one
                    // number.
                    Spannable spannableString = EmojiHelper.toEmojiSpannable(context, body.getTxt(),
                            body.getFont(), body.getFont());
                    textView.setText(spannableString);
                    textView.setTextSize(body.getFont());
                }
            } else {
                // A null body gives an empty string rather than leaving old text on a recycled
                // row.
                textView.setText(message.getMessageBody() != null ? message.getMessageBody().describe() : "");
            }

            // Set only when isPartial is false.
            textView.setTag(R.id.img_avatar, position);
        }
    }
}

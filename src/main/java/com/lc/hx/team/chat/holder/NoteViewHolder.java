/*
 * Inflates and binds the row for a note message. On a full bind it hands an HxNoteBody to the
 * embedded note view. On every bind it tags that view with the row position.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.team.view.ImNoteView;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxNoteBody;

public class NoteViewHolder extends BaseViewHolder {

    public ImNoteView noteView;

    private NoteViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            noteView = itemView.findViewById(R.id.im_note);
        }
    }

    public static NoteViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // isSender picks the outgoing layout. Both layouts need R.id.im_note.
        int layoutRes = isSender ? R.layout.cht_item_note_sender : R.layout.cht_item_note_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new NoteViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        // Partial binds skip the body. Body types other than HxNoteBody are ignored.
        if(!isPartial){
            HxMessageBody body = message.getMessageBody();
            if(body instanceof HxNoteBody){
                HxNoteBody noteBody = (HxNoteBody)body;
                noteView.setNoteBody(noteBody);
            }
        }
        // Set on every bind, partial or full, under R.id.img_avatar.
        noteView.setTag(R.id.img_avatar, position);
    }
}

/*
 * Inflates and binds the row for a file message. A full bind fills the file view from the
 * HxFileBody: an icon chosen from the body text, the title and a formatted size. Every bind,
 * partial or full, updates the unread hint and the sending progress. Partial rebinds can therefore
 * refresh just the status parts.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.common.util.FileUtil;
import com.lc.hx.R;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.team.view.ImFileView;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxMessage;

public class FileViewHolder extends BaseViewHolder {

    public ImFileView fileView;
    public TextView hintView;

    private FileViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            fileView = itemView.findViewById(R.id.im_file);
            // hintView may be null when the chosen layout has no R.id.tv_hint. bind checks for
            // that.
            hintView = itemView.findViewById(R.id.tv_hint);
        }
    }

    public static FileViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        int layoutRes = isSender ? R.layout.cht_item_file_sender : R.layout.cht_item_file_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new FileViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        if (!isPartial) {
            // Precondition: the body is an HxFileBody or null. A null body skips the content setup
            // but still sets the position tag.
            HxFileBody body = (HxFileBody) message.getMessageBody();
            if (body != null) {
                // FileUtils.getFileIcon picks the icon resource from the same text that is shown
                // as the title.
                int fileIcon = FileUtils.getFileIcon(body.getTxt());
                fileView.setIconResource(fileIcon);
                fileView.setTitle(body.getTxt());
                fileView.setFileSizeText(FileUtil.formatFileSize(body.getSize()));
            }
            fileView.setTag(R.id.img_avatar, position);
        }
        // While the message is unread the hint is visible. After it is read, INVISIBLE hides the
        // hint but keeps its space, so the row layout does not shift.
        if (hintView != null) {
            hintView.setVisibility(message.hasRead() ? View.INVISIBLE : View.VISIBLE);
        }

        // Checked on every bind. A rebind with isPartial true can update the bar while the message
        // is sending, and clears it once sending ends.
        if (message.isSending()) {
            fileView.showProgress(message.getProgress());
        } else {
            fileView.hideProgress();
        }
    }
}

package com.lc.hx.team.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.team.view.input.ChatInputView;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.List;

/**
 * The screen that holds a GroupChatPresenter: it hands over its views and opens the screens the
 * presenter asks for.
 */
public interface ChatHost {
    Context getContext();

    RecyclerView getMessageList();

    XRefreshView getRefreshView();

    ChatInputView getInputView();

    /**
     * The "new messages" tip; it holds a TextView tv_unread_msg.
     */
    View getUnreadTip();

    void openMention();

    void openAlbum();

    void editPictures(List<MediaItem> images, boolean raw);

    void openCamera();

    void openReadTimePicker();

    void openVideoPicker();

    void openLocationPicker();

    void openFilePicker();

    void openCardPicker();

    void openCooperationPicker();

    void openVoiceCall();

    void openEmojiAdd();

    void openMessage(View view, HxMessage message);

    void openMember(HxMember member);

    void forwardMessage(HxMessage message);
}

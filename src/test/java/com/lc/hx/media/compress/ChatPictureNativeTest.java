/*
 * Checks that a picture picked for a group chat is compressed, uploaded and sent when Robolectric
 * runs with the native graphics mode, in which real image files are decoded. The test logs in,
 * opens a group chat, sends an album picture and then looks in the chat adapter's messages. The
 * image-list message it finds must hold a first image 40 pixels wide that carries a file id.
 */
package com.lc.hx.media.compress;

import com.lc.hx.login.LoginSupport;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.team.ChatGroupActivityTest;
import com.lc.hx.team.ChatMessagesTest;
import com.lc.hx.team.chat.MessageListAdapter;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A chat's picture is compressed and sent under the start's graphics mode, where the platform decodes real files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPictureNativeTest extends LoginSupport {

    @Test
    public void aPictureFromTheAlbumIsCompressedUploadedAndSent() throws Exception {
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup("Native"));
        ChatMessagesTest.sendPicked(chat, ChatMessagesTest.picture("pier.png"));
        HxImgListBody sent = null;
        // Keeps the last image-list message in the adapter, so this is the message most recently
        // added.
        for (HxMessage message : ((MessageListAdapter) chat.getMessageList().getAdapter()).getMessages()) {
            if (message.getMessageBody() instanceof HxImgListBody) {
                sent = (HxImgListBody) message.getMessageBody();
            }
        }
        assertEquals(40, sent.getImageArray().get(0).getWidth());
        // A file id is present only after the upload has returned one.
        assertNotNull(sent.getImageArray().get(0).getFileid());
    }
}

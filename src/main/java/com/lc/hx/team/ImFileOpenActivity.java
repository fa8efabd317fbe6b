package com.lc.hx.team;

import android.os.Bundle;

import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.TransferTask;

/**
 * The file of a chat message (under "key_message") on the file page: the message's file is handed
 * to FileOnlineActivity as the TransferTask it reads, keyed by the file id and named by the file
 * name.
 */
public class ImFileOpenActivity extends FileOnlineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HxMessage message = (HxMessage) getIntent().getSerializableExtra("key_message");
        HxFileBody body = (HxFileBody) message.getMessageBody();
        TransferTask task = new TransferTask();
        task.setFileName(body.getFileid());
        task.setLocalPath(body.getTxt());
        task.setTransferredBytes(body.getSize());
        task.setExtra(message.getCreatetime());
        getIntent().putExtra(KEY_FILE_INFO, task);
        super.onCreate(savedInstanceState);
    }
}

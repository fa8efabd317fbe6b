/*
 * Turns the parsed server message HxMsg and the general HxMessage into DserverMsg rows and stores
 * them through the server message DAO, returning that DAO's int result. Both converters copy ids,
 * type, sender, receiver, state, time and read flag, and put the body text in srvmsg. For a file
 * message they also fill in the file name, its size and the lowercased extension.
 */
package com.lc.hx.db.dao;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DserverMsg;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;

/**
 * DAO for message data.
 */
public class MessageRepository {

    /**
     * Save a server message.
     *
     * @param hxMsg parsed server message
     */
    public int saveMsg(HxMsg hxMsg) {
        // The server id umid is stored as text.
        DserverMsg dbMsg = toDbMsg(hxMsg);
        // A message already stored (one sent from this device) keeps its local content.
        return DatabaseManager.getInstance().getServerMsgDao().saveMsgClearingSrvmsg(dbMsg);
    }

    @NonNull
    private DserverMsg toDbMsg(HxMsg hxMsg) {
        DserverMsg dm = new DserverMsg();
        dm.setSrvmid("" + hxMsg.getUmid());
        dm.setSid(hxMsg.getSid());
        dm.setMtp(hxMsg.getMtp());
        dm.setToid(hxMsg.getToid());
        dm.setBid(hxMsg.getTtype());
        dm.setSrvmsg(hxMsg.toMinfoStr());
        dm.setSrvstate(hxMsg.getState());
        dm.setFromid(hxMsg.getFid());
        dm.setCreatedate(hxMsg.getCreatetime());
        dm.setIsselfread(hxMsg.hasRead());

        // message type 5020 carries a file body
        if (String.valueOf(5020).equals(hxMsg.getMtp())) {
            HxFileBody fileBody = JSON.parseObject(hxMsg.toMinfoStr(), HxFileBody.class);
            String filename = fileBody.getTxt();
            dm.setFilename(filename);
            dm.setFilesize("" + fileBody.getSize());
            if (!TextUtils.isEmpty(filename)) {
                // The last dot decides the extension, which keeps the dot: "a.tar.GZ" gives ".gz".
                // A name without a dot leaves filetype unset.
                int i = filename.lastIndexOf(".");
                if (i >= 0) {
                    String ext = filename.substring(i, filename.length());
                    dm.setFiletype(ext.toLowerCase());
                }
            }
        }
        return dm;
    }

    /**
     * Save a generic HxMessage.
     *
     * @param hxMessage generic message object
     */
    public int saveMessage(HxMessage hxMessage) {
        DserverMsg dbMsg = toDbMessage(hxMessage);
        // Uses the DAO's plain saveMsg, not the clearing variant used by saveMsg(HxMsg).
        return DatabaseManager.getInstance().getServerMsgDao().saveMsg(dbMsg);
    }

    @NonNull
    private DserverMsg toDbMessage(HxMessage hxMessage) {
        DserverMsg dm = new DserverMsg();
        dm.setSrvmid("" + hxMessage.getId());
        dm.setSid(hxMessage.getSid());
        dm.setMtp(hxMessage.getType());
        dm.setToid(hxMessage.getReceipt());
        dm.setFromid(hxMessage.getSender());
        // The body is serialized with fastjson.
        dm.setSrvmsg(JSON.toJSONString(hxMessage.getMessageBody()));
        dm.setSrvstate(hxMessage.getState());
        dm.setCreatedate(hxMessage.getCreatetime());
        // hasRead() is stored as 1 or 0.
        dm.setIsselfread(hxMessage.hasRead() ? 1 : 0);

        // File messages are found here by the body's class, not by the type code.
        if (hxMessage.getMessageBody() instanceof HxFileBody) {
            HxFileBody fileBody = (HxFileBody) hxMessage.getMessageBody();
            String filename = fileBody.getTxt();
            dm.setFilename(filename);
            dm.setFilesize("" + fileBody.getSize());
            if (!TextUtils.isEmpty(filename)) {
                int i = filename.lastIndexOf(".");
                if (i >= 0) {
                    String ext = filename.substring(i, filename.length());
                    dm.setFiletype(ext.toLowerCase());
                }
            }
        }
        return dm;
    }
}

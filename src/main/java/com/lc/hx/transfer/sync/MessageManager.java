/*
 * Keeps the local message store, conversation summaries and registered listeners in step with chat
 * traffic, and drives sending, downloading and voice playback for messages. Incoming batches go
 * through receiveMessages, which builds HxMessage records, updates summaries, raises notifications
 * or sound, and then hands the batch to listeners. Outgoing messages enter through
 * sendMessage(msg, clear, timer), which picks a path by body class, runs it in an AsyncTask,
 * uploads any local file and finishes in the blocking sendMessage(msg). The image, board, video
 * and file tasks, their HTTP calls and video downloads are recorded under the message sid in
 * asyncTasks and uploadTasks, so cancelSend and deleteMessage can find and stop them. Every
 * listener callback is posted through TransferClient.post, and voice clips play one after another
 * from playQueue on one reused MediaPlayer.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.HxFriend;
import java.util.Comparator;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lc.common.encrypt.Md5Utils;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.HttpTasks;
import com.lc.common.http.callback.DownloadCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.progress.ProgressListener;
import com.lc.common.util.FileUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.HxApplication;
import com.lc.hx.base.b.FFmpegWrapper;
import com.lc.hx.db.dao.CompressDao;
import com.lc.hx.db.dao.ConversationDao;
import com.lc.hx.db.dao.GroupDao;
import com.lc.hx.db.dao.MessageRepository;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxBoardBody;
import com.lc.hx.transfer.entity.HxCompress;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxFileResult;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxImgBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxNotifyBody;
import com.lc.hx.transfer.entity.HxReadBody;
import com.lc.hx.transfer.entity.HxRevokeBody;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUserConfig;
import com.lc.hx.transfer.entity.HxVideoBody;
import com.lc.hx.transfer.entity.HxVoiceBody;
import com.lc.hx.transfer.entity.ImRspMessage;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.entity.RspTransfer;
import com.lc.hx.transfer.request.chat.ReqBatchSendFile;
import com.lc.hx.transfer.request.chat.ReqFiredMessage;
import com.lc.hx.transfer.request.chat.ReqSendFile;
import com.lc.hx.transfer.request.chat.ReqSendMessage;
import com.lc.hx.transfer.request.chat.ReqTransfer;
import com.lc.hx.transfer.util.MessageUtils;
import com.lc.hx.transfer.util.NotificationUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds state shared between the caller's thread, AsyncTask worker threads and
 * whatever thread TransferClient.post runs on: the two task maps, the listener list and the
 * playback fields.
 */
public class MessageManager {
    /**
     * Format arguments, in order: source path, target size as WIDTHxHEIGHT, output path. -y
     * overwrites an existing output, libx264 with preset ultrafast and crf 28 re-encodes the
     * video, -c:a copy keeps the audio stream unchanged, and -s scales to the given size;
     * uploadVideo fills it and runs it through FFmpegWrapper.executeSync.
     */
    private static final String COMPRESS_COMMAND = "-y -i %s -strict -2 -vcodec libx264"
            + " -preset ultrafast -crf 28 -c:a copy -s %s %s";
    /**
     * In-flight HTTP calls keyed by message sid: uploads put their call here before executing it
     * and remove it afterwards or on failure, and downloadVideo keeps its call here until a
     * callback fires. deleteMessage and cancelSend remove and cancel entries by the id they are
     * given. The map is synchronized because worker threads and download callbacks touch it
     * alongside the caller's thread.
     */
    private Map<String, HttpTasks.Call> uploadTasks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Upload AsyncTasks keyed by message sid, put right after execute and removed in onPostExecute
     * or by cancelSend. Voice, location, text and plain sends are never put here, so cancelSend
     * cannot reach them through this map.
     */
    private Map<String, AsyncTask> asyncTasks = new HashMap<>();

    /**
     * Registered listeners; each notify method iterates it while holding its lock, which a
     * synchronized list needs for iteration.
     */
    private List<MessageListener2> listeners;
    /**
     * Voice messages waiting to play, head first; enqueuePlayback fills it, playNext takes from it
     * and stopPlayback empties it.
     */
    private List<HxMessage> playQueue;
    /**
     * True between enqueuePlayback and stopPlayback; the worker in playNext reads it after any
     * download, so a stop during the download keeps that clip from starting.
     */
    private boolean playing;
    /**
     * The message taken from the queue most recently; stopPlayback clears it, while completion
     * leaves it pointing at the finished clip until playNext takes another.
     */
    private HxMessage currentPlaying;
    /**
     * The player is also held strongly by heldPlayer, so it is not collected while a clip plays and
     * is reused between clips; playNext creates one when none exists yet.
     */
    private WeakReference<MediaPlayer> playerRef;

    /**
     * Set only in playNext, at the same time as playerRef.
     */
    private MediaPlayer heldPlayer;

    /**
     * Both lists are synchronized because worker threads, posted runnables and callers all reach
     * them.
     */
    public MessageManager() {
        listeners = Collections.synchronizedList(new ArrayList<>());
        playQueue = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Turns a received batch into HxMessage records and reports them all at once to
     * onMessagesLoaded. For each entry the code builds a summary, updates the conversation keyed
     * by the receiving id, decides on a system notification or a foreground alert, and applies
     * revoke and read bodies to stored messages. Sound and vibration are gathered as two flags
     * over the whole batch, so a batch of any size plays at most one ringtone and one vibration,
     * and only when playSound is true.
     */
    public void receiveMessages(final List<HxMsg> msgList, boolean playSound) {
        ConversationDao con = new ConversationDao();
        List<HxMessage> msgs = new ArrayList<>();
        boolean receiveMsg = false, receiveVib = false;
        for (HxMsg msg : msgList) {
            // A non-numeric mtp throws NumberFormatException here and abandons the whole batch,
            // including entries already built, before any listener is told.
            int mtp = Integer.parseInt(msg.getMtp());
            // The receiver id doubles as the conversation key for the summary and mention steps
            // below.
            String sid = msg.getToid();
            HxMessage m = new HxMessage();
            m.setId(msg.getUmid());
            m.setSid(msg.getSid());
            m.setType(msg.getMtp());
            m.setSender(msg.getFid());
            m.setReceipt(msg.getToid());
            m.setTouser(msg.getTouser());
            m.setMessage(msg.toMinfoStr());
            m.setCreatetime(msg.getCreatetime());
            // A null summary skips the summary, notification and mention steps for this entry; mtp
            // 5060 skips them too, while the revoke and read handling below still runs.
            String summary = m.getMessageBody().describe();
            if (summary != null && mtp != 5060) {
                GroupDao groupDao = new GroupDao();
                // Only group messages from someone other than the current user get a sender
                // prefix. With member nickname N and summary S the summary becomes N：S with a
                // full-width colon; with no member record, or an empty username on it, S stays
                // bare.
                if (!msg.getFid().equals(TransferClient.getInstance().getUsername()) && groupDao.isGroup(msg.getToid())) {
                    HxMember mem = groupDao.getGroupMember(msg.getToid(), msg.getFid());
                    if (mem != null && !TextUtils.isEmpty(mem.getUsername())) {
                        summary = mem.getNickName() + "：" + summary;
                    }
                }
                // The remind check reads the group found by the receiver id. In the background,
                // with notifications allowed, a system notification shows the group name and
                // either the summary or a fixed text depending on canDetails, and passes the voice
                // and vibration settings along; in the foreground only the two alert flags are
                // raised.
                HxGroup group = groupDao.getGroupById(msg.getToid());
                if (group.canRemind()) {
                    HxApplication app = (HxApplication) TransferClient.getInstance().getContext().getApplicationContext();
                    HxUserConfig config = TransferClient.getInstance().getSettingManager().getUserConfig();
                    if (app.isBackground()) {
                        if (config.canNotify()) {
                            NotificationUtils.showNotification(group.getGname(),
                                    config.canDetails() ? summary : "收到一条新消息",
                                    config.canVoice(), config.canVibration());
                        }
                    } else {
                        if (config.canVoice()) {
                            receiveMsg = true;
                        }
                        if (config.canVibration()) {
                            receiveVib = true;
                        }
                    }
                }
                // The summary is written whether or not the group allows reminders, so a
                // conversation with reminders off still shows its latest text.
                con.updateLastMessage(sid, summary, msg.getCreatetime());
                // When the touser list names the current user, the alert flags follow the user
                // config even if the remind check failed or the app is in the background, and the
                // conversation is marked as mentioned.
                List<String> rs = m.getTouser();
                if (rs != null && rs.contains(TransferClient.getInstance().getUsername())) {
                    HxUserConfig config = TransferClient.getInstance().getSettingManager().getUserConfig();
                    if (config.canVoice()) {
                        receiveMsg = true;
                    }
                    if (config.canVibration()) {
                        receiveVib = true;
                    }
                    con.markMentioned(sid);
                }
            }
            // Type 5040 carries an HxRevokeBody; the stored message with that umid is revoked,
            // with this message's sender passed along.
            if (mtp == 5040) {
                HxRevokeBody body = (HxRevokeBody) m.getMessageBody();
                con.revoke(body.getUmid(), m.getSender());
            } else if (mtp == 5060) {
                // Type 5060 carries an HxReadBody naming an earlier message. When that message is
                // stored, its receipt is copied onto the new record and its body is marked
                // readFired "1" and saved; an unknown umid leaves both untouched.
                HxReadBody body = (HxReadBody) m.getMessageBody();
                HxMessage cache = con.findByUmid(body.getUmid());
                if (cache != null) {
                    m.setReceipt(cache.getReceipt());
                    cache.getMessageBody().setReadFired("1");
                    MessageRepository repo = new MessageRepository();
                    repo.saveMessage(cache);
                }
            }
            // Revoke and read entries are reported too, not only entries that produced a summary.
            msgs.add(m);
        }
        // Alerts fire after the loop, once per batch.
        if (playSound) {
            if (receiveMsg) {
                MessageUtils.playRingtone(TransferClient.getInstance().getContext());
            }
            if (receiveVib) {
                MessageUtils.vibrateDevice(TransferClient.getInstance().getContext());
            }
        }
        // An empty input list produces no listener call.
        if (msgs.size() > 0) {
            notifyListenersOfMessages(msgs);
        }
    }

    /**
     * Records messages the caller has already built: for each, the conversation named by its
     * receipt gets the summary, and type 5040 marks its target revoked by umid. The whole list
     * then goes to onMessagesLoaded; a null or empty list does nothing.
     */
    public void storeSentMessages(final List<HxMessage> msgs) {
        if (msgs != null && msgs.size() > 0) {
            ConversationDao con = new ConversationDao();
            for (HxMessage m : msgs) {
                String summary = m.getMessageBody().describe();
                if (summary != null) {
                    // Same nickname prefix as in receiveMessages, applied only to messages from
                    // other users in a group.
                    if (!m.getSender().equals(TransferClient.getInstance().getUsername())) {
                        GroupDao groupDao = new GroupDao();
                        if (groupDao.isGroup(m.getReceipt())) {
                            HxMember mem = groupDao.getGroupMember(m.getReceipt(), m.getSender());
                            if (mem != null && !TextUtils.isEmpty(mem.getUsername())) {
                                summary = mem.getNickName() + "：" + summary;
                            }
                        }
                    }
                    con.updateLastMessage(m.getReceipt(), summary, m.getCreatetime());
                }
                String type = m.getType();
                if (type.equals("5040")) {
                    HxRevokeBody body = (HxRevokeBody) m.getMessageBody();
                    con.markRevoked(body.getUmid());
                }
            }
            notifyListenersOfMessages(msgs);
        }
    }

    /**
     * Duplicates are dropped using the listener's equals, so adding the same listener twice still
     * gives one callback per event.
     */
    public void addListener(MessageListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public void removeListener(MessageListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * Each notify method posts a runnable through TransferClient.post that calls every listener in
     * registration order while holding the list's lock. A listener that adds or removes listeners
     * from inside its callback changes the list during the for-each loop, which rejects that with
     * ConcurrentModificationException.
     */
    private void notifyListenersOfMessages(List<HxMessage> msgs) {
        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (MessageListener2 listener : listeners) {
                        listener.onMessagesLoaded(msgs);
                    }
                }
            }
        });
    }

    /**
     * Reports a state string for a message; this class reports "1", "2", "3", "5", "6" and "7".
     */
    private void notifyMessageState(final HxMessage msg, final String state) {
        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (MessageListener2 listener : listeners) {
                        listener.onMessageUpdated(msg, state);
                    }
                }
            }
        });
    }

    /**
     * progress is a percentage from 0 to 100 computed by the callers.
     */
    private void notifyMessageProgress(final HxMessage msg, final int progress) {
        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (MessageListener2 listener : listeners) {
                        listener.onMessageProgress(msg, progress);
                    }
                }
            }
        });
    }

    /**
     * playing is true from onPrepared and false when playback stops, fails or completes.
     */
    private void notifyPlaybackChanged(final HxMessage msg, final boolean playing) {
        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (MessageListener2 listener : listeners) {
                        listener.onMessageResult(msg, playing);
                    }
                }
            }
        });
    }

    /**
     * These query methods each open a new ConversationDao and return its result as is; paging,
     * ordering and null handling belong to the DAO.
     */
    public HxMessage findMessage(String umid) {
        ConversationDao con = new ConversationDao();
        return con.findMessage(umid);
    }

    public int countMessages() {
        ConversationDao con = new ConversationDao();
        return con.countMessages();
    }

    public int countUnread(String sid) {
        ConversationDao con = new ConversationDao();
        return con.countUnread(sid);
    }

    /**
     * Writes through MessageRepository, the same call sendMessage and the upload tasks use at each
     * state change.
     */
    public void saveMessage(HxMessage msg) {
        MessageRepository repo = new MessageRepository();
        repo.saveMessage(msg);
    }

    public List<HxConversation> listConversations() {
        ConversationDao con = new ConversationDao();
        return con.listConversations();
    }

    public List<HxConversation> listConversationsFor(String group) {
        ConversationDao con = new ConversationDao();
        return con.listConversationsFor(group);
    }

    public List<HxConversation> listRecentConversations(int limit) {
        ConversationDao con = new ConversationDao();
        return con.listRecentConversations(limit);
    }

    public List<HxMessage> listMessages(String sid, int page, int size) {
        ConversationDao con = new ConversationDao();
        return con.listMessages(sid, page, size);
    }

    public List<HxMessage> listMessagesBefore(String sid, int id, int limit) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesBefore(sid, id, limit);
    }

    public List<HxMessage> listMessagesAfter(String sid, int id, int limit) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesAfter(sid, id, limit);
    }

    public List<HxMessage> listMessagesByType(String sid, String msgType, int limit) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesByType(sid, msgType, limit);
    }

    public List<HxMessage> listMessagesInRange(String sid, int begin, int end) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesInRange(sid, begin, end);
    }

    public List<HxMessage> listMessagesForward(String sid, int id, int limit) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesForward(sid, id, limit);
    }

    public List<HxMessage> listMessagesPaged(String sid, int begin, int end, int page, int size) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesPaged(sid, begin, end, page, size);
    }

    public List<HxMessage> listMessagesSince(String sid, Date time) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesSince(sid, time);
    }

    public List<String> listMsgDates(String sid, String year) {
        ConversationDao con = new ConversationDao();
        return con.listMsgDates(sid, year);
    }

    public List<HxMessage> listMessagesFiltered(String sid, String uid, int begin, int end) {
        ConversationDao con = new ConversationDao();
        return con.listMessagesFiltered(sid, uid, begin, end);
    }

    public List<HxMessage> listFailedMessages(String sid) {
        ConversationDao con = new ConversationDao();
        return con.listFailedMessages(sid);
    }

    /**
     * Rebuilds the conversation summary from the first message of page 0 at size 1. With no
     * message, setConversationRead is called with false instead; otherwise the summary gets the
     * same group nickname prefix as received messages and takes the message's creation time.
     */
    public void refreshConversation(String sid) {
        List<HxMessage> msgs = listMessages(sid, 0, 1);
        ConversationDao con = new ConversationDao();
        if (msgs == null || msgs.size() == 0) {
            con.setConversationRead(sid, false);
        } else {
            HxMessage m = msgs.get(0);
            String summary = m.getMessageBody().describe();
            if (!m.getSender().equals(TransferClient.getInstance().getUsername())) {
                GroupDao groupDao = new GroupDao();
                if (groupDao.isGroup(m.getReceipt())) {
                    HxMember mem = groupDao.getGroupMember(m.getReceipt(), m.getSender());
                    if (mem != null && !TextUtils.isEmpty(mem.getUsername())) {
                        summary = mem.getNickName() + "：" + summary;
                    }
                }
            }
            con.updateLastMessage(sid, summary, m.getCreatetime());
        }
    }

    public void setConversationRead(String sid, boolean rd) {
        ConversationDao con = new ConversationDao();
        con.setConversationRead(sid, rd);
    }

    /**
     * The upload or download call stored under msgId is cancelled before the record is deleted; an
     * empty sid skips rebuilding the conversation summary.
     */
    public void deleteMessage(String sid, String msgId) {
        HttpTasks.Call call = uploadTasks.remove(msgId);
        if (call != null) {
            call.cancel();
        }
        ConversationDao con = new ConversationDao();
        con.deleteMessage(msgId);
        if (!TextUtils.isEmpty(sid)) {
            refreshConversation(sid);
        }
    }

    public void clearAllMessages() {
        ConversationDao con = new ConversationDao();
        con.clearAllMessages();
    }

    public void deleteMessagesOf(String sid) {
        ConversationDao con = new ConversationDao();
        con.deleteMessagesOf(sid);
    }

    /**
     * Compression records are keyed by the MD5 of the source video; uploadVideo reads them to
     * reuse an earlier ffmpeg output.
     */
    public void saveCompress(HxCompress compress) {
        CompressDao compDao = new CompressDao();
        compDao.save(compress);
    }

    public HxCompress findCompress(String md5) {
        CompressDao compDao = new CompressDao();
        return compDao.findByMd5(md5);
    }

    /**
     * The target goes in as concatenated text, so a null tuser becomes "null". The request runs
     * asynchronously and its outcome reaches only the callback.
     */
    public void transferFiles(String tuser, List<String> fileIds, HttpCallback2<PageResult<RspTransfer>> callback) {
        ReqTransfer req = new ReqTransfer();
        req.setGroup("" + tuser);
        req.setFileids(fileIds);
        HttpManager.postAsync(req, callback);
    }

    /**
     * Blocking send that every path here ends in once any file has its file id; each caller here
     * runs it inside an AsyncTask because postSync waits for the response. The message is saved
     * before the request so it exists locally while waiting, saved again with its final state, and
     * its conversation summary is rewritten. Listeners get exactly one state, "2" or "3", at the
     * end.
     */
    public void sendMessage(final HxMessage msg) {
        MessageRepository repo = new MessageRepository();
        repo.saveMessage(msg);
        List<HxMsg> msgList = new ArrayList<>();
        msgList.add(MessageUtils.toSentMsg(msg));

        ReqSendMessage req = new ReqSendMessage();
        req.setMsglist(msgList);
        boolean sent = false;
        // Holds the response's result code or the HttpException code; it stays 0 when the response
        // has no entries.
        int result = 0;
        try {
            PageResult<ImRspMessage> page = (PageResult<ImRspMessage>)
                    HttpManager.postSync(req, new TypeReference<PageResult<ImRspMessage>>() {
                    }.getType());
            // sent ends true exactly when listeners are told state "2" below. A zero
            // result or an empty data list leaves the message in state "2".
            sent = true;
            // Success
            msg.setState("2");
            // A result of 0 replaces the local id with the umid the server returned; any other
            // result turns the message to state "3".
            if (page != null && page.getData() != null && page.getData().size() > 0) {
                ImRspMessage rspMsg = page.getData().get(0);
                result = rspMsg.getResult();
                if (result == 0) {
                    msg.setId(rspMsg.getUmid());
                } else {
                    msg.setState("3");
                    sent = false;
                }
            }
        } catch (HttpException ex) {
            // The exception code feeds the same special-case check below as a result code from the
            // response body.
            sent = false;
            result = ex.getCode();
            msg.setState("3");
            LogUtils.e(ex.getDetail() + ">>>>" + ex.getMessage());
        }
        repo.saveMessage(msg);
        ConversationDao con = new ConversationDao();
        String summary = msg.getMessageBody().describe();
        // The summary is rewritten for failures as well as successes, keyed by receipt.
        con.updateLastMessage(msg.getReceipt(), summary, msg.getCreatetime(), false);

        // Result 502102 is handled per group. When canFriend is true, a separate notify message
        // with body type 10, sender "grp" and state "2" is saved and passed through
        // storeSentMessages, which updates the summary and reaches listeners, while the original
        // stays in state "3". When canFriend is false the original is saved again as state "2" and
        // reported as sent. With no group found the message stays as it was.
        if (result == 502102) {
            HxGroup group = TransferClient.getInstance().getGroupSyncManager().getGroup(msg.getReceipt());
            if (group != null) {
                if (group.canFriend()) {
                    HxMessage notify = HxMessage.createNotifyMsg();
                    notify.setState("2");
                    notify.setSender("grp");
                    notify.setReceipt(msg.getReceipt() + "");
                    HxNotifyBody nb = (HxNotifyBody) notify.getMessageBody();
                    nb.setType(10);
                    MessageRepository repost = new MessageRepository();
                    repost.saveMessage(notify);
                    // storeSentMessages is reached through the TransferClient's manager rather
                    // than through this.
                    TransferClient.getInstance().getMessageManager().storeSentMessages(Arrays.asList(notify));
                } else {
                    msg.setState("2");
                    repo.saveMessage(msg);
                    sent = true;
                }
            }
        }
        notifyMessageState(msg, sent ? "2" : "3");
    }

    /**
     * Runs the blocking send on an AsyncTask worker for bodies with nothing to upload; the task is
     * not stored, so cancelSend cannot stop it.
     */
    private void sendPlain(final HxMessage msg) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                sendMessage(msg);
                return null;
            }
        }.execute();
    }

    /**
     * The masked text from the sensitive word filter replaces the original on the body before
     * sendMessage saves it, so the stored copy and the sent copy both carry the masked text.
     */
    private void sendText(final HxMessage msg) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                HxTxtBody txtBody = (HxTxtBody) msg.getMessageBody();
                String origiTxt = txtBody.getTxt();
                txtBody.setTxt(TransferClient.getInstance().getSensitiveWordFilter().maskText(origiTxt));
                sendMessage(msg);
                return null;
            }
        }.execute();
    }

    /**
     * Sends an image list. With no local images it falls through to a plain send; otherwise a
     * registered task saves the message, uploads each image that has a local path but no file id
     * in one batch request, copies the returned file ids back onto the matching images by MD5, and
     * sends. Cancellation is checked between steps; a cancelled task throws and its catch block
     * skips the failure write, leaving the record to cancelSend.
     */
    private void uploadImages(final HxMessage msg) {
        final HxImgListBody imgBody = (HxImgListBody) msg.getMessageBody();
        if (imgBody.hasLocal()) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MessageRepository repo = new MessageRepository();
                    try {
                        repo.saveMessage(msg);
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        // 上传
                        ReqBatchSendFile req = new ReqBatchSendFile();
                        req.setGroupid(msg.getReceipt());
                        List<File> files = new ArrayList<>();
                        Map<String, HxImgBody> imgMap = new HashMap<>();
                        for (HxImgBody img : imgBody.getImageArray()) {
                            // Images that already have a file id are left out of the request and
                            // keep it. Sizes and MD5s are added in the same order as files, so the
                            // i-th of each describes the i-th file.
                            if (TextUtils.isEmpty(img.getFileid()) && !TextUtils.isEmpty(img.getLocUrl())) {

                                File file = new File(img.getLocUrl());
                                files.add(file);
                                req.addSize(file.length() + "");
                                String md5 = FileUtils.getMd5(file);
                                req.addMd5(md5);
                                img.setTxt(file.getName());
                                // Results are matched below by the returned MD5 in lower case, so
                                // this key must be in the form FileUtils.getMd5 produces for the
                                // match to hit. Two images with identical content share a key, and
                                // only the later one stays in the map.
                                imgMap.put(md5, img);
                            }
                        }
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        HttpTasks.Call call = HttpManager.uploadFiles(req, files, new ProgressListener() {
                            @Override
                            public void onProgress(long current, long total, boolean done) {
                                // Percentage from bytes: 512 of 2048 gives 51200 / 2048 = 25. A
                                // total of 0 or less reports 0, and current * 100 is computed in
                                // long, so large files do not overflow it.
                                int progress = 0;
                                if (total > 0) {
                                    progress = (int) ((current * 100) / total);
                                }
                                notifyMessageProgress(msg, progress);
                            }
                        });
                        // Registered under the message sid so cancelSend and deleteMessage can
                        // cancel the call while execute is blocked on it.
                        uploadTasks.put(msg.getSid(), call);
                        PageResult<HxFileResult> page = (PageResult<HxFileResult>) HttpManager.execute(call,
                                new TypeReference<PageResult<HxFileResult>>() {
                                }.getType());
                        // Removed as soon as execute returns, before the cancel check that
                        // follows.
                        uploadTasks.remove(msg.getSid());
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        // A null data list sends the message without new file ids; a null page
                        // throws and reaches the catch block as a failure.
                        if (page.getData() != null) {
                            for (HxFileResult fs : page.getData()) {
                                HxImgBody item = imgMap.get(fs.getMd5().toLowerCase());
                                MessageUtils.setFileId(item, fs.getFileid());
                            }
                        }
                        sendMessage(msg);
                    } catch (Exception e) {
                        uploadTasks.remove(msg.getSid());
                        if (!isCancelled()) {
                            msg.setState("3");
                            repo.saveMessage(msg);
                            ConversationDao con = new ConversationDao();
                            String summary = msg.getMessageBody().describe();
                            con.updateLastMessage(msg.getReceipt(), summary, msg.getCreatetime(), false);
                            notifyMessageState(msg, "3");
                        }
                    }
                    return null;
                }

                // AsyncTask calls onPostExecute only for tasks that were not cancelled; for
                // cancelled ones cancelSend has already taken the entry out.
                @Override
                protected void onPostExecute(Void rst) {
                    super.onPostExecute(rst);
                    asyncTasks.remove(msg.getSid());
                }
            }.execute();
            // This entry is what cancelSend looks up by sid to stop the task.
            asyncTasks.put(msg.getSid(), task);
        } else {
            sendPlain(msg);
        }
    }

    /**
     * Same upload flow as uploadImages, applied to the images of an HxBoardBody: local images
     * without a file id are uploaded in one batch, matched back by lower-case MD5, and the message
     * is then sent. With nothing local it falls through to a plain send.
     */
    private void uploadBoard(final HxMessage msg) {
        final HxBoardBody imgBody = (HxBoardBody) msg.getMessageBody();
        if (imgBody.hasLocal()) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MessageRepository repo = new MessageRepository();
                    try {
                        repo.saveMessage(msg);
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        // 上传
                        ReqBatchSendFile req = new ReqBatchSendFile();
                        req.setGroupid(msg.getReceipt());
                        List<File> files = new ArrayList<>();
                        Map<String, HxImgBody> imgMap = new HashMap<>();
                        for (HxImgBody img : imgBody.getImageArray()) {
                            if (TextUtils.isEmpty(img.getFileid()) && !TextUtils.isEmpty(img.getLocUrl())) {

                                File file = new File(img.getLocUrl());
                                files.add(file);
                                req.addSize(file.length() + "");
                                String md5 = FileUtils.getMd5(file);
                                req.addMd5(md5);
                                img.setTxt(file.getName());
                                imgMap.put(md5, img);
                            }
                        }
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        HttpTasks.Call call = HttpManager.uploadFiles(req, files, new ProgressListener() {
                            @Override
                            public void onProgress(long current, long total, boolean done) {
                                int progress = 0;
                                if (total > 0) {
                                    progress = (int) ((current * 100) / total);
                                }
                                notifyMessageProgress(msg, progress);
                            }
                        });
                        // Registered like the image upload, so cancelSend and deleteMessage can
                        // cancel the batch call.
                        uploadTasks.put(msg.getSid(), call);
                        PageResult<HxFileResult> page = (PageResult<HxFileResult>) HttpManager.execute(call,
                                new TypeReference<PageResult<HxFileResult>>() {
                                }.getType());
                        uploadTasks.remove(msg.getSid());
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        if (page.getData() != null) {
                            for (HxFileResult fs : page.getData()) {
                                HxImgBody item = imgMap.get(fs.getMd5().toLowerCase());
                                MessageUtils.setFileId(item, fs.getFileid());
                            }
                        }
                        sendMessage(msg);
                    } catch (Exception e) {
                        uploadTasks.remove(msg.getSid());
                        if (!isCancelled()) {
                            msg.setState("3");
                            repo.saveMessage(msg);
                            ConversationDao con = new ConversationDao();
                            String summary = msg.getMessageBody().describe();
                            con.updateLastMessage(msg.getReceipt(), summary, msg.getCreatetime(), false);
                            notifyMessageState(msg, "3");
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void rst) {
                    super.onPostExecute(rst);
                    asyncTasks.remove(msg.getSid());
                }
            }.execute();
            asyncTasks.put(msg.getSid(), task);
        } else {
            sendPlain(msg);
        }
    }

    /**
     * Sends a video whose local file has no file id yet; otherwise a plain send. Large, dense
     * videos are first scaled down with ffmpeg, reusing an earlier output found in the compression
     * cache by the source MD5, and then a single-file upload in sendCompressed supplies the file
     * id before the blocking send.
     */
    private void uploadVideo(final HxMessage msg) {
        final HxVideoBody videoBody = (HxVideoBody) msg.getMessageBody();
        if (TextUtils.isEmpty(videoBody.getFileid()) && !TextUtils.isEmpty(videoBody.getLocUrl())) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MessageRepository repo = new MessageRepository();
                    try {
                        repo.saveMessage(msg);
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        // Compress or upload
                        int vlen = Math.max(videoBody.getWidth(), videoBody.getHeight());
                        float frate = (videoBody.getLength() > 0) ?
                                (videoBody.getSize() / videoBody.getLength() / 1024L / 1024.0F) : 0;
                        // Need compress
                        if (vlen > 960 && frate >= 1) {
                            CompressDao compDao = new CompressDao();
                            String md5 = FileUtils.getMd5(new File(videoBody.getLocUrl()));
                            HxCompress comp = compDao.findByMd5(md5);
                            // A cache hit whose exists() is true points the body at the earlier
                            // output with its stored size and dimensions, skipping ffmpeg.
                            if (comp != null && comp.exists()) {
                                videoBody.setLocUrl(comp.getPath());
                                videoBody.setWidth(comp.getWidth());
                                videoBody.setHeight(comp.getHeight());
                                videoBody.setSize(comp.getSize());
                                sendCompressed(false);
                            } else {
                                // State "7" is saved and reported before ffmpeg starts, since
                                // executeSync blocks this worker until compression ends.
                                msg.setState("7");
                                repo.saveMessage(msg);
                                notifyMessageState(msg, "7");
                                // Scales so the longer side becomes 960 and the other side keeps
                                // the aspect ratio, truncated by the int cast: 1920x1080 gives
                                // ratio 0.5 and 960x540, and 1080x1920 gives 540x960.
                                float ratio = (float) 960 / (float) vlen;
                                int width = (int) (videoBody.getWidth() * ratio);
                                int height = (int) (videoBody.getHeight() * ratio);
                                String resolution = width + "x" + height;
                                // Output names use the current time, so each compression writes a
                                // new file under AppConfig.imDir.
                                String fileName = System.currentTimeMillis() + ".mp4";
                                String output = FileUtils.getFilePath(AppConfig.imDir, fileName);
                                String command = String.format(COMPRESS_COMMAND,
                                        videoBody.getLocUrl(), resolution, output);
                                // On success the body switches to the output file and its size,
                                // and a cache record keyed by the source MD5 lets a later send of
                                // the same source skip ffmpeg. On failure the body is unchanged,
                                // so the original file is uploaded; both branches report state
                                // "1".
                                if (FFmpegWrapper.getInstance(TransferClient.getInstance().getContext()).executeSync(command)) {
                                    File ofile = new File(output);
                                    videoBody.setLocUrl(output);
                                    videoBody.setWidth(width);
                                    videoBody.setHeight(height);
                                    videoBody.setSize(ofile.length());
                                    HxCompress comp2 = new HxCompress();
                                    comp2.setMd5(md5);
                                    comp2.setPath(output);
                                    comp2.setWidth(width);
                                    comp2.setHeight(height);
                                    comp2.setSize(ofile.length());
                                    compDao.save(comp2);
                                    sendCompressed(true);
                                } else {
                                    sendCompressed(true);
                                }
                            }
                        } else {
                            sendCompressed(false);
                        }
                    } catch (Exception e) {
                        // An upload call left registered by sendCompressed is removed before the
                        // same failure handling as the image upload.
                        uploadTasks.remove(msg.getSid());
                        if (!isCancelled()) {
                            msg.setState("3");
                            repo.saveMessage(msg);
                            ConversationDao con = new ConversationDao();
                            String summary = msg.getMessageBody().describe();
                            con.updateLastMessage(msg.getReceipt(), summary, msg.getCreatetime(), false);
                            notifyMessageState(msg, "3");
                        }
                    }
                    return null;
                }

                // Uploads the file the body currently points at, original or compressed, then
                // sends. With sending true the message is first saved and reported as state "1";
                // the two fresh-compression branches pass true, the cache hit and the small-video
                // path pass false. The cancel checks before and after the upload throw, so the
                // catch in doInBackground decides whether to mark failure.
                private void sendCompressed(boolean sending) throws HttpException, RuntimeException {
                    if (isCancelled()) {
                        throw new RuntimeException("send cancel");
                    }
                    MessageRepository repo = new MessageRepository();
                    if (sending) {
                        msg.setState("1");
                        repo.saveMessage(msg);
                        notifyMessageState(msg, "1");
                    }
                    ReqSendFile req = new ReqSendFile();
                    File file = new File(videoBody.getLocUrl());
                    req.setName(file.getName());
                    req.setSize(file.length());
                    // The MD5 is taken from the file actually uploaded, so a compressed upload
                    // reports the output's MD5 rather than the source's.
                    req.setMd5(FileUtils.getMd5(file));
                    req.setGroupid(msg.getReceipt());
                    HttpTasks.Call call = HttpManager.uploadFile(req, file, new ProgressListener() {
                        @Override
                        public void onProgress(long current, long total, boolean done) {
                            int progress = 0;
                            if (total > 0) {
                                progress = (int) ((current * 100) / total);
                            }
                            notifyMessageProgress(msg, progress);
                        }
                    });
                    uploadTasks.put(msg.getSid(), call);
                    HxFileResult fs = (HxFileResult) HttpManager.execute(call,
                            new TypeReference<HxFileResult>() {
                            }.getType());
                    uploadTasks.remove(msg.getSid());
                    if (isCancelled()) {
                        throw new RuntimeException("send cancel");
                    }
                    // fs is used without a check, so a null result throws and counts as a failure.
                    MessageUtils.setFileId(videoBody, fs.getFileid());
                    sendMessage(msg);
                }

                @Override
                protected void onPostExecute(Void rst) {
                    super.onPostExecute(rst);
                    asyncTasks.remove(msg.getSid());
                }
            }.execute();
            asyncTasks.put(msg.getSid(), task);
        } else {
            sendPlain(msg);
        }
    }

    /**
     * Sends a voice message after uploading its local file with uploadFileSync, which returns the
     * result directly and hands back no call object. Neither the task nor a call is stored, so
     * cancelSend finds nothing for a voice message, and the catch block marks every exception as
     * state "3".
     */
    private void uploadVoice(final HxMessage msg) {
        final HxVoiceBody voiceBody = (HxVoiceBody) msg.getMessageBody();
        if (TextUtils.isEmpty(voiceBody.getFileid()) && !TextUtils.isEmpty(voiceBody.getLocUrl())) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MessageRepository repo = new MessageRepository();
                    try {
                        repo.saveMessage(msg);
                        ReqSendFile req = new ReqSendFile();
                        File file = new File(voiceBody.getLocUrl());
                        req.setName(file.getName());
                        req.setSize(file.length());
                        req.setMd5(FileUtils.getMd5(file));
                        req.setGroupid(msg.getReceipt());

                        HxFileResult fs = (HxFileResult) HttpManager.uploadFileSync(req, file,
                                new TypeReference<HxFileResult>() {
                                }.getType(), new ProgressListener() {
                                    @Override
                                    public void onProgress(long current, long total, boolean done) {
                                        int progress = 0;
                                        if (total > 0) {
                                            progress = (int) ((current * 100) / total);
                                        }
                                        notifyMessageProgress(msg, progress);
                                    }
                                });
                        MessageUtils.setFileId(voiceBody, fs.getFileid());
                        sendMessage(msg);
                    } catch (Exception e) {
                        msg.setState("3");
                        repo.saveMessage(msg);
                        ConversationDao con = new ConversationDao();
                        String summary = msg.getMessageBody().describe();
                        con.updateLastMessage(msg.getReceipt(), summary, msg.getCreatetime(), false);
                        notifyMessageState(msg, "3");
                    }
                    return null;
                }
            }.execute();
        } else {
            sendPlain(msg);
        }
    }

    /**
     * Sends a file message: the local file is uploaded as one registered call, with cancel checks
     * before and after, its file id is set on the body, and the message is sent. A body that
     * already has a file id or has no local path goes straight to a plain send.
     */
    private void uploadFile(final HxMessage msg) {
        final HxFileBody fileBody = (HxFileBody) msg.getMessageBody();
        if (TextUtils.isEmpty(fileBody.getFileid()) && !TextUtils.isEmpty(fileBody.getLocUrl())) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MessageRepository repo = new MessageRepository();
                    try {
                        repo.saveMessage(msg);
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        ReqSendFile req = new ReqSendFile();
                        File file = new File(fileBody.getLocUrl());
                        req.setName(file.getName());
                        req.setSize(file.length());
                        req.setMd5(FileUtils.getMd5(file));
                        req.setGroupid(msg.getReceipt());
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        HttpTasks.Call call = HttpManager.uploadFile(req, file, new ProgressListener() {
                            @Override
                            public void onProgress(long current, long total, boolean done) {
                                int progress = 0;
                                if (total > 0) {
                                    progress = (int) ((current * 100) / total);
                                }
                                notifyMessageProgress(msg, progress);
                            }
                        });
                        uploadTasks.put(msg.getSid(), call);
                        HxFileResult fs = (HxFileResult) HttpManager.execute(call,
                                new TypeReference<HxFileResult>() {
                                }.getType());
                        uploadTasks.remove(msg.getSid());
                        if (isCancelled()) {
                            throw new RuntimeException("send cancel");
                        }
                        MessageUtils.setFileId(fileBody, fs.getFileid());
                        sendMessage(msg);
                    } catch (Exception e) {
                        uploadTasks.remove(msg.getSid());
                        if (!isCancelled()) {
                            msg.setState("3");
                            repo.saveMessage(msg);
                            ConversationDao con = new ConversationDao();
                            String summary = msg.getMessageBody().describe();
                            con.updateLastMessage(msg.getReceipt(), summary, msg.getCreatetime(), false);
                            notifyMessageState(msg, "3");
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void rst) {
                    super.onPostExecute(rst);
                    asyncTasks.remove(msg.getSid());
                }
            }.execute();
            asyncTasks.put(msg.getSid(), task);
        } else {
            sendPlain(msg);
        }
    }

    /**
     * Sends a location message, first uploading the file at locUrl when the body has one and no
     * file id, through the same unstored uploadFileSync path as voice, so cancelSend cannot stop
     * it.
     */
    private void uploadLocation(final HxMessage msg) {
        final HxLocationBody locationBody = (HxLocationBody) msg.getMessageBody();
        if (TextUtils.isEmpty(locationBody.getFileid()) && !TextUtils.isEmpty(locationBody.getLocUrl())) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MessageRepository repo = new MessageRepository();
                    try {
                        repo.saveMessage(msg);
                        ReqSendFile req = new ReqSendFile();
                        File file = new File(locationBody.getLocUrl());
                        req.setName(file.getName());
                        req.setSize(file.length());
                        req.setMd5(FileUtils.getMd5(file));
                        req.setGroupid(msg.getReceipt());
                        HxFileResult fs = (HxFileResult) HttpManager.uploadFileSync(req, file,
                                new TypeReference<HxFileResult>() {
                                }.getType(), new ProgressListener() {
                                    @Override
                                    public void onProgress(long current, long total, boolean done) {
                                        int progress = 0;
                                        if (total > 0) {
                                            progress = (int) ((current * 100) / total);
                                        }
                                        notifyMessageProgress(msg, progress);
                                    }
                                });
                        MessageUtils.setFileId(locationBody, fs.getFileid());
                        sendMessage(msg);
                    } catch (Exception e) {
                        msg.setState("3");
                        repo.saveMessage(msg);
                        ConversationDao con = new ConversationDao();
                        String summary = msg.getMessageBody().describe();
                        con.updateLastMessage(msg.getReceipt(), summary, msg.getCreatetime(), false);
                        notifyMessageState(msg, "3");
                    }
                    return null;
                }
            }.execute();
        } else {
            sendPlain(msg);
        }
    }

    public void sendMessageDefault(HxMessage msg) {
        sendMessage(msg, false, 0);
    }

    /**
     * Entry point for new messages: picks the send path by the body's class, checked in the order
     * shown, and falls back to a plain send for any other body. clear applies only to text, voice,
     * image list and video bodies; for file, location and board bodies clear and timer are
     * ignored.
     */
    public void sendMessage(HxMessage msg, boolean clear, int timer) {
        HxMessageBody body = msg.getMessageBody();
        if (body instanceof HxTxtBody) {
            if (clear) {
                // 保存原类型、重设时间，同时更改type
                body.setSnapchatType(msg.getType());
                body.setTime(timer + "");
                msg.setType("5024");
            }
            sendText(msg);
        } else if (body instanceof HxVoiceBody) {
            if (clear) {
                // Order matters: the old type is copied into the body before setType overwrites
                // it; with timer 10 the body time becomes "10" and the type becomes 5024.
                body.setSnapchatType(msg.getType());
                body.setTime(timer + "");
                msg.setType("5024");
            }
            uploadVoice(msg);
        } else if (body instanceof HxImgListBody) {
            if (clear) {
                body.setSnapchatType(msg.getType());
                body.setTime(timer + "");
                msg.setType("5024");
            }
            uploadImages(msg);
        } else if (body instanceof HxVideoBody) {
            if (clear) {
                body.setSnapchatType(msg.getType());
                body.setTime(timer + "");
                msg.setType("5024");
            }
            uploadVideo(msg);
        } else if (body instanceof HxFileBody) {
            uploadFile(msg);
        } else if (body instanceof HxLocationBody) {
            uploadLocation(msg);
        } else if (body instanceof HxBoardBody) {
            uploadBoard(msg);
        } else {
            sendPlain(msg);
        }
    }

    /**
     * Posts one message asynchronously without saving it or changing its state; the outcome
     * reaches only the callback.
     */
    public void sendMessageRemote(HxMessage msg, HttpCallback2<String> callback) {
        HxMsg hxMsg = MessageUtils.toSentMsg(msg);
        List<HxMsg> list = new ArrayList<>();
        list.add(hxMsg);
        ReqSendMessage req = new ReqSendMessage();
        req.setMsglist(list);
        HttpManager.postAsync(req, callback);
    }

    /**
     * Wraps one umid in a list for markMessagesFired.
     */
    public void markFired(long umid, HttpCallback2<String> callback) {
        List<Long> umids = new ArrayList<>();
        umids.add(umid);
        markMessagesFired(umids, callback);
    }

    /**
     * Sends all umids in one asynchronous request; no local record is changed here.
     */
    public void markMessagesFired(List<Long> umids, HttpCallback2<String> callback) {
        ReqFiredMessage req = new ReqFiredMessage();
        req.setUmid(umids);
        HttpManager.postAsync(req, callback);
    }

    /**
     * Stops an in-progress send for msgId. A task found in asyncTasks is cancelled with
     * interruption only when it is RUNNING, and a call found in uploadTasks is cancelled; either
     * one counts. The local record is deleted only when something was cancelled, so a send whose
     * entries are already gone keeps its message. Returns whether anything was cancelled.
     */
    public boolean cancelSend(String msgId) {
        boolean cancelled = false;
        AsyncTask task = asyncTasks.remove(msgId);
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
            cancelled = true;
        }
        HttpTasks.Call call = uploadTasks.remove(msgId);
        if (call != null) {
            call.cancel();
            cancelled = true;
        }
        if (cancelled) {
            ConversationDao con = new ConversationDao();
            con.deleteMessage(msgId);
        }
        return cancelled;
    }

    /**
     * Downloads the video into imDir under the MD5 of its full URL plus .mp4, so the same URL
     * gives the same file name each time. State "4" is set on the object only, neither saved nor
     * reported; failure saves and reports "5", success stores the path in locUrl and saves and
     * reports "6". The call stays in uploadTasks under the sid until a callback fires, so
     * deleteMessage can cancel it.
     */
    public void downloadVideo(final HxMessage msg) {
        msg.setState("4");
        final HxVideoBody videoBody = (HxVideoBody) msg.getMessageBody();
        String fileName = Md5Utils.md5(videoBody.fullFileurl()) + ".mp4";
        final MessageRepository repo = new MessageRepository();
        HttpTasks.Call call = HttpManager.download(videoBody.fullFileurl(),
                new DownloadCallback(AppConfig.imDir, fileName) {
                    @Override
                    public void onFailure(Exception expn) {
                        uploadTasks.remove(msg.getSid());
                        msg.setState("5");
                        repo.saveMessage(msg);
                        notifyMessageState(msg, "5");
                    }

                    @Override
                    public void onSuccess(String path) {
                        uploadTasks.remove(msg.getSid());
                        msg.setState("6");
                        videoBody.setLocUrl(path);
                        repo.saveMessage(msg);
                        notifyMessageState(msg, "6");
                    }

                    @Override
                    public void onProgress(long current, long total, boolean done) {
                        int progress = 0;
                        if (total > 0) {
                            progress = (int) ((current * 100) / total);
                        }
                        notifyMessageProgress(msg, progress);
                    }
                });
        uploadTasks.put(msg.getSid(), call);
    }

    /**
     * If msg is the clip playing now, all playback stops and the queue is emptied; otherwise the
     * first queued message with the same sid is removed. The break right after remove keeps the
     * for-each loop from touching the list after it changed.
     */
    public void removeFromPlayQueue(HxMessage msg) {
        if (currentPlaying == null || !currentPlaying.getSid().equals(msg.getSid())) {
            for (HxMessage m : this.playQueue) {
                if (m.getSid().equals(msg.getSid())) {
                    playQueue.remove(m);
                    break;
                }
            }
        } else {
            stopPlayback();
        }
    }

    /**
     * Replaces whatever is queued or playing with msgs and starts from the first; a null list only
     * stops playback.
     */
    public void enqueuePlayback(List<HxMessage> msgs) {
        stopPlayback();
        if (msgs != null) {
            playQueue.addAll(msgs);
            playing = true;
            playNext();
        }
    }

    /**
     * Stops without releasing the player, so playNext can reuse it. The current clip is reported
     * as not playing before currentPlaying is cleared and the queue emptied; a clip whose worker
     * has not yet reached its playing check will not start.
     */
    public void stopPlayback() {
        playing = false;
        if (currentPlaying != null) {
            notifyPlaybackChanged(currentPlaying, false);
            currentPlaying = null;
        }
        playQueue.clear();
        if (playerRef != null && playerRef.get() != null) {
            MediaPlayer player = playerRef.get();
            if (player.isPlaying()) {
                player.stop();
            }
        }
    }

    /**
     * Takes the head of the queue. A voice message is resolved to a file on a worker, downloaded
     * into a cache if remote, and played; a clip that starts leaves advancing to the completion
     * listener. A head that is not a voice message is removed and the chain ends there until
     * playNext is called again.
     */
    private void playNext() {
        if (playQueue.size() > 0) {
            currentPlaying = playQueue.remove(0);
            final HxMessage msg = currentPlaying;
            if (msg.getMessageBody() instanceof HxVoiceBody) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPostExecute(Boolean isDone) {
                        onPlayDone(isDone);
                    }

                    // Returns true when the next queued message should be played right away
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        HxVoiceBody voiceBody = (HxVoiceBody) msg.getMessageBody();
                        // A stored local path wins over the remote URL; when both are empty the
                        // worker returns true and the queue moves on.
                        String fileUrl = TextUtils.isEmpty(voiceBody.getLocUrl()) ?
                                voiceBody.fullFileurl() : voiceBody.getLocUrl();
                        if (!TextUtils.isEmpty(fileUrl)) {
                            try {
                                MessageRepository repo = new MessageRepository();
                                // Remote clips are cached as imDir/md5(url).amr and
                                // downloaded only when that file is absent.
                                if (fileUrl.startsWith("http")) {
                                    String md5 = Md5Utils.md5(fileUrl);
                                    String file = md5 + ".amr";
                                    String path = AppConfig.imDir + "/" + file;
                                    File ofile = new File(path);
                                    if (ofile.exists()) {
                                        fileUrl = path;
                                    } else {
                                        // The downloaded path is stored on the body and saved, so
                                        // later plays of this message use the local file; this
                                        // play uses path.
                                        String ipath = MessageUtils.saveStream(HttpManager.openStream(fileUrl),
                                                AppConfig.imDir, file);
                                        voiceBody.setLocUrl(ipath);
                                        repo.saveMessage(msg);
                                        fileUrl = path;
                                    }
                                }
                                // hasRead is set and saved only when the clip is about to play,
                                // not when playback was stopped meanwhile.
                                if (playing) {
                                    msg.setHasRead(true);
                                    repo.saveMessage(msg);
                                    // The player is built lazily with the three listeners, and
                                    // built again if the weak reference has been cleared.
                                    if (playerRef == null || playerRef.get() == null) {
                                        heldPlayer = new MediaPlayer();
                                        playerRef = new WeakReference<>(heldPlayer);
                                        playerRef.get().setOnPreparedListener(preparedListener);
                                        playerRef.get().setOnErrorListener(errorListener);
                                        playerRef.get().setOnCompletionListener(completionListener);
                                    }
                                    MediaPlayer player = playerRef.get();
                                    // reset returns a reused player to its idle state, which
                                    // MediaPlayer requires before setDataSource. prepare blocks on
                                    // this worker and start begins playback; returning false keeps
                                    // onPostExecute from advancing, since the completion listener
                                    // does that.
                                    player.reset();
                                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    player.setDataSource(fileUrl);
                                    player.setLooping(false);
                                    player.prepare();
                                    player.start();
                                    return false;
                                } else {
                                    return true;
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Any failure while downloading or preparing falls through to here, as
                        // does an empty file URL, so the queue skips this clip and plays the next.
                        return true;
                    }

                    // Runs on the main thread through onPostExecute, so the next playNext and its
                    // new worker start from there.
                    protected void onPlayDone(Boolean isDone) {
                        if (isDone) {
                            playNext();
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Reports the current clip as playing once the player is prepared.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (currentPlaying != null) {
                notifyPlaybackChanged(currentPlaying, true);
            }
        }
    };

    /**
     * Reports the clip as stopped. Returning false leaves the error unhandled, and MediaPlayer
     * then calls the completion listener, which advances the queue.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (currentPlaying != null) {
                notifyPlaybackChanged(currentPlaying, false);
            }
            return false;
        }
    };

    /**
     * Reports the finished clip and starts the next one; with an empty queue nothing else happens
     * and currentPlaying keeps the finished message.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (currentPlaying != null) {
                notifyPlaybackChanged(currentPlaying, false);
            }
            playNext();
        }
    };

    // ===== Names the chat, record and friend screens use =====

    public void updateMessage(HxMessage msg) {
        // Saves through MessageRepository exactly as saveMessage does.
        saveMessage(msg);
    }

    public void sendWithCallback(HxMessage msg, HttpCallback2<String> callback) {
        // Posts without saving or changing state, as sendMessageRemote does.
        sendMessageRemote(msg, callback);
    }

    /** 阅后即焚: 已读后删除 */
    public void removeMessage(long umid, HttpCallback2<String> callback) {
        // Only posts the fired request for umid; no local record is deleted here.
        markFired(umid, callback);
    }

    /** 删除会话中的一条消息 */
    public void deleteConversation(String receipt, String sid) {
        // receipt is passed as the conversation key and sid as the message id, so this deletes the
        // single message sid and, when receipt is non-empty, rebuilds that conversation's summary.
        deleteMessage(receipt, sid);
    }

    public void downloadFile(HxMessage msg) {
        // Uses the video download path, so msg must carry an HxVideoBody and the file is saved as
        // the MD5 of its URL plus .mp4.
        downloadVideo(msg);
    }

    public List<HxMessage> getMessagesByDate(String sid, Date date) {
        // Returns what listMessagesSince returns for the given time.
        return listMessagesSince(sid, date);
    }

    /** 这个月里有消息的日期 */
    public List<String> getMessageDatesByMonth(String sid, String yearMonth) {
        // yearMonth is passed where listMsgDates takes its year argument.
        return listMsgDates(sid, yearMonth);
    }

    public List<HxMessage> getMessagesByMember(String sid, String uid, int begin, int size) {
        // size is passed as the end argument of listMessagesFiltered.
        return listMessagesFiltered(sid, uid, begin, size);
    }

    public List<HxMessage> queryFileMessages(String sid, int sortType, int filterType, int begin, int size) {
        // Arguments map by position: sortType to begin, filterType to end, begin to page and size
        // to size of listMessagesPaged.
        return listMessagesPaged(sid, sortType, filterType, begin, size);
    }

    /**
     * Clears the chat's messages; refresh also rewrites its conversation summary.
     */
    public void clearChat(String sid, boolean refresh) {
        // Deletion comes first, so a rebuild reads the chat as it is after deletion.
        deleteMessagesOf(sid);
        if (refresh) {
            refreshConversation(sid);
        }
    }

    public void clearMessages(String sid, boolean refresh) {
        // Same as clearChat with the same arguments.
        clearChat(sid, refresh);
    }

    /**
     * Images and videos of the chat older than the message id, newest first, at most size.
     */
    public List<HxMessage> queryMediaMessages(String sid, int id, int size) {
        // Merges the results of listMessagesForward and listMessagesInRange for the same sid, id
        // and size; a null result from either query adds nothing.
        List<HxMessage> media = new ArrayList<>();
        List<HxMessage> images = listMessagesForward(sid, id, size);
        List<HxMessage> videos = listMessagesInRange(sid, id, size);
        if (images != null) {
            media.addAll(images);
        }
        if (videos != null) {
            media.addAll(videos);
        }
        // Sorted by id, highest first, then cut to size: with size 3 and ids 9 and 7 from one
        // query and 8 and 5 from the other, the result holds 9, 8, 7.
        Collections.sort(media, new Comparator<HxMessage>() {
            @Override
            public int compare(HxMessage a, HxMessage b) {
                return Long.compare(b.getId(), a.getId());
            }
        });
        if (media.isEmpty()) {
            // The record screens read null as "no images or videos".
            return null;
        }
        // The cut copies the sublist into a new ArrayList, so the returned list does not share
        // structure with media.
        return media.size() > size ? new ArrayList<>(media.subList(0, size)) : media;
    }

    // Friend lookups that the call and notice screens make through this manager.

    public HxFriend getFriend(String userid) {
        // Delegates to the friend service; findFriend below is the same lookup.
        return TransferClient.getInstance().getFriendService().getFriendById(userid);
    }

    public HxFriend findFriend(String userid) {
        return getFriend(userid);
    }

    /** The user of a call: its call id is his phone number. */
    public HxUser findUser(String utel) {
        // The lookup goes to the friend service's findUserByTel.
        return TransferClient.getInstance().getFriendService().findUserByTel(utel);
    }

    public List<HxLabelGroup> getLabelGroups() {
        // Delegates to the friend service and returns its list as is.
        return TransferClient.getInstance().getFriendService().getLabelGroups();
    }

    public void acceptRequest(HxNotify notify, HttpCallback2<String> callback) {
        // Acceptance and its outcome are handled by the friend service and reported to callback.
        TransferClient.getInstance().getFriendService().acceptFriendRequest(notify, callback);
    }
}

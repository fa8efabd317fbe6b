/*
 * Reads and changes locally stored emoji packets and emojis through a new EmojiRepository on each
 * call, and fetches packet pages and packet emoji lists from the server. Each local write is
 * followed by the matching call on the TransferClient setting manager, passed a null callback, so
 * the repository is updated first and the settings second. The asynchronous fetches wrap the
 * caller's HttpCallback2 and turn an empty or missing page into onSuccess(null). downloadPacket
 * instead waits for the emoji list before it saves anything. The lower block of methods only
 * forwards to the ones above under other names.
 */
package com.lc.hx.transfer.sync;

import com.lc.common.util.LogUtils;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpManager;
import com.lc.common.http.ReqObject;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.db.dao.EmojiRepository;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiPacket;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.ReqEmoji;

import java.lang.reflect.Type;
import java.util.List;

public class EmojiService {

    /**
     * Each call builds its own EmojiRepository, so the service holds no state and needs no shared
     * instance.
     */
    public List<HxEmojiPacket> getEmojiPackets() {
        return new EmojiRepository().getPackets();
    }

    public List<HxEmojiPacket> getFavoritePackets(){
        return new EmojiRepository().getNonEmptyPackets();
    }


    public List<HxEmoji> getAllEmojis() {
        return new EmojiRepository().getAllEmojis();
    }

    public List<HxEmoji> getEmojisByPacket(String packetid) {
        return new EmojiRepository().getEmojisByPacket(packetid);
    }

    /**
     * Served from the repository's local emojis; getMyEmojis and getFavoriteEmojis both end up
     * here.
     */
    public List<HxEmoji> getRecentEmojis() {
        return new EmojiRepository().getLocalEmojis();
    }

    public int getEmojiCount() {
        return new EmojiRepository().countEmojis();
    }

    public boolean hasEmoji(String emoji) {
        return new EmojiRepository().hasEmoji(emoji);
    }

    public void saveEmoji(HxEmoji emoji) {
        // The repository write comes first. The setting manager is then given a null callback, so
        // the caller never learns how that second step turned out.
        new EmojiRepository().saveEmoji(emoji, true);
        TransferClient.getInstance().getSettingManager().addEmoji(emoji, null);
    }

    public void removeEmoji(String emojiid) {
        // The id goes to removeEmoji, the same call removeEmojis makes for each id.
        new EmojiRepository().removeEmoji(emojiid);
        TransferClient.getInstance().getSettingManager().removeEmoji(emojiid, null);
    }

    public void removeEmojis(List<String> emojiids) {
        EmojiRepository emojiRepo = new EmojiRepository();
        // Ids are removed locally one at a time, then the setting manager gets the whole list in
        // one call. An empty list still makes that call.
        for (String id : emojiids) {
            emojiRepo.removeEmoji(id);
        }
        TransferClient.getInstance().getSettingManager().removeEmojis(emojiids, null);
    }

    public void removePacket(long packetid) {
        // Same order as saveEmoji: the local packet goes first, then the setting manager with no
        // callback.
        new EmojiRepository().removePacket(packetid);
        TransferClient.getInstance().getSettingManager().removeEmojiPacket(packetid, null);
    }

    public void fetchPacketPage(int pageIndex, int rowCount, final HttpCallback2<List<HxEmojiPacket>> callback) {
        // Page index and row count go into the query string as decimal numbers; for example,
        // pageIndex 2 and rowCount 20 give pageindex=2&rowcount=20.
        ReqObject reqObject = new ReqObject(String.format("/exp/v1/albums?pageindex=%d&rowcount=%d", pageIndex, rowCount));
        HttpManager.getAsync(reqObject, new HttpCallback2<PageResult<HxEmojiPacket>>() {

            @Override
            public String onStart(String res) {
                // With no caller callback, the base class's default onStart value is returned;
                // otherwise the caller's own value is returned. onFinish below follows the same
                // rule.
                return callback == null ?
                        super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ?
                        super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(PageResult<HxEmojiPacket> result) {
                // With a null callback the parsed page is simply dropped.
                if (callback != null) {
                    // A missing result, missing data or an empty list all reach the caller as
                    // onSuccess(null), never as an empty list.
                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    // Failures are forwarded with the code and message unchanged.
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    public void fetchEmojisOfPacket(long packetid, final HttpCallback2<List<HxEmoji>> callback) {
        ReqEmoji reqEmoji = new ReqEmoji();
        // The numeric packet id is sent as its decimal string; for example, 42 becomes "42".
        reqEmoji.setPacketid("" + packetid);
        HttpManager.getAsync(reqEmoji, new HttpCallback2<PageResult<HxEmoji>>() {

            @Override
            public String onStart(String res) {
                return callback == null ?
                        super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ?
                        super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(PageResult<HxEmoji> result) {
                if (callback != null) {
                    // Same empty-to-null rule as fetchPacketPage, so callers must check for null
                    // rather than for size zero.
                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    public void downloadPacket(HxEmojiPacket emojiPacket) throws Exception{
        ReqEmoji reqEmoji = new ReqEmoji();
        reqEmoji.setPacketid("" + emojiPacket.getId());
        // TypeReference keeps the full generic type PageResult<HxEmoji> so getSync2 can parse into
        // it; the unchecked cast below relies on that.
        Type type = new TypeReference<PageResult<HxEmoji>>() {
        }.getType();
        // The request comes before any local write, so if getSync2 throws, neither the repository
        // nor the settings are touched.
        PageResult<HxEmoji> res = (PageResult<HxEmoji>) HttpManager.getSync2(reqEmoji, type);
        EmojiRepository emojiRepo = new EmojiRepository();
        // The packet row is saved before its emojis, and only then is the setting manager told
        // about the packet.
        emojiRepo.savePacket(emojiPacket);
        emojiRepo.saveEmojis(res.getData());
        TransferClient.getInstance().getSettingManager().addEmojiPacket(emojiPacket, null);
    }

    // ===== Names the emoji screens and the chat input use =====

    public List<HxEmojiPacket> getPackets() {
        return getEmojiPackets();
    }

    public List<HxEmojiPacket> getPacketRecords() {
        return getEmojiPackets();
    }

    /**
     * getMyEmojis and getFavoriteEmojis both return the same local list as getRecentEmojis.
     */
    public List<HxEmoji> getMyEmojis() {
        return getRecentEmojis();
    }

    public List<HxEmoji> getFavoriteEmojis() {
        return getRecentEmojis();
    }

    public int getFavoriteCount() {
        // Uses countEmojis, the same figure that getEmojiCount gives.
        return getEmojiCount();
    }

    public List<HxEmoji> getEmojis(String packetid) {
        return getEmojisByPacket(packetid);
    }

    public List<HxEmoji> getPacketEmojis(String packetid) {
        return getEmojisByPacket(packetid);
    }

    public boolean isEmojiSaved(String emojiid) {
        // The id is passed unchanged to hasEmoji.
        return hasEmoji(emojiid);
    }

    public void deleteEmojis(List<String> emojiids) {
        removeEmojis(emojiids);
    }

    public void deletePacket(long packetid) {
        removePacket(packetid);
    }

    public void fetchEmojis(long packetid, HttpCallback2<List<HxEmoji>> callback) {
        fetchEmojisOfPacket(packetid, callback);
    }

    public void getShopPackets(int pageIndex, int rowCount, HttpCallback2<List<HxEmojiPacket>> callback) {
        fetchPacketPage(pageIndex, rowCount, callback);
    }

    /**
     * Stores a packet whose files were just unpacked, with its emoji list from the server.
     */
    public void addEmojiPacket(HxEmojiPacket packet) {
        try {
            // Any exception from the request or the saves is logged with its message and
            // swallowed, so this method returns normally either way.
            downloadPacket(packet);
        } catch (Exception e) {
            LogUtils.error("EmojiService", "add packet error " + e.getMessage());
        }
    }
}

/*
 * Maps sticker packets and emojis between the transfer objects and the entities DemojiPacket and
 * Demoji, storing packets through the category DAO and emojis through the avatar DAO. An emoji
 * points to its packet through packetid, the packet's numeric id kept as text, and
 * AppHelper.parseLongOrDefault turns such text ids back into longs. The store column marks local
 * emojis with 1 and others with 0, and getNonEmptyPackets counts only the 0 rows. Most reads
 * return null when the DAO returns null and otherwise a new list of converted objects.
 */
package com.lc.hx.db.dao;

import android.database.Cursor;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Demoji;
import com.lc.hx.db.entity.DemojiPacket;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for sticker/emoji data.
 */
public class EmojiRepository {

    /**
     * For each packet, the subquery counts its emojis with store 0, and the WHERE clause filters
     * on that alias. Example: a packet with three store-0 emojis and two local ones gets number 3,
     * while a packet with only local emojis is left out. getNonEmptyPackets reads these columns by
     * index.
     */
    private static final String PACKET_QUERY =
            "select a.sid, a.name, a.avatar, a.artist, a.createtime, " +
                    "(select count(1) from TB_EMOJI b where b.packetid = a.sid and b.store = 0) as number " +
                    "from TB_EMOJI_PACKET a where number > 0";

    // ========== Packet operations ==========

    public void savePacket(HxEmojiPacket packet) {
        // A null packet is skipped without error; createtime is not set on the new row.
        if (packet != null) {
            DemojiPacket dbPacket = new DemojiPacket();
            // The long id is stored as text.
            dbPacket.setSid("" + packet.getId());
            dbPacket.setName(packet.getName());
            dbPacket.setAvatar(packet.getPortrait());
            dbPacket.setArtist(packet.getArtist_name());
            dbPacket.setNumbers(packet.getNumbers());
            DatabaseManager.getInstance().getCategoryDao().insert(dbPacket);
        }
    }

    /**
     * A null list is ignored.
     */
    public void savePackets(List<HxEmojiPacket> packets) {
        if (packets != null) {
            for (HxEmojiPacket packet : packets) {
                savePacket(packet);
            }
        }
    }

    public List<HxEmojiPacket> getPackets() {
        List<DemojiPacket> packets = DatabaseManager.getInstance().getCategoryDao().findAll();
        if (packets == null) return null;
        List<HxEmojiPacket> result = new ArrayList<>();
        for (DemojiPacket packet : packets) {
            result.add(toHxPacket(packet));
        }
        return result;
    }

    /**
     * Get packets that have at least one emoji with store = 0.
     */
    public List<HxEmojiPacket> getNonEmptyPackets() {
        // Returns null when no packet qualifies, and on an exception it prints the trace and
        // returns the partial list. Here numbers is the counted store-0 emojis, not the stored
        // numbers column.
        Cursor cursor = null;
        List<HxEmojiPacket> list = null;
        try {
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                    .rawQuery(PACKET_QUERY, null);
            if (cursor == null || cursor.getCount() <= 0) return null;
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                HxEmojiPacket ep = new HxEmojiPacket();
                // sid is text and is parsed back to a long.
                ep.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                ep.setName(cursor.getString(1));
                ep.setPortrait(cursor.getString(2));
                ep.setArtist_name(cursor.getString(3));
                ep.setCreateTime(cursor.getString(4));
                ep.setNumbers(AppHelper.parseIntOrDefault(cursor.getString(5)));
                list.add(ep);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Unlike getNonEmptyPackets, numbers comes from the stored column here.
     */
    private HxEmojiPacket toHxPacket(DemojiPacket p) {
        HxEmojiPacket ep = new HxEmojiPacket();
        ep.setId(AppHelper.parseLongOrDefault(p.getSid()));
        ep.setName(p.getName());
        ep.setPortrait(p.getAvatar());
        ep.setArtist_name(p.getArtist());
        ep.setNumbers(p.getNumbers());
        ep.setCreateTime(p.getCreatetime());
        return ep;
    }

    // ========== Emoji operations ==========

    public void saveEmojis(List<HxEmoji> emojis) {
        // Saves as non-local, with store 0.
        saveEmojis(emojis, false);
    }

    public void saveEmojis(List<HxEmoji> emojis, boolean isLocal) {
        if (emojis != null) {
            for (HxEmoji emoji : emojis) {
                saveEmoji(emoji, isLocal);
            }
        }
    }

    public void saveEmoji(HxEmoji emoji) {
        saveEmoji(emoji, false);
    }

    /**
     * isLocal sets store to 1 and is also passed to the DAO insert. The long album id becomes the
     * text packetid, and getHigh maps to height.
     */
    public void saveEmoji(HxEmoji emoji, boolean isLocal) {
        Demoji de = new Demoji();
        de.setSid(emoji.getId());
        de.setPacketid("" + emoji.getAlbum_id());
        de.setName(emoji.getName());
        de.setSuffix(emoji.getExp());
        de.setWidth(emoji.getWidth());
        de.setHeight(emoji.getHigh());
        de.setStore(isLocal ? 1 : 0);
        DatabaseManager.getInstance().getAvatarDao().insert(de, isLocal);
    }

    public List<HxEmoji> getAllEmojis() {
        List<Demoji> list = DatabaseManager.getInstance().getAvatarDao().findAll();
        if (list == null) return null;
        List<HxEmoji> result = new ArrayList<>();
        for (Demoji e : list) {
            result.add(toHxEmoji(e));
        }
        return result;
    }

    public List<HxEmoji> getEmojisByPacket(String packetId) {
        List<Demoji> list = DatabaseManager.getInstance().getAvatarDao().findByPacketId(packetId);
        if (list == null) return null;
        List<HxEmoji> result = new ArrayList<>();
        for (Demoji e : list) {
            result.add(toHxEmoji(e));
        }
        return result;
    }

    /**
     * The store flag is not copied back.
     */
    private HxEmoji toHxEmoji(Demoji e) {
        HxEmoji em = new HxEmoji();
        em.setId(e.getSid());
        em.setAlbum_id(AppHelper.parseLongOrDefault(e.getPacketid()));
        em.setName(e.getName());
        em.setExp(e.getSuffix());
        em.setWidth(e.getWidth());
        em.setHigh(e.getHeight());
        return em;
    }

    /**
     * Get emojis that are stored locally.
     */
    public List<HxEmoji> getLocalEmojis() {
        // Which rows count as local is decided by the DAO's findLocal.
        List<Demoji> list = DatabaseManager.getInstance().getAvatarDao().findLocal();
        if (list == null) return null;
        List<HxEmoji> result = new ArrayList<>();
        for (Demoji e : list) {
            result.add(toHxEmoji(e));
        }
        return result;
    }

    public int countEmojis() {
        return DatabaseManager.getInstance().getAvatarDao().count();
    }

    /**
     * Deletes through the DAO's deleteByPacket, and packetId stays the same text.
     */
    public void removeEmojisOfPacket(String packetId) {
        DatabaseManager.getInstance().getAvatarDao().deleteByPacket("" + packetId);
    }

    public void removeEmoji(String sid) {
        // Deletes through the DAO's deleteLocal.
        DatabaseManager.getInstance().getAvatarDao().deleteLocal(sid);
    }

    /**
     * Deletes the packet row first and then its emojis, both keyed by the id as text.
     */
    public void removePacket(long packetId) {
        DatabaseManager.getInstance().getCategoryDao().deleteById("" + packetId);
        DatabaseManager.getInstance().getAvatarDao().deleteByPacketId("" + packetId);
    }

    /**
     * Check whether the specified emoji record already exists.
     */
    public boolean hasEmoji(String sid) {
        return DatabaseManager.getInstance().getAvatarDao().exists(sid);
    }
}

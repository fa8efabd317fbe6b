/*
 * Converts server setting records (HxSetting) to and from the strategy rows (Dstrategy) kept by
 * the strategy DAO. A save copies each setting field onto a row, turns the status into a delete
 * flag and hands the row to the strategy DAO. A find asks that DAO for one particular row and
 * copies its fields back into a new HxSetting. Which row a finder gets, and whether a save inserts
 * or replaces a row, is decided inside the strategy DAO.
 */
package com.lc.hx.db.dao;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dstrategy;
import com.lc.hx.transfer.entity.HxSetting;

import java.util.List;

public class SettingDao {

    /**
     * Saves the settings one at a time in list order, with no transaction opened here. A null list
     * throws before anything is saved.
     */
    public void saveAll(List<HxSetting> settings) {
        for (HxSetting setting : settings) {
            saveSetting(setting);
        }
    }

    public void saveSetting(HxSetting setting) {
        Dstrategy entity = new Dstrategy();
        // The numeric id is stored as text. The finders turn it back into a long with
        // AppHelper.parseLongOrDefault.
        entity.setSid(setting.getId() + "");
        entity.setBkey(setting.getSbig());
        entity.setSkey(setting.getSsmall());
        entity.setInfo(setting.getSinfo());
        // Only status "A" keeps the row live (isdel 0). Any other status, including null, marks it
        // deleted, so "D" gives isdel 1.
        if ("A".equals(setting.getStatus())) {
            entity.setIsdel(0);
        } else {
            entity.setIsdel(1);
        }
        DatabaseManager.getInstance().getStrategyDao().saveStrategy(entity);
    }


    /**
     * Each finder reads its row through the strategy DAO's getter of the same name; the finders
     * below share this same mapping.
     */
    public HxSetting findFriendByKey(String sid) {
        Dstrategy setting = DatabaseManager.getInstance().getStrategyDao().getFriendByKey(sid);
        // Stays null when the strategy DAO finds no row, so callers must check for null before
        // use.
        HxSetting hxSetting = null;
        if (setting != null) {
            hxSetting = new HxSetting();
            hxSetting.setId(AppHelper.parseLongOrDefault(setting.getSid()));
            hxSetting.setSbig(setting.getBkey());
            hxSetting.setSsmall(setting.getSkey());
            // The isdel flag is not mapped back, so the returned setting carries no status from
            // the row.
            hxSetting.setSinfo(setting.getInfo());
        }
        return hxSetting;
    }

    public HxSetting findFriendLabel() {
        Dstrategy setting = DatabaseManager.getInstance().getStrategyDao().getFriendLabel();
        HxSetting hxSetting = null;
        if (setting != null) {
            hxSetting = new HxSetting();
            hxSetting.setId(AppHelper.parseLongOrDefault(setting.getSid()));
            hxSetting.setSbig(setting.getBkey());
            hxSetting.setSsmall(setting.getSkey());
            hxSetting.setSinfo(setting.getInfo());
        }
        return hxSetting;
    }

    /**
     * The key is handed to the strategy DAO unchanged. Matching it against stored rows happens in
     * getGroupByKey.
     */
    public HxSetting findGroupByKey(String key) {
        Dstrategy setting = DatabaseManager.getInstance().getStrategyDao().getGroupByKey(key);
        HxSetting hxSetting = null;
        if (setting != null) {
            hxSetting = new HxSetting();
            hxSetting.setId(AppHelper.parseLongOrDefault(setting.getSid()));
            hxSetting.setSbig(setting.getBkey());
            hxSetting.setSsmall(setting.getSkey());
            hxSetting.setSinfo(setting.getInfo());
        }
        return hxSetting;
    }

    public HxSetting findGroupLabel() {
        Dstrategy setting = DatabaseManager.getInstance().getStrategyDao().getGroupLabel();
        HxSetting hxSetting = null;
        if (setting != null) {
            hxSetting = new HxSetting();
            hxSetting.setId(AppHelper.parseLongOrDefault(setting.getSid()));
            hxSetting.setSbig(setting.getBkey());
            hxSetting.setSsmall(setting.getSkey());
            hxSetting.setSinfo(setting.getInfo());
        }
        return hxSetting;
    }

    public HxSetting findUserEmoji() {
        Dstrategy setting = DatabaseManager.getInstance().getStrategyDao().getUserEmoji();
        HxSetting hxSetting = null;
        if (setting != null) {
            hxSetting = new HxSetting();
            hxSetting.setId(AppHelper.parseLongOrDefault(setting.getSid()));
            hxSetting.setSbig(setting.getBkey());
            hxSetting.setSsmall(setting.getSkey());
            hxSetting.setSinfo(setting.getInfo());
        }
        return hxSetting;
    }

    public HxSetting findUserEmojiStore() {
        Dstrategy setting = DatabaseManager.getInstance().getStrategyDao().getUserEmojiStore();
        HxSetting hxSetting = null;
        if (setting != null) {
            hxSetting = new HxSetting();
            hxSetting.setId(AppHelper.parseLongOrDefault(setting.getSid()));
            hxSetting.setSbig(setting.getBkey());
            hxSetting.setSsmall(setting.getSkey());
            hxSetting.setSinfo(setting.getInfo());
        }
        return hxSetting;
    }
    /**
     * Uses the same null-or-copy mapping as the finders above, reading the system reminder row.
     */
    public HxSetting findSystemRemind(){
        Dstrategy setting = DatabaseManager.getInstance().getStrategyDao().getSystemRemind();
        HxSetting hxSetting = null;
        if (setting != null) {
            hxSetting = new HxSetting();
            hxSetting.setId(AppHelper.parseLongOrDefault(setting.getSid()));
            hxSetting.setSbig(setting.getBkey());
            hxSetting.setSsmall(setting.getSkey());
            hxSetting.setSinfo(setting.getInfo());
        }
        return hxSetting;
    }
}

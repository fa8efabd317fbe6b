/*
 * Represents one synced setting whose kind is the pair sbig and ssmall and whose content is the
 * JSON string sinfo. The static factories create an object with only that pair set. setInfoBody
 * serialises a value into sinfo with fastjson, and getInfoBody reverses it by choosing the target
 * class from the same pair. The is* predicates read only the pair, and each one that answers true
 * matches the branch getInfoBody takes.
 */
package com.lc.hx.transfer.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.model.IProguard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HxSetting implements IProguard {

    private long id;
    private long userid;
    private String sbig;
    private String ssmall;
    private String sinfo;
    private long sver;
    private String status;
    private long result;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getSbig() {
        return sbig;
    }

    public void setSbig(String sbig) {
        this.sbig = sbig;
    }

    public String getSsmall() {
        return ssmall;
    }

    public void setSsmall(String ssmall) {
        this.ssmall = ssmall;
    }

    public String getSinfo() {
        return sinfo;
    }

    public void setSinfo(String sinfo) {
        this.sinfo = sinfo;
    }

    public long getSver() {
        return sver;
    }

    public void setSver(long sver) {
        this.sver = sver;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }

    public boolean isFriend() {
        // Any ssmall other than "label", null included, counts as a friend setting; isGroup
        // applies the same rule to "group".
        return "friend".equals(sbig) && !"label".equals(ssmall);
    }

    public boolean isLabel() {
        // Only friend labels match. A group/label pair answers false to all six predicates,
        // although getInfoBody still parses it as HxLabel.
        return "friend".equals(sbig) && "label".equals(ssmall);
    }

    public boolean isGroup() {
        return "group".equals(sbig) && !"label".equals(ssmall);
    }

    public boolean isEmojiPacket() {
        return "user".equals(sbig) && "emoji".equals(ssmall);
    }

    public boolean isEmojiStore() {
        return "user".equals(sbig) && "emojiStore".equals(ssmall);
    }

    public boolean isConfig() {
        return "system".equals(sbig) && "remind".equals(ssmall);
    }

    public Object getInfoBody() {
        try {
            // With sbig "friend", ssmall "label" yields an HxLabel and any other ssmall an
            // HxFriendDetail; "group" splits the same way into HxLabel or HxGroupDetail.
            if ("friend".equals(sbig)) {// 个人
                if ("label".equals(ssmall)) {
                    return JSON.parseObject(sinfo, HxLabel.class);
                } else {
                    return JSON.parseObject(sinfo, HxFriendDetail.class);
                }
            } else if ("group".equals(sbig)) {// 群聊
                if ("label".equals(ssmall)) {
                    return JSON.parseObject(sinfo, HxLabel.class);
                } else {
                    return JSON.parseObject(sinfo, HxGroupDetail.class);
                }
            } else if ("user".equals(sbig)) {// 个人
                if ("emoji".equals(ssmall)) {
                    // The anonymous TypeReference subclass keeps the generic element type, so
                    // fastjson builds a list of HxEmojiPacket objects rather than generic JSON
                    // objects.
                    Type type = new TypeReference<ArrayList<HxEmojiPacket>>() {
                    }.getType();
                    return JSON.parseObject(sinfo, type);
                } else if ("emojiStore".equals(ssmall)) {
                    Type type = new TypeReference<ArrayList<HxEmoji>>() {
                    }.getType();
                    return JSON.parseObject(sinfo, type);
                }
            } else if ("system".equals(sbig)) {
                if ("remind".equals(ssmall)) {
                    return JSON.parseObject(sinfo, HxUserConfig.class);
                }
            }
        } catch (Exception e) {
            // A parse error is printed and swallowed, so a malformed sinfo reaches the caller as
            // null, the same result as an unknown sbig/ssmall pair.
            e.printStackTrace();
        }
        return null;
    }

    public void setInfoBody(Object body) {
        // Serialises whatever object is passed. The sbig/ssmall pair only decides how getInfoBody
        // reads it back, so the JSON shape must fit the class that pair selects.
        this.sinfo = JSON.toJSONString(body);
    }

    /**
     * 创建一个个人同步对象
     */
    public static HxSetting creatFriendSetting(String ssmall) {
        // Sets only sbig and ssmall; id, userid, sver, status, result and sinfo keep their
        // defaults until the caller fills them. Passing "label" gives the same pair as
        // createLabelSetting.
        HxSetting setting = new HxSetting();
        setting.setSbig("friend");
        setting.setSsmall(ssmall);
        return setting;
    }

    /**
     * 创建一个个人标签同步对象
     */
    public static HxSetting createLabelSetting() {
        HxSetting setting = new HxSetting();
        setting.setSbig("friend");
        setting.setSsmall("label");
        return setting;
    }

    /**
     * 创建一个群聊同步对象
     */
    public static HxSetting createGroupSetting(String ssmall) {
        // Works like creatFriendSetting but with sbig "group"; passing "label" gives the same pair
        // as createLabelGroupSetting.
        HxSetting setting = new HxSetting();
        setting.setSbig("group");
        setting.setSsmall(ssmall);
        return setting;
    }

    /**
     * 创建一个群聊标签同步对象
     */
    public static HxSetting createLabelGroupSetting() {
        HxSetting setting = new HxSetting();
        setting.setSbig("group");
        setting.setSsmall("label");
        return setting;
    }

    /**
     * 创建一个个人表情包
     */
    public static HxSetting createEmojiPacketSetting() {
        HxSetting setting = new HxSetting();
        setting.setSbig("user");
        setting.setSsmall("emoji");
        return setting;
    }

    /**
     * 创建一个个人表情
     */
    public static HxSetting createEmojiSetting() {
        HxSetting setting = new HxSetting();
        setting.setSbig("user");
        setting.setSsmall("emojiStore");
        return setting;
    }

    /**
     * 创建一个系统对象
     */
    public static HxSetting createConfigSetting() {
        HxSetting setting = new HxSetting();
        setting.setSbig("system");
        setting.setSsmall("remind");
        return setting;
    }
}

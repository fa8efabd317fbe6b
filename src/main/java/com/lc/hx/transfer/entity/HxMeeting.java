/*
 * Holds one meeting's settings and live state as plain String fields, filled and read through
 * getters and setters, and turns its flag fields into booleans through the can-methods. Every
 * field, counts and times included, is kept as text. Nothing here parses or checks a value, so a
 * setter stores whatever it is given, null included. Each can-method compares its flag with a
 * string literal, so the result depends on the exact code the flag holds; a null flag gives false
 * in every can-method except canSpeaker. The nested SplitLayout enum pairs each video layout key
 * with a display label and maps a key back to its layout.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

public class HxMeeting implements IProguard, Serializable {

    /**
     * Fields from accid to whitepageid have no initializer, so each getter returns null until its
     * setter runs.
     */
    private String     accid;
    private String     accname;
    private String     agenda;
    /**
     * The name allliveum is used as it stands by getAllliveum and setAllliveum, so renaming the
     * field means changing all three together.
     */
    private String     allliveum;
    private String     allnum;
    private String     confid;
    private String     createuavatar;
    private String     createuid;
    private String     createuname;
    private String     curlivenum;
    private String     curnum;
    private String     docpageid;
    private String     duration;
    private String     endtime;
    private String     folderid;
    private String     islive;
    private String     isonlycallout;
    private String     jointone;
    private String     linkid;
    private String     liveseqid;
    private String     masterid;
    private String     masteruid;
    private String     maxlivenum;
    private String     maxnum;
    private String     notifyduration;
    private String     notifyway;
    private String     password;
    private String     recordid;
    private String     seqid;
    private String     shareuid;
    private String     speechid;
    private String     speechuid;
    private String     starttime;
    private String     theme;
    private String     useravatar;
    private String     userid;
    private String     username;
    private String     usertel;
    private String     vlayout;
    private String     whitepageid;
    /**
     * These defaults decide the can-methods for a fresh object: conftype "1" makes canVideo true,
     * and issharelock "1" makes canShareLock true. The "0" values make canPaint and canChat true,
     * while canLock, canRecord and canWaitRoom stay false.
     */
    private String     conftype = "1";
    private String     isrecord = "0";
    private String     islisten = "0";
    private String     isoffmasvideo = "0";
    private String     isoffmemvideo = "0";
    private String     iswaitroom = "0";
    private String     ispaint = "0";
    private String     ischat = "0";
    private String     islock = "0";
    private String     issharelock = "1";

    public String getIswhiteshare() {
        return iswhiteshare;
    }

    public void setIswhiteshare(String iswhiteshare) {
        this.iswhiteshare = iswhiteshare;
    }

    public String getIsdocshare() {
        return isdocshare;
    }

    public void setIsdocshare(String isdocshare) {
        this.isdocshare = isdocshare;
    }

    /**
     * Declared after their accessors, which Java allows. Both start at "0", so canWhiteShare is
     * false until iswhiteshare is set to "1".
     */
    private String iswhiteshare = "0";
    private String isdocshare = "0";

    public String getAccname() {
        return accname;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertel() {
        return usertel;
    }

    public void setUsertel(String usertel) {
        this.usertel = usertel;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getConftype() {
        return conftype;
    }

    public void setConftype(String conftype) {
        this.conftype = conftype;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    /**
     * vlayout stores a layout string exactly as given; SplitLayout.fromKey can turn such a key
     * into a layout, but nothing in this class calls it.
     */
    public String getVlayout() {
        return vlayout;
    }

    public void setVlayout(String vlayout) {
        this.vlayout = vlayout;
    }

    public String getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(String maxnum) {
        this.maxnum = maxnum;
    }

    public String getAllnum() {
        return allnum;
    }

    public void setAllnum(String allnum) {
        this.allnum = allnum;
    }

    public String getCurnum() {
        return curnum;
    }

    public void setCurnum(String curnum) {
        this.curnum = curnum;
    }

    public String getIspaint() {
        return ispaint;
    }

    public void setIspaint(String ispaint) {
        this.ispaint = ispaint;
    }

    public String getIslisten() {
        return islisten;
    }

    public void setIslisten(String islisten) {
        this.islisten = islisten;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public String getIsrecord() {
        return isrecord;
    }

    public void setIsrecord(String isrecord) {
        this.isrecord = isrecord;
    }

    public String getDocpageid() {
        return docpageid;
    }

    public void setDocpageid(String docpageid) {
        this.docpageid = docpageid;
    }

    public String getWhitepageid() {
        return whitepageid;
    }

    public void setWhitepageid(String whitepageid) {
        this.whitepageid = whitepageid;
    }

    public String getShareuid() {
        return shareuid;
    }

    public void setShareuid(String shareuid) {
        this.shareuid = shareuid;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getJointone() {
        return jointone;
    }

    public void setJointone(String jointone) {
        this.jointone = jointone;
    }

    public String getMasterid() {
        return masterid;
    }

    public void setMasterid(String masterid) {
        this.masterid = masterid;
    }

    public String getSpeechid() {
        return speechid;
    }

    public void setSpeechid(String speechid) {
        this.speechid = speechid;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getCreateuid() {
        return createuid;
    }

    public void setCreateuid(String createuid) {
        this.createuid = createuid;
    }

    public String getIsoffmasvideo() {
        return isoffmasvideo;
    }

    public void setIsoffmasvideo(String isoffmasvideo) {
        this.isoffmasvideo = isoffmasvideo;
    }

    public String getIsoffmemvideo() {
        return isoffmemvideo;
    }

    public void setIsoffmemvideo(String isoffmemvideo) {
        this.isoffmemvideo = isoffmemvideo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCreateuname() {
        return createuname;
    }

    public void setCreateuname(String createuname) {
        this.createuname = createuname;
    }

    public String getCreateuavatar() {
        return createuavatar;
    }

    public void setCreateuavatar(String createuavatar) {
        this.createuavatar = createuavatar;
    }

    public String getIschat() {
        return ischat;
    }

    public void setIschat(String ischat) {
        this.ischat = ischat;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getMasteruid() {
        return masteruid;
    }

    public void setMasteruid(String masteruid) {
        this.masteruid = masteruid;
    }

    public String getSpeechuid() {
        return speechuid;
    }

    public void setSpeechuid(String speechuid) {
        this.speechuid = speechuid;
    }

    /**
     * True only for conftype "1", which is also the default; any other type, or null, gives false.
     */
    public boolean canVideo() {
        return "1".equals(conftype);
    }

    /**
     * Unlike canLock, true comes from "0": the default "0" gives true, while "1" or null gives
     * false.
     */
    public boolean canPaint() {
        return "0".equals(ispaint);
    }

    /**
     * Same rule as canPaint, applied to ischat: "0", the default, gives true; any other value or
     * null gives false.
     */
    public boolean canChat() {
        return "0".equals(ischat);
    }

    /**
     * Negated test, so every value but "1" counts as yes, null included; HxMeetingUser.canSpeaker
     * instead requires "0".
     */
    public boolean canSpeaker() {
        return !"1".equals(islisten);
    }

    /**
     * True only when islock is "1"; the default "0" gives false.
     */
    public boolean canLock() {
        return "1".equals(islock);
    }

    /**
     * Two codes count here, "1" and "3"; the default "0", "2", any other code or null give false.
     */
    public boolean canRecord() {
        return "1".equals(isrecord) || "3".equals(isrecord);
    }

    public boolean canWhiteShare() {
        return "1".equals(iswhiteshare);
    }

    /**
     * issharelock defaults to "1", so this is true until the flag is set to another value.
     */
    public boolean canShareLock() {
        return "1".equals(issharelock);
    }

    /**
     * islive has no default, so this stays false until setIslive("1") is called.
     */
    public boolean canLiveTv() {
        return "1".equals(islive);
    }
    /**
     * iswaitroom defaults to "0", so this is false until the flag is set to "1".
     */
    public boolean canWaitRoom() {
        return "1".equals(iswaitroom);
    }

    /**
     * Reads isonlycallout, which starts as null, so this is false until setIsonlycallout("1") is
     * called.
     */
    public boolean canCallOut() {
        return "1".equals(isonlycallout);
    }

    public String getMaxlivenum() {
        return maxlivenum;
    }

    public void setMaxlivenum(String maxlivenum) {
        this.maxlivenum = maxlivenum;
    }

    public String getAllliveum() {
        return allliveum;
    }

    public void setAllliveum(String allliveum) {
        this.allliveum = allliveum;
    }

    public String getCurlivenum() {
        return curlivenum;
    }

    public void setCurlivenum(String curlivenum) {
        this.curlivenum = curlivenum;
    }

    public String getLiveseqid() {
        return liveseqid;
    }

    public void setLiveseqid(String liveseqid) {
        this.liveseqid = liveseqid;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getNotifyduration() {
        return notifyduration;
    }

    public void setNotifyduration(String notifyduration) {
        this.notifyduration = notifyduration;
    }

    public String getNotifyway() {
        return notifyway;
    }

    public void setNotifyway(String notifyway) {
        this.notifyway = notifyway;
    }

    public String getIswaitroom() {
        return iswaitroom;
    }

    public void setIswaitroom(String iswaitroom) {
        this.iswaitroom = iswaitroom;
    }

    public String getIssharelock() {
        return issharelock;
    }

    public void setIssharelock(String issharelock) {
        this.issharelock = issharelock;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getIsonlycallout() {
        return isonlycallout;
    }

    public void setIsonlycallout(String isonlycallout) {
        this.isonlycallout = isonlycallout;
    }

    // Video layouts: key sent to the server and the label shown to the user
    public enum SplitLayout {
        /**
         * Each constant's first argument is the key that fromKey matches and getKey returns; the
         * second is the text getLabel returns. SIX_SPLIT's key "dynamic-hangout" differs from its
         * constant name, so look layouts up by key, not by name() or valueOf.
         */
        VAS("vas", "\u4e00\u5206\u5c4f"),
        QUAD_SPLIT("quad-split", "\u56db\u5206\u5c4f"),
        SIX_SPLIT("dynamic-hangout", "\u516d\u5206\u5c4f"),
        AUTO_SPLIT("auto-split", "\u81ea\u52a8\u5206\u5c4f"),
        /**
         * DEFAULT repeats AUTO_SPLIT's key and label. Because AUTO_SPLIT comes first, fromKey
         * never returns DEFAULT for "auto-split"; DEFAULT only comes back as the fallback.
         */
        DEFAULT("auto-split", "\u81ea\u52a8\u5206\u5c4f");

        private String key;
        private String label;

        SplitLayout(String key, String label) {
            this.key = key;
            this.label = label;
        }

        /**
         * Scans values() in declaration order and returns the first key match, else DEFAULT, so it
         * never returns null. For example, fromKey("quad-split") gives QUAD_SPLIT,
         * fromKey("auto-split") gives AUTO_SPLIT, and fromKey("grid") or fromKey(null) gives
         * DEFAULT.
         */
        public static SplitLayout fromKey(String key) {
            for (SplitLayout layout : values()) {
                // equals is called on the constant's own key, which each constant sets to a
                // non-null literal, so a null argument just fails to match instead of throwing.
                if (layout.key.equals(key)) {
                    return layout;
                }
            }
            return DEFAULT;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }
}

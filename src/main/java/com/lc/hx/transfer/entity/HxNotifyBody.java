/*
 * Body of a notification message (type 5001 in HxMessage.setMessage). It carries an int type that
 * is compared against the TYPE_ constants, the acting and target user ids, a new group name, a
 * request source and a pass-through info string.
 */
package com.lc.hx.transfer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息
 */

public class HxNotifyBody extends HxMessageBody {

    /**
     * Codes 4 and 5 have no constant here.
     */
    public static final int TYPE_CHANGE_ADMIN = 1;      //更换管理员
    public static final int TYPE_GROUP_NAME = 2;        //改群名称
    public static final int TYPE_ADD_MEMBER = 3;        //添加群成员
    public static final int TYPE_ADMIN_DELETE_MEMBER = 6; //管理员删除群成员
    public static final int TYPE_MEMBER_QUIT = 7;        //群成员退群
    public static final int TYPE_CHANGE_ADMIN_RANDOM = 8; //更换管理员随机
    public static final int TYPE_FRIEND_ACCEPT = 9;       //接受添加为好友
    public static final int TYPE_FRIEND_NOEXSIT = 10;      //好友不存在

    private int type;      //状态类型
    private long fromuserid;   //发送人
    private List<Long> touserids; //接收人
    private String newgname;   //新的群名称
    private String actionfrom;  //请求来源
    private String info;       //透传信息

    public HxNotifyBody() {
    }

    /**
     * Backs copy(). It copies the inherited time and snapchatType and every field of its own, but
     * touserids refers to the same list object. As a result, addTouserid on the copy also changes
     * the original's list whenever that list was not null. startReadTime and readFired are not
     * carried over.
     */
    private HxNotifyBody(HxNotifyBody data) {
        this.time = data.getTime();
        this.snapchatType = data.getSnapchatType();
        this.type = data.getType();
        this.fromuserid = data.getFromuserid();
        this.touserids = data.getTouserids();
        this.newgname = data.getNewgname();
        this.actionfrom = data.getActionfrom();
        this.info = data.getInfo();
    }

    @Override
    public String describe() {
        // Returns an empty summary for every notification type.
        return "";
    }

    @Override
    public HxMessageBody copy() {
        return new HxNotifyBody(this);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFromuserid() {
        return fromuserid;
    }

    public void setFromuserid(long fromuserid) {
        this.fromuserid = fromuserid;
    }

    public List<Long> getTouserids() {
        return touserids;
    }

    public void setTouserids(List<Long> touserids) {
        this.touserids = touserids;
    }

    /**
     * Creates the list on first use, so it need not be set first; duplicate ids are kept.
     */
    public void addTouserid(long userid) {
        if (this.touserids == null) {
            this.touserids = new ArrayList<>();
        }
        this.touserids.add(userid);
    }

    public String getNewgname() {
        return newgname;
    }

    public void setNewgname(String newgname) {
        this.newgname = newgname;
    }

    public String getActionfrom() {
        return actionfrom;
    }

    public void setActionfrom(String actionfrom) {
        this.actionfrom = actionfrom;
    }

    /**
     * True only for exactly "QRCODE", case-sensitive; null or any other value gives false.
     */
    public boolean canFromQcode() { //是否是二维码添加好友
        return actionfrom != null && "QRCODE".equals(actionfrom);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

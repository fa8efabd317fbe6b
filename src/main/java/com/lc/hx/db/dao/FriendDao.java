/*
 * Keeps a local SQLite copy of the friend list and answers friend, star and label queries from it.
 * Writes go through other DAOs from DatabaseManager: saveFriend fills a user-info row and a friend
 * row, while saveFriendDetail and saveLabels update remark, star and label data for a user ID.
 * Every read joins the friend table's rows that are not marked deleted with TB_USERINFO and maps
 * cursor columns into HxFriend or HxLabelGroup objects. List reads return null rather than an
 * empty list when nothing matches or the query throws.
 */
package com.lc.hx.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dfriend;
import com.lc.hx.db.entity.Dlabel;
import com.lc.hx.db.entity.DuserInfo;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxLabelGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友相关数据库操作
 *
 */
public class FriendDao {

    /**
     * Full friend list in index order. The inner query picks the sort keyword: rkeyword when a
     * remark exists, otherwise ukeyword. The outer query maps '#' to 'ZA' so the '#' bucket sorts
     * after a 'Z' keyword instead of before 'A', where '#' falls by character code. Columns are
     * sid, userid, username, utel, avatar, keyword, nsort, groupid, star, remark, so readers skip
     * index 6.
     */
    private static final String FRIEND_LIST_SORTED = "SELECT c.sid, c.userid, c.username, c.utel, c.avatar, c.keyword, " +
            "(case c.keyword when '#' then 'ZA' else c.keyword end) as nsort, c.groupid, c.star, c.remark FROM " +
            "(SELECT a.sid, a.userid, b.username, b.utel, b.avatar, " +
            "(case (b.remark is null or b.remark = '') when 1 then b.ukeyword when 0 then b.rkeyword end) as keyword, a.groupid, b.star, b.remark FROM " +
            "( SELECT sid, userid, groupid FROM TB_FRIEND WHERE isdel != 1) a " +
            "LEFT JOIN TB_USERINFO b ON a.userid = b.userid) c " +
            "order by nsort, c.username asc";

    /**
     * Same columns and order as the full list, filtered by three LIKE parameters. A row matches on
     * its remark, on its username only when it has no remark, or on its phone number.
     */
    private static final String FRIEND_SEARCH_QUERY = "SELECT c.sid, c.userid, c.username, c.utel, c.avatar, c.keyword, " +
            "(case c.keyword when '#' then 'ZA' else c.keyword end) as nsort, c.groupid, c.star, c.remark FROM " +
            "(SELECT a.sid, a.userid, b.username, b.utel, b.avatar, " +
            "(case (b.remark is null or b.remark = '') when 1 then b.ukeyword when 0 then b.rkeyword end) as keyword, a.groupid, b.star, b.remark FROM " +
            "( SELECT sid, userid, groupid FROM TB_FRIEND WHERE isdel != 1) a " +
            "LEFT JOIN TB_USERINFO b ON a.userid = b.userid " +
            "where b.remark like ? " +
            "or ((b.remark is null or b.remark = '') and b.username like ?) " +
            "or b.utel like ?) c " +
            "order by nsort, c.username asc";

    /**
     * Single-friend lookup with no nsort column, so groupid, star and remark sit at indexes 6, 7
     * and 8, one lower than in the sorted queries.
     */
    private static final String FRIEND_BY_USERID_QUERY = "SELECT a.sid, a.userid, b.username, b.utel, b.avatar, " +
            "(case (b.remark is null or b.remark = '') when 1 then b.ukeyword when 0 then b.rkeyword end) as keyword, a.groupid, b.star, b.remark FROM " +
            "( SELECT sid, userid, groupid FROM TB_FRIEND WHERE isdel != 1 and userid = ?) a " +
            "LEFT JOIN TB_USERINFO b ON a.userid = b.userid";

    private static final String FRIEND_BY_GROUPID_QUERY = "SELECT a.sid, a.userid, b.username, b.utel, b.avatar, " +
            "(case (b.remark is null or b.remark = '') when 1 then b.ukeyword when 0 then b.rkeyword end) as keyword, a.groupid, b.star, b.remark FROM " +
            "( SELECT sid, userid, groupid FROM TB_FRIEND WHERE isdel != 1 and groupid = ?) a " +
            "LEFT JOIN TB_USERINFO b ON a.userid = b.userid";

    /**
     * An inner join with an exact phone match; rows without a TB_USERINFO entry can never match.
     */
    private static final String FRIEND_BY_TEL_QUERY = "SELECT a.sid, a.userid, b.username, b.utel, b.avatar, " +
            "(case (b.remark is null or b.remark = '') when 1 then b.ukeyword when 0 then b.rkeyword end) as keyword, a.groupid, b.star, b.remark FROM " +
            "( SELECT sid, userid, groupid FROM TB_FRIEND WHERE isdel != 1) a " +
            "INNER JOIN TB_USERINFO b ON a.userid = b.userid " +
            "WHERE b.utel = ?";

    /**
     * The keyword column is aliased nsort and used only for ordering, with no '#' remapping. The
     * column layout matches the single-friend queries.
     */
    private static final String STARRED_FRIENDS_QUERY = "SELECT a.sid, a.userid, b.username, b.utel, b.avatar, " +
            "( CASE ( b.remark IS NULL OR b.remark = '' ) WHEN 1 THEN b.ukeyword WHEN 0 THEN b.rkeyword END ) AS nsort, a.groupid, b.star, b.remark " +
            "FROM ( SELECT sid, userid, groupid FROM TB_FRIEND WHERE isdel != 1 ) a " +
            "LEFT JOIN TB_USERINFO b ON a.userid = b.userid " +
            "WHERE b.star = 1 ORDER BY nsort";

    /**
     * One row per label name, with the number of TB_LABEL rows carrying that name, in name order.
     */
    private static final String LABEL_GROUPS_QUERY = "SELECT a.labelname, COUNT(a.userid) FROM TB_LABEL a GROUP BY a.labelname ORDER BY a.labelname";

    /**
     * The inner join with TB_LABEL keeps only undeleted friends that carry the label bound to the
     * single parameter. The output columns match the full list.
     */
    private static final String FRIENDS_BY_LABEL_QUERY = "SELECT c.sid,c.userid,c.username,c.utel,c.avatar,c.keyword," +
            "(CASE c.keyword WHEN '#' THEN 'ZA' ELSE c.keyword END) AS nsort,c.groupid,c.star,c.remark FROM " +
            "( SELECT a.sid,a.userid,b.username,b.utel,b.avatar,(CASE (b.remark IS NULL OR b.remark='') WHEN 1 THEN b.ukeyword WHEN 0 THEN b.rkeyword END) AS keyword,a.groupid,b.star,b.remark FROM " +
            "( SELECT e.sid,e.userid,e.groupid FROM TB_LABEL d INNER JOIN TB_FRIEND e ON d.userid=e.userid WHERE e.isdel !=1 AND d.labelname= ?) a " +
            "LEFT JOIN TB_USERINFO b ON a.userid=b.userid) c " +
            "ORDER BY nsort,c.username ASC";

    /**
     * Parameter order is the label name, then the three LIKE patterns for remark, username and
     * phone.
     */
    private static final String FRIENDS_BY_LABEL_SEARCH_QUERY = "SELECT c.sid,c.userid,c.username,c.utel,c.avatar,c.keyword," +
            "(CASE c.keyword WHEN '#' THEN 'ZA' ELSE c.keyword END) AS nsort,c.groupid,c.star,c.remark FROM " +
            "( SELECT a.sid,a.userid,b.username,b.utel,b.avatar,(CASE (b.remark IS NULL OR b.remark='') WHEN 1 THEN b.ukeyword WHEN 0 THEN b.rkeyword END) AS keyword,a.groupid,b.star,b.remark FROM " +
            "( SELECT e.sid,e.userid,e.groupid FROM TB_LABEL d INNER JOIN TB_FRIEND e ON d.userid=e.userid WHERE isdel !=1 AND d.labelname= ?) a " +
            "LEFT JOIN TB_USERINFO b ON a.userid=b.userid " +
            "WHERE b.remark LIKE ? OR ((b.remark IS NULL OR b.remark='') AND b.username LIKE ?) OR b.utel LIKE ?) c " +
            "ORDER BY nsort,c.username ASC";

    /**
     * 添加或更新好友列表，做UID与SID的转换
     */
    public void saveFriends(List<HxFriend> friendList) {
        // Each friend is written on its own through saveFriend. A null list throws here.
        for (HxFriend friend : friendList) {
            saveFriend(friend);
        }
    }

    /**
     * 添加或更新好友
     */
    public void saveFriend(HxFriend friend) {
        // 插入好友对应的用户信息
        DuserInfo userInfo = new DuserInfo();
        // The friend's user ID is stored as a string in both the user-info row and the friend row,
        // which links the two tables in the read queries.
        userInfo.setUserid(String.valueOf(friend.getFuserid()));
        userInfo.setUtel(friend.getUtel());
        userInfo.setUsername(friend.getUsername());
        userInfo.setAvatar(friend.getAvatar());
        // Users with an empty name keep the '#' keyword and get no spelling. '#' is also the
        // fallback passed to getFirstLetter.
        String ukeyword = "#";
        if(!TextUtils.isEmpty(friend.getUsername())) {
            ukeyword = PinyinHelper.getInstance().getFirstLetter(friend.getUsername(),"#");
            userInfo.setUspellword(PinyinHelper.getInstance().getSpelling(friend.getUsername()));
        }
        userInfo.setUkeyword(ukeyword);
        // The user-info row is saved before the friend row, so the join finds user data for this
        // friend.
        DatabaseManager.getInstance().getUserInfoDao().saveUserInfo(userInfo);
        Dfriend dbFriend = new Dfriend();
        // The friend's own id becomes sid, the key that deleteFriends later removes by.
        dbFriend.setSid(String.valueOf(friend.getId()));
        dbFriend.setUserid(String.valueOf(friend.getFuserid()));
        dbFriend.setGroupid("" + friend.getGroupid());
        // Only status "A" counts as active. Any other value, null included, saves the row with
        // isdel 1, which hides it from every read query here.
        if ("A".equals(friend.getStatus())) {
            dbFriend.setIsdel(0);
        } else {
            dbFriend.setIsdel(1);
        }
        DatabaseManager.getInstance().getFriendDao().save(dbFriend);

    }

    /**
     * 通过关键字查询好友列表
     *
     * @param search 搜索关键字
     */
    public List<HxFriend> queryFriendsByKeyword(String search) {
        // Both the cursor and the result start as null, so a thrown exception yields a null return
        // after the finally block closes the cursor.
        Cursor c = null;
        List<HxFriend> resultList = null;
        try {
            String sql = FRIEND_LIST_SORTED;
            String[] args = null;
            // A null or empty search uses the unfiltered sorted query with no arguments. Otherwise
            // the term is wrapped for substring matching: "li" becomes "%li%" and is bound to all
            // three placeholders.
            if (!TextUtils.isEmpty(search)) {
                sql = FRIEND_SEARCH_QUERY;
                search = "%" + search + "%";
                args = new String[]{search, search, search};
            }
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            c = db.rawQuery(sql, args);
            // A cursor with zero rows returns null, not an empty list. Callers must null-check.
            if (c != null && c.getCount() > 0) {
                resultList = new ArrayList<>();
                while (c.moveToNext()) {
                    HxFriend friend = new HxFriend();
                    friend.setId(AppHelper.parseIntOrDefault(c.getString(0)));
                    friend.setFuserid(AppHelper.parseIntOrDefault(c.getString(1)));
                    friend.setUsername(c.getString(2));
                    friend.setUtel(c.getString(3));
                    friend.setAvatar(c.getString(4));
                    // Column 5 holds the computed keyword, remark-based when a remark exists.
                    // Index 6 (nsort) is only used for ordering.
                    friend.setFirstLetter(c.getString(5));
                    // groupid is at index 7 here because of the extra nsort column, unlike the
                    // single-row lookups.
                    friend.setGroupid(AppHelper.parseIntOrDefault(c.getString(7)));
                    friend.setUserStar(c.getInt(8));
                    friend.setRemark(c.getString(9));
                    resultList.add(friend);
                }
            } else {
                resultList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resultList;
    }

    /**
     * 查询好友列表
     */
    public List<HxFriend> queryFriends() {
        // Passing null takes the unfiltered branch of queryFriendsByKeyword.
        return queryFriendsByKeyword(null);
    }

    /**
     * 通过用户ID查询好友
     *
     * @param userid 用户ID
     */
    public HxFriend getFriendByUserid(String userid) {
        Cursor c = null;
        HxFriend friend = null;
        try {
            String sql = FRIEND_BY_USERID_QUERY;
            String[] args = new String[]{userid};
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            c = db.rawQuery(sql, args);
            if (c != null && c.getCount() > 0) {
                // Only the first row is read, even if several undeleted friend rows share the user
                // ID.
                c.moveToNext();
                friend = new HxFriend();
                friend.setId(AppHelper.parseIntOrDefault(c.getString(0)));
                friend.setFuserid(AppHelper.parseIntOrDefault(c.getString(1)));
                friend.setUsername(c.getString(2));
                friend.setUtel(c.getString(3));
                friend.setAvatar(c.getString(4));
                friend.setFirstLetter(c.getString(5));
                // Indexes shift down by one from the sorted queries because this query has no
                // nsort column.
                friend.setGroupid(AppHelper.parseIntOrDefault(c.getString(6)));
                friend.setUserStar(c.getInt(7));
                friend.setRemark(c.getString(8));
            } else {
                friend = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return friend;
    }

    /**
     * 通过群组ID查询好友，只返回第一个
     *
     * @param groupid 群组ID
     */
    public HxFriend getFriendByGroupid(String groupid) {
        Cursor c = null;
        HxFriend friend = null;
        try {
            String sql = FRIEND_BY_GROUPID_QUERY;
            String[] args = new String[]{groupid};
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            c = db.rawQuery(sql, args);
            if (c != null && c.getCount() > 0) {
                // Only the first matching friend is returned when several share the group ID.
                c.moveToNext();
                friend = new HxFriend();
                friend.setId(AppHelper.parseIntOrDefault(c.getString(0)));
                friend.setFuserid(AppHelper.parseIntOrDefault(c.getString(1)));
                friend.setUsername(c.getString(2));
                friend.setUtel(c.getString(3));
                friend.setAvatar(c.getString(4));
                friend.setFirstLetter(c.getString(5));
                friend.setGroupid(AppHelper.parseIntOrDefault(c.getString(6)));
                friend.setUserStar(c.getInt(7));
                friend.setRemark(c.getString(8));
            } else {
                friend = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return friend;
    }

    /**
     * 通过手机号查询好友，只返回第一个
     *
     * @param tel 手机号
     */
    public HxFriend getFriendByTel(String tel) {
        Cursor c = null;
        HxFriend friend = null;
        try {
            String sql = FRIEND_BY_TEL_QUERY;
            String[] args = new String[]{tel};
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            c = db.rawQuery(sql, args);
            if (c != null && c.getCount() > 0) {
                // Only the first friend is returned when several share the phone number.
                c.moveToNext();
                friend = new HxFriend();
                friend.setId(AppHelper.parseIntOrDefault(c.getString(0)));
                friend.setFuserid(AppHelper.parseIntOrDefault(c.getString(1)));
                friend.setUsername(c.getString(2));
                friend.setUtel(c.getString(3));
                friend.setAvatar(c.getString(4));
                friend.setFirstLetter(c.getString(5));
                friend.setGroupid(AppHelper.parseIntOrDefault(c.getString(6)));
                friend.setUserStar(c.getInt(7));
                friend.setRemark(c.getString(8));
            } else {
                friend = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return friend;
    }

    /**
     * 获取已收藏的好友列表
     */
    public List<HxFriend> queryStarredFriends() {
        Cursor c = null;
        List<HxFriend> friendsList = null;
        try {
            String sql = STARRED_FRIENDS_QUERY;
            String[] args = null;
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            c = db.rawQuery(sql, args);
            if (c != null && c.getCount() > 0) {
                friendsList = new ArrayList<>();
                while (c.moveToNext()) {
                    HxFriend friend = new HxFriend();
                    // Ids are parsed with the long variant here, while the other readers use the
                    // int variant.
                    friend.setId(AppHelper.parseLongOrDefault(c.getString(0)));
                    friend.setFuserid(AppHelper.parseLongOrDefault(c.getString(1)));
                    friend.setUsername(c.getString(2));
                    friend.setUtel(c.getString(3));
                    friend.setAvatar(c.getString(4));
                    // Every starred row gets the same fixed first letter instead of its keyword,
                    // so all starred friends share one index letter.
                    friend.setFirstLetter("☆");
                    friend.setGroupid(AppHelper.parseIntOrDefault(c.getString(6)));
                    friend.setUserStar(c.getInt(7));
                    friend.setRemark(c.getString(8));
                    friendsList.add(friend);
                }
            } else {
                friendsList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return friendsList;
    }

    /**
     * 根据SID删除好友列表
     *
     * @param friendList 好友列表
     */
    public void deleteFriends(List<HxFriend> friendList) {
        for (HxFriend friend : friendList) {
            // Deletion goes by sid, the friend's own id as saved in saveFriend, not by the user
            // ID.
            DatabaseManager.getInstance().getFriendDao().deleteBySid(String.valueOf(friend.getId()));
        }
    }

    /**
     * 保存好友详情
     *
     * @param userid 用户ID
     * @param detail 好友详情
     */
    public void saveFriendDetail(String userid, HxFriendDetail detail) {
        DuserInfo userInfo = new DuserInfo();
        userInfo.setUserid(userid);
        // A null label string from the detail is stored as an empty string.
        String label = detail.generateLabel();
        if(label == null){
            label = "";
        }
        userInfo.setLabel(label);
        userInfo.setStar(detail.getUserstar());
        String remark = detail.getRemark();
        // A non-empty remark sets the remark and its first-letter keyword, which the read queries
        // then use in place of the username keyword. An empty remark stores "" and clears the
        // remark spelling, so reads fall back to ukeyword.
        if(!TextUtils.isEmpty(remark)){
            userInfo.setRemark(remark);
            String rkeyword = PinyinHelper.getInstance().getFirstLetter(remark,"#");
            userInfo.setRkeyword(rkeyword);
        }else{
            userInfo.setRemark("");
            userInfo.setRspellword("");
        }
        DatabaseManager.getInstance().getUserInfoDao().saveUserInfo(userInfo);
        // Label rows are rewritten after the user-info row, using the detail's raw label list.
        saveLabels(userid,detail.getLabel());
    }

    /**
     * 保存标签列表
     * @param userid 用户ID
     * @param labelList 标签列表
     */
    public void saveLabels(String userid,List<String> labelList){
        // All existing label rows for the user are removed first, so the table ends up holding
        // exactly the given list. A null list leaves the user with no labels.
        DatabaseManager.getInstance().getSettingDao().deleteByUserid(userid);
        if(labelList != null){
            for(String label : labelList){
                Dlabel dbLabel = new Dlabel();
                dbLabel.setLabelName(label);
                dbLabel.setUserid(userid);
                DatabaseManager.getInstance().getSettingDao().save(dbLabel);
            }
        }
    }

    /**
     * 查询标签分组列表
     */
    public List<HxLabelGroup> queryLabelGroups(){
        Cursor c = null;
        List<HxLabelGroup> labelGroupList = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            // Same null-on-empty and null-on-exception contract as the friend list readers.
            c = db.rawQuery(LABEL_GROUPS_QUERY, null);
            if (c != null && c.getCount() > 0) {
                labelGroupList = new ArrayList<>();
                while (c.moveToNext()) {
                    HxLabelGroup labelGroup = new HxLabelGroup();
                    labelGroup.setName(c.getString(0));
                    labelGroup.setMembercount(c.getInt(1));
                    labelGroupList.add(labelGroup);
                }
            } else {
                labelGroupList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return labelGroupList;
    }

    /**
     * 标签分组好友查询
     * @param labelGroup 标签分组名
     * @param search 查询字符串，为空时返回该分组全部好友
     * @return 分组好友列表
     */
    public List<HxFriend> queryFriendsByLabel(String labelGroup,String search){
        Cursor c = null;
        List<HxFriend> friendsList = null;
        try {
            String sql;
            String[] args;
            // An empty search lists the whole label group with one argument. Otherwise the term is
            // wrapped in '%' wildcards and bound after the label name.
            if(!TextUtils.isEmpty(search)){
                sql = FRIENDS_BY_LABEL_SEARCH_QUERY;
                search = "%"+search+"%";
                args = new String[]{labelGroup,search,search,search};
            } else {
                sql = FRIENDS_BY_LABEL_QUERY;
                args = new String[]{labelGroup};
            }
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            c = db.rawQuery(sql, args);
            if (c != null && c.getCount() > 0) {
                friendsList = new ArrayList<>();
                while (c.moveToNext()) {
                    HxFriend friend = new HxFriend();
                    friend.setId(AppHelper.parseIntOrDefault(c.getString(0)));
                    friend.setFuserid(AppHelper.parseIntOrDefault(c.getString(1)));
                    friend.setUsername(c.getString(2));
                    friend.setUtel(c.getString(3));
                    friend.setAvatar(c.getString(4));
                    friend.setFirstLetter(c.getString(5));
                    // Column layout matches FRIEND_LIST_SORTED, so groupid is read from index 7.
                    friend.setGroupid(AppHelper.parseIntOrDefault(c.getString(7)));
                    friend.setUserStar(c.getInt(8));
                    friend.setRemark(c.getString(9));
                    friendsList.add(friend);
                }
            } else {
                friendsList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return friendsList;
    }

}

/*
 * Turns rows of the user info table into display names and HxUser objects, always through
 * DatabaseManager's user info DAO. When no row matches, getDisplayName returns the id and the
 * finders return null.
 */
package com.lc.hx.db.dao;

import android.text.TextUtils;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DuserInfo;
import com.lc.hx.transfer.entity.HxUser;

/**
 * Reads locally stored users by their user id, or by their phone number in findUserByTel.
 */
public class UserDao {

    public String getDisplayName(String userid) {
        DuserInfo user = DatabaseManager.getInstance().getUserInfoDao().getByUserid(userid);
        if (user == null) {
            // Falls back to the id itself when no user is stored.
            return userid;
        } else {
            // A non-empty remark wins over the username. TextUtils.isEmpty treats both null and ""
            // as empty, so a remark of "" shows the username.
            return TextUtils.isEmpty(user.getRemark()) ? user.getUsername() : user.getRemark();
        }
    }

    public HxUser findUser(String userid) {
        DuserInfo user = DatabaseManager.getInstance().getUserInfoDao().getByUserid(userid);
        HxUser contact;
        if (user == null) {
            contact = null;
        } else {
            contact = new HxUser();
            // The text id becomes a long through AppHelper.parseLongOrDefault, and the remark is
            // carried over as userdesc.
            contact.setId(AppHelper.parseLongOrDefault(user.getUserid()));
            contact.setAvatar(user.getAvatar());
            contact.setUsername(user.getUsername());
            contact.setUtel(user.getUtel());
            contact.setUserdesc(user.getRemark());
        }
        return contact;
    }

    public HxUser findUserByTel(String utel) {
        DuserInfo user = DatabaseManager.getInstance().getUserInfoDao().getByTel(utel);
        HxUser contact;
        if (user == null) {
            contact = null;
        } else {
            contact = new HxUser();
            contact.setId(AppHelper.parseLongOrDefault(user.getUserid()));
            contact.setAvatar(user.getAvatar());
            contact.setUsername(user.getUsername());
            contact.setUtel(user.getUtel());
            contact.setUserdesc(user.getRemark());
        }
        return contact;
    }
}

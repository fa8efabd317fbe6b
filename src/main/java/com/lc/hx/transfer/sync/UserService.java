/*
 * Wraps the account endpoints: login by password or by code, verification codes, sessions, profile
 * and avatar changes, version checks and the max message id. Each method fills a request object,
 * several with device details from PreferenceUtils and the label from AppHelper, and sends it
 * through HttpManager. Replies typed as PageResult are reduced to a single element before the
 * caller's callback runs, while the other calls hand the caller's callback straight to
 * HttpManager. The class keeps no fields of its own.
 */
package com.lc.hx.transfer.sync;

import com.lc.common.crypto.Md5Utils;
import com.lc.common.util.PreferenceUtils;
import com.lc.common.http.HttpManager;
import com.lc.common.http.ReqObject;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.entity.HxCode;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.entity.UserSetting;
import com.lc.hx.transfer.request.org.ReqAvatars;
import com.lc.hx.transfer.request.user.ReqCode;
import com.lc.hx.transfer.request.user.ReqCodeList;
import com.lc.hx.transfer.request.user.ReqLogin;
import com.lc.hx.transfer.request.user.ReqLoginOut;
import com.lc.hx.transfer.request.user.ReqModify;
import com.lc.hx.transfer.request.user.ReqSessionUpdate;
import com.lc.hx.transfer.request.user.ReqSetPass;
import com.lc.hx.transfer.request.user.ReqUser;
import com.lc.hx.transfer.request.user.ReqVersion;

import java.io.File;
import java.util.Map;

public class UserService {

    /**
     * 该操作需要提交用户名与密码
     */
    public void login(String utel, String password, String token, String appVersion, final HttpCallback2<HxUser> callback) {
        ReqLogin reqObject = new ReqLogin();
        reqObject.setUtel(utel);
        // The password goes into the request only as its Md5Utils.md5 hash; setPassword hashes the
        // new password the same way.
        reqObject.setPassword(Md5Utils.md5(password));
        reqObject.setCversion(appVersion);
        // Device details come from PreferenceUtils: OS version, model, and a one-letter brand
        // code, "h" when the PreferenceUtils brand check passes and "m" otherwise.
        reqObject.setCosversion(PreferenceUtils.getOsVersion());
        reqObject.setCmodel(PreferenceUtils.getModel());
        if (PreferenceUtils.isHuawei())
            reqObject.setCbrand("h");
        else
            reqObject.setCbrand("m");
        // expireat is taken from AppHelper.getDefaultLabel(), the same value updateSession sends.
        reqObject.setExpireat(AppHelper.getDefaultLabel());
        reqObject.setApptoken(token);

        // Login is a POST whose reply is read as a PageResult of users.
        HttpManager.postAsync(reqObject, new HttpCallback2<PageResult<HxUser>>() {
            @Override
            public String processJson(String jsonStream) {
                // Parsing hooks are taken from the caller's callback when present, otherwise from
                // HttpCallback2 itself; each PageResult wrapper in this class repeats this
                // delegation.
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<HxUser> rspObject) {
                // A null reply, null data or an empty list all become onSuccess(null), not
                // onError, so callers must check for a null user; otherwise the first user is
                // delivered.
                if (rspObject == null
                        || rspObject.getData() == null
                        || rspObject.getData().size() <= 0) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        // Example: a reply whose data holds two users passes only the first to the
                        // caller.
                        callback.onSuccess(rspObject.getData().get(0));
                    }
                }
            }

            @Override
            public void onError(int errcode, String msg) {
                // Errors are forwarded as they are; with a null callback both the error and the
                // result go nowhere.
                if (callback != null) {
                    callback.onError(errcode, msg);
                }
            }
        });
    }

    /**
     * 该操作需要提交用户名与验证码
     */
    public void loginWithCode(String utel, String code, String token, String appVersion, final HttpCallback2<HxUser> callback) {
        // Same request as login except that the password field is left unset and the verification
        // code goes into randomcode.
        ReqLogin reqObject = new ReqLogin();
        reqObject.setUtel(utel);
        reqObject.setCversion(appVersion);
        reqObject.setCosversion(PreferenceUtils.getOsVersion());
        reqObject.setCmodel(PreferenceUtils.getModel());
        if (PreferenceUtils.isHuawei())
            reqObject.setCbrand("h");
        else
            reqObject.setCbrand("m");
        reqObject.setExpireat(AppHelper.getDefaultLabel());
        reqObject.setRandomcode(code);
        reqObject.setApptoken(token);

        HttpManager.postAsync(reqObject, new HttpCallback2<PageResult<HxUser>>() {
            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<HxUser> rspObject) {
                if (rspObject == null
                        || rspObject.getData() == null
                        || rspObject.getData().size() <= 0) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(rspObject.getData().get(0));
                    }
                }
            }

            @Override
            public void onError(int errcode, String msg) {
                if (callback != null) {
                    callback.onError(errcode, msg);
                }
            }
        });
    }

    /**
     * Requests a verification code by GET; the caller's callback is passed directly, so it
     * receives whatever its own parsing produces.
     */
    public void sendCode(String utel, String sendtype, final HttpCallback2<String> callback) {
        ReqCode reqObject = new ReqCode();
        reqObject.setUtel(utel);
        // sendtype is passed through unchanged; its values are not checked here.
        reqObject.setSendtype(sendtype);
        HttpManager.getAsync(reqObject, callback);
    }

    /**
     * Posts the code together with the MD5 hash of the new password; changePassword is an alias
     * for this method.
     */
    public void setPassword(String randomCode, String password, final HttpCallback2<String> callback) {
        ReqSetPass reqObject = new ReqSetPass();
        reqObject.setPassword(Md5Utils.md5(password));
        reqObject.setRandomcode(randomCode);
        HttpManager.postAsync(reqObject, callback);
    }

    /**
     * Refreshes the session for a machine id, sending the same expireat label as the login calls.
     */
    public void updateSession(String machineid, final HttpCallback2<String> callback) {
        ReqSessionUpdate reqObject = new ReqSessionUpdate();
        reqObject.setExpireat(AppHelper.getDefaultLabel());
        reqObject.setMachineid(machineid);

        // The reply is handed straight to the caller's callback without unwrapping.
        HttpManager.postAsync(reqObject, callback);
    }

    /**
     * Filters codes by an id and value pair and delivers only the first match, or null when the
     * reply is null or empty.
     */
    public void loadCodes(String codeid,String codevalue, final HttpCallback2<HxCode> callback) {
        ReqCodeList reqObject = new ReqCodeList();
        reqObject.setFilter(codeid,codevalue);

        HttpManager.getAsync(reqObject, new HttpCallback2<PageResult<HxCode>>() {
            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<HxCode> rspObject) {
                if (rspObject == null
                        || rspObject.getData() == null
                        || rspObject.getData().size() <= 0) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(rspObject.getData().get(0));
                    }
                }
            }

            @Override
            public void onError(int errcode, String msg) {
                if (callback != null) {
                    callback.onError(errcode, msg);
                }
            }
        });
    }

    /**
     * Posts the machine id; the reply reaches the caller's callback unchanged, and requestLogout
     * delegates here.
     */
    public void logout(String machineid, final HttpCallback2<String> callback) {
        ReqLoginOut reqObject = new ReqLoginOut();
        reqObject.setMachineid(machineid);

        HttpManager.postAsync(reqObject, callback);
    }

    /**
     * Posts a ReqUser built by the caller and delivers the first HxUser of the reply; updateUser
     * and submitUser both route here, so all three send identical requests.
     */
    public void loadUser(final ReqUser reqObject, final HttpCallback2<HxUser> callback) {
        HttpManager.postAsync(reqObject, new HttpCallback2<PageResult<HxUser>>() {
            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<HxUser> rspObject) {
                if (rspObject == null
                        || rspObject.getData() == null
                        || rspObject.getData().size() <= 0) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(rspObject.getData().get(0));
                    }
                }
            }

            @Override
            public void onError(int errcode, String msg) {
                if (callback != null) {
                    callback.onError(errcode, msg);
                }
            }
        });
    }

    public void fetchUser(String userid, final HttpCallback2<HxUser> callback) {
        // The user id is appended to a fixed path: "42" gives "/sso/v1/users/42"; a null id
        // becomes the literal "/sso/v1/users/null" through string concatenation, and no escaping
        // is applied.
        HttpManager.getAsync(new ReqObject("/sso/v1/users/" + userid), new HttpCallback2<PageResult<HxUser>>() {
            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<HxUser> rspObject) {
                if (rspObject == null
                        || rspObject.getData() == null
                        || rspObject.getData().size() <= 0) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(rspObject.getData().get(0));
                    }
                }
            }

            @Override
            public void onError(int errcode, String msg) {
                if (callback != null) {
                    callback.onError(errcode, msg);
                }
            }
        });
    }


    /**
     * setAddGroupCheck, updateAvatarInfo and setMaxMessageId each post a ReqModify with only their
     * own fields set.
     */
    public void setAddGroupCheck(boolean check, final HttpCallback2<String> callback) {
        ReqModify reqObject = new ReqModify();
        reqObject.setAddgroupcheck(check);

        HttpManager.postAsync(reqObject, callback);
    }

    public void updateAvatarInfo(String avatarid, String username, final HttpCallback2<String> callback) {
        ReqModify reqObject = new ReqModify();
        reqObject.setAvatar(avatarid);
        reqObject.setUsername(username);

        HttpManager.postAsync(reqObject, callback);
    }

    /**
     * Sends the avatar id with the given map of files through postMapAsync; the map is passed on
     * as it is.
     */
    public void uploadAvatars(String avatarid,Map<String,File> fileMaps, final HttpCallback2<String> callback) {
        ReqAvatars reqObject = new ReqAvatars();
        reqObject.setAvatarid(avatarid);

        HttpManager.postMapAsync(reqObject,fileMaps,callback);
    }

    public void checkVersion(String maxversion, final HttpCallback2<UserSetting> callback) {
        ReqVersion reqObject = new ReqVersion();
        // The filter value is maxversion with a leading plus sign: "3" becomes "+3".
        reqObject.setFilterVersion("+" + maxversion);
        HttpManager.getAsync(reqObject, new HttpCallback2<PageResult<UserSetting>>() {
            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<UserSetting> rspObject) {
                if (callback != null) {
                    if (rspObject == null
                            || rspObject.getData() == null
                            || rspObject.getData().size() <= 0) {
                        callback.onSuccess(null);
                    } else {
                        for (int i=0;i<rspObject.getData().size();i++)
                        {
                            if ("Y".equals(rspObject.getData().get(i).getEnabledFlag()))
                                rspObject.getData().get(i).setEnabledFlag("Y");
                        }
                        // The last element of the reply is delivered, not the first as elsewhere
                        // in this class; a null reply, null data or an empty list gives
                        // onSuccess(null).
                        callback.onSuccess(rspObject.getData().get(rspObject.getData().size() - 1));
                    }
                }
            }

            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public void onError(int errcode, String msg) {
                if (callback != null) {
                    callback.onError(errcode, msg);
                }
            }
        });
    }


    public void setMaxMessageId(long maxid, final HttpCallback2<String> callback) {
        ReqModify reqObject = new ReqModify();
        // Posts the given long id as maxmessageid in a ReqModify and passes the caller's callback
        // through.
        reqObject.setMaxmessageid(maxid);

        HttpManager.postAsync(reqObject, callback);
    }

    // Names the setting and login screens use.

    public void changePassword(String randomCode, String password, HttpCallback2<String> callback) {
        // The aliases below forward unchanged, so their behaviour and null handling are those of
        // the wrapped methods.
        setPassword(randomCode, password, callback);
    }

    public void getUserInfo(String userid, HttpCallback2<HxUser> callback) {
        fetchUser(userid, callback);
    }

    public void requestLogout(String machineid, HttpCallback2<String> callback) {
        logout(machineid, callback);
    }

    public void updateUser(ReqUser reqObject, HttpCallback2<HxUser> callback) {
        // updateUser posts through loadUser rather than a separate update request.
        loadUser(reqObject, callback);
    }

    public void submitUser(ReqUser reqObject, HttpCallback2<HxUser> callback) {
        loadUser(reqObject, callback);
    }
}

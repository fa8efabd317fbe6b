/*
 * Static entry points for enterprise data: asynchronous region and industry lookups, a phone book
 * query and certification uploads. The lookups unwrap the data list of a PageResult and pass it,
 * or the error code and message, to a small callback interface. The upload checks the file and
 * wraps it in an UploadEntity that carries the user id as its tag. It then hands a
 * CertificationUploadTask to the shared UploadManager. getFirstLetters derives the distinct first
 * letters of a member list.
 */
package com.lc.hx.enterprise.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.LogUtil;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadManager;
import com.lc.hx.enterprise.entity.Area;
import com.lc.hx.enterprise.entity.Industry;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.org.ReqOrgclasses;
import com.lc.hx.transfer.request.org.ReqPhoneBook;
import com.lc.hx.transfer.request.org.ReqRegions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EnterpriseApi {

    public interface RegionCallback {
        void onSuccess(List<Area> list);

        void onError(int code, String message);
    }

    public interface IndustryCallback {
        void onSuccess(List<Industry> list);

        void onError(int code, String message);
    }

    /**
     * filter goes to the request unchanged; callback must be non-null, since both outcomes call
     * it.
     */
    public static void loadRegions(String filter, final RegionCallback callback) {
        ReqRegions req = new ReqRegions();
        req.setFilter(filter);
        HttpManager.getAsync(req, new HttpCallback<PageResult<Area>>() {
            @Override
            public void onSuccess(PageResult<Area> result) {
                // Only the data list is passed on; the other fields of the PageResult are dropped.
                callback.onSuccess(result.getData());
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    public static void loadIndustries(final IndustryCallback callback) {
        HttpManager.getAsync(new ReqOrgclasses(), new HttpCallback<PageResult<Industry>>() {
            @Override
            public void onSuccess(PageResult<Industry> result) {
                callback.onSuccess(result.getData());
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /*
     * 查询通讯录
     */
    public static void queryPhoneBook(String list, HttpCallback<String> callback) {
        ReqPhoneBook req = new ReqPhoneBook();
        req.setUtellist(list);
        HttpManager.postAsync(req, callback);
    }

    /*
     * 上传证明材料
     * @param path 文件路径
     */
    public static void uploadCertification(String userId, String path, String type) {
        UploadEntity entity = buildUploadRequest(userId, path);
        LogUtil.debug(entity.toString());
        CertificationUploadTask task = new CertificationUploadTask(entity, type);
        UploadManager.getInstance().startTask(task);
    }

    /**
     * Keeps each letter once, in the order first seen: members with letters B, A, B, C give [B, A,
     * C]. A null or empty list gives an empty array. Each contains check scans the letters found
     * so far.
     */
    public static String[] getFirstLetters(List<HxOrgMember> list) {
        List<String> letters = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (!letters.contains(list.get(i).getFirstLetter())) {
                    letters.add(list.get(i).getFirstLetter());
                }
            }
        }
        return letters.toArray(new String[letters.size()]);
    }

    @NonNull
    private static UploadEntity buildUploadRequest(String userId, String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("upload path can not empty");
        }
        if (!new File(path).exists()) {
            throw new IllegalArgumentException("upload path file not exist");
        }
        UploadEntity entity = new UploadEntity();
        entity.setPath(path);
        // CertificationUploadTask.run reads this tag back as the user id by casting it to String.
        entity.setTag((Object) userId);
        return entity;
    }

}

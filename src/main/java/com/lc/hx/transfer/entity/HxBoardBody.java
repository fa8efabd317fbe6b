/*
 * Holds a whiteboard message as a list of image bodies on top of the shared snapchatType and time
 * fields. Callers fill the list with addImgBody or setImageArray; hasLocal reports whether any
 * image still lacks a file id, describe builds the preview label, and copy makes a new body with
 * each image copied. A null list counts as empty in size, hasLocal and copy.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 白板消息体
 */
public class HxBoardBody extends HxMessageBody {

    /**
     * Stays null until set or until the first addImgBody call; the getter hands out this same
     * list, so changes made through it show here.
     */
    private List<HxImgBody> imageArray;

    public HxBoardBody() {

    }

    private HxBoardBody(HxImgListBody body) {
        snapchatType = body.getSnapchatType();
        time = body.getTime();
        imageArray = body.getImageArray();
    }

    /**
     * 是否有仅存在本地、尚无fileid的图片
     */
    public boolean hasLocal() {
        if (imageArray != null) {
            Iterator<HxImgBody> iterator = imageArray.iterator();
            while (iterator.hasNext()) {
                HxImgBody img = iterator.next();
                // Only an image with an empty fileid and a non-empty local URL counts; an image
                // with neither is skipped.
                if (TextUtils.isEmpty(img.getFileid()) && !TextUtils.isEmpty(img.getLocUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取描述
     */
    @Override
    public String describe() {
        if (!TextUtils.isEmpty(snapchatType)) {
            return super.describe();
        } else if (imageArray != null && imageArray.size() > 1) {
            return String.format("[%d张白板]", imageArray.size());
        }
        return "[白板]";
    }

    @Override
    public HxMessageBody copy() {
        // Each image is copied into a new list, and a null list becomes an empty one. The result
        // is an HxBoardBody.
        List<HxImgBody> bodies = new ArrayList<>();
        if (imageArray != null) {
            for (HxImgBody body : imageArray) {
                bodies.add(body.copy());
            }
        }
        HxBoardBody body = new HxBoardBody();
        body.setImageArray(bodies);
        body.setSnapchatType(snapchatType);
        body.setTime(time);
        return body;
    }

    public List<HxImgBody> getImageArray() {
        return imageArray;
    }

    public void setImageArray(List<HxImgBody> imageArray) {
        this.imageArray = imageArray;
    }

    public void addImgBody(HxImgBody body) {
        if (imageArray == null) {
            imageArray = new ArrayList<>();
        }
        imageArray.add(body);
    }

    public int size() {
        return imageArray == null ? 0 : imageArray.size();
    }
}

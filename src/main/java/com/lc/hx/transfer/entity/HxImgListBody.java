/*
 * Message body holding a list of images. hasLocal tells whether any image still has to be
 * uploaded, describe builds the preview label, and copy makes an independent copy of each image.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HxImgListBody extends HxMessageBody {

    private List<HxImgBody> imageArray;

    public HxImgListBody() {
    }

    private HxImgListBody(HxImgListBody imglistBody) {
        this.snapchatType = imglistBody.getSnapchatType();
        this.time = imglistBody.getTime();
        this.imageArray = imglistBody.getImageArray();
    }

    public boolean hasLocal() {
        if (imageArray != null) {
            for (HxImgBody img : imageArray) {
                if (TextUtils.isEmpty(img.getFileid())) { // 需要上传
                    // An image counts only if it has no file id yet and its local path still
                    // points to an existing file, since getLocUrl returns an empty string for a
                    // missing file.
                    if (!TextUtils.isEmpty(img.getLocUrl())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String describe() {
        // A non-empty snapchatType defers to the base label. Otherwise 3 images give "[3张图片]", and
        // 0 images, 1 image or a null list give "[图片]".
        if (!TextUtils.isEmpty(snapchatType)) {
            return super.describe();
        }
        if (imageArray != null && imageArray.size() > 1) {
            return String.format("[%d张图片]", imageArray.size());
        }
        return "[图片]";
    }

    @Override
    public HxMessageBody copy() {
        // Each image is copied through HxImgBody.copy(), and a null list becomes an empty list in
        // the copy.
        List<HxImgBody> list = new ArrayList<>();
        if (imageArray != null) {
            for (HxImgBody body : imageArray) {
                list.add(body.copy());
            }
        }
        HxImgListBody copyed = new HxImgListBody();
        copyed.setImageArray(list);
        copyed.setSnapchatType(snapchatType);
        copyed.setTime(time);
        return copyed;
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

/*
 * Static helpers that open the screens reached from meeting lists: a person's detail page, file
 * previews and wheel-picker dialogs. openUser picks one of four detail activities, depending on
 * whether the meeting user has an id and whether that id is the stored user's own or a known
 * friend's. The preview methods fill a PreviewFile with either a local path or a file id and pass
 * it to PreviewUtils, with animation data from the tapped item only for image files. The two
 * picker methods apply the same text color and dialog animation before showing.
 */
package com.lc.hx.meeting.navigation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.friend.LocalUserDetailActivity;
import com.lc.hx.friend.RegisterDetailActivity;
import com.lc.hx.friend.event.ContactSourceType;
import com.lc.hx.meeting.view.HourMinutePicker;
import com.lc.hx.meeting.view.ThreeColumnWheelPicker;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.setting.UserDetailActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxUser;

public class MeetingNavigator {
    /**
     * 打开用户信息页面
     */
    public static void openUser(Activity activity, HxMeetingUser model) {

        // A null model opens nothing.
        if (null != model) {

            if (!TextUtils.isEmpty(model.getUserid())) {

                // The user stored in HxPreferences must be non-null here; its numeric id is turned
                // into a string for the comparison below, so id 42 becomes "42".
                HxUser user = HxPreferences.getInstance(activity.getApplicationContext()).getUser();

                if (model.getUserid().equals("" + user.getId())) {
                    IntentUtils.startActivity(activity, UserDetailActivity.class);
                } else {
                    // A null result means the person is not a friend, so a temporary HxUser is
                    // built from the meeting fields instead.
                    HxFriend friend = TransferClient.getInstance().getFriendService().getFriend("" + model.getUserid());
                    Bundle bundle = new Bundle();
                    if (null == friend) {
                        user = new HxUser();
                        user.setId(AppHelper.parseLongOrDefault(model.getUserid()));
                        user.setUsername(model.getUsername());
                        user.setAvatar(model.getUseravatar());
                        user.setUtel(model.getUsertel());

                        bundle.putSerializable("key_user", user);
                        bundle.putString("key_come", ContactSourceType.GROUP.getLabel());
                        IntentUtils.startActivityWithBundle(activity, RegisterDetailActivity.class, bundle);
                    } else {
                        bundle.putSerializable("key_friend", friend);
                        IntentUtils.startActivityWithBundle(activity, FriendDetailActivity.class, bundle);
                    }
                }
            } else {
                // With no user id the participant is known only by name and phone, so a phone-book
                // entry holding one mobile number is built for the local contact page.
                Bundle bundle = new Bundle();

                HxPhoneKind hxPhoneKind = new HxPhoneKind();
                hxPhoneKind.setPhoneType("手机");
                hxPhoneKind.setPhone(model.getUsertel());
                HxPhoneBook book = new HxPhoneBook();
                book.addTel(hxPhoneKind);
                book.setPname(model.getUsername());

                bundle.putSerializable("key_register", book);
                IntentUtils.startActivityWithBundle(activity, LocalUserDetailActivity.class, bundle);
            }
        }
    }

    /**
     * 打开预览界面
     */
    public static void openPreview(Activity activity, UploadEntity model) {
        // With no tag the path string is used as a local path; with any tag the same string is
        // used as the file id.
        if (null == model.getTag()) {
            PreviewFile previewFile = new PreviewFile();
            previewFile.setLocalPath(model.getPath());
            previewFile.setFileName(model.getFileName());
            PreviewUtils.openPreview(activity, previewFile, false);
        } else {
            PreviewFile previewFile = new PreviewFile();
            previewFile.setFileId(model.getPath());
            previewFile.setFileName(model.getFileName());
            PreviewUtils.openPreview(activity, previewFile, false);
        }
    }

    /**
     * 打开预览界面
     */
    public static void openFile(Activity activity, HxFileInfo model) {
        // Plain preview by file id, with no transition.
        PreviewFile file = new PreviewFile();
        file.setFileId(model.getFileid());
        file.setFileName(model.getFilename());
        PreviewUtils.openPreview(activity, file, false);
    }

    /**
     * 打开预览
     */
    public static void openFileWithTransition(Activity activity, View itemView, HxFileInfo model) {
        // Image files are recognised by comparing the icon FileUtils picks for the name with the
        // image icon, and only they get the transition.
        int fileTypeIcon = FileUtils.getFileIcon(model.getFilename());

        if (fileTypeIcon == R.drawable.cloud_ic_range_image) {
            // itemView must contain img_avatar; its on-screen rectangle and the small thumbnail
            // URL give the preview its starting point.
            View animateView = itemView.findViewById(R.id.img_avatar);

            PreviewFile file = new PreviewFile();
            file.setFileId(model.getFileid());
            file.setFileName(model.getFilename());
            file.setAnimateUrl(AppHelper.buildSmallThumbnailUrl(model.getFileid()));
            file.setViewRect(DensityUtils.getViewRect(animateView));
            PreviewUtils.openPreview(activity, file, true);
        } else {
            PreviewFile file = new PreviewFile();
            file.setFileId(model.getFileid());
            file.setFileName(model.getFilename());
            PreviewUtils.openPreview(activity, file, false);
        }
    }

    /**
     * 显示滚动选择对话框
     */
    public static void showThreeColumnPicker(Activity activity, String years, String months, String right, ThreeColumnWheelPicker.OnThreeColumnSelectedListener onThreeColumnSelectedListener) {

        // Three-column wheel picker. The listener receives the selection, and the styling matches
        // showHourMinutePicker.
        ThreeColumnWheelPicker picker = new ThreeColumnWheelPicker(activity);
        picker.setValues(years, months, right);
        picker.setUseWeight(true);
        picker.setTextColor(Color.parseColor("#1b1b1b"));
        picker.setResetOnSelect(false);

        picker.setAnimStyle(R.style.AnimationDialog);

        // Set before show, so the listener is already in place when the user confirms a selection.
        picker.setSelectedListener(onThreeColumnSelectedListener);

        picker.show();
    }

    /**
     * @param activity                     包围着一个Activity
     * @param left                         设置左边的数据
     * @param right                        设置右边的数据
     * @param onHourMinuteSelectedListener 设置监听
     */
    public static void showHourMinutePicker(Activity activity, String left, String right, HourMinutePicker.OnHourMinuteSelectedListener onHourMinuteSelectedListener) {
        // Two-column hour/minute picker, styled like showThreeColumnPicker.
        HourMinutePicker picker = new HourMinutePicker(activity);

        picker.setValues(left, right);
        picker.setUseWeight(true);
        picker.setTextColor(Color.parseColor("#1b1b1b"));
        picker.setResetOnSelect(false);

        picker.setAnimStyle(R.style.AnimationDialog);

        // Registered before show, so no selection can be made without a listener attached.
        picker.setListener(onHourMinuteSelectedListener);

        picker.show();
    }
}

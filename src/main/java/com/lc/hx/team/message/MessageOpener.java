/*
 * Turns a tapped chat message, group member, file search result or message selection into the
 * matching screen or action. openMessageContent is the main dispatcher: it checks the runtime
 * class of the message body and opens the screen for that type, such as a map, a preview gallery,
 * a file viewer, a contact page or a call screen. For snapchat-typed bodies it hands the content
 * to AfterStarter instead. Image galleries are built inside RxJava Single chains that flatten the
 * chat's image messages into one PreviewFile list, paired with on-screen thumbnail rectangles cut
 * out by splitRect. The other static helpers save files to the cloud disk, add collect records
 * through the collect manager, and start calls or meetings. Nothing is kept between calls; each
 * method reads its arguments, HxPreferences and the TransferClient singleton.
 */
package com.lc.hx.team.message;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.after.tools.AfterStarter;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.clouddisk.entity.FileSave;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.friend.MessageAudioActivity;
import com.lc.hx.friend.MessageVideoActivity;
import com.lc.hx.friend.RegisterDetailActivity;
import com.lc.hx.friend.VerifyApplicationActivity;
import com.lc.hx.HxPreferences;
import com.lc.hx.friend.event.ContactSourceType;
import com.lc.hx.meeting.CreateMeetingActivity;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.setting.UserDetailActivity;
import com.lc.hx.team.FileOnlineActivity;
import com.lc.hx.team.ImFileOpenActivity;
import com.lc.hx.team.LocationOpenActivity;
import com.lc.hx.team.chat.MessageListAdapter;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxBoardBody;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxCallStateBody;
import com.lc.hx.transfer.entity.HxCardBody;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxFileResult;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxImgBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxNoteBody;
import com.lc.hx.transfer.entity.HxNotifyBody;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.HxVideoBody;
import com.lc.hx.transfer.entity.HxVoiceBody;
import com.lc.hx.transfer.entity.TransferTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static entry points. Each one reads its inputs and starts an activity, a preview or a
 * background update, and returns nothing to the caller.
 */
public class MessageOpener {

    /**
     * Needs at least one of file id and local path. With both empty it shows a toast and returns.
     * Otherwise it passes the id, the name from getTxt and the local path to
     * FileUtils.saveFileToCloud, even if one of the two is empty.
     */
    public static void openCloudFile(final Activity activity, final HxFileBody fileBody) {
        if (TextUtils.isEmpty(fileBody.getFileid()) && TextUtils.isEmpty(fileBody.getLocUrl())) {
            IntentUtils.showToast(activity, "文件不存在");
            return;
        }
        FileUtils.saveFileToCloud(activity, fileBody.getFileid(), fileBody.getTxt(), fileBody.getLocUrl());
    }

    /**
     * Converts each image body into a FileSave with its file id, its name from getTxt and its
     * local path, keeping list order. It then opens the cloud save screen once for the whole
     * batch. A null or empty list opens nothing.
     */
    public static void saveImagesToCloud(final Activity activity, final List<HxImgBody> bodyList) {
        if (bodyList != null && bodyList.size() != 0) {
            List<FileSave> fileSaveList = new ArrayList<>();
            for (HxImgBody body : bodyList) {
                FileSave fileSave = new FileSave();
                fileSave.setFileId(body.getFileid());
                fileSave.setFileName(body.getTxt());
                fileSave.setLocalPath(body.getLocUrl());
                fileSaveList.add(fileSave);
            }
            FileUtils.openFileSaveActivity(activity, fileSaveList);
        }
    }

    /**
     * Same conversion as saveImagesToCloud, but for video bodies. A null or empty list does
     * nothing.
     */
    public static void saveVideosToCloud(final Activity activity, final List<HxVideoBody> bodyList) {
        if (bodyList != null && bodyList.size() != 0) {
            List<FileSave> fileSaveList = new ArrayList<>();
            for (HxVideoBody body : bodyList) {
                FileSave fileSave = new FileSave();
                fileSave.setFileId(body.getFileid());
                fileSave.setFileName(body.getTxt());
                fileSave.setLocalPath(body.getLocUrl());
                fileSaveList.add(fileSave);
            }
            FileUtils.openFileSaveActivity(activity, fileSaveList);
        }
    }

    /**
     * Picks one of three screens for a tapped group member: the user's own profile, a friend's
     * detail page, or a register-detail page for someone who is not a friend. A null member opens
     * nothing.
     */
    public static void openMemberDetail(final Activity activity, HxMember member) {
        if (member == null) return;
        // The current user comes from HxPreferences. Comparing its id with the member's id decides
        // whether the own-profile screen is shown instead of a contact page.
        HxUser user = HxPreferences.getInstance(activity.getApplicationContext()).getUser();
        if (member.getUserid() == user.getId()) {
            IntentUtils.startActivity(activity, UserDetailActivity.class);
        } else {
            // The friend service is looked up with a string id, so the numeric user id is turned
            // into text by concatenating it with an empty string.
            HxFriend friend = TransferClient.getInstance().getFriendService().getFriend(member.getUserid() + "");
            Bundle bundle = new Bundle();
            // Not a friend: a HxUser is built from the member's id, name, avatar and phone so the
            // register-detail screen has someone to show. The GROUP source label is passed under
            // key_come with it.
            if (friend == null) {
                HxUser targetUser = new HxUser();
                targetUser.setId(member.getUserid());
                targetUser.setUsername(member.getUsername());
                targetUser.setAvatar(member.getAvatar());
                targetUser.setUtel(member.getUtel());
                bundle.putSerializable("key_user", targetUser);
                bundle.putString("key_come", ContactSourceType.GROUP.getLabel());
                IntentUtils.startActivityWithBundle(activity, RegisterDetailActivity.class, bundle);
            } else {
                bundle.putSerializable("key_friend", friend);
                IntentUtils.startActivityWithBundle(activity, FriendDetailActivity.class, bundle);
            }
        }
    }

    /**
     * Picks the viewer from the icon FileUtils assigns to the file name. Any type whose icon is
     * not the generic cloud_ic_file goes to the previewer with id, name, local path and sid.
     * Generic files open ImFileOpenActivity, with the whole message serialized in the bundle.
     */
    public static void openFileMessage(final Activity activity, HxMessage message) {
        HxFileBody fileBody = (HxFileBody) message.getMessageBody();
        if (FileUtils.getFileIcon(fileBody.getTxt()) != R.drawable.cloud_ic_file) {
            PreviewFile file = new PreviewFile();
            file.setFileId(fileBody.getFileid());
            file.setFileName(fileBody.getTxt());
            file.setLocalPath(fileBody.getLocUrl());
            file.setSid(message.getSid());
            PreviewUtils.openPreview(activity, file, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_message", message);
            IntentUtils.startActivityWithBundle(activity, ImFileOpenActivity.class, bundle);
        }
    }

    /**
     * Chooses among three paths by the icon of the result's file name. Image results get a preview
     * with a small-thumbnail animate URL and the screen rect of the row's img_avatar view. Generic
     * files open FileOnlineActivity with a TransferTask in the bundle. Every other type opens a
     * preview without a view rect or animate URL.
     */
    public static void openFileResult(final Activity activity, View view, HxFileResult result) {
        int fileIcon = FileUtils.getFileIcon(result.getFilename());
        if (fileIcon == R.drawable.cloud_ic_range_image) {
            View imageView = view.findViewById(R.id.img_avatar);
            PreviewFile file = new PreviewFile();
            file.setFileId(result.getFileid());
            file.setFileName(result.getFilename());
            file.setAnimateUrl(AppHelper.buildSmallThumbnailUrl(result.getFileid()));
            file.setViewRect(DensityUtils.getLocationRect(imageView));
            PreviewUtils.openPreview(activity, file, true);
        } else if (fileIcon == R.drawable.cloud_ic_file) {
            TransferTask task = new TransferTask();
            task.setFileName(result.getFileid());
            task.setLocalPath(result.getFilename());
            // File size is optional on a search result. When it is null the task's transferred
            // byte count is left unset.
            if (result.getFilesize() != null) {
                task.setTransferredBytes(result.getFilesize());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_fileinfo", task);
            IntentUtils.startActivityWithBundle(activity, FileOnlineActivity.class, bundle);
        } else {
            PreviewFile file = new PreviewFile();
            file.setFileId(result.getFileid());
            file.setFileName(result.getFilename());
            PreviewUtils.openPreview(activity, file, false);
        }
    }

    /**
     * Dispatches a tapped message by the body's runtime class. Branches are tested in the order
     * shown, only the first match runs, and body types with no branch do nothing. view is the
     * tapped row and supplies start rectangles. recyclerView is the chat list, and its adapter
     * must be a MessageListAdapter for the image-list and note branches.
     */
    public static void openMessageContent(final Activity activity, View view, final HxMessage message, final RecyclerView recyclerView) {
        HxMessageBody body = message.getMessageBody();
        if (body instanceof HxLocationBody) {
            HxLocationBody locationBody = (HxLocationBody) body;
            Bundle bundle = new Bundle();
            // The name and description become the location screen's title and info. Latitude is
            // read from getWd and longitude from getJd.
            bundle.putString("key_location_title", locationBody.getName());
            bundle.putString("key_location_info", locationBody.getDesc());
            bundle.putDouble("key_latitude", locationBody.getWd());
            bundle.putDouble("key_longitude", locationBody.getJd());
            IntentUtils.startActivityWithBundle(activity, LocationOpenActivity.class, bundle);
        } else if (body instanceof HxImgListBody) {
            // A non-empty snapchat type routes the message to AfterStarter instead of the gallery.
            // When canReadFired() returns true, nothing opens at all.
            if (!TextUtils.isEmpty(body.getSnapchatType())) {
                if (!body.canReadFired()) {
                    HxImgListBody imgListBody = (HxImgListBody) body;
                    // Only the first image of the list goes to AfterStarter. The array must hold
                    // at least one entry, or get(0) throws.
                    HxImgBody imgBody = imgListBody.getImageArray().get(0);
                    AfterFile afterFile = new AfterFile();
                    // Start time and duration are stored as strings on the body and are parsed
                    // through AppHelper's long and int helpers.
                    afterFile.setStartTime(AppHelper.parseLongOrDefault(imgListBody.getStartReadTime()));
                    afterFile.setDuration(AppHelper.parseIntOrDefault(body.getTime()));
                    afterFile.setFileId(imgBody.getFileid());
                    afterFile.setFileName(imgBody.fileName());
                    // Direction is SEND when the sender string equals the current user's id as
                    // text, and FROM otherwise. The id is stringified first because getSender is
                    // compared with equals on a String.
                    String myId = HxPreferences.getInstance(activity.getApplicationContext()).getUser().getId() + "";
                    AfterFile.MessageType direction = myId.equals(message.getSender()) ? AfterFile.MessageType.SEND : AfterFile.MessageType.FROM;
                    afterFile.setOpenType(AfterFile.OpenType.IMAGE);
                    afterFile.setMessageType(direction);
                    afterFile.setLocalPath(imgBody.getLocUrl());
                    afterFile.setTag(message);
                    AfterStarter.start(activity, afterFile);
                }
            } else {
                // The gallery is built in a Single whose map and consumer both run on the main
                // thread. The map reads child views and their screen positions from recyclerView.
                // The receipt is only the seed value; the map function does not use it.
                Single.just(message.getReceipt())
                        .map(new Function<String, Map<String, Object>>() {
                            // Keeps only the non-snapchat image-list messages from the adapter and
                            // flattens their images in adapter order. Returns the flat list under
                            // fileList and the tapped message's starting index under position.
                            @Override
                            public Map<String, Object> apply(String id) throws Exception {
                                List<HxMessage> messages = ((MessageListAdapter) recyclerView.getAdapter()).getMessages();
                                List<HxMessage> fileMessages = new ArrayList<>();
                                if (messages != null) {
                                    for (HxMessage msgItem : messages) {
                                        if (msgItem.getMessageBody() instanceof HxImgListBody && TextUtils.isEmpty(msgItem.getMessageBody().getSnapchatType())) {
                                            fileMessages.add(msgItem);
                                        }
                                    }
                                }
                                // Only rows currently laid out exist as children. Each row tagged
                                // under R.id.anifile is indexed by its message sid, so images of
                                // off-screen messages end up with no view rect.
                                Map<String, View> viewMap = new HashMap<>();
                                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                    View item = recyclerView.getChildAt(i);
                                    HxMessage tagMessage = (HxMessage) item.getTag(R.id.anifile);
                                    if (tagMessage != null) {
                                        viewMap.put(tagMessage.getSid(), item);
                                    }
                                }
                                List<PreviewFile> files = new ArrayList<>();
                                int position = 0;
                                for (HxMessage messageItem : fileMessages) {
                                    HxImgListBody listBody = (HxImgListBody) messageItem.getMessageBody();
                                    // position takes files.size() when the tapped message is
                                    // reached, which is the index of its first image in the flat
                                    // list. Example: two earlier messages with 2 and 3 images give
                                    // position 5. If the tapped sid never appears, position stays
                                    // 0.
                                    position = messageItem.getSid().equals(message.getSid()) ? files.size() : position;
                                    View viewItem = viewMap.get(messageItem.getSid());
                                    List<Rect> rects = null;
                                    if (viewItem != null) {
                                        View imageView = viewItem.findViewById(R.id.im_image);
                                        if (imageView != null) {
                                            // The grid's screen rectangle is split into one rect
                                            // per image, so each preview entry can start from its
                                            // own cell.
                                            rects = splitRect(DensityUtils.getLocationRect(imageView), listBody.size());
                                        }
                                    }
                                    // A message whose image array is null adds no entries. It can
                                    // still set position, which then points at the next message's
                                    // first image.
                                    if (listBody.getImageArray() != null) {
                                        for (int i = 0; i < listBody.getImageArray().size(); i++) {
                                            HxImgBody imgBody = listBody.getImageArray().get(i);
                                            PreviewFile previewFile = new PreviewFile();
                                            previewFile.setFileId(imgBody.getFileid());
                                            previewFile.setFileName(imgBody.fileName());
                                            previewFile.setLocalPath(imgBody.getLocUrl());
                                            previewFile.setDescribe(imgBody.getDesc());
                                            previewFile.setSid(messageItem.getSid());
                                            // The animation source prefers the local path and
                                            // falls back to the full image URL when no local path
                                            // is recorded.
                                            previewFile.setAnimateUrl(TextUtils.isEmpty(imgBody.getLocUrl()) ? imgBody.fullImgsurl() : imgBody.getLocUrl());
                                            // splitRect yields at most four rects, so the fifth
                                            // and later images of a message get no start rect.
                                            if (rects != null && i < rects.size()) {
                                                previewFile.setViewRect(rects.get(i));
                                            }
                                            files.add(previewFile);
                                        }
                                    }
                                }
                                // Position and list travel in a String-keyed map that the consumer
                                // casts back. Keys and value types must match on both sides.
                                Map<String, Object> dataMap = new HashMap<>();
                                dataMap.put("position", position);
                                dataMap.put("fileList", files);
                                return dataMap;
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Map<String, Object>>() {
                            // Opens the gallery on the main thread at the computed index.
                            @Override
                            public void accept(Map<String, Object> dataMap) throws Exception {
                                int position = (int) dataMap.get("position");
                                List<PreviewFile> files = (List<PreviewFile>) dataMap.get("fileList");
                                PreviewUtils.openPreviewList(activity, files, position);
                            }
                        });
            }
        } else if (body instanceof HxVideoBody) {
            // Video bodies either go to AfterStarter when snapchat-typed, or are previewed,
            // downloaded or reported missing.
            HxVideoBody videoBody = (HxVideoBody) body;
            if (!TextUtils.isEmpty(body.getSnapchatType())) {
                if (!body.canReadFired()) {
                    AfterFile afterFile = new AfterFile();
                    afterFile.setStartTime(AppHelper.parseLongOrDefault(videoBody.getStartReadTime()));
                    afterFile.setDuration(AppHelper.parseIntOrDefault(body.getTime()));
                    afterFile.setFileId(videoBody.getFileid());
                    afterFile.setFileName(videoBody.getTxt());
                    String myId = HxPreferences.getInstance(activity.getApplicationContext()).getUser().getId() + "";
                    AfterFile.MessageType direction = myId.equals(message.getSender()) ? AfterFile.MessageType.SEND : AfterFile.MessageType.FROM;
                    afterFile.setOpenType(AfterFile.OpenType.VIDEO);
                    afterFile.setMessageType(direction);
                    afterFile.setLocalPath(videoBody.getLocUrl());
                    afterFile.setTag(message);
                    AfterStarter.start(activity, afterFile);
                }
            } else {
                // The local path wins when present; otherwise the full remote URL is used. Whether
                // that path exists decides between previewing, downloading and showing a toast.
                String filePath = TextUtils.isEmpty(videoBody.getLocUrl()) ? videoBody.fullFileurl() : videoBody.getLocUrl();
                if (AppHelper.fileExists(filePath)) {
                    // For a file that exists, the preview starts from the whole tapped view's
                    // rect. It animates from the local path, or from the thumbnail URL when there
                    // is none.
                    PreviewFile previewFile = new PreviewFile();
                    previewFile.setFileId(videoBody.getFileid());
                    previewFile.setFileName(videoBody.fileName());
                    previewFile.setLocalPath(videoBody.getLocUrl());
                    previewFile.setSid(message.getSid());
                    previewFile.setAnimateUrl(TextUtils.isEmpty(videoBody.getLocUrl()) ? videoBody.fullImgsurl() : videoBody.getLocUrl());
                    previewFile.setViewRect(DensityUtils.getLocationRect(view));
                    PreviewUtils.openPreview(activity, previewFile, true);
                } else if (!TextUtils.isEmpty(filePath)) {
                    // Download is requested only when the message is not already downloading, so
                    // repeated taps during a transfer do not call downloadFile again.
                    if (!message.isDownloading()) {
                        TransferClient.getInstance().getMessageManager().downloadFile(message);
                    }
                } else {
                    // Reached only when both the local path and the full URL are empty.
                    IntentUtils.showToast(activity, "该文件已不存在");
                }
            }
        } else if (body instanceof HxFileBody) {
            // The read flag is set on the in-memory message before the RxBus event is posted and
            // before the background update. Both then carry the read state.
            message.setHasRead(true);
            RxBus.getDefault().post(new GroupChangeEvent(3, message));
            // updateMessage runs on the io scheduler so opening the file does not wait for it.
            // Nothing observes its result.
            Observable.just(message)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<HxMessage>() {
                        @Override
                        public void accept(@NonNull HxMessage msg) throws Exception {
                            TransferClient.getInstance().getMessageManager().updateMessage(message);
                        }
                    });
            // Same viewer choice as openFileMessage: non-generic icons preview, generic files open
            // ImFileOpenActivity.
            HxFileBody fileBody = (HxFileBody) message.getMessageBody();
            if (FileUtils.getFileIcon(fileBody.getTxt()) != R.drawable.cloud_ic_file) {
                PreviewFile previewFile = new PreviewFile();
                previewFile.setFileId(fileBody.getFileid());
                previewFile.setFileName(fileBody.getTxt());
                previewFile.setLocalPath(fileBody.getLocUrl());
                previewFile.setSid(message.getSid());
                PreviewUtils.openPreview(activity, previewFile, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_message", message);
                IntentUtils.startActivityWithBundle(activity, ImFileOpenActivity.class, bundle);
            }
        } else if (body instanceof HxCardBody) {
            HxCardBody cardBody = (HxCardBody) body;
            // A card with an empty id opens nothing.
            if (!TextUtils.isEmpty(cardBody.getId())) {
                HxUser user = HxPreferences.getInstance(activity.getApplicationContext()).getUser();
                // The card id is a string. It is parsed to a long for comparison with the current
                // user's id, while the raw string is used for the friend lookup.
                if (AppHelper.parseLongOrDefault(cardBody.getId()) == user.getId()) {
                    IntentUtils.startActivity(activity, UserDetailActivity.class);
                } else {
                    HxFriend friend = TransferClient.getInstance().getFriendService().getFriend(cardBody.getId());
                    Bundle bundle = new Bundle();
                    // Unknown card owner: a HxUser is built from the card's parsed id, name, image
                    // and phone. The BUSINESSCARD source label is passed with it.
                    if (friend == null) {
                        HxUser targetUser = new HxUser();
                        targetUser.setId(AppHelper.parseLongOrDefault(cardBody.getId()));
                        targetUser.setUsername(cardBody.getName());
                        targetUser.setAvatar(cardBody.getImgSrc());
                        targetUser.setUtel(cardBody.getTel());
                        bundle.putSerializable("key_user", targetUser);
                        bundle.putString("key_come", ContactSourceType.BUSINESSCARD.getLabel());
                        IntentUtils.startActivityWithBundle(activity, RegisterDetailActivity.class, bundle);
                    } else {
                        bundle.putSerializable("key_friend", friend);
                        IntentUtils.startActivityWithBundle(activity, FriendDetailActivity.class, bundle);
                    }
                }
            }
        } else if (body instanceof HxVoiceBody) {
            // Voice bodies act only in the snapchat case; ordinary voice messages get no action
            // from this method.
            if (!TextUtils.isEmpty(body.getSnapchatType())) {
                if (!body.canReadFired()) {
                    HxVoiceBody voiceBody = (HxVoiceBody) body;
                    AfterFile afterFile = new AfterFile();
                    afterFile.setStartTime(AppHelper.parseLongOrDefault(voiceBody.getStartReadTime()));
                    afterFile.setDuration(AppHelper.parseIntOrDefault(body.getTime()));
                    afterFile.setFileId(voiceBody.getFileid());
                    String myId = HxPreferences.getInstance(activity.getApplicationContext()).getUser().getId() + "";
                    AfterFile.MessageType direction = myId.equals(message.getSender()) ? AfterFile.MessageType.SEND : AfterFile.MessageType.FROM;
                    afterFile.setOpenType(AfterFile.OpenType.AUDIO);
                    afterFile.setMessageType(direction);
                    afterFile.setLocalPath(voiceBody.getLocUrl());
                    afterFile.setTag(message);
                    AfterStarter.start(activity, afterFile);
                }
            }
        } else if (body instanceof HxTxtBody) {
            // Text bodies likewise act only when snapchat-typed. Content and font size are handed
            // over instead of a file id or path.
            if (!TextUtils.isEmpty(body.getSnapchatType())) {
                if (!body.canReadFired()) {
                    HxTxtBody txtBody = (HxTxtBody) body;
                    AfterFile afterFile = new AfterFile();
                    afterFile.setStartTime(AppHelper.parseLongOrDefault(txtBody.getStartReadTime()));
                    afterFile.setDuration(AppHelper.parseIntOrDefault(body.getTime()));
                    afterFile.setContent(txtBody.getTxt());
                    afterFile.setTextSize(txtBody.getFont());
                    String myId = HxPreferences.getInstance(activity.getApplicationContext()).getUser().getId() + "";
                    AfterFile.MessageType direction = myId.equals(message.getSender()) ? AfterFile.MessageType.SEND : AfterFile.MessageType.FROM;
                    afterFile.setOpenType(AfterFile.OpenType.TEXT);
                    afterFile.setMessageType(direction);
                    afterFile.setTag(message);
                    AfterStarter.start(activity, afterFile);
                }
            }
        } else if (body instanceof HxNoteBody) {
            final HxNoteBody noteBody = (HxNoteBody) body;
            // The tapped note row's avatar view is the start rect for the note's own image.
            final View avatarView = view.findViewById(R.id.img_avatar);
            // Same main-thread Single pattern as the image-list branch. Here the flat list also
            // covers board messages, and the position is found by the note's sid and file id.
            Single.just(message.getReceipt())
                    .map(new Function<String, Map<String, Object>>() {
                        // Collects non-snapchat image-list and board messages, flattens their
                        // images, and locates the note's image. It returns the index and list in
                        // the same two-key map.
                        @Override
                        public Map<String, Object> apply(String id) throws Exception {
                            List<HxMessage> messages = ((MessageListAdapter) recyclerView.getAdapter()).getMessages();
                            List<HxMessage> fileMessages = new ArrayList<>();
                            if (messages != null) {
                                for (HxMessage msgItem : messages) {
                                    if (msgItem.getMessageBody() instanceof HxImgListBody
                                            || msgItem.getMessageBody() instanceof HxBoardBody) {
                                        if (TextUtils.isEmpty(msgItem.getMessageBody().getSnapchatType())) {
                                            fileMessages.add(msgItem);
                                        }
                                    }
                                }
                            }
                            Map<String, View> viewMap = new HashMap<>();
                            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                View item = recyclerView.getChildAt(i);
                                HxMessage tagMessage = (HxMessage) item.getTag(R.id.anifile);
                                if (tagMessage != null) {
                                    viewMap.put(tagMessage.getSid(), item);
                                }
                            }
                            List<PreviewFile> files = new ArrayList<>();
                            // position starts at -1 so the code after the loop can tell whether
                            // the note's image was located.
                            int position = -1;
                            for (HxMessage messageItem : fileMessages) {
                                List<HxImgBody> bodyList;
                                // Image lists and boards both expose an HxImgBody array, so both
                                // are flattened the same way.
                                if (messageItem.getMessageBody() instanceof HxImgListBody) {
                                    bodyList = ((HxImgListBody) messageItem.getMessageBody()).getImageArray();
                                } else if (messageItem.getMessageBody() instanceof HxBoardBody) {
                                    bodyList = ((HxBoardBody) messageItem.getMessageBody()).getImageArray();
                                } else {
                                    bodyList = null;
                                }
                                if (bodyList != null) {
                                    // When a message's sid equals the note's sid, position becomes
                                    // the index of that message's first image.
                                    position = messageItem.getSid().equals(noteBody.getSid()) ? files.size() : position;
                                    View viewItem = viewMap.get(messageItem.getSid());
                                    List<Rect> rects = null;
                                    if (viewItem != null) {
                                        View imageView = viewItem.findViewById(R.id.im_image);
                                        if (imageView != null) {
                                            rects = splitRect(DensityUtils.getLocationRect(imageView), bodyList.size());
                                        }
                                    }
                                    if (bodyList != null) {
                                        for (int i = 0; i < bodyList.size(); i++) {
                                            HxImgBody imgBody = bodyList.get(i);
                                            PreviewFile previewFile = new PreviewFile();
                                            previewFile.setFileId(imgBody.getFileid());
                                            previewFile.setFileName(imgBody.fileName());
                                            previewFile.setLocalPath(imgBody.getLocUrl());
                                            previewFile.setDescribe(imgBody.getDesc());
                                            previewFile.setSid(messageItem.getSid());
                                            previewFile.setAnimateUrl(TextUtils.isEmpty(imgBody.getLocUrl()) ? imgBody.fullImgsurl() : imgBody.getLocUrl());
                                            // The image whose file id matches the note adds its
                                            // index inside the message to position and takes the
                                            // avatar rect. Example: the note's message starts at
                                            // index 3 and the match is its second image (i = 1),
                                            // so position becomes 4.
                                            if (noteBody.getFileid().equals(imgBody.getFileid())) {
                                                position += i;
                                                previewFile.setViewRect(DensityUtils.getLocationRect(avatarView));
                                            } else if (rects != null && i < rects.size()) {
                                                previewFile.setViewRect(rects.get(i));
                                            }
                                            files.add(previewFile);
                                        }
                                    }
                                }
                            }
                            // The note's image is not among the listed messages: preview it on its own
                            if (position < 0) {
                                // position is taken before the add, so it points at the appended
                                // entry. That entry animates from a thumbnail URL built from the
                                // note's file id.
                                position = files.size();
                                PreviewFile previewFile = new PreviewFile();
                                previewFile.setFileId(noteBody.getFileid());
                                previewFile.setFileName(noteBody.getTxt());
                                previewFile.setSid(noteBody.getSid());
                                previewFile.setAnimateUrl(AppHelper.buildThumbnailUrl(noteBody.getFileid()));
                                previewFile.setViewRect(DensityUtils.getLocationRect(avatarView));
                                files.add(previewFile);
                            }
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("position", position);
                            dataMap.put("fileList", files);
                            return dataMap;
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Map<String, Object>>() {
                        @Override
                        public void accept(Map<String, Object> dataMap) throws Exception {
                            int position = (int) dataMap.get("position");
                            List<PreviewFile> files = (List<PreviewFile>) dataMap.get("fileList");
                            PreviewUtils.openPreviewList(activity, files, position);
                        }
                    });
        } else if (body instanceof HxCallStateBody) {
            // A call already in progress blocks a new one with a toast.
            if (TransferClient.getInstance().isCalling()) {
                IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
            } else {
                HxCallStateBody stateBody = (HxCallStateBody) body;
                // The message receipt is parsed as a long group id to fetch that group's members.
                List<HxMember> members = TransferClient.getInstance().getGroupSyncManager().getMembers(AppHelper.parseLongOrDefault(message.getReceipt()));
                HxUser user = HxPreferences.getInstance(activity).getUser();
                String callId = null;
                if (members != null) {
                    // Each member whose id differs from the current user overwrites callId with
                    // that member's phone, so the last such member in list order is called. With
                    // no other member, callId stays null and nothing opens.
                    for (HxMember member : members) {
                        callId = (member.getUserid() != user.getId()) ? member.getUtel() : callId;
                    }
                }
                if (callId != null) {
                    Bundle bundle = new Bundle();
                    HxCallInfo callInfo = new HxCallInfo();
                    callInfo.setCallId(callId);
                    // The tapping user places the call, so the info is marked as initiator.
                    callInfo.setInitiator(true);
                    bundle.putSerializable("key_call_info", callInfo);
                    // A calltype of exactly "0" opens the audio screen. Any other value, including
                    // null, opens the video screen.
                    if ("0".equals(stateBody.getCalltype())) {
                        IntentUtils.startActivityWithBundle(activity, MessageAudioActivity.class, bundle);
                    } else {
                        IntentUtils.startActivityWithBundle(activity, MessageVideoActivity.class, bundle);
                    }
                }
            }
        } else if (body instanceof HxBoardBody) {
            // Board messages show only their own images. The map runs on the computation scheduler
            // and the result arrives on the main thread. Position is fixed at 0, so the gallery
            // opens on the first image.
            Single.just(message.getReceipt())
                    .map(new Function<String, Map<String, Object>>() {
                        // Splits the tapped view's im_image grid into per-image rects when the
                        // view and that child exist. It then turns each board image into a
                        // PreviewFile carrying the message sid.
                        @Override
                        public Map<String, Object> apply(String id) throws Exception {
                            List<PreviewFile> files = new ArrayList<>();
                            HxBoardBody boardBody = (HxBoardBody) message.getMessageBody();
                            View imageView = view != null ? view.findViewById(R.id.im_image) : null;
                            List<Rect> rects = null;
                            if (imageView != null) {
                                rects = splitRect(DensityUtils.getLocationRect(imageView), boardBody.size());
                            }
                            if (boardBody.getImageArray() != null) {
                                for (int i = 0; i < boardBody.getImageArray().size(); i++) {
                                    HxImgBody imgBody = boardBody.getImageArray().get(i);
                                    PreviewFile previewFile = new PreviewFile();
                                    previewFile.setFileId(imgBody.getFileid());
                                    previewFile.setFileName(imgBody.fileName());
                                    previewFile.setLocalPath(imgBody.getLocUrl());
                                    previewFile.setDescribe(imgBody.getDesc());
                                    previewFile.setSid(message.getSid());
                                    previewFile.setAnimateUrl(TextUtils.isEmpty(imgBody.getLocUrl()) ? imgBody.fullImgsurl() : imgBody.getLocUrl());
                                    if (rects != null && i < rects.size()) {
                                        previewFile.setViewRect(rects.get(i));
                                    }
                                    files.add(previewFile);
                                }
                            }
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("position", 0);
                            dataMap.put("fileList", files);
                            return dataMap;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Map<String, Object>>() {
                        @Override
                        public void accept(Map<String, Object> dataMap) throws Exception {
                            int position = (int) dataMap.get("position");
                            List<PreviewFile> files = (List<PreviewFile>) dataMap.get("fileList");
                            PreviewUtils.openPreviewList(activity, files, position);
                        }
                    });
        } else if (body instanceof HxNotifyBody) {
            // Only the TYPE_FRIEND_NOEXSIT notice has an action. The friend matching the
            // conversation receipt is offered a verification request, labelled with the GROUP
            // source; if no friend matches, nothing opens.
            HxNotifyBody notifyBody = (HxNotifyBody) body;
            if (notifyBody.getType() == HxNotifyBody.TYPE_FRIEND_NOEXSIT) {
                HxFriend friend = TransferClient.getInstance().getFriendService().getFriendByReceipt(message.getReceipt());
                if (friend != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_come", ContactSourceType.GROUP.getLabel());
                    bundle.putString("key_userid", "" + friend.getFuserid());
                    bundle.putString("key_name", friend.getNickName());
                    IntentUtils.startActivityWithBundle(activity, VerifyApplicationActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Splits the bounds of an image grid into the bounds of its single images (up to four).
     */
    private static List<Rect> splitRect(Rect rect, int size) {
        List<Rect> rectList;
        // A null source rect yields null, which the callers check before indexing.
        if (rect == null) {
            rectList = null;
        } else {
            rectList = new ArrayList<>();
            // size picks a fixed layout: 1 copies the rect, 2 cuts left and right halves, 3 gives
            // a full-height left half plus stacked right quarters, and 4 or more gives quadrants.
            // Example: (0,0,200,100) with size 3 gives (0,0,100,100), (100,0,200,50) and
            // (100,50,200,100).
            if (size == 1) {
                // new Rect(rect) makes a copy, so the returned rect is a separate object from the
                // source.
                rectList.add(new Rect(rect));
            } else if (size == 2) {
                Rect rect1 = new Rect();
                rect1.left = rect.left;
                rect1.top = rect.top;
                // Integer halving: with left 0 and width 201, the left half ends at 100 and the
                // right half runs from 100 to 201, so the odd pixel goes to the right.
                rect1.right = rect1.left + rect.width() / 2;
                rect1.bottom = rect.bottom;
                rectList.add(rect1);
                Rect rect2 = new Rect();
                rect2.left = rect.left + rect.width() / 2;
                rect2.top = rect.top;
                rect2.right = rect.right;
                rect2.bottom = rect.bottom;
                rectList.add(rect2);
            } else if (size == 3) {
                Rect rect1 = new Rect();
                rect1.left = rect.left;
                rect1.top = rect.top;
                rect1.right = rect1.left + rect.width() / 2;
                rect1.bottom = rect.bottom;
                rectList.add(rect1);
                Rect rect2 = new Rect();
                rect2.left = rect.left + rect.width() / 2;
                rect2.top = rect.top;
                rect2.right = rect.right;
                rect2.bottom = rect2.top + rect.height() / 2;
                rectList.add(rect2);
                Rect rect3 = new Rect();
                rect3.left = rect.left + rect.width() / 2;
                rect3.top = rect.top + rect.height() / 2;
                rect3.right = rect.right;
                rect3.bottom = rect.bottom;
                rectList.add(rect3);
            } else if (size >= 4) {
                Rect rect1 = new Rect();
                rect1.left = rect.left;
                rect1.top = rect.top;
                rect1.right = rect1.left + rect.width() / 2;
                rect1.bottom = rect1.top + rect.height() / 2;
                rectList.add(rect1);
                Rect rect2 = new Rect();
                rect2.left = rect.left + rect.width() / 2;
                rect2.top = rect.top;
                rect2.right = rect.right;
                rect2.bottom = rect2.top + rect.height() / 2;
                rectList.add(rect2);
                Rect rect3 = new Rect();
                rect3.left = rect.left;
                rect3.top = rect.top + rect.height() / 2;
                rect3.right = rect3.left + rect.width() / 2;
                rect3.bottom = rect.bottom;
                rectList.add(rect3);
                Rect rect4 = new Rect();
                rect4.left = rect.left + rect.width() / 2;
                rect4.top = rect.top + rect.height() / 2;
                rect4.right = rect.right;
                rect4.bottom = rect.bottom;
                rectList.add(rect4);
            }
        }
        return rectList;
    }

    /**
     * Adds collect records without looking for existing ones, so calling it twice records the same
     * files twice.
     */
    public static void collectMessage(Context context, final HxMessage message) {
        collectMessageChecked(context, message, false);
    }

    /**
     * The message type string is parsed to an int, and each handled code casts the body to a fixed
     * class: 5011 image list, 5013 video, 5014 location, 5020 file, 5021 board. Any other code
     * adds nothing, and a body of another class than its code expects fails the cast.
     */
    public static void collectMessageChecked(Context context, final HxMessage message, boolean checkCollect) {
        switch (AppHelper.parseIntOrDefault(message.getType())) {
            case 5011:
                HxImgListBody listBody = (HxImgListBody) message.getMessageBody();
                for (int i = 0; i < listBody.getImageArray().size(); i++) {
                    HxImgBody item = listBody.getImageArray().get(i);
                    // With checkCollect, findCollects is asked for records matching file id, name
                    // and local path, and a record is added only when it returns null or an empty
                    // list. Without it, every image adds one more record tied to the message sid.
                    if (checkCollect) {
                        List<HxCollect> collectList = TransferClient.getInstance().getCollectManager().findCollects(item.getFileid(), item.getTxt(), item.getLocUrl());
                        if (collectList == null || collectList.size() <= 0) {
                            TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), item.getFileid(), item.getTxt(), item.getLocUrl());
                        }
                    } else {
                        TransferClient.getInstance().getCollectManager().addCollect(message.getSid(),  item.getFileid(), item.getTxt(), item.getLocUrl());
                    }
                }
                break;
            case 5013:
                HxVideoBody videoBody = (HxVideoBody) message.getMessageBody();
                if (checkCollect) {
                    List<HxCollect> collectList = TransferClient.getInstance().getCollectManager().findCollects(videoBody.getFileid(), videoBody.getTxt(), videoBody.getLocUrl());
                    if (collectList == null || collectList.size() <= 0) {
                        TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), videoBody.getFileid(), videoBody.getTxt(), videoBody.getLocUrl());
                    }
                } else {
                    TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), videoBody.getFileid(), videoBody.getTxt(), videoBody.getLocUrl());
                }
                break;
            case 5014:
                HxLocationBody locationBody = (HxLocationBody) message.getMessageBody();
                if (checkCollect) {
                    // Locations pass getName as the name field of the lookup and the new record,
                    // where the other types use getTxt.
                    List<HxCollect> collectList = TransferClient.getInstance().getCollectManager().findCollects(locationBody.getFileid(), locationBody.getName(), locationBody.getLocUrl());
                    if (collectList == null || collectList.size() <= 0) {
                        TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), locationBody.getFileid(), locationBody.getName(), locationBody.getLocUrl());
                    }
                } else {
                    TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), locationBody.getFileid(), locationBody.getName(), locationBody.getLocUrl());
                }
                break;
            case 5020:
                HxFileBody fileBody = (HxFileBody) message.getMessageBody();
                if (checkCollect) {
                    List<HxCollect> collectList = TransferClient.getInstance().getCollectManager().findCollects(fileBody.getFileid(), fileBody.getTxt(), fileBody.getLocUrl());
                    if (collectList == null || collectList.size() <= 0) {
                        TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), fileBody.getFileid(), fileBody.getTxt(), fileBody.getLocUrl());
                    }
                } else {
                    TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), fileBody.getFileid(), fileBody.getTxt(), fileBody.getLocUrl());
                }
                break;
            case 5021:
                HxBoardBody boardBody = (HxBoardBody) message.getMessageBody();
                // Board images are collected one by one like an image list, each tied to the same
                // message sid.
                for (int i = 0; i < boardBody.getImageArray().size(); i++) {
                    HxImgBody item = boardBody.getImageArray().get(i);
                    if (checkCollect) {
                        List<HxCollect> collectList = TransferClient.getInstance().getCollectManager().findCollects(item.getFileid(), item.getTxt(), item.getLocUrl());
                        if (collectList == null || collectList.size() <= 0) {
                            TransferClient.getInstance().getCollectManager().addCollect(message.getSid(), item.getFileid(), item.getTxt(), item.getLocUrl());
                        }
                    } else {
                        TransferClient.getInstance().getCollectManager().addCollect(message.getSid(),  item.getFileid(), item.getTxt(), item.getLocUrl());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The second argument to CallLauncher.startCall is always null here; only the display name and
     * phone number are passed.
     */
    public static void startCall(Context context, String username, String usertel) {
        CallLauncher.startCall(context, null, username, usertel);
    }

    public static void createMeeting(Activity activity, List<HxMember> memberList) {
        // A meeting cannot be created while a call is active.
        if (TransferClient.getInstance().isCalling()) {
            IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
        } else {
            ArrayList<HxMeetingUser> members = new ArrayList<>();
            // Every member is copied into an HxMeetingUser, in list order, and the list goes to
            // CreateMeetingActivity as a serializable ArrayList.
            for (HxMember member : memberList) {
                HxMeetingUser user = new HxMeetingUser();
                // The id becomes a string, username is filled from the nickname, and display is
                // filled from the member's username. Avatar and phone are copied as they are.
                user.setUserid("" + member.getUserid());
                user.setUsername(member.getNickName());
                user.setUseravatar(member.getAvatar());
                user.setDisplay(member.getUsername());
                user.setUsertel(member.getUtel());
                members.add(user);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_member_list", members);
            IntentUtils.startActivityWithBundle(activity, CreateMeetingActivity.class, bundle);
        }
    }
}

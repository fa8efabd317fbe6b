/*
 * Base activity for QR screens: it shows an entity's QR code and routes scanned QR text to the
 * matching screen. It also holds helpers for capturing, saving and publishing images. Scan results
 * arrive through the QRCodeView callback or through scanCallback. Strings starting with
 * QR_URL_PREFIX go to handleQrContent, which reads a type letter and ids from fixed offsets and
 * the ?id=, &s= and ?n= markers, and then opens a friend, group, organisation or meeting screen,
 * fetching data over TransferClient where needed. Other strings open a web page if they contain
 * "http", or else a plain-text result page.
 */
package com.lc.hx.qrcode;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DateUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.media.MediaScanner;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.ui.WebActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingPlanCreate;
import com.lc.hx.transfer.request.meeting.RspCreateMeeting;
import com.uuzuche.lib_zxing.activity.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class BaseQcodeActivity extends BaseActivity implements QRCodeView.a_2 {
    public static final int REQUEST_CODE = 112;

    public static final String QR_URL_PREFIX = "https://qrapp.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 群、机构二维码页：显示名称、头像和 content 的二维码
     */
    protected void showCode(int titleRes, String name, String avatar, String content) {
        setContentView(R.layout.qr_acti_code);
        setToolbarTitle(getString(titleRes));
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        AppHelper.loadCircleAvatar(activity, (CircleImageView) findViewById(R.id.img_avatar), avatar, AppHelper.passThrough(name));
        ((ImageView) findViewById(R.id.iv_show_qrcode)).setImageBitmap(b_2.a(content, 400, 400,
                BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default)));
    }

    /**
     * Takes the same routing as the a(String) override below, but without vibrating and without
     * the extra handleQrContent("") call on the non-prefix path.
     */
    b_2.a_2 scanCallback = new b_2.a_2() {
        @Override
        public void a(Bitmap bitmap, String result) {
            if (result.startsWith(QR_URL_PREFIX)) {
                handleQrContent(result);
            } else {
                Bundle bundle = new Bundle();
                // contains matches "http" anywhere in the text, not only at the start, so any
                // string mentioning it opens WebActivity.
                if (result.contains("http")) {
                    bundle.putString("key_url", result);
                    IntentUtils.startActivityWithBundle(activity, WebActivity.class, bundle);
                } else {
                    bundle.putString("key_text", result);
                    IntentUtils.startActivityWithBundle(activity, ScanTextResultActivity.class, bundle);
                }
            }
        }

        @Override
        public void a() {
            // Passes an empty string straight to handleQrContent, which throws at the first
            // substring and so only reaches the catch block.
            handleQrContent("");
        }
    };

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback that a code was read.
        vibrator.vibrate(200);
    }

    /**
     * 处理二维码内容
     */
    @Override
    public void a(String result) {
        vibrate();
        // A string starting with the app prefix is parsed in-app. Anything else is opened as a web
        // link or shown as text before handleQrContent("") runs.
        if (result.startsWith(QR_URL_PREFIX)) {
            handleQrContent(result);
        } else {
            Bundle bundle = new Bundle();
            if (result.contains("http")) {
                bundle.putString("key_url", result);
                IntentUtils.startActivityWithBundle(activity, WebActivity.class, bundle);
            } else {
                bundle.putString("key_text", result);
                IntentUtils.startActivityWithBundle(activity, ScanTextResultActivity.class, bundle);
            }
            handleQrContent("");
        }
    }

    @Override
    public void a() {
        // Only logs the camera error. Nothing is shown to the user.
        Log.e(className, "打开相机出错");
    }

    /**
     * QR_URL_PREFIX is 22 characters long, so index 22 holds the type letter and index 23 is
     * skipped, leaving ids from index 24. Content that is too short or lacks an expected marker
     * throws inside the try; the exception is printed and finish() is not reached, so the activity
     * stays open.
     */
    public void handleQrContent(String content) {
        //首先处理二维码
        try {
            String type = content.substring(22, 23);
            if (type.equals("f")) {
                // For a friend code with suffix "f/abc", the id is "abc". A contact already in the
                // local friend list opens its detail page directly; otherwise the user is fetched
                // from the server first.
                String id = content.substring(24);
                HxFriend friend = TransferClient.getInstance().getFriendService().getFriend(id);
                //假如好友在通讯录内
                Bundle bundle = new Bundle();
                if (friend == null) {
                    TransferClient.getInstance().getFriendService().fetchUser(id, new HttpCallback2<HxUser>() {
                        @Override
                        public void onSuccess(HxUser friend) {
                            bundle.putSerializable("key_user", friend);
                            IntentUtils.startActivityWithBundle(activity, FriendQrResultActivity.class, bundle);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The toast shows the error code and message run together with no
                            // separator.
                            IntentUtils.showToast(activity, code + msg);
                        }
                    });
                } else {
                    bundle.putSerializable("key_friend", friend);
                    IntentUtils.startActivityWithBundle(activity, FriendDetailActivity.class, bundle);
                }
            } else if (type.equals("g")) { //群组
                // Given the suffix "g/G1?id=U2&s=5", this yields groupId "G1", userId "U2" (the
                // 4-character "?id=" is stripped) and groupCount "5" (the 3-character "&s=" is
                // stripped).
                String groupId = content.substring(24, content.indexOf("?id="));
                String userId = content.substring(content.indexOf("?id="), content.indexOf("&s=")).substring(4);
                String groupCount = content.substring(content.lastIndexOf("&s=")).substring(3);

                int isMember = TransferClient.getInstance().getGroupSyncManager().checkMember(groupId, userId);
                // A result of zero or below is treated as not being a member and opens the join
                // page with the parsed values. A positive result fetches the group and opens its
                // chat, but only when the fetched group is non-null.
                if (isMember <= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_groupcount", groupCount);
                    bundle.putString("key_groupid", groupId);
                    bundle.putString("key_userid", userId);
                    IntentUtils.startActivityWithBundle(activity, GroupQrResultActivity.class, bundle);
                } else {
                    TransferClient.getInstance().getGroupSyncManager().fetchGroup(groupId, new HttpCallback2<HxGroup>() {

                        @Override
                        public void onSuccess(HxGroup hxGroup) {
                            if (hxGroup != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("key_group", hxGroup);
                                IntentUtils.startActivityWithBundle(activity, ChatGroupActivity.class, bundle);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                }
            } else if (type.equals("o")) { //机构二维码
                // The organisation id runs from index 24 up to "?n="; whatever follows that marker
                // is ignored here.
                String orgId = content.substring(24, content.indexOf("?n="));
                Bundle bundle = new Bundle();
                bundle.putString("key_id", orgId);
                IntentUtils.startActivityWithBundle(activity, OrgQrcodeResultActivity.class, bundle);
            } else if (type.equals("m") || type.equals("l")) {//会议链接二维码
                String meetingId = content.substring(24);

                // A 9-character id is looked up as an existing meeting and shown with its scan
                // type ("m" or "l"). Any other length is sent as a join request naming the current
                // user as the single member.
                if (meetingId.length() == 9) {
                    TransferClient.getInstance().getCallManager().fetchMeeting(meetingId, new HttpCallback<HxMeeting>(activity) {
                        @Override
                        public void onSuccess(HxMeeting meeting) {
                            if (meeting != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_TYPE", type);
                                bundle.putSerializable("KEY_MEETING", meeting);
                                IntentUtils.startActivityWithBundle(activity, MeetingQrResultActivity.class, bundle);
                            } else {
                                IntentUtils.showToast(activity, "会议已关闭");
                            }
                        }
                    });
                } else {
                    ReqMeetingPlanCreate request = new ReqMeetingPlanCreate();
                    request.addMember(user.getId() + "", user.getUsername(), user.getUtel(), user.getAvatar());
                    TransferClient.getInstance().getCallManager().joinMeeting(meetingId, request, new HttpCallback<RspCreateMeeting>(activity) {

                        @Override
                        public void onSuccess(RspCreateMeeting response) {
                            IntentUtils.showToast(activity, "加入成功");
                        }
                    });
                }
            }
            // Runs right after the requests are started, so their callbacks fire after this
            // activity has begun finishing.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to SD_PIC_DIR when external storage is mounted, otherwise to APP_PIC_DIR under the
     * app's files directory. Each call makes a new UUID-named .jpg at quality 100 and returns its
     * absolute path, or null on an IOException.
     */
    protected static String saveBitmap(Context context, Bitmap bitmap) {
        String savePath;
        File filePic;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = SD_PIC_DIR;
        } else {
            savePath = context.getApplicationContext().getFilesDir()
                    .getAbsolutePath()
                    + APP_PIC_DIR;
        }
        try {
            filePic = new File(savePath + generateFileName() + ".jpg");
            if (!filePic.exists()) {
                // Parent folders are created first, because createNewFile fails when the directory
                // does not exist.
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }

    @SuppressLint("NewApi")
    protected Bitmap captureScreen(Activity context) {
        View cv = context.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bitmap = cv.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        // Marking the bitmap as opaque drops the alpha channel, so transparent areas are not kept
        // as transparency.
        bitmap.setHasAlpha(false);
        bitmap.prepareToDraw();
        return bitmap;
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    @SuppressLint("CheckResult")
    protected void saveImageToAlbum(String srcFilePath) {
        Observable.just(srcFilePath)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {

                    @Override
                    public String apply(@NonNull String path) throws Exception {
                        String extension = FileUtils.getFileExtension(path);
                        String filename = "qrapp" + DateUtils.format(new Date(), DateUtils.DATE_PATTERN) + extension;
                        String destFilePath = FileUtils.buildFilePath(AppConfig.cameraDir, filename);
                        FileUtils.copyFile(path, destFilePath);
                        return destFilePath;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {

                    @Override
                    public void accept(@NonNull String filePath) throws Exception {
                        // 扫描文件加入相册
                        new MediaScanner().startScan(
                                new String[]{filePath},
                                new String[]{"image/jpeg"});
                        ToastHelper.show(activity, R.drawable.pre_ic_save2local_ok, "成功保存到相册", Toast.LENGTH_SHORT);
                    }

                });
    }

    /**
     * The view must already be laid out with non-zero width and height, because
     * Bitmap.createBitmap rejects zero sizes. Null input returns null.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // Painting the background, or white when there is none, before view.draw gives the
        // ARGB_8888 bitmap an opaque base.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);

        return bitmap;
    }

    /**
     * An absolute path used whenever external storage reports MEDIA_MOUNTED.
     */
    private static final String SD_PIC_DIR = "/sdcard/dskqxt/pic/";
    /**
     * Appended to the app's internal files directory when external storage is unavailable.
     */
    private static final String APP_PIC_DIR = "/dskqxt/pic/";
}

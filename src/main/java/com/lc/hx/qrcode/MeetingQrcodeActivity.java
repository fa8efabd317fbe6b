/*
 * Runs a screen that switches between a camera scanner and a QR code card for a meeting or for the
 * current user. onCreate reads the extras and picks scan or card mode from the tab value. In card
 * mode it fetches the meeting over HTTP and fills the card through showMeeting. The bottom buttons
 * go to onClick, which flips between showScanMode and showQrcodeMode and keeps the options menu,
 * stored by onCreateOptionsMenu, in step with the mode. The menu opens a dialog that saves, shares
 * or forwards an image of the card, and onActivityResult decodes a picked image or hands share
 * results to the share library.
 */
package com.lc.hx.qrcode;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.DrawableUtil;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxImgBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.SocializeUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

/**
 * Uses the inherited QR_URL_PREFIX, REQUEST_CODE, scanCallback, user, activity and the capture and
 * save helpers. onClick serves the three bottom buttons registered in initEvents.
 */
public class MeetingQrcodeActivity extends BaseQcodeActivity implements View.OnClickListener {

    /**
     * Intent extra keys read once in onCreate. A missing KEY_TAB yields -1, which opens the card
     * mode rather than the scanner.
     */
    public static final String KEY_MEETID = "key_meetid";
    public static final String KEY_TAB = "KEY_TAB";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_CONSQID = "key_consqid";

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null until
     * setContentView and bind have run.
     */
    @Bind(R.id.zbarview)
    ZBarView zbarview;
    @Bind(R.id.flay_qrcode)
    FrameLayout flayQrcode;
    @Bind(R.id.iv_show_qrcode)
    ImageView ivShowQrcode;
    @Bind(R.id.llay_line)
    RelativeLayout llayLine;
    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.tv_company)
    TextView tvCompany;
    @Bind(R.id.rlay_qrcode)
    RelativeLayout rlayQrcode;
    @Bind(R.id.img_album)
    ImageView imgAlbum;
    @Bind(R.id.tv_album)
    TextView tvAlbum;
    @Bind(R.id.llay_album)
    LinearLayout llayAlbum;
    @Bind(R.id.img_qrcode)
    ImageView imgQrcode;
    @Bind(R.id.tv_qrcode)
    TextView tvQrcode;
    @Bind(R.id.llay_qrcode)
    LinearLayout llayQrcode;
    @Bind(R.id.img_scan)
    ImageView imgScan;
    @Bind(R.id.tv_scan)
    TextView tvScan;
    @Bind(R.id.llay_scan)
    LinearLayout llayScan;
    @Bind(R.id.llay_bottom)
    LinearLayout llayBottom;

    /**
     * Created in initEvents and read only by the shareListener callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * The options menu captured in onCreateOptionsMenu; onClick clears it and refills it on each
     * mode change.
     */
    private Menu menu;

    /**
     * "0" selects a code with the m/ path and the meeting's confid; any other value, null
     * included, selects the l/ path with liveseqid.
     */
    private String type;
    // 0 扫描二维码 其他 展示会议二维码
    private int tab;
    /**
     * meetId drives the lookup only when consqId is null. A non-null consqId also changes which
     * initiator name showMeeting shows.
     */
    private String meetId;
    private String consqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_showcode);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null){
            meetId = intent.getStringExtra(KEY_MEETID);
            tab = intent.getIntExtra(KEY_TAB, -1);
            type = intent.getStringExtra(KEY_TYPE);
            consqId = intent.getStringExtra(KEY_CONSQID);
        }

        // Scan mode needs no network request; every other tab value shows the card and loads
        // meeting data.
        if (tab == 0) {
            showScanMode();
        } else {
            showQrcodeMode();
            // With a consqId, the meeting and then its users are requested one after the other,
            // and the card is filled only after both succeed with a non-null meeting.
            if (consqId != null){
                TransferClient.getInstance().getCallManager().getMeetingByConsqId(consqId, new HttpCallback<HxMeeting>(activity) {
                    @Override
                    public void onSuccess(final HxMeeting hxMeeting) {
                        if (hxMeeting != null){
                            TransferClient.getInstance().getCallManager().getMeetingUsers(consqId, new HttpCallback<List<HxMeetingUser>>(activity) {
                                @Override
                                public void onSuccess(List<HxMeetingUser> hxMeetingUsers) {
                                    // The stored count is the user list size plus one, or "1" when
                                    // the list is null; for example, three users give "4".
                                    if (hxMeetingUsers == null){
                                        hxMeeting.setCurnum("1");
                                    }else{
                                        hxMeeting.setCurnum(String.valueOf(hxMeetingUsers.size() + 1));
                                    }
                                    showMeeting(hxMeeting);
                                }
                            });
                        }
                    }
                });
            }else{
                // Without a consqId, a single lookup by meetId fills the card and keeps the
                // meeting's own count.
                TransferClient.getInstance().getCallManager().getMeetingById(meetId, new HttpCallback<HxMeeting>(activity) {
                    @Override
                    public void onSuccess(HxMeeting hxMeeting) {
                        if (hxMeeting != null){
                            showMeeting(hxMeeting);
                        }
                    }
                });
            }
        }
        // Runs on both paths after the mode is chosen.
        initEvents();
    }

    private void initEvents() {
        // The activity itself is registered as the scanner's delegate.
        zbarview.setDelegate(this);
        progressDialog = new ProgressDialog(this);
        // Only the three bottom buttons get this activity as their click listener; onDestroy
        // detaches them again by passing null.
        IntentUtils.setClickListeners(this, llayScan, llayAlbum, llayQrcode);
    }


    /**
     * Fills the card from a meeting: theme as title, initiator line, participant count, a 400 by
     * 400 QR bitmap and the creator's avatar.
     */
    private void showMeeting(HxMeeting hxMeeting){
        tvName.setText(hxMeeting.getTheme());
        // The consqId path takes the initiator from getUsername, the meetId path from
        // getCreateuname.
        if (consqId != null){
            tvJob.setText(String.format("会议发起人 %s",hxMeeting.getUsername()));
        }else{
            tvJob.setText(String.format("会议发起人 %s",hxMeeting.getCreateuname()));
        }

        Bitmap bitmap;
        // Both outer branches build the same code, so only type decides it. For type "0" the text
        // is QR_URL_PREFIX + "m/" + confid, otherwise QR_URL_PREFIX + "l/" + liveseqid. Each is
        // drawn at 400 by 400 with the default avatar bitmap passed in as the logo.
        if (consqId != null){
            if ("0".equals(type)){
                bitmap = CodeUtils.createImage(QR_URL_PREFIX + "m/" + hxMeeting.getConfid(), 400, 400, BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default));
            }else{
                bitmap = CodeUtils.createImage(QR_URL_PREFIX + "l/" + hxMeeting.getLiveseqid(), 400, 400, BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default));
            }
        }else{
            if ("0".equals(type)){
                bitmap = CodeUtils.createImage(QR_URL_PREFIX + "m/" + hxMeeting.getConfid(), 400, 400, BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default));
            }else{
                bitmap = CodeUtils.createImage(QR_URL_PREFIX + "l/" + hxMeeting.getLiveseqid(), 400, 400, BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default));
            }
        }

        tvCompany.setText(String.format("参会人数 %s", hxMeeting.getCurnum()));
        ivShowQrcode.setImageBitmap(bitmap);
        // The avatar URL and the name handed to AppHelper.passThrough both come from the creator
        // fields of the meeting.
        AppHelper.loadCircleAvatar(activity, imgAvatar, hxMeeting.getCreateuavatar(), AppHelper.passThrough(hxMeeting.getCreateuname()));
    }

    @Override
    public void onClick(View v) {
        // Each button switches mode: the menu is emptied for scan mode and refilled for card mode.
        switch (v.getId()) {
            case R.id.llay_scan:
                showScanMode();
                menu.clear();
                break;
            case R.id.llay_album:
                // Starts image picking with REQUEST_CODE; onActivityResult then decodes the first
                // chosen image.
                AppHelper.pickImagesMultiple(this, REQUEST_CODE);
                break;
            case R.id.llay_qrcode:
                // When the screen opened in scan mode, the card holds no meeting. It is filled
                // with the current user and a code of QR_URL_PREFIX + "f/" + the user's id. When
                // it opened in card mode, the meeting already shown is kept.
                if (tab == 0){
                    tvName.setText(user.getUsername());
                    tvJob.setVisibility(View.GONE);
                    if (user.getDepposition() != null){
                        tvJob.setText(user.getDepposition()+user.getDepartment());
                    }
                    if (user.getCompany() != null){
                        tvCompany.setText(user.getCompany());
                    }
                    tvCompany.setText("扫描二维码，加我云聊好友");
                    Bitmap bitmap;
                    bitmap = CodeUtils.createImage(QR_URL_PREFIX + "f/" + user.getId(), 400, 400, BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default));
                    ivShowQrcode.setImageBitmap(bitmap);
                    AppHelper.loadCircleAvatar(activity, imgAvatar, user.getAvatar(), AppHelper.passThrough(user.getUsername()));

                }
                showQrcodeMode();
                // Clearing before inflating keeps menu_more from being added a second time.
                menu.clear();
                getMenuInflater().inflate(R.menu.menu_more, menu);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The scanner view is driven only from lifecycle callbacks: three calls each time the
        // activity starts, one in onStop and one in onDestroy.
        zbarview.c();
        zbarview.a();
        zbarview.e();
    }

    @Override
    protected void onStop() {
        super.onStop();
        zbarview.d();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zbarview.k();
        // Passing null detaches the click listeners set in initEvents.
        IntentUtils.setClickListeners(null, llayAlbum, llayQrcode, llayScan);
    }

    /**
     * Hides the scanner frame and shows the card. It then makes the code button inert and the scan
     * button tappable, with icons and colours to match.
     */
    private void showQrcodeMode() {
        setTitle(R.string.frd_qrcode);
        llayBottom.setBackgroundColor(this.getResources().getColor(R.color.norm_thirty_one));
        flayQrcode.setVisibility(View.GONE);
        rlayQrcode.setVisibility(View.VISIBLE);
        llayQrcode.setClickable(false);
        imgQrcode.setImageResource(R.drawable.frd_ic_noqcode);
        tvQrcode.setTextColor(this.getResources().getColor(R.color.norm_nineteen));
        llayScan.setClickable(true);
        imgScan.setImageResource(R.drawable.frd_ic_recognition);
        tvScan.setTextColor(this.getResources().getColor(R.color.norm_twenty));
    }

    /**
     * Inverse of showQrcodeMode: shows the scanner frame, hides the card, disables the scan
     * button and enables the code button.
     */
    private void showScanMode() {
        setTitle(R.string.frd_scancode);
        llayBottom.setBackgroundResource(R.color.norm_thirty);
        flayQrcode.setVisibility(View.VISIBLE);
        rlayQrcode.setVisibility(View.GONE);
        llayScan.setClickable(false);
        tvScan.setTextColor(this.getResources().getColor(R.color.norm_nineteen));
        imgScan.setImageResource(R.drawable.frd_ic_noscan);
        llayQrcode.setClickable(true);
        imgQrcode.setImageResource(R.drawable.frd_ic_qcode);
        tvQrcode.setTextColor(this.getResources().getColor(R.color.norm_twenty));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onClick can clear or refill the menu when the mode switches later.
        this.menu = menu;

        // Scan mode starts with an empty menu; menu_more appears only with the card.
        if (tab != 0) {
            getMenuInflater().inflate(R.menu.menu_more, this.menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_more opens the dialog, but true is returned for every item.
        if (item.getItemId() == R.id.action_more) {
            new ActionDialog.Builder(activity)
                    .setItem(new ActionDialog.ActionItem(getString(R.string.cm_select_optional)))
                    .addItem(new ActionDialog.ActionItem(R.drawable.pre_ic_save2local, "保存到相册"))
                    .addItem(new ActionDialog.ActionItem(R.drawable.qr_ic_vx, "分享到微信"))
                    .addItem(new ActionDialog.ActionItem(R.drawable.qr_ic_qq, "分享到QQ"))
                    .addItem(new ActionDialog.ActionItem(R.drawable.qr_ic_hx, "分享到云聊"))
                    .setListener(new ActionDialog.ActionListener() {
                        @Override
                        public void onItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int index) {
                            // The cases match the addItem order: save, WEIXIN, QQ, then forwarding
                            // inside the app.
                            switch (index) {
                                case 0:
                                    // Saving stores a capture of the whole screen, while the share
                                    // and forward cases use only the card view rlayQrcode.
                                    saveImageToAlbum(saveBitmap(activity, captureScreen(activity)));
                                    break;
                                case 1:
                                    // Sharing runs only when the platform's app is installed;
                                    // otherwise a toast asks the user to install it.
                                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                                        UMImage image = new UMImage(activity, viewToBitmap(rlayQrcode));
                                        image.setThumb(new UMImage(activity, R.mipmap.ic_launcher_haoxin));
                                        new ShareAction(MeetingQrcodeActivity.this).withMedia(image)
                                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                                .setCallback(shareListener)
                                                .share();
                                    } else {
                                        IntentUtils.showToast(activity, "请下载微信客户端后操作");
                                    }
                                    break;
                                case 2:
                                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                                        UMImage image = new UMImage(activity, viewToBitmap(rlayQrcode));
                                        image.setThumb(new UMImage(activity, R.mipmap.ic_launcher_haoxin));
                                        new ShareAction(MeetingQrcodeActivity.this).withMedia(image)
                                                .setPlatform(SHARE_MEDIA.QQ)
                                                .setCallback(shareListener)
                                                .share();
                                    } else {
                                        IntentUtils.showToast(activity, "请下载QQ客户端后操作");
                                    }
                                    break;
                                case 3:
                                    // Builds an image message whose single image body points to
                                    // the card saved as a local file. It then passes the message
                                    // under key_message to ForwardMessageActivity.
                                    HxMessage hxMessage = HxMessage.createImageMsg();
                                    HxImgListBody body = (HxImgListBody)hxMessage.getMessageBody();
                                    HxImgBody hxImgBody = new HxImgBody();
                                    String path = saveBitmap(activity, viewToBitmap(rlayQrcode));
                                    hxImgBody.setLocUrl(path);
                                    body.addImgBody(hxImgBody);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("key_message", hxMessage);
                                    IntentUtils.startActivityWithBundle(activity, ForwardMessageActivity.class, bundle);
                                    break;
                            }
                        }
                    }).show();
        }
        return true;
    }

    /**
     * Built with the activity but reads progressDialog only when a share runs, after initEvents
     * has set it. Start, success, error and cancel each call SocializeUtils with that dialog, and
     * the last three also show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.b(progressDialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            IntentUtils.showToast(activity, "分享成功");
            SocializeUtils.a(progressDialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.a(progressDialog);
            // The toast shows the error's own message, so its text comes from the share library.
            IntentUtils.showToast(activity, t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.a(progressDialog);
            IntentUtils.showToast(activity, "取消分享");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request is handled here; every other code goes to UMShareAPI so share
        // results can reach shareListener.
        if (requestCode == REQUEST_CODE){
            if (data != null){
                List<MediaItem> selectedImg = MediaSelector.getMediaListFromIntent(data);
                Uri imageUri = null;
                if (selectedImg != null && selectedImg.size() > 0){
                    imageUri=Uri.parse("file://"+selectedImg.get(0).getPath());
                }
                Bitmap bitmap = null;
                // Any exception from decoding or analysis is printed and the pick is then ignored.
                // A code found in the bitmap is reported through the inherited scanCallback.
                try {
                    bitmap = DrawableUtil.decodeUri(this, imageUri);

                    CodeUtils.analyzeBitmap(bitmap, scanCallback);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
}

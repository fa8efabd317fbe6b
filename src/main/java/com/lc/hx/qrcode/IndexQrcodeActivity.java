/*
 * Shows one screen in two modes switched from a bottom bar: scan mode shows the ZBarView camera
 * frame and an album button, and card mode shows the current user's name, avatar and a bitmap
 * built for QR_URL_PREFIX + "f/" + user id. The KEY_FACE extra picks the starting mode, and the
 * menu captured in onCreateOptionsMenu is inflated or cleared on each switch. An album pick
 * returns under request code 0x70, and the first chosen image is passed with scanCallback to
 * b_2.a. user, activity, QR_URL_PREFIX, scanCallback and the save helpers come from the base
 * class.
 */
package com.lc.hx.qrcode;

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

import com.lc.common.util.DrawableUtil;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.uuzuche.lib_zxing.activity.b_2;

import java.util.List;

/**
 * 二维码显示和识别页面
 */
public class IndexQrcodeActivity extends BaseQcodeActivity implements View.OnClickListener {

    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.tv_company)
    TextView tvCompany;
    @Bind(R.id.iv_show_qrcode)
    ImageView ivShowQrcode;
    @Bind(R.id.rlay_qrcode)
    RelativeLayout rlayQrcode;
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
    @Bind(R.id.zbarview)
    ZBarView zbarview;
    @Bind(R.id.flay_qrcode)
    FrameLayout flayQrcode;
    @Bind(R.id.img_album)
    ImageView imgAlbum;
    @Bind(R.id.tv_album)
    TextView tvAlbum;
    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;

    /**
     * Kept from onCreateOptionsMenu so onClick can inflate or clear it later; onClick assumes the
     * menu has already been created.
     */
    private Menu menu;

    /**
     * Only the value "otherSide" is tested; any other value, including null when the extra is
     * absent, starts in scan mode.
     */
    private String face;

    public static final String KEY_FACE = "key_face";

    /**
     * The layout must be set before ButterKnife.bind, and bind must run before initEvents, because
     * initEvents and the mode methods use the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_showcode);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            face = intent.getStringExtra(KEY_FACE);
        }
        initEvents();
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        zbarview.setDelegate(this);
        // Registers this activity for the three bottom buttons, and onDestroy passes null for the
        // same views. The mode methods run after this, and their setClickable calls decide which
        // buttons respond.
        IntentUtils.setClickListeners(this, llayAlbum, llayQrcode, llayScan);

        // With "otherSide" the card is drawn at once. The matching menu is inflated separately in
        // onCreateOptionsMenu because the menu field is still unset here.
        if ("otherSide".equals(face)) {
            showQrcodeMode();
            showUserCode();

        } else {
            showScanMode();
        }
    }

    /**
     * Switching to card mode inflates menu_more and switching to scan mode clears it. Each mode
     * disables its own button, so a repeated tap on the current mode does not reach here and the
     * menu is not inflated twice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llay_qrcode:
                showQrcodeMode();
                getMenuInflater().inflate(R.menu.menu_more, menu);
                showUserCode();
                break;
            case R.id.llay_album:
                AppHelper.pickImagesMultiple(this, 0x70);
                break;
            case R.id.llay_scan:
                showScanMode();
                menu.clear();
                break;
            default:
                break;
        }
    }

    /**
     * 生成名片二维码
     */
    private void showUserCode() {

        tvName.setText(user.getUsername());

        tvJob.setVisibility(View.GONE);
        if(user.getDepposition() != null){
            tvJob.setText(user.getDepposition()+user.getDepartment());
        }

        if(user.getCompany() != null){
            tvCompany.setText(user.getCompany());
        }
        tvCompany.setText("扫描二维码，加我悦聊好友");


        // For a user id of 42, the string is QR_URL_PREFIX followed by "f/42".
        String url = QR_URL_PREFIX + "f/" + user.getId();

        // Called with the url, a 400 by 400 size and the default avatar drawable decoded to a
        // bitmap; the bitmap it returns is what ivShowQrcode displays.
        Bitmap mBitmap = b_2.a(url,
                400, 400,
                BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default));
        ivShowQrcode.setImageBitmap(mBitmap);

        AppHelper.loadCircleAvatar(activity, imgAvatar, user.getAvatar(),AppHelper.passThrough(user.getUsername()));
    }


    /**
     * 显示二维码模式
     */
    private void showQrcodeMode() {
        // Card mode hides the camera frame and shows the card, disables the card and album
        // buttons, and enables scan.
        setTitle(R.string.frd_qrcode);
        llayBottom.setBackgroundColor(getResources().getColor(R.color.norm_thirty_one));
        flayQrcode.setVisibility(View.GONE);
        rlayQrcode.setVisibility(View.VISIBLE);
        llayQrcode.setClickable(false);
        imgQrcode.setImageResource(R.drawable.frd_ic_noqcode);
        tvQrcode.setTextColor(getResources().getColor(R.color.norm_nineteen));
        llayScan.setClickable(true);
        imgScan.setImageResource(R.drawable.frd_ic_recognition);
        tvScan.setTextColor(getResources().getColor(R.color.norm_twenty));
        imgAlbum.setImageResource(R.drawable.frd_ic_nophoto);
        tvAlbum.setTextColor(getResources().getColor(R.color.norm_nineteen));
        llayAlbum.setClickable(false);
    }

    /**
     * 扫描二维码模式
     */
    private void showScanMode() {
        // Scan mode does the reverse. Both mode methods set exactly the same views, so either call
        // fully replaces the state left by the other.
        setTitle(R.string.frd_scancode);
        llayBottom.setBackgroundResource(R.color.norm_thirty);
        flayQrcode.setVisibility(View.VISIBLE);
        rlayQrcode.setVisibility(View.GONE);
        llayScan.setClickable(false);
        tvScan.setTextColor(getResources().getColor(R.color.norm_nineteen));
        imgScan.setImageResource(R.drawable.frd_ic_noscan);
        llayQrcode.setClickable(true);
        imgQrcode.setImageResource(R.drawable.frd_ic_qcode);
        tvQrcode.setTextColor(getResources().getColor(R.color.norm_twenty));
        imgAlbum.setImageResource(R.drawable.frd_ic_palbum);
        tvAlbum.setTextColor(getResources().getColor(R.color.norm_twenty));
        llayAlbum.setClickable(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if ("otherSide".equals(face)) {// 生成二维码 才显示此菜单
            getMenuInflater().inflate(R.menu.menu_more, this.menu);
        }
        return true;
    }

    /**
     * Only action_more opens a dialog, with a title row and one save item at position 0; the
     * method returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_more) {
            ActionDialog.Builder builder = new ActionDialog.Builder(activity);
            builder.setItem(new ActionDialog.ActionItem(activity.getResources()
                    .getString(R.string.cm_select_optional)))
                    .addItem(new ActionDialog.ActionItem(R.drawable.pre_ic_save2local, ""))
                    .setListener(new ActionDialog.ActionListener() {
                        @Override
                        public void onItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int position) {
                            switch (position) {
                                case 0:
                                    // The screen is captured first, that bitmap is written by
                                    // saveBitmap, and its result is given to saveImageToAlbum.
                                    saveImageToAlbum(saveBitmap(activity, captureScreen(activity)));
                                    break;
                                default:

                                    break;
                            }
                        }
                    }).show();
        }
        return true;
    }


    /**
     * Scanning starts on each onStart and stops in onStop, so it runs only while the screen is
     * visible. These calls do not check the mode, so they also run in card mode.
     */
    @Override
    protected void onStart() {
        super.onStart();
        zbarview.c();
        zbarview.a(); // 打开后置摄像头开始预览，但是并未开始识别
        zbarview.e();   // 开始识别
    }

    @Override
    protected void onStop() {
        super.onStop();
        zbarview.d();     // 关闭摄像头预览，并且隐藏扫描框
    }

    @Override
    protected void onDestroy() {
        // Besides zbarview.k(), this detaches the click listeners set in initEvents.
        super.onDestroy();
        zbarview.k();
        IntentUtils.setClickListeners(null, llayAlbum, llayQrcode, llayScan);
    }

    /**
     * Handles only request 0x70 and does not check resultCode. A null intent is skipped, and only
     * the first picked item is used; if the list is empty, a null uri is still passed on. Any
     * exception while reading the bitmap or in b_2.a is caught and printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == 0x70) {
            if (data != null) {
                List<MediaItem> paths = MediaSelector.getMediaListFromIntent(data);
                Uri selectedImage = null;
                if (paths != null && paths.size() > 0) {
                    selectedImage = Uri.parse("file://" + paths.get(0).getPath());
                }
                try {
                    b_2.a(DrawableUtil.getBitmapFromUri(this,selectedImage), scanCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

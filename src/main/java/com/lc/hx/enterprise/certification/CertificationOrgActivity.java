/*
 * Lets the user submit the business-license part of enterprise certification. The screen shows the
 * org name (read-only), the stored license image, the credit code and any rejection text from the
 * passed HxEnterprise. The user picks a license picture by camera or gallery, enters the code and
 * confirms from the menu. Confirming sets awaitingUpload and starts an upload through
 * EnterpriseApi. When the shared UploadManager reports DONE for that same path, the certification
 * request is posted, and the screen finishes with RESULT_OK unless the server returns an error
 * description.
 */
package com.lc.hx.enterprise.certification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadListener;
import com.lc.hx.base.upload.UploadManager;
import com.lc.hx.base.upload.UploadState;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.enterprise.api.EnterpriseApi;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.cloud.ReqUploadCertification;
import com.lc.hx.transfer.request.org.ReqCertification;

import java.io.File;
import java.util.List;

public class CertificationOrgActivity extends BaseActivity implements View.OnClickListener, UploadListener {

    /** K-V: 公司信息 */
    public static final String EXTRA_ORG = "orgs_cur";

    /** K-V: 认证信息 */
    public static final String EXTRA_ENTERPRISE_CERT = "key_enterprise_cert";

    @Bind(R.id.llay_error) LinearLayout llayError;
    @Bind(R.id.img_left) ImageView imgLeft;
    @Bind(R.id.tv_error_hint) TextView tvErrorHint;
    @Bind(R.id.img_picture) ImageView imgPicture;
    @Bind(R.id.btn_upload) TextView btnUpload;
    @Bind(R.id.cet_name) ClearEditText cetName;
    @Bind(R.id.cet_code) ClearEditText cetCode;

    private HxOrg org;
    private HxEnterprise enterprise;
    /**
     * Starts as the record's stored image, which is loaded through Uri.parse. Picking replaces it
     * with a local file path, and only a path to an existing local file passes the confirm check.
     */
    private String picturePath;  // 执照图片路径
    /** Set when the user confirms, cleared when the submission starts. */
    private boolean awaitingUpload;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_certification_org);
        ButterKnife.bind(this);

        setToolbarTitle("企业信息认证");
        // Registered here and removed in onDestroy. Until then, a DONE state from the shared
        // UploadManager submits this form once after the user confirms.
        UploadManager.getInstance().addListener(this);

        // Both extras are dereferenced without null checks in initViews, so callers must supply an
        // org and an enterprise record.
        org = (HxOrg) getIntent().getSerializableExtra(EXTRA_ORG);
        enterprise = (HxEnterprise) getIntent().getSerializableExtra(EXTRA_ENTERPRISE_CERT);

        initViews();
    }

    private void initViews() {
        IntentUtils.setClickListeners(this, btnUpload, imgPicture);

        if (org.getOrgname() != null) {
            cetName.setText(org.getOrgname()); // 企业名称
        }
        // The name is disabled unconditionally, so it only ever shows the org's own name.
        cetName.setEnabled(false);

        // When a stored image exists, it is loaded into the picture view and the imgLeft hint is
        // hidden.
        picturePath = enterprise.getBlimage();
        if (!TextUtils.isEmpty(picturePath)) {
            ImageLoader.with(activity).load(Uri.parse(picturePath)).placeholder(R.drawable.eps_ic_org).into(imgPicture);
            imgLeft.setVisibility(View.GONE);
        }

        // A previous rejection's text is shown up front; otherwise the error area keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(enterprise.getBlerrordesc())) {
            llayError.setVisibility(View.VISIBLE);
            tvErrorHint.setVisibility(View.VISIBLE);
            tvErrorHint.setText(enterprise.getBlerrordesc());
        }
        if (enterprise.getBlid() != null) {
            cetCode.setText(enterprise.getBlid()); // 统一社会信用代码
        }
    }

    /** 弹出执照的选取框 */
    private void showPicturePicker(View anchor, Context context) {
        // In the listener, position 0 launches the camera and position 1 the gallery picker; any
        // other position does nothing.
        ActionDialog.Builder builder = new ActionDialog.Builder(context);
        builder.setItem(new ActionDialog.ActionItem(context.getResources().getString(R.string.cm_select_optional)))
                .addItem(new ActionDialog.ActionItem("拍照"))
                .addItem(new ActionDialog.ActionItem("从相册选择"))
                .setListener(new ActionDialog.ActionListener() {
                    @Override public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        switch (position) {
                            case 0: // 调用系统相机
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Request code 3 is handled in onActivityResult as a single photo.
                                startActivityForResult(intent, 3);
                                break;

                            case 1: // 调用相册
                                // One image, cropped to a 1:1 square of 160dp per side, returned
                                // under request code 4.
                                MediaSelector.from(activity)
                                        .create(MediaTypeUtils.imageType())
                                        .setMaxCount(1)
                                        .setAspectRatio(1, 1)
                                        .setCropSize(DensityUtils.dpToPx(activity, 160), DensityUtils.dpToPx(activity, 160))
                                        .startPictureSelector(4);
                                break;
                        }
                    }
                }).show();
    }

    /** 提交认证 */
    private void submitCertification() {
        // The code is read again here because this runs only after the upload finishes, and the
        // field may have been edited since the confirm check.
        String code = cetCode.getText().toString();
        String orgId = String.valueOf(org.getOrgeid());
        // An empty code stops the request here.
        if (TextUtils.isEmpty(code)) {
            IntentUtils.showToast(activity, "企业信用代码不能为空");

        } else {
            ReqCertification certification = new ReqCertification(orgId);
            // Points blimage at the upload request's URL with type=2, matching the "2" passed to
            // uploadCertification; the timestamp makes each submission's URL different.
            certification.setBlimage(AppConfig.apiBaseUrl + new ReqUploadCertification(orgId).getUrl() + "?type=2&t=" + System.currentTimeMillis());
            // Marks the step submitted; on the next open, onCreateOptionsMenu then hides the
            // confirm item and locks the form.
            certification.setBliscommit("Y");
            certification.setBlid(code);
            HttpManager.postAsync(certification, new HttpCallback<PageResult<HxEnterprise>>(activity) {
                @Override public void onSuccess(PageResult<HxEnterprise> result) {
                    // Each record is checked on its own. An error description shows the text and
                    // keeps the screen open. A record without one sets RESULT_OK and finishes.
                    for (HxEnterprise enterprise : result.getData()) {
                        if (!TextUtils.isEmpty(enterprise.getBlerrordesc())) {
                            llayError.setVisibility(View.VISIBLE);
                            tvErrorHint.setVisibility(View.VISIBLE);
                            tvErrorHint.setText(enterprise.getBlerrordesc());
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // With no record, no menu is added and the inputs stay enabled.
        if (enterprise != null) {
            // The confirm item exists only while the license step has not been submitted.
            if (!"Y".equals(enterprise.getBliscommit())) {
                getMenuInflater().inflate(R.menu.menu_confirm, menu);
            } else {
                cetName.setEnabled(false);
                cetCode.setEnabled(false);
                btnUpload.setEnabled(false);
            }
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            // Only a local image file passes this check, and an empty code stops here, before
            // anything is uploaded.
            if (TextUtils.isEmpty(picturePath) || !new File(picturePath).exists()) {
                IntentUtils.showToast(activity, "请上传图片");
            } else if (TextUtils.isEmpty(cetCode.getText().toString())) {
                IntentUtils.showToast(activity, "企业信用代码不能为空");
            } else {
                // 确定提交
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("注意")
                        .setMessage((CharSequence) "一旦提交将无法改变")
                        .setCancelable(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Set before the upload starts so that onStateChanged accepts its
                                // DONE event.
                                awaitingUpload = true;
                                // Sends the org id, the local picture path and type "2"; the
                                // outcome arrives through onStateChanged rather than a return
                                // value.
                                EnterpriseApi.uploadCertification(String.valueOf(org.getOrgeid()), picturePath, "2");
                            }
                        })
                        .show();
            }
        }
        // Returns the superclass result for every item, the confirm item included.
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onDestroy() {
        // Removed before super.onDestroy so the shared UploadManager stops calling back into this
        // finished activity.
        UploadManager.getInstance().removeListener(this);
        IntentUtils.setClickListeners(null, btnUpload, imgPicture);
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_picture: // 查看大图
                // Preview opens only when there is a path, which may be the stored image URL or a
                // local file.
                if (!TextUtils.isEmpty(picturePath)) {
                    // Because v itself has the id R.id.img_picture, View.findViewById returns v.
                    View sharedView = v.findViewById(R.id.img_picture);

                    PreviewFile previewFile = new PreviewFile();
                    previewFile.setFileName(".jpg");
                    previewFile.setAnimateUrl(picturePath);
                    // The on-screen bounds of the tapped view are handed to the preview together
                    // with the path.
                    previewFile.setViewRect(DensityUtils.getViewRect(sharedView));

                    previewFile.setLocalPath(picturePath);
                    PreviewUtils.openPreview(activity, previewFile, true);
                }
                break;

            case R.id.btn_upload: // 选择执照
                showPicturePicker(v, activity);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3: // 单张拍照
                if (resultCode == RESULT_OK) {
                    // A camera intent sent without EXTRA_OUTPUT returns only a small bitmap in the
                    // "data" extra, so that thumbnail is what gets saved.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // The file name is made unique by the timestamp. The saved file's path becomes
                    // picturePath, so it passes the existence check on confirm.
                    String path = "pic_" + System.currentTimeMillis();
                    String filePath = FileUtils.saveBitmap(AppConfig.imageDir, path, bitmap);

                    imgPicture.setImageBitmap(bitmap);
                    picturePath = filePath;
                }
                break;

            case 4: // 单选图片
                if (resultCode == RESULT_OK) {
                    // The selector was limited to one image, so only the first entry is used.
                    List mediaItems = MediaSelector.getMediaListFromIntent(data);
                    if (mediaItems != null) {
                        LogUtils.info("" + mediaItems);

                        String path = ((MediaItem) mediaItems.get(0)).getPath();
                        ImageLoader.with(activity).load(new File(path)).into(imgPicture);
                        picturePath = path;
                    }
                }
                break;
        }
    }

    @Override
    public void onStateChanged(UploadEntity entity) {
        // All three must hold. Example: a DONE for a different path, or one arriving before the
        // user confirms, is ignored.
        if (awaitingUpload && entity.getState() == UploadState.DONE && TextUtils.equals(entity.getPath(), picturePath)) {
            // Cleared before submitting so that a repeated DONE for the same path cannot post the
            // form twice.
            awaitingUpload = false;
            // 开始提交认证信息
            submitCertification();
        }
    }

    /**
     * Upload errors are ignored, and awaitingUpload stays true, so a later DONE for the same path
     * would still submit.
     */
    @Override public void onError(UploadEntity entity, Exception e) {

    }
}

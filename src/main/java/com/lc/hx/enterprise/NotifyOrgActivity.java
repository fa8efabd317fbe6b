/*
 * Shows one organization notification in detail and lets the user refuse or agree. onCreate takes
 * the HxNotify from the intent, and showNotify fills the header from the org manager's copy of the
 * org and the body from the notify's type, hiding the buttons once the notify is disposed.
 * Refusing deletes the notify on an io thread behind a loading dialog, and agreeing calls the org
 * manager's acceptNotify. Both finish with RESULT_OK on success, and that result is what the
 * launching list waits for before it reloads.
 */
package com.lc.hx.enterprise;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.dialog.LoadingDialog;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxNotifyOrg;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.PageResult;

import java.lang.reflect.Type;

public class NotifyOrgActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Key for the serializable HxNotify to show; showNotify and both buttons dereference it, so it
     * has to be present.
     */
    public static final String EXTRA_NOTIFY = "key_notify";

    @Bind(R.id.img_avatar)
    CornerImageView imgAvatar;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_sub_title)
    TextView tvSubTitle;


    @Bind(R.id.llay_content)
    LinearLayout llayContent;
    @Bind(R.id.tv_name1)
    TextView tvName1;
    @Bind(R.id.tv_info)
    TextView tvInfo;
    @Bind(R.id.tv_name2)
    TextView tvName2;
    @Bind(R.id.tv_from)
    TextView tvFrom;
    @Bind(R.id.btn_refuse)
    TextView btnRefuse;
    @Bind(R.id.btn_agree)
    TextView btnAgree;
    @Bind(R.id.llay_opt)
    LinearLayout llayOpt;

    private HxNotify notify;

    /**
     * Shown only while a refusal runs; every path that ends it dismisses it and sets it to null,
     * onDestroy included.
     */
    private LoadingDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_notify_detail_org);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.frd_detail_material));

        Intent intent = getIntent();
        if (intent != null) {
            notify = (HxNotify) intent.getSerializableExtra(EXTRA_NOTIFY);
        }

        showNotify();
    }

    private void showNotify() {
        llayContent.setClickable(false);
        // org is null when the org manager has no organization for this id. Every later use
        // checks for that, either directly or through topOrg, which is then null as well.
        HxOrg org = TransferClient.getInstance().getOrgManager().getOrg(notify.getOrgid() + "");
        // a department shows its top-level enterprise as well
        HxOrg topOrg;
        if (org != null && !org.hasEnterprise()) {
            topOrg = TransferClient.getInstance().getOrgManager().getOrg(org.getOrgtopid() + "");
        } else {
            topOrg = org;
        }
        if (topOrg != null) {
            AppHelper.loadCompanyLogo(activity, imgAvatar, topOrg.getOrgavatar(), topOrg.getOrgshortname());
        } else {
            imgAvatar.setImageDrawable(null);
            imgAvatar.setTextWithResource(null, R.drawable.cm_ic_company_default);
        }
        // For a department the title joins both names, so a topOrg "A" and an org "B" give "A B";
        // for an enterprise topOrg equals org and only its own name shows. When org is null the
        // title keeps its layout text.
        if (topOrg != null && !topOrg.getId().equals(org.getId())) {
            tvTitle.setText(topOrg.getOrgname() + " " + org.getOrgname());
        } else if (org != null) {
            tvTitle.setText(org.getOrgname());
        }
        tvSubTitle.setVisibility(View.GONE);

        int type = AppHelper.getLabelById(notify.getType());
        // 8052: organization invitation
        if (type == 8052) {
            tvName1.setText("发起");
            tvName2.setText("邀请");

            tvInfo.setText(notify.getUsername());

            if (org != null) {
                Type pt = new TypeReference<PageResult<HxNotifyOrg>>(){}.getType();
                // reqtext holds a JSON page of HxNotifyOrg entries; a null page or null data
                // leaves tvFrom untouched.
                PageResult<HxNotifyOrg> result = JSON.parseObject(notify.getReqtext(), pt);
                if(result != null && result.getData() != null) {
                    StringBuilder builder = new StringBuilder();
                    // Joins the member names of all entries with 、, so three entries give "A、B、C";
                    // no separator follows the last one.
                    for (int i = 0; i < result.getData().size(); i++) {
                        builder.append(result.getData().get(i).getOrgmemberinfo().getMusername());
                        if (i != result.getData().size()-1) {
                            builder.append("、");
                        }
                    }
                    tvFrom.setText(builder.toString());
                }
            }

        // 8053: join request
        }  else if (type == 8053) {
            tvName1.setText("信息");
            tvName2.setText("来源");

            tvInfo.setText("我是" + notify.getUsername());
            // A null or empty source falls back to the fixed text.
            tvFrom.setText(TextUtils.isEmpty(notify.getActionfrom()) ? "手机app" : notify.getActionfrom());
        }

        // Labels other than 8052 and 8053 leave the four texts as the layout set them. A notify
        // that is already disposed hides the refuse and agree row, so it cannot be handled again
        // from here.
        if (notify.isDispose()) {
            llayOpt.setVisibility(View.GONE);
        } else {
            llayOpt.setVisibility(View.VISIBLE);
        }
        // Registered only after the texts are filled; onDestroy repeats this call with null.
        IntentUtils.setClickListeners(this, btnRefuse, btnAgree);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open loading dialog is dismissed so that it does not outlive the activity's window.
        IntentUtils.setClickListeners(null, btnRefuse, btnAgree);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refuse:
                progressDialog = LoadingDialog.show(activity, "处理中...");
                // The delete runs on an io thread; the emitted item is ignored, and the field
                // notify is deleted by its actionrequestid.
                Observable.just(notify)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<HxNotify, Boolean>() {
                            @Override
                            public Boolean apply(@NonNull HxNotify tmp) throws Exception {
                                TransferClient.getInstance().getNotifyManager().deleteNotify(notify.getActionrequestid());
                                return true;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean refused) throws Exception {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                progressDialog = null;
                                // RESULT_OK makes NotifyListActivity reload, which drops the
                                // deleted notify from its rows.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // On failure only the dialog goes away; the screen stays open and
                                // no result is set, so the user can try again.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                progressDialog = null;
                            }
                        });
                break;
            case R.id.btn_agree:
                // Only onSuccess is overridden here; it sets the same result as the refuse path
                // before finishing.
                TransferClient.getInstance().getOrgManager().acceptNotify(notify, new HttpCallback<String>(activity) {
                    @Override
                    public void onSuccess(String result) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                break;
        }
    }
}

/*
 * Shows the progress of three certification steps (real name, enterprise information, personnel
 * role) for the organization passed in under EXTRA_ORG, and opens the matching detail screen when
 * a row is tapped. onCreate binds the views, reads the org and calls loadCertificationState. That
 * method fetches HxEnterprise records and gives each step's row a selected state and a status
 * icon. It also tallies how many steps are in each state and hands the tally with four fixed
 * colors to the MultistageProgress bar. The record last read is kept and passed to the detail
 * screens, and any return from them reloads the state.
 */
package com.lc.hx.enterprise.certification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.enterprise.view.MultistageProgress;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.org.ReqCertification;

public class CertificationActivity extends BaseActivity implements View.OnClickListener {

    /** K-V: 公司信息 */
    public static final String EXTRA_ORG = "orgs_cur";

    /**
     * These fields are not private because ButterKnife's ViewBinder assigns them directly.
     */
    @Bind(R.id.llay_realname) LinearLayout llayRealname;
    @Bind(R.id.llay_org) LinearLayout llayOrg;
    @Bind(R.id.llay_role) LinearLayout llayRole;
    @Bind(R.id.llay_all_done) LinearLayout llayAlldone;
    @Bind(R.id.img_state_realname) ImageView imgStateRealname;
    @Bind(R.id.img_state_org) ImageView imgStateOrg;
    @Bind(R.id.img_state_role) ImageView imgStateRole;
    @Bind(R.id.pro_certification) MultistageProgress proCertification;

    /**
     * Index meaning shared with stageCounts: 0 not submitted, 1 submitted and pending, 2 not
     * submitted but carrying an error text, 3 approved.
     */
    private int[] stageColors;
    /**
     * Steps per state for one record; after a record is processed the four values add up to 3.
     */
    private float[] stageCounts;

    private HxOrg org;
    /**
     * Last record from the most recent successful load; null until then, and passed as is to all
     * three detail screens.
     */
    private HxEnterprise enterprise;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_certification);

        // Must come before setClickListeners, since the row fields are null until bound.
        ButterKnife.bind(this);
        setToolbarTitle("认证");
        // May be null, in which case loadCertificationState makes no request and the rows open
        // with a null org.
        org = (HxOrg) getIntent().getSerializableExtra(EXTRA_ORG);

        IntentUtils.setClickListeners(this, llayRealname, llayOrg, llayRole);
        loadCertificationState();
    }

    /** 加载认证信息 */
    private void loadCertificationState() {
        // Colors are rebuilt on each call, including every reload triggered from onActivityResult.
        stageColors = new int[4];
        stageCounts = new float[4];
        stageColors[0] = Color.parseColor("#fff2f2f2");
        stageColors[1] = Color.parseColor("#ffffd179");
        stageColors[2] = Color.parseColor("#fffa5c5c");
        stageColors[3] = Color.parseColor("#ff08a1ef");

        // Without an org there is no request, so the icons and the bar keep whatever they showed
        // before.
        if (org != null) {
            ReqCertification request = new ReqCertification(String.valueOf(org.getOrgeid()));
            HttpManager.getAsync(request, new HttpCallback2<PageResult<HxEnterprise>>() {
                @Override public void onSuccess(PageResult<HxEnterprise> result) {
                    // Starting from zeros means an empty data list sends 0,0,0,0 to the bar.
                    stageCounts = new float[4];
                    for (HxEnterprise enterprise : result.getData()) {
                        CertificationActivity.this.enterprise = enterprise;
                        // Reset per record, so with several records only the last one's tally and
                        // icons survive to setStageData.
                        stageCounts = new float[4];
                        int count = 0;

                        // 实名认证
                        if ("Y".equals(enterprise.getIdiscommit())) {
                            // Submitted and approved gives the ok icon and index 3; submitted but
                            // not yet approved gives the pending icon and index 1.
                            if ("Y".equals(enterprise.getIdisauth())) {
                                imgStateRealname.setImageResource(R.drawable.eps_ic_ok);
                                ++stageCounts[3];
                                ++count;
                            } else {
                                imgStateRealname.setImageResource(R.drawable.eps_ic_ing);
                                ++stageCounts[1];
                            }
                            llayRealname.setSelected(true);
                            imgStateRealname.setVisibility(View.VISIBLE);
                        } else {
                            // When the step has not been submitted, the icon stays hidden unless
                            // there is an error description. With an error it shows the unok icon
                            // and counts at index 2, otherwise at index 0. Example: idiscommit "N"
                            // with a non-empty iderrordesc adds one to stageCounts[2].
                            llayRealname.setSelected(false);
                            imgStateRealname.setVisibility(View.GONE);

                            if (!TextUtils.isEmpty(enterprise.getIderrordesc())) {
                                imgStateRealname.setVisibility(View.VISIBLE);
                                imgStateRealname.setImageResource(R.drawable.eps_ic_unok);
                                ++stageCounts[2];
                            } else {
                                ++stageCounts[0];
                            }
                        }

                        // 企业信息认证
                        if ("Y".equals(enterprise.getBliscommit())) {
                            // Same rules as the real-name block, applied to the bl* fields.
                            // Example: real name Y/Y, enterprise Y/N, and role not submitted with
                            // no error gives counts 1,1,0,1.
                            if ("Y".equals(enterprise.getBlisauth())) {
                                imgStateOrg.setImageResource(R.drawable.eps_ic_ok);
                                ++count;
                                ++stageCounts[3];
                            } else {
                                imgStateOrg.setImageResource(R.drawable.eps_ic_ing);
                                ++stageCounts[1];
                            }
                            llayOrg.setSelected(true);
                            imgStateOrg.setVisibility(View.VISIBLE);
                        } else {
                            llayOrg.setSelected(false);
                            imgStateOrg.setVisibility(View.GONE);

                            if (!TextUtils.isEmpty(enterprise.getBlerrordesc())) {
                                imgStateOrg.setVisibility(View.VISIBLE);
                                imgStateOrg.setImageResource(R.drawable.eps_ic_unok);
                                ++stageCounts[2];
                            } else {
                                ++stageCounts[0];
                            }
                        }

                        // 人员岗位认证
                        if ("Y".equals(enterprise.getCaiscommit())) {
                            // Same rules again for the ca* fields; these three blocks are the only
                            // place counts change.
                            if ("Y".equals(enterprise.getCaisauth())) {
                                imgStateRole.setImageResource(R.drawable.eps_ic_ok);
                                ++count;
                                ++stageCounts[3];
                            } else {
                                imgStateRole.setImageResource(R.drawable.eps_ic_ing);
                                ++stageCounts[1];
                            }
                            llayRole.setSelected(true);
                            imgStateRole.setVisibility(View.VISIBLE);
                        } else {
                            llayRole.setSelected(false);
                            imgStateRole.setVisibility(View.GONE);

                            if (!TextUtils.isEmpty(enterprise.getCaerrordesc())) {
                                imgStateRole.setVisibility(View.VISIBLE);
                                imgStateRole.setImageResource(R.drawable.eps_ic_unok);
                                ++stageCounts[2];
                            } else {
                                ++stageCounts[0];
                            }
                        }
                    }

                    // Runs once, after the loop, with the tally of the last record, or all zeros
                    // when there were no records.
                    proCertification.setStageData(stageColors, stageCounts);
                }

                // A failed request changes nothing, so the rows and the bar keep their previous
                // state.
                @Override public void onFailure(int code, String message) {

                }
            });
        }

    }

    @Override public void onClick(View v) {
        // A fresh bundle per click, holding the org and the current enterprise record, which may
        // still be null before the first load returns.
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.llay_realname: // 实名认证
                bundle.putSerializable(EXTRA_ORG, org);
                // This literal equals CertificationOrgActivity.EXTRA_ENTERPRISE_CERT, so all three
                // screens read the record under the same key.
                bundle.putSerializable("key_enterprise_cert", enterprise);
                // All three screens use request code 1; onActivityResult does not tell them apart.
                IntentUtils.startActivityForResultWithBundle(activity, CertificationRealNameActivity.class, bundle, 1);
                break;

            case R.id.llay_org: // 企业信息认证
                bundle.putSerializable(EXTRA_ORG, org);
                bundle.putSerializable(CertificationOrgActivity.EXTRA_ENTERPRISE_CERT, enterprise);
                IntentUtils.startActivityForResultWithBundle(activity, CertificationOrgActivity.class, bundle, 1);
                break;

            case R.id.llay_role: // 人员岗位认证
                bundle.putSerializable(EXTRA_ORG, org);
                bundle.putSerializable("key_enterprise_cert", enterprise);
                IntentUtils.startActivityForResultWithBundle(activity, CertificationRoleActivity.class, bundle, 1);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request and result code, including a cancelled screen, so the rows
        // always reflect the server after a return.
        loadCertificationState(); // 刷新认证状态
    }

    @Override protected void onDestroy() {
        // Passes null in place of this activity for the same three rows registered in onCreate.
        IntentUtils.setClickListeners(null, llayRealname, llayOrg, llayRole);
        super.onDestroy();
    }
}

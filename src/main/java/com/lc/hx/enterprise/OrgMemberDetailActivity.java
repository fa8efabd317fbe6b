package com.lc.hx.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.RequestCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxOrgMemberInfo;

/**
 * 成员详情：姓名、手机、部门和职务；可以呼叫该成员，编辑时先取成员的详细资料再进入编辑页
 */
public class OrgMemberDetailActivity extends BaseActivity implements View.OnClickListener {
    /** K-V: 成员 */
    public static final String ORGMEMBER_KEY = "key_orgmember";
    /** 与 ORGMEMBER_KEY 相同，搜索页用这个名字 */
    public static final String KEY_MEMBER = ORGMEMBER_KEY;

    CircleImageView imgAvatar;
    TextView tvName;
    TextView tvPhone;
    TextView tvDepart;
    TextView tvJob;
    TextView btnCall;
    TextView btnEdit;

    private HxOrgMember member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_member_detail);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvDepart = (TextView) findViewById(R.id.tv_depart);
        tvJob = (TextView) findViewById(R.id.tv_job);
        btnCall = (TextView) findViewById(R.id.btn_call);
        btnEdit = (TextView) findViewById(R.id.btn_edit);
        setToolbarTitle("成员详情");
        member = (HxOrgMember) getIntent().getSerializableExtra(ORGMEMBER_KEY);

        tvName.setText(member.getNickName());
        tvPhone.setText(member.getUtel());
        tvDepart.setText(member.getOrgname());
        tvJob.setText(member.getJobs());
        AppHelper.loadCircleAvatar(activity, imgAvatar, member.getAvatar(), AppHelper.passThrough(member.getNickName()));
        IntentUtils.setClickListeners(this, btnCall, btnEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                CallLauncher.startCallFromActivity(activity, String.valueOf(member.getUserid()), member.getNickName(), member.getUtel());
                break;
            case R.id.btn_edit:
                TransferClient.getInstance().getOrgManager().loadMemberInfo(member.getOrgminfoid(), new RequestCallback<HxOrgMemberInfo>() {
                    @Override
                    public void onSuccess(HxOrgMemberInfo info) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(OrgMemberEditActivity.keyOrgMember, member);
                        bundle.putSerializable(OrgMemberEditActivity.keyOrgMemberInfo, info);
                        if (user != null && member.getUtel() != null && member.getUtel().equals(user.getUtel())) {
                            bundle.putString(OrgMemberEditActivity.keyCurrent, "oneself");
                        }
                        IntentUtils.startActivityWithBundle(activity, OrgMemberEditActivity.class, bundle);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        IntentUtils.showToast(activity, msg);
                    }
                });
                break;
        }
    }
}

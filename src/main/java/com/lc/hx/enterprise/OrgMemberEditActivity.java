/*
 * Edits an organization member's name, job, phone list, emails, addresses and web entries, and
 * lets the user leave the organization. onCreate reads the member, optional member info and a
 * "current" flag from the intent, then populateViews fills the inputs from JSON arrays stored in
 * the member info. The complete menu action runs saveMember, which screens text with the
 * sensitive-word filter, sends a job update on its own when the job changed, and then posts one
 * member-info update. The exit button asks for confirmation, then calls exitOrg and finishes with
 * RESULT_OK.
 */
package com.lc.hx.enterprise;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.IntentUtils;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.enterprise.view.DynamicAddEditView;
import com.lc.hx.enterprise.view.PhoneEditview;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxOrgMemberInfo;
import com.lc.hx.transfer.entity.HxPhoneKind;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑企业成员
 */
public class OrgMemberEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. The HxOrgMember under keyOrgMember is required, because populateViews and
     * saveMember read orgMember with no null check; the member info under keyOrgMemberInfo is
     * optional.
     */
    public static final String keyOrgMember = "key_orgmember";
    public static final String keyOrgMemberInfo = "key_orgmemberinfo";
    public static final String keyCurrent = "key_current";
    @Bind(R.id.cet_name)
    ClearEditText cetName;
    @Bind(R.id.panel_edit)
    PhoneEditview panelEdit;
    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.llay_more)
    LinearLayout llayMore;
    @Bind(R.id.cet_job)
    ClearEditText cetJob;
    @Bind(R.id.panel_address)
    DynamicAddEditView panelAddress;
    @Bind(R.id.panel_eamil)
    DynamicAddEditView panelEamil;
    @Bind(R.id.panel_web)
    DynamicAddEditView panelWeb;
    @Bind(R.id.llay_hide)
    LinearLayout llayHide;
    @Bind(R.id.llay_hidden)
    LinearLayout llayHidden;
    @Bind(R.id.btn_exit)
    TextView btnExit;


    /**
     * Only the exact value "oneself" shows the exit button.
     */
    private String current;//是否是自己
    private HxOrgMember orgMember;
    private HxOrgMemberInfo orgMemberInfo;
    /**
     * Starts with one entry built from the member's utel, but populateViews replaces the whole
     * list when the member info carries a phone list.
     */
    private List<HxPhoneKind> phoneKinds = new ArrayList<>();
    /**
     * Position in phoneKinds of the entry whose phone equals the member's utel. It stays 0 when no
     * entry matches and is passed to the phone panel as the default.
     */
    private int phoneIndex = 0;//当前默认手机
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_member_detail_edit);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.frd_edit));
        Intent intent = getIntent();
        if(intent!=null){
            orgMember = (HxOrgMember) intent.getSerializableExtra(keyOrgMember);
            orgMemberInfo = (HxOrgMemberInfo) intent.getSerializableExtra(keyOrgMemberInfo);
            current = intent.getStringExtra(keyCurrent);
        }

        // The constant comes first in the equals call, so a missing extra (current null) just
        // hides the button.
        if("oneself".equals(current)){
            btnExit.setVisibility(View.VISIBLE);
        }else {
            btnExit.setVisibility(View.GONE);
        }
        populateViews();

    }

    private void populateViews() {
        panelAddress.setOneSelf(false);
        panelEamil.setOneSelf(false);
        panelWeb.setOneSelf(false);
        // Registers this activity as the click handler for four views; onDestroy passes null for
        // the same four.
        IntentUtils.setClickListeners(this,llayHide,llayMore,tvAdd,btnExit);
        HxPhoneKind phoneKind = new HxPhoneKind();
       phoneKind.setPhone(orgMember.getUtel());
        phoneKind.setPhoneType("");
        phoneKinds.add(0, phoneKind);
        if(orgMemberInfo!=null){
            try {
                if(orgMemberInfo.getMtellist()!=null){
                    // If utel appears more than once, the last match wins. For example, a list of
                    // [A, utel, utel] gives phoneIndex 2.
                    phoneKinds = JSON.parseArray(orgMemberInfo.getMtellist(),HxPhoneKind.class);
                    for (int i = 0; i < phoneKinds.size(); i++) {
                        if(orgMember.getUtel().equals(phoneKinds.get(i).getPhone())){
                            phoneIndex=i;
                        }
                    }
                }


                // Each of the three lists is either parsed as a JSON string array into its panel
                // or, when absent, replaced by one blank row.
                if(orgMemberInfo.getMemail()!=null){
                    panelEamil.setItems(JSON.parseArray(orgMemberInfo.getMemail(),String.class),"");
                }else {
                    panelEamil.addItemWithButton("",true);
                }

                if(orgMemberInfo.getMadd()!=null){
                    panelAddress.setItems(JSON.parseArray(orgMemberInfo.getMadd(),String.class),"");
                }else {
                    panelAddress.addItemWithButton("",true);
                }

                if(orgMemberInfo.getMcadd()!=null){
                    panelWeb.setItems(JSON.parseArray(orgMemberInfo.getMcadd(),String.class),"");
                }else {
                    panelWeb.addItemWithButton("",true);
                }
            }catch (Exception e){
                // A parse failure is only printed, so panels after the failing one stay unfilled.
                // The phone panel and the name and job fields are set below, outside the try, and
                // still get filled.
                e.printStackTrace();
            }
        }else {
            // With no member info, each list panel gets one blank row to type into.
            panelWeb.addItemWithButton("",true);
            panelAddress.addItemWithButton("",true);
            panelEamil.addItemWithButton("",true);
        }
        panelEdit.setPhoneList(phoneKinds,phoneIndex);
        cetName.setText(orgMember.getNickName());
        cetJob.setText(orgMember.getJobs());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // At most 5 phone rows. The third argument is 0 for the first row and count+1
                // otherwise, so with 2 rows it passes 3.
                if (panelEdit.getItemCount() < 5) {
                    if(panelEdit.getItemCount()==0){
                        panelEdit.addPhoneItem("","",0,phoneIndex);
                    }else {
                        panelEdit.addPhoneItem("","",panelEdit.getItemCount()+1,phoneIndex);
                    }
                } else {
                    IntentUtils.showToast(activity, "");
                }
                break;
            case R.id.llay_more:
                // More and hide swap: showing the hidden block hides the "more" row, and the hide
                // case reverses it.
                llayHidden.setVisibility(View.VISIBLE);
                llayMore.setVisibility(View.GONE);
                break;
            case R.id.llay_hide:
                llayHidden.setVisibility(View.GONE);
                llayMore.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_exit:
                new AlertDialog.Builder(activity)
                        .setTitle("退出企业通讯录")
                        .setMessage("你将无法查看该企业相关信息，是否确认继续退出")
                        .setNegativeButton("", null)
                        // 红色按钮文字颜色
                        .setPositiveButton("", -369572, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the positive button. On success, RESULT_OK tells
                                // the calling screen the member left, and this screen closes.
                                TransferClient.getInstance().getOrgManager().exitOrg(orgMember.getOrgtopid(), orgMember.getOrgminfoid(), new HttpCallback(activity){
                                    @Override
                                    public void onSuccess(Object result) {
                                        handleResult((String) result);
                                    }

                                    public void handleResult(String s) {
                                        OrgMemberEditActivity.this.setResult(Activity.RESULT_OK);
                                        OrgMemberEditActivity.this.finish();
                                    }
                                });
                            }
                        }).show();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the click listeners set in populateViews.
        IntentUtils.setClickListeners(null,llayHide,llayMore,tvAdd,btnExit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_complete) {
            // Saving runs only for the complete action; super is still called for every item.
            saveMember();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSensitiveWord(final String text){
        // Looks up the matched words off the main thread. onPostExecute then shows them on the
        // main thread, and a null result shows no toast.
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                return TransferClient.getInstance().getSensitiveWordFilter().getSensitiveWords(text);
            }

            @Override
            protected void onPostExecute(String filterText) {
                if(filterText!=null){
                    IntentUtils.showToast(activity,""+filterText);
                }
                super.onPostExecute(filterText);
            }
        }.execute();
    }


    /**
     * 修改成员
     */
    private void saveMember() {
        try {

            // The sensitive-word check runs before the empty check, so text that is both empty and
            // flagged shows the sensitive-word toast.
            final String name = cetName.getText().toString().trim();
            //敏感词
            if(TransferClient.getInstance().getSensitiveWordFilter().hasSensitiveWord(name)){
                showSensitiveWord(name);
                return;
            }

            if (TextUtils.isEmpty(name)) {
                IntentUtils.showToast(activity, "");
                return;
            }


            final String job = cetJob.getText().toString().trim();
            //敏感词
            if(TransferClient.getInstance().getSensitiveWordFilter().hasSensitiveWord(job)){
                showSensitiveWord(job);
                return;
            }

            // The job is sent only when it is non-empty and differs from the stored one, so
            // clearing the field sends nothing. The request is issued here, before the later
            // checks, so a later early return does not withdraw it, and orgMember's job changes
            // only on success.
            if(!TextUtils.isEmpty(job)&&!job.equals(orgMember.getJobs())){
                //修改职位
                TransferClient.getInstance().getOrgManager().updateJob(orgMember.getId(), job, new HttpCallback(activity){
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((String) result);
                    }

                    public void handleResult(String s) {
                        orgMember.setJobs(job);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
            }


            //修改成员信息
            HxOrgMemberInfo orgMemberInfoUpdate = new HxOrgMemberInfo();
            // Name and utel are set only when changed; unchanged fields stay unset in the update
            // object.
            if(!name.equals(orgMember.getNickName())){
               orgMemberInfoUpdate.setMusername(name);
            }

            // A blank selected phone stops the save before any member-info request is made.
            if(panelEdit.getPhone().equals("")){
                IntentUtils.showToast(activity, "");
                return;
            }
            if(!orgMember.getUtel().equals(panelEdit.getPhone())){
               orgMemberInfoUpdate.setUtel(panelEdit.getPhone());
            }

            // The phone and email lists are serialized whenever the panels return a list, even if
            // nothing changed.
            if(panelEdit.getItemContent()!=null){
              orgMemberInfoUpdate.setMtellist(JSON.toJSONString(panelEdit.getItemContent()));
            }

            if(panelEamil.getItemContent()!=null){
               orgMemberInfoUpdate.setMemail(JSON.toJSONString(panelEamil.getItemContent()));
            }

            if(panelAddress.getItemContent()!=null){
                // The whole address list is checked as one JSON string; a hit aborts the save
                // before updateMemberInfo. Web entries get the same treatment below.
                if(TransferClient.getInstance().getSensitiveWordFilter().hasSensitiveWord(JSON.toJSONString(panelAddress.getItemContent()))){
                   showSensitiveWord(JSON.toJSONString(panelAddress.getItemContent()));
                    return;
                }
               orgMemberInfoUpdate.setMadd(JSON.toJSONString(panelAddress.getItemContent()));
            }

            if(panelWeb.getItemContent()!=null){
                if(TransferClient.getInstance().getSensitiveWordFilter().hasSensitiveWord(JSON.toJSONString(panelWeb.getItemContent()))){
                showSensitiveWord(JSON.toJSONString(panelWeb.getItemContent()));
                return;
                }
              orgMemberInfoUpdate.setMcadd(JSON.toJSONString(panelWeb.getItemContent()));
            }
            // Unlike exitOrg, this uses HttpCallback2 with no activity argument. On success it
            // refreshes the org manager and finishes without calling setResult.
            TransferClient.getInstance().getOrgManager().updateMemberInfo(orgMember.getOrgminfoid(), orgMemberInfoUpdate, new HttpCallback2(){
                @Override
                public void onSuccess(Object result) {
                    handleResult((String) result);
                }

                public void handleResult(String s) {
                    TransferClient.getInstance().getOrgManager().refresh();
                    OrgMemberEditActivity.this.finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failure code 806115 gets its own toast branch; every other code shares the
                    // second one.
                    if(code==806115){
                        IntentUtils.showToast(activity,"");
                    }else {
                        IntentUtils.showToast(activity, "");
                    }
                }
            });
        }catch (Exception e){
            // Any exception in validation or serialization is only printed, and the screen stays
            // open.
            e.printStackTrace();
        }
    }
}

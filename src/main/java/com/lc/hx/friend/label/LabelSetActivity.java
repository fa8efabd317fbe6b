/*
 * Hub screen for one label that offers rename, add members, remove members and delete. onCreate
 * reads the label name, the source kind and a list of member ids from the intent, registers with
 * RxBus, and sets the row texts for friend or group mode. Clicks open LabelNameActivity or the
 * friend or group chooser with those values, or ask for confirmation and request deletion. The
 * activity stays registered until onDestroy so events from child screens reach it: code 8 closes
 * it, and code 9 replaces the stored label name so later actions use the new one. A successful
 * delete posts code 10 and closes the screen.
 */
package com.lc.hx.friend.label;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxSetting;

import java.io.Serializable;
import java.util.List;

public class LabelSetActivity extends BaseActivity implements View.OnClickListener{

    public static final String EXTRA_TITLE = "key_title";
    /**
     * Key for the source kind. "friend" selects friend mode; any other value selects group mode.
     */
    public static final String EXTRA_FROM = "key_forg";
    /**
     * Key for the member id list. The list is forwarded unchanged to the add and remove chooser
     * screens.
     */
    public static final String EXTRA_EXCLUDE_ID = "key_exclude_id";

    @Bind(R.id.rlay_label_name)
    RelativeLayout rlayLabelName;
    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.rlay_label_add)
    RelativeLayout rlayLabelAdd;
    @Bind(R.id.tv_remove)
    TextView tvRemove;
    @Bind(R.id.rlay_label_remove)
    RelativeLayout rlayLabelRemove;
    @Bind(R.id.rlay_label_delete)
    RelativeLayout rlayLabelDelete;
    private String title;
    private String from;
    /**
     * Handed through to the choosers under key_userid or key_groupid. It stays null if the intent
     * did not carry it.
     */
    protected List<String> excludeIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//标签设置
        setContentView(R.layout.frd_acti_set_label);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.frd_set_label));
        // Registers before any child screen can be opened, so the rename event (code 9) posted by
        // LabelNameActivity is received. The matching unregister is in onDestroy.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if(intent != null){
            from = intent.getStringExtra(EXTRA_FROM);
            title = intent.getStringExtra(EXTRA_TITLE);
            excludeIds = (List<String>) intent.getSerializableExtra(EXTRA_EXCLUDE_ID);
        }
        setupViews();
    }

    private void setupViews(){
        // Friend mode shows the personal add and remove texts; every other value of from shows the
        // group texts.
        if(from.equals("friend")){
            tvAdd.setText(getString(R.string.frd_friend_label_add));//添加——个人
            tvRemove.setText(getString(R.string.frd_friend_label_remove));//移除——个人
        }else {
            tvAdd.setText(getString(R.string.frd_group_label_add));//添加——群聊
            tvRemove.setText(getString(R.string.frd_group_label_remove));//移除——群聊
        }
        // All four rows share this activity as their listener. onDestroy passes null for the same
        // four rows.
        IntentUtils.setClickListeners(this, rlayLabelAdd, rlayLabelDelete, rlayLabelName, rlayLabelRemove);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlay_label_name:
                Bundle bundle = new Bundle();
                bundle.putString(LabelNameActivity.EXTRA_KEY_FROM, from);
                // Passes the current title, which code 9 events keep up to date, so a second
                // rename starts from the latest name.
                bundle.putString(LabelNameActivity.EXTRA_KEY_TITLE, title);
                IntentUtils.startActivityWithBundle(activity, LabelNameActivity.class, bundle);//重命名
                break;
            case R.id.rlay_label_add:
                Bundle bundle1 = new Bundle();
                if(from.equals("friend")){
                    // Friend mode sends the ids under key_userid to ChangeFriendLabelActivity.
                    // Group mode sends them under key_groupid to ChangeGroupLabelActivity. Both
                    // send the label name and the add-page text as key_page.
                    bundle1.putString("key_name", title);
                    bundle1.putString("key_page", getString(R.string.frd_friend_label_add));
                    bundle1.putSerializable("key_userid", (Serializable) excludeIds);
                    IntentUtils.startActivityWithBundle(activity, ChangeFriendLabelActivity.class, bundle1);//添加——个人——选择
                }else {
                    bundle1.putString("key_name", title);
                    bundle1.putString("key_page", getString(R.string.frd_group_label_add));
                    bundle1.putSerializable("key_groupid", (Serializable) excludeIds);
                    IntentUtils.startActivityWithBundle(activity, ChangeGroupLabelActivity.class, bundle1);//添加——群聊——选择
                }
                break;
            case R.id.rlay_label_remove:
                // Builds the same extras as the add branch and opens the same chooser per mode;
                // only the key_page text differs.
                Bundle bundle2 = new Bundle();
                if(from.equals("friend")){
                    bundle2.putString("key_page", getString(R.string.frd_friend_label_remove));
                    bundle2.putSerializable("key_userid", (Serializable) excludeIds);
                    bundle2.putString("key_name", title);
                    IntentUtils.startActivityWithBundle(activity, ChangeFriendLabelActivity.class, bundle2);//移除——个人——选择
                }else {
                    bundle2.putString("key_page", getString(R.string.frd_group_label_remove));
                    bundle2.putSerializable("key_groupid", (Serializable) excludeIds);
                    bundle2.putString("key_name", title);
                    IntentUtils.startActivityWithBundle(activity, ChangeGroupLabelActivity.class, bundle2);//移除——群聊——选择
                }
                break;
            case R.id.rlay_label_delete:
                // Nothing is deleted until the positive button is pressed. The negative button has
                // no listener attached.
                new AlertDialog.Builder(activity).setTitle("").setMessage("\u662f\u5426\u8981\u5220\u9664\u6807\u7b7e?").setNegativeButton("", null)
                        .setPositiveButton("", getResources().getColor(R.color.red_primary),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by label name through the friend or group call. Only
                                // onSuccess posts code 10 and finishes, so a request that does not
                                // succeed leaves the screen open.
                                if(from.equals("friend")){
                                    TransferClient.getInstance().getSettingManager()
                                            .deleteFriendLabel(title, new HttpCallback<List<HxSetting>>(activity) {
                                                @Override
                                                public void onSuccess(List<HxSetting> hxSettings) {
                                                    RxBus.getDefault().post(new FriendEvent(10));//标签设置——个人删除
                                                    LabelSetActivity.this.finish();
                                                }
                                            });
                                }else {
                                    TransferClient.getInstance().getSettingManager()
                                            .deleteGroupLabel(title, new HttpCallback<List<HxSetting>>(activity) {
                                                @Override
                                                public void onSuccess(List<HxSetting> hxSettings) {
                                                    RxBus.getDefault().post(new FriendEvent(10));//标签设置——群聊删除
                                                    LabelSetActivity.this.finish();
                                                }
                                            });
                                }
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to this destroyed activity, then clears
        // the row listeners set in setupViews.
        RxBus.getDefault().unregister(this);
        IntentUtils.setClickListeners(null, rlayLabelAdd, rlayLabelDelete, rlayLabelName, rlayLabelRemove);
    }

    /**
     * Delivered on the main thread, which matters because the handler may call finish or change
     * title, and the click handlers read title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent friendEvent){
        switch (friendEvent.getCode()){
            // Code 8 closes this screen.
            case 8:
                finish();
                break;
            case 9:
                // Code 9 carries the new name posted by LabelNameActivity after a successful
                // rename. For example, renaming "work" to "team" makes later rename, add, remove
                // and delete actions use "team".
                title = (String) friendEvent.getData();//重命名（此页名称）
                break;
            default:
                break;
        }
    }

}

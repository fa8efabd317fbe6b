/*
 * Edits the remark and labels stored for one friend in the setting manager, keyed by the friend's
 * id as a string. onCreate reads the HxUser extra and registers on the RxBus. loadLabels then
 * copies the stored HxFriendDetail into the views and the labels list. Tapping the group row opens
 * AddSectionalizationActivity, and a FriendEvent of type 3 makes the screen reload from storage.
 * The complete menu item checks the remark with the sensitive-word filter; if it passes, labels
 * and remark are saved together, a FriendEvent of type 4 is posted and the screen closes on
 * success.
 */
package com.lc.hx.friend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述  编辑备注信息
 */

public class EditNoteLabelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key. The caller must supply a Serializable HxUser, whose id is used without a null
     * check.
     */
    public static final String KEY_USER = "key_user";
    @Bind(R.id.cet_remark)
    ClearEditText cetRemark;
    @Bind(R.id.tv_group)
    TextView tvGroup;
    @Bind(R.id.llay_group)
    LinearLayout llayGroup;


    private HxUser friendUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_edit_note_label);
        ButterKnife.bind(this);
        setToolbarTitle("");
        Intent intent = getIntent();
        if (intent != null) {
            friendUser = (HxUser) intent.getSerializableExtra(KEY_USER);
        }
        // Registered before initData and unregistered in onDestroy; without it, eventBus would not
        // receive the reload event.
        RxBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        IntentUtils.setClickListeners(this, llayGroup);
        labels = new ArrayList<>();
        loadLabels();
    }

    /**
     * Labels as last read from storage. This screen does not edit them; it only reloads them and
     * writes them back in saveLabelsAndRemark.
     */
    private List<String> labels;

    private void loadLabels() {
        // Cleared first so that a reload after an event replaces the list rather than appending
        // duplicates.
        labels.clear();
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getSetting("" + friendUser.getId());
        if (hxSetting != null) {
            // The cast assumes the stored info body for this key is an HxFriendDetail. With no
            // setting or no body, the views keep their current text.
            HxFriendDetail hxFriendDetail = (HxFriendDetail) hxSetting.getInfoBody();
            if (hxFriendDetail != null) {
                if (hxFriendDetail.getLabel() != null) {
                    labels.addAll(hxFriendDetail.getLabel());
                    int size = labels.size();
                    StringBuilder sb = new StringBuilder();
                    // Labels are concatenated in stored order. The final entry takes a separate
                    // branch, so nothing is appended after it.
                    for (int i = 0; i < size; i++) {
                        if (i == size - 1) {
                            sb.append(labels.get(i));
                        } else {
                            sb.append(labels.get(i)).append("");
                        }
                    }
                    tvGroup.setText(sb.toString());
                } else {
                    tvGroup.setText("");
                }
                cetRemark.setText(hxFriendDetail.getRemark());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getType()) {
            case 3:
                loadLabels();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only llayGroup is given this listener, so the view id is not checked. The friend id is
        // passed as a string under key_userid.
        Bundle b = new Bundle();
        b.putString("key_userid", "" + friendUser.getId());
        IntentUtils.startActivityWithBundle(this, AddSectionalizationActivity.class, b);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            // The remark is trimmed before it is checked and saved, so leading and trailing spaces
            // are not stored.
            final String remark = cetRemark.getText().toString().trim();
            if (TransferClient.getInstance().getSensitiveWordFilter().hasInvalidContent(remark)) {
                // When the remark fails the filter, the hint is fetched off the main thread and
                // shown as a toast, and the method returns without saving.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return TransferClient.getInstance().getSensitiveWordFilter().getInvalidContentHint(remark);
                    }

                    protected void onPostExecute(String ret) {
                        if (ret != null)
                            IntentUtils.showToast(activity, ret + "");
                        super.onPostExecute(ret);
                    }
                }.execute();
                return super.onOptionsItemSelected(item);
            }
            saveLabelsAndRemark(labels, remark);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener and unregistering from the bus before super.onDestroy stops this
        // activity from receiving further clicks and events.
        IntentUtils.setClickListeners(null, llayGroup);
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void saveLabelsAndRemark(List<String> labels, String remark) {
        HxFriendDetail hxFriendDetail;
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getSetting("" + friendUser.getId());
        // With no stored setting, a new detail is created. A setting whose body is null also gets
        // a new one. In every case the labels and remark overwrite what is stored.
        if (hxSetting == null) {
            hxFriendDetail = new HxFriendDetail();
            hxFriendDetail.setLabel(labels);
            hxFriendDetail.setRemark(remark);
        } else {
            hxFriendDetail = (HxFriendDetail) hxSetting.getInfoBody();
            if (hxFriendDetail == null)
                hxFriendDetail = new HxFriendDetail();
            hxFriendDetail.setLabel(labels);
            hxFriendDetail.setRemark(remark);
        }
        // The save runs asynchronously. Only onSuccess is overridden, so the FriendEvent of type 4
        // and finish happen only on success; other outcomes are left to HttpCallback's own
        // handling.
        TransferClient.getInstance().getSettingManager().saveSetting("" + friendUser.getId(), hxFriendDetail, new HttpCallback<List<HxSetting>>(activity) {
            @Override
            public void onSuccess(List<HxSetting> result) {
                RxBus.getDefault().post(new FriendEvent(4));
                finish();
            }
        });
    }
}

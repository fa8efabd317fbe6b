package com.lc.hx.friend;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.tag.TagView;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.view.LabelAddPanel;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxLabel;
import com.lc.hx.transfer.entity.HxSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the labels of one friend ("key_userid"): the existing labels are offered as tags, new ones
 * are typed in, and the choice is saved and announced with FriendEvent(3).
 */
public class AddSectionalizationActivity extends BaseActivity {

    private String userId;
    private LabelAddPanel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_add_label);
        setToolbarTitle(getString(R.string.frd_set_label));
        userId = getIntent().getStringExtra("key_userid");

        List<String> labels = new ArrayList<>();
        HxSetting setting = TransferClient.getInstance().getSettingManager().getSetting(userId);
        if (setting != null && setting.getInfoBody() instanceof HxFriendDetail) {
            List<String> saved = ((HxFriendDetail) setting.getInfoBody()).getLabel();
            if (saved != null) {
                labels.addAll(saved);
            }
        }
        List<String> allNames = null;
        HxSetting labelSetting = TransferClient.getInstance().getSettingManager().getFriendLabelSetting();
        if (labelSetting != null && labelSetting.getInfoBody() instanceof HxLabel) {
            allNames = ((HxLabel) labelSetting.getInfoBody()).getAllname();
        }
        panel = (LabelAddPanel) findViewById(R.id.panel_label);
        panel.setInputList(labels);
        panel.bindTags((TagView) findViewById(R.id.tag_view), allNames == null ? new ArrayList<String>() : allNames);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_affirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_affirm) {
            List<String> chosen = panel.getItemContent();
            TransferClient.getInstance().getSettingManager().setFriendLabels(userId,
                    chosen == null ? new ArrayList<String>() : chosen, new HttpCallback<List<HxSetting>>(activity) {
                        @Override
                        public void onSuccess(List<HxSetting> result) {
                            RxBus.getDefault().post(new FriendEvent(3));
                            finish();
                        }
                    });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

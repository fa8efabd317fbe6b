/*
 * Lets the user edit a label's name and submit it from the toolbar confirm action. onCreate reads
 * the source kind and the current name from the intent and prefills the field. The confirm handler
 * trims the input, rejects empty text and checks it against the sensitive-word filter. Only when
 * the text differs from the old name does it ask the setting manager to rename a friend label or a
 * group label. A successful rename posts a FriendEvent with code 9 carrying the new name, then
 * closes the screen.
 */
package com.lc.hx.friend.label;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxSetting;

import java.util.List;

public class LabelNameActivity extends BaseActivity {

    /**
     * Intent key for the source kind. The value "friend" picks the friend-label rename; any other
     * value picks the group-label rename.
     */
    public static final String EXTRA_KEY_FROM = "key_one";
    public static final String EXTRA_KEY_TITLE = "key_title";

    @Bind(R.id.edt_name)
    EditText edtName;
    private String from;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//编辑标签名
        setContentView(R.layout.frd_acti_labelname);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.label_name));
        Intent intent = getIntent();
        if(intent != null){
            from = intent.getStringExtra(EXTRA_KEY_FROM);
            title = intent.getStringExtra(EXTRA_KEY_TITLE);
        }
        // Prefills the field with the current label name, which the confirm handler later compares
        // against the edited text.
        edtName.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_affirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_affirm:
                final String name = edtName.getText().toString().trim();//获取输入的文字
                if(TextUtils.isEmpty(name)){
                    IntentUtils.showToast(activity, "");
                    // Empty or whitespace-only input stops here after a toast, and no request is
                    // sent.
                    return super.onOptionsItemSelected(item);
                }
                // When the filter reports a conflict, the conflict message is fetched on a
                // background thread and shown as a toast on the main thread. No rename request is
                // sent in that case.
                if(TransferClient.getInstance().getSensitiveWordFilter().hasConflict(name)){
                    new AsyncTask<Void, Void, String>(){

                        @Override
                        protected String doInBackground(Void... params) {
                            return queryConflict(params);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            showConflict(s);
                        }

                        protected String queryConflict(Void... params){
                            return TransferClient.getInstance().getSensitiveWordFilter().getConflictMessage(name);
                        }

                        protected void showConflict(String s){
                            if(s != null){
                                IntentUtils.showToast(activity, ""+s);
                            }
                            super.onPostExecute(s);
                        }
                    }.execute();
                    return super.onOptionsItemSelected(item);
                }

                // An unchanged name sends nothing and leaves the screen open. For example, title
                // "work" and input " work " trim to the same text, so no request is made.
                if(!title.equals(name)){
                    if(from.equals("friend")){
                        TransferClient.getInstance().getSettingManager().renameFriendLabel(title, name, new HttpCallback<List<HxSetting>>(activity){
                            @Override
                            public void onSuccess(List<HxSetting> hxSettings) {
                                postResultAndFinish();//编辑更名
                            }
                        });
                    }else {
                        TransferClient.getInstance().getSettingManager().renameGroupLabel(title, name, new HttpCallback<List<HxSetting>>(activity){
                            @Override
                            public void onSuccess(List<HxSetting> hxSettings) {
                                postResultAndFinish();//编辑更名
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void postResultAndFinish(){
        // Reads the field again instead of using the captured name. LabelSetActivity listens for
        // code 9 and replaces its stored title with this text.
        RxBus.getDefault().post(new FriendEvent(9, edtName.getText().toString().trim()));//编辑更名
        finish();
    }
}

/*
 * Sends a friend request with an editable verification message and closes only after the server
 * accepts it. The message field starts filled with a default text naming the current user. The
 * affirm menu item sends the target id, the trimmed message and the "key_come" source together.
 */
package com.lc.hx.friend;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.transfer.TransferClient;

/**
 * Asks a user ("key_userid", "key_name") to become a friend with a verification message; the
 * request says where the user was found ("key_come").
 */
public class VerifyApplicationActivity extends BaseActivity {

    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_verify);
        setToolbarTitle(getString(R.string.frd_verify_title));
        reasonEdit = (EditText) findViewById(R.id.edt_reason);
        // "user" is the signed-in user from the base activity, so the default text carries the
        // sender's own name.
        reasonEdit.setText(getString(R.string.frd_verify_default, user.getUsername()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_affirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_affirm) {
            // Surrounding spaces are trimmed before sending. The screen stays open if the callback
            // reports a failure.
            TransferClient.getInstance().getFriendService().addFriend(getIntent().getStringExtra("key_userid"),
                    reasonEdit.getText().toString().trim(), getIntent().getStringExtra("key_come"),
                    new HttpCallback<String>(activity) {
                        @Override
                        public void onSuccess(String result) {
                            IntentUtils.showToast(activity, getString(R.string.frd_verify_sent));
                            finish();
                        }
                    });
            return true;
        }
        // Menu items other than affirm, such as the back arrow, go to the base class.
        return super.onOptionsItemSelected(item);
    }
}

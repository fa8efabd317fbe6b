/*
 * Collects a new member's name and phone and returns them to the calling screen as a result
 * Intent. When the completion menu item is chosen with both fields non-blank, it sets RESULT_OK
 * with the values under KEY_NAME and KEY_PHONE and then finishes.
 */
package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ClearEditText;

public class MeetingHandAddActivity extends BaseActivity {

    public static final String KEY_NAME = "key_name";
    public static final String KEY_PHONE = "key_phone";

    @Bind(R.id.cet_name)
    ClearEditText cetName;
    @Bind(R.id.cet_phone)
    ClearEditText cetPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_hand_add);
        // Must come after setContentView so ButterKnife can find cet_name and cet_phone in the
        // inflated layout.
        ButterKnife.bind(this);
        setToolbarTitle("添加成员");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_complete){
            // Only hand the entered member back when both name and phone are filled in
            if(!TextUtils.isEmpty(cetName.getText().toString().trim()) && !TextUtils.isEmpty(cetPhone.getText().toString().trim())) {
                Intent intent = new Intent();
                // The extras carry the text as typed, not trimmed. The trim check only rejects
                // blank or whitespace-only entries, so "  " is refused while " 138 " is returned
                // with its spaces.
                intent.putExtra(KEY_NAME, cetName.getText().toString());
                intent.putExtra(KEY_PHONE, cetPhone.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // Reached for every item, including right after finish(). When either field is blank the
        // screen just stays open with no message.
        return super.onOptionsItemSelected(item);
    }
}

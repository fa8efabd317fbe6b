/*
 * Edits meeting agenda text and hands it back to the caller. fillInput fills the field with any
 * text passed in under KEY_INPUT. The complete action returns the trimmed text as a RESULT_OK
 * extra under that same key, and back asks for confirmation whenever the field holds text.
 */
package com.lc.hx.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.ActivityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;

/**
 * 会议安排界面
 */
public class MeetingAgendaActivity extends BaseActivity {
    /**
     * Used both to read the starting text and to return the edited text.
     */
    public final static String KEY_INPUT = "key_input";

    @Bind(R.id.edt_input)
    EditText edtInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_agenda);
        ButterKnife.bind(this);

        setToolbarTitle("会议日程");

        fillInput();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Empty input after trimming, for example "   ", shows a toast and keeps the screen open.
        if (item.getItemId() == R.id.action_complete) {
            ActivityUtils.hideKeyboard(activity);
            String input = edtInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                IntentUtils.showToast(activity, "请输入会议日程");
                return super.onOptionsItemSelected(item);
            }

            // Only text that is not empty gets here; the caller reads it under KEY_INPUT.
            Intent intent = new Intent();
            intent.putExtra(KEY_INPUT, input);
            setResult(RESULT_OK, intent);
            finish();
        }

        // Reached for every other menu item, and also after finish() on a successful save.
        return super.onOptionsItemSelected(item);
    }

    private void fillInput() {
        // Focus goes to the field first so it is ready for typing.
        edtInput.requestFocus();

        Intent intent = getIntent();
        if (intent != null) {
            String agenda = intent.getStringExtra(KEY_INPUT);
            // The cursor is set after the last character, so "ab" leaves it at position 2.
            if (!TextUtils.isEmpty(agenda)) {
                edtInput.setText(agenda);
                edtInput.setSelection(agenda.length());
            }
        }
    }

    @Override
    public void onBackClick(View view) {
        // Asks before leaving whenever the trimmed text is not empty, including unchanged text
        // that was filled in from the intent; an empty field leaves without asking.
        String input = edtInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            new AlertDialog.Builder(activity)
                    .setTitle("操作提示")
                    .setMessage("是否要退出本次编辑")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", activity.getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            super.onBackClick(view);
        }
    }
}

/*
 * Full-screen description editor: it receives starting text under keyText, lets the user edit it
 * and returns the trimmed result to the caller. Both cancel and complete leave through onBackClick
 * with a fade-out exit.
 */
package com.lc.hx.svg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;

public class CreateDescribeActivity extends BaseActivity implements View.OnClickListener {

    /** 传递下来的文本内容 */
    public static final String keyText = "key_text";

    @Bind(R.id.svg_head_bar) LinearLayout svgHeadBar;

    @Bind(R.id.tv_cancel) TextView tvCancel;
    @Bind(R.id.tv_complete) TextView tvComplete;
    @Bind(R.id.edt_input) EditText edtInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this, false);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // Content must be inflated before ButterKnife.bind, and bind must run before initViews
        // touches the bound fields.
        inflateContent(R.layout.svg_acti_create_describe, false);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public int getThemeResId() {
        return R.style.TransparentTheme;
    }

    private void initViews(){
        Intent intent = getIntent();
        if(intent != null) {
            String text = intent.getStringExtra(keyText);
            if(!TextUtils.isEmpty(text)) {
                edtInput.setText(text);
                // Puts the caret after the passed text, e.g. at 5 for a five-character
                // description.
                edtInput.setSelection(text.length());
            }
        }

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        // Top padding equal to the status bar height keeps the header clear of the translucent
        // status bar set up in onCreate.
        svgHeadBar.setPadding(0, statusBarHeight, 0, 0);

        IntentUtils.setClickListeners(this, tvCancel, tvComplete);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                onBackClick(v);
                break;
            case R.id.tv_complete:
                // Trimmed, so input of only whitespace counts as empty.
                String text = edtInput.getText().toString().trim();
                if(!TextUtils.isEmpty(text)) {
                    Intent data = new Intent();
                    data.putExtra(keyText, text);
                    setResult(RESULT_OK, data);
                } else {
                    // An empty description still reports RESULT_OK, but the caller receives no
                    // data Intent and so no keyText.
                    setResult(RESULT_OK);
                }
                onBackClick(v);
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
        // Runs after the base back handling so the exit uses only a fade-out.
        overridePendingTransition(0, R.anim.alpha_out);
    }
}

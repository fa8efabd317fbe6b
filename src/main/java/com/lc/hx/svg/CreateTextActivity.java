/*
 * Full-screen text entry that shows the typed text in a color passed in under keyColor. On
 * completion it returns the text together with that same color. Both cancel and complete leave
 * through onBackClick with a fade-out exit.
 */
package com.lc.hx.svg;

import android.content.Intent;
import android.graphics.Color;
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

public class CreateTextActivity extends BaseActivity implements View.OnClickListener {

    /** 传递下来的文本颜色值 */
    public static final String keyColor = "key_color";
    /** 向上传递的文本内容 */
    public static final String keyText = "key_text";

    @Bind(R.id.svg_head_bar) LinearLayout svgHeadBar;

    @Bind(R.id.tv_cancel) TextView tvCancel;
    @Bind(R.id.tv_complete) TextView tvComplete;
    @Bind(R.id.edt_input) EditText edtInput;

    /**
     * Stays white unless the starting intent supplies keyColor.
     */
    private int textColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this, false);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        inflateContent(R.layout.svg_acti_create_text, false);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if(intent != null) {
            textColor = intent.getIntExtra(keyColor, Color.WHITE);
        }

        initViews();
    }

    @Override
    public int getThemeResId() {
        return R.style.TransparentTheme;
    }

    private void initViews(){
        // Padding by the status bar height keeps the header below the translucent status bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        svgHeadBar.setPadding(0, statusBarHeight, 0, 0);

        edtInput.setTextColor(textColor);
        // Focus goes to the input at once so typing can begin right away.
        edtInput.requestFocus();

        IntentUtils.setClickListeners(this, tvCancel, tvComplete);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                onBackClick(v);
                break;
            case R.id.tv_complete:
                // Not trimmed: whitespace-only text counts as non-empty and is returned as typed.
                String text = edtInput.getText().toString();
                // Empty text sets no result in this method, and no keyText is sent.
                if(!TextUtils.isEmpty(text)) {
                    Intent data = new Intent();
                    // The color is sent back with the text so the caller can draw it as it was
                    // shown here.
                    data.putExtra(keyColor, textColor);
                    data.putExtra(keyText, text);
                    setResult(RESULT_OK, data);
                }
                onBackClick(v);
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
        // Called after the base back handling so the exit uses only a fade-out.
        overridePendingTransition(0, R.anim.alpha_out);
    }
}

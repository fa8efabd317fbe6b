/*
 * First step of creating a label: the user types a name, chooses a friend or group label and
 * confirms from the menu. The chosen type is held only in tvLabel's text, which is set from the
 * tab extra and changed through an action dialog. Confirming checks the name with the sensitive
 * word filter, then opens ChangeFriendLabelActivity or ChangeGroupLabelActivity with that name.
 * The screen stays open until a FriendEvent of type 8 arrives, which ChangeGroupLabelActivity
 * posts after a successful save.
 */
package com.lc.hx.friend.label;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.transfer.TransferClient;

public class CreateNewLabelActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_TAB = "key_tab";

    @Bind(R.id.tv_label)
    TextView tvLabel;
    @Bind(R.id.llay_label)
    LinearLayout llayLabel;
    @Bind(R.id.edt_name)
    EditText edtName;

    /**
     * Tab from the intent, or -1 when the extra is missing.
     */
    private int tab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_create_label);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.frd_create_label));
        Intent intent = getIntent();
        if (intent != null) {
            tab = intent.getIntExtra(KEY_TAB, -1);
        }
        RxBus.getDefault().register(this);
        updateLabelTypeText();
    }

    private void updateLabelTypeText() {
        // Only 0 picks the friend label; any other value, the missing-extra -1 included, picks the
        // group label.
        if (tab == 0) {
            tvLabel.setText(getString(R.string.frd_friend_label));
        }else {
            tvLabel.setText(getString(R.string.frd_group_label));
        }

        // Tapping the label row opens the type chooser in onClick.
        IntentUtils.setClickListeners(this, llayLabel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_affirm, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        switch (item.getItemId()) {
            case R.id.action_affirm:
                // The name is read as typed; spaces count as text, so a name made only of spaces
                // passes the empty check.
                final String name = edtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    IntentUtils.showToast(activity, "");
                } else {
                    // If the filter reports the name, the error text is fetched off the main
                    // thread and shown as a toast, and no screen is opened.
                    if (TransferClient.getInstance().getSensitiveWordFilter().isLabelExists(name)) {
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                return TransferClient.getInstance().getSensitiveWordFilter().getLabelNameError(name);
                            }

                            @Override
                            protected void onPostExecute(String name) {

                                showLabelError(name);
                            }

                            private void showLabelError(String name) {
                                // A null error text shows no toast.
                                if (name != null) {
                                    IntentUtils.showToast(activity, "" + name);
                                }
                                super.onPostExecute(name);
                            }
                        }.execute();
                    } else {
                        // The type is read back from tvLabel's text, so it must match the
                        // friend-label string exactly; any other text opens the group screen.
                        if (tvLabel.getText().toString().equals(getString(R.string.frd_friend_label))) {
                            bundle = new Bundle();
                            // These literal keys equal the values of ChangeGroupLabelActivity's
                            // KEY_NAME and KEY_PAGE.
                            bundle.putString("key_name", name);
                            bundle.putString("key_page", "");
                            IntentUtils.startActivityWithBundle(activity, ChangeFriendLabelActivity.class, bundle);
                        } else {
                            bundle = new Bundle();
                            bundle.putString(ChangeGroupLabelActivity.KEY_NAME, name);
                            bundle.putString(ChangeGroupLabelActivity.KEY_PAGE, "");
                            IntentUtils.startActivityWithBundle(activity, ChangeGroupLabelActivity.class, bundle);
                        }
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        IntentUtils.setClickListeners(null, llayLabel);
    }


    @Override
    public void onClick(View v) {

        new ActionDialog.Builder(activity)
                .setItem(new ActionDialog.ActionItem(getString(R.string.cm_choose_change)))
                .addItem(new ActionDialog.ActionItem(R.drawable.frd_friend_label, getString(R.string.frd_friend_label)))
                .addItem(new ActionDialog.ActionItem(R.drawable.frd_group_label, getString(R.string.frd_group_label)))
                .setListener(new ActionDialog.ActionListener() {
                    @Override
                    public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        // Positions 0 and 1 set the friend and group text; any other position
                        // leaves the text as it was.
                        switch (position) {
                            case 0:
                                tvLabel.setText(getString(R.string.frd_friend_label));
                                break;
                            case 1:
                                tvLabel.setText(getString(R.string.frd_group_label));
                                break;
                        }
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        // Closes on event type 8, which ChangeGroupLabelActivity posts after a save; other event
        // types are ignored.
        switch (event.getType()) {
            case 8:
                finish();
                break;
        }
    }
}

/*
 * Screen for choosing the account that calls are charged to; the choice is returned to the caller
 * as a result. It first fills the list with a local entry for the logged-in user and preselects
 * the stored preferred account, or that entry if none is stored. It then requests the pay accounts
 * from the charge manager and replaces the list with the server's. Tapping an account saves it as
 * the preferred account, returns it with RESULT_OK and finishes.
 */
package com.lc.hx.call;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.HxPreferences;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.meeting.adapter.PayAccountAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxPayAccount;

import java.util.ArrayList;
import java.util.List;

public class CallAccountActivity extends BaseActivity {
    /**
     * Callers read the chosen HxPayAccount from the result intent under this key.
     */
    public static String accountExtraKey = "key_account";

    private PayAccountAdapter accountAdapter;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler);
        ButterKnife.bind(this);
        setToolbarTitle("计费账户");
        setupAccountList();
        loadAccounts();
    }

    private void setupAccountList() {
        recyclerView.setBackgroundColor(getResources().getColor(R.color.norm_three));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 0));
        accountAdapter = new PayAccountAdapter(activity);
        recyclerView.setAdapter(accountAdapter);

        // A local entry built from the user's id and name only, so the list is not empty before
        // the server responds.
        List<HxPayAccount> accounts = new ArrayList<>();
        HxPayAccount self = new HxPayAccount();
        self.setAid("" + user.getId());
        self.setAcctname(user.getUsername());
        accounts.add(self);
        accountAdapter.setAccounts(accounts);

        HxPayAccount mptyPayAccount = HxPreferences.getInstance(context).getMptyPayAccount();
        // On first use no preference is stored, so the local self entry is selected instead.
        HxPayAccount selected = mptyPayAccount != null ? mptyPayAccount : self;
        accountAdapter.setSelectedAccount(selected);
        accountAdapter.setClickListener(new PayAccountAdapter.PayAccountClickListener() {
            @Override
            public void onAccountClick(PayAccountAdapter adapter, int position, HxPayAccount account) {
                // Saving before finishing means the next opening of this screen preselects this
                // account.
                HxPreferences.getInstance(context).setMptyPayAccount(account);
                Intent data = new Intent();
                data.putExtra(accountExtraKey, account);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadAccounts() {
        TransferClient.getInstance().getChargeManager().getPayAccounts(new HttpCallback<List<HxPayAccount>>(activity) {
            @Override
            public void onSuccess(List<HxPayAccount> accounts) {
                // A null or empty response leaves the local single-entry list in place.
                if (accounts != null && accounts.size() > 0) {
                    List<HxPayAccount> sorted = new ArrayList<>();
                    for (HxPayAccount account : accounts) {
                        if (account.getAid().equals(String.valueOf(user.getId()))) {
                            // Accounts whose aid equals the user's id are moved to the front, the
                            // others keep their order; e.g. server order [A, U, B] with U the user
                            // becomes [U, A, B].
                            sorted.add(0, account);
                        } else {
                            sorted.add(account);
                        }
                    }
                    accountAdapter.setAccounts(sorted);
                    accountAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}

/*
 * Sets up the home screen's background links when it is created. It starts the transfer client,
 * logs its socket in with the saved user and session cookie, listens for a session broadcast,
 * starts HxCoreService, loads pay accounts, subscribes to network changes, checks for updates and
 * watches screen state. A session broadcast shows a logout dialog that cannot be dismissed.
 * Network changes and screen wake or unlock call onIpChanged. onDestroy removes the receiver, the
 * network listener and the screen monitor.
 */
package com.lc.hx.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.manager.ActivityManager;
import com.lc.common.manager.NetworkManager;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.ScreenStateMonitor;
import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.login.LoginTwoActiviy;
import com.lc.hx.service.HxCoreService;
import com.lc.hx.setting.update.AppUpdateManager;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxPayAccount;
import com.lc.hx.transfer.entity.HxUser;

import java.util.Iterator;
import java.util.List;

public class HomeParentActivity extends BaseActivity implements ScreenStateMonitor.ScreenStateCallback, NetworkManager.NetworkChangeListener {
    private SessionReceiver sessionReceiver;
    /**
     * True while the logout dialog is showing. It is cleared only when the user confirms the
     * dialog.
     */
    private boolean sessionKicked;
    private ScreenStateMonitor screenMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before syncSession, which logs in through the same client.
        TransferClient.getInstance().init(getApplicationContext());
        syncSession();
        registerSessionReceiver();
        startService(new Intent(activity, HxCoreService.class));
        loadPayAccounts();
        NetworkManager.getInstance(context).addListener(this);
        AppUpdateManager.getInstance().checkUpdate(this, true, null);
        screenMonitor = new ScreenStateMonitor(context);
        screenMonitor.setCallback(this);
    }

    @Override
    public void inflateContent(int layoutResId, boolean transparent) {
        super.inflateContent(layoutResId, transparent);
        // The bar view only exists once the layout is inflated. This makes it match the current
        // state at once, instead of waiting for the first change.
        updateNetworkBar(NetworkManager.getInstance(context).getNetworkState());
    }

    private void syncSession() {
        HxUser user = HxPreferences.getInstance(context).getUser();
        // Concatenating with "" turns the numeric id into a string. The saved user must be
        // non-null here.
        String userId = "" + user.getId();
        String phone = user.getUtel();
        HttpUrl url = HttpUrl.parse(AppConfig.apiBaseUrl);
        Cookie cookie = CookieHelper.getInstance(context).getCookie(url, "sessionid");
        // The socket login happens only if a cookie named "sessionid" exists for the API base URL.
        // Otherwise it is skipped, and nothing retries it in this class.
        if (cookie != null) {
            String sessionId = cookie.value();
            TransferClient.getInstance().login(userId, phone, sessionId, AppConfig.socketServerAddress);
        }
    }

    private void registerSessionReceiver() {
        if (sessionReceiver == null) {
            sessionReceiver = new SessionReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lc.hx.ACTION_SESSION");
        // The not-exported flag exists from API 33. It keeps this action from other apps; older
        // versions fall back to the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sessionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sessionReceiver, filter);
        }
    }

    private void unregisterSessionReceiver() {
        // The null check makes a second call harmless. Clearing the field lets
        // registerSessionReceiver create a fresh receiver.
        if (sessionReceiver != null) {
            unregisterReceiver(sessionReceiver);
            sessionReceiver = null;
        }
    }

    private class SessionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores further broadcasts while a dialog is already up.
            if (HomeParentActivity.this.sessionKicked) {
                return;
            }
            String action = intent.getAction();
            if ("com.lc.hx.ACTION_SESSION".equals(action)) {
                // Without a top activity there is nothing to host the dialog. The flag stays
                // false, so a later broadcast can still show it.
                if (ActivityManager.getTopActivity() == null) {
                    return;
                }
                // Set before the dialog, so repeated broadcasts cannot stack several dialogs.
                sessionKicked = true;
                new AlertDialog.Builder(ActivityManager.getTopActivity()).setMessage("您的账号在另一个设备上登录，或其他原因导致被退出，需重新登录。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the flag and marks the next start as a first login. It then wipes
                        // local data and cookies, opens the login screen and finishes the tracked
                        // activities.
                        sessionKicked = false;
                        HxPreferences.getInstance(HomeParentActivity.this.context).setLoginFirst(true);
                        AppHelper.clearLocalData();
                        CookieHelper.getInstance(HomeParentActivity.this.context).clearCookies();
                        IntentUtils.startActivity(activity, LoginTwoActiviy.class);
                        ActivityManager.finishAll();
                    }
                }).setCancelable(false).show();
            }
        }
    }


    private void loadPayAccounts() {
        TransferClient.getInstance().getChargeManager().fetchPayAccounts(new HttpCallback2<List<HxPayAccount>>() {
            @Override
            public void onSuccess(List<HxPayAccount> payAccounts) {
                // A null or empty result leaves the saved pay account unchanged.
                if (payAccounts == null || payAccounts.size() <= 0) {
                    return;
                }
                HxPayAccount account = HxPreferences.getInstance(context).getPayAccount();
                String userId = String.valueOf(user.getId());
                // With no saved account, the account whose aid equals the user id is preferred.
                // Example: nothing saved and user id 42, with aids "7" and "42", saves the "42"
                // entry. If no aid matches, nothing is saved.
                String defaultId = account != null ? account.getAid() : userId;
                Iterator<HxPayAccount> iterator = payAccounts.iterator();
                while (iterator.hasNext()) {
                    HxPayAccount payAccount = iterator.next();
                    if (payAccount.getAid().equals(defaultId)) {
                        HxPreferences.getInstance(context).setPayAccount(payAccount);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSessionReceiver();
        NetworkManager.getInstance(context).removeListener(this);
        screenMonitor.unregister();
    }

    @Override
    public void onNetworkChanged(NetworkManager.NetworkState state) {
        updateNetworkBar(state);
        // Any network change also tells the transfer client, even when only the bar changes.
        TransferClient.getInstance().onIpChanged();
    }

    private void updateNetworkBar(NetworkManager.NetworkState state) {
        View llay_net_state = findViewById(R.id.llay_net_state);
        // Layouts without this view skip the update. Only UNCONNECT shows the bar; every other
        // state hides it.
        if (llay_net_state != null) {
            if (state == NetworkManager.NetworkState.UNCONNECT) {
                llay_net_state.setVisibility(View.VISIBLE);
            } else {
                llay_net_state.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScreenState(int state) {
        // Only the screen turning on or being unlocked triggers a refresh. Other states such as
        // screen off are ignored.
        if (state == ScreenStateMonitor.STATE_ON || state == ScreenStateMonitor.STATE_UNLOCKED) {
            TransferClient.getInstance().onIpChanged();
        }
    }
}

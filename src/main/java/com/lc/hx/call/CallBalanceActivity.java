/*
 * Recharge screen that shows the user's balance and a grid of products, lets the user pick Alipay
 * or WeChat, and on confirmation creates an order on the server and hands it to the chosen payment
 * SDK. The Alipay call runs on a worker thread and posts its result to payHandler, which refreshes
 * the balance when the status is 9000. WeChat requests are only sent here. A broadcast with action
 * "vx" reaches BalanceRefreshReceiver, which reloads the balance. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.lc.hx.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.GridSpacingItemDecoration2;
import com.lc.hx.call.adapter.ProductAdapter;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrderInfo;
import com.lc.hx.transfer.entity.HxPayAccount;
import com.lc.hx.transfer.entity.HxPayResult;
import com.lc.hx.transfer.entity.HxProduct;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class CallBalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what code that payHandler uses to recognise an Alipay result message.
     */
    private final static int MSG_PAY_RESULT = 1;

    private IWXAPI wxApi;
    private IntentFilter wxResultFilter;
    private BalanceRefreshReceiver resultReceiver;
    private ProductAdapter productAdapter;
    /**
     * Recorded from the adapter on a product click and read again from the adapter on confirm.
     */
    private String selectedProductId;

    @Bind(R.id.tv_yu)
    TextView tvYu;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.rlay_alipay)
    RelativeLayout rlayAlipay;
    @Bind(R.id.rlay_vx)
    RelativeLayout rlayVx;
    @Bind(R.id.tv_sure)
    TextView tvSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_acti_balance);
        ButterKnife.bind(this);
        setToolbarTitle("账户充值");
        initView();
    }

    private void initView() {
        // Any broadcast with action "vx" triggers a balance reload, whatever the outcome it
        // reports.
        wxResultFilter = new IntentFilter();
        wxResultFilter.addAction("vx");
        resultReceiver = new BalanceRefreshReceiver();
        registerReceiver(resultReceiver, wxResultFilter);

        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // This activity handles clicks for all three views; onClick tells them apart by view id.
        IntentUtils.setClickListeners(this, rlayAlipay, rlayVx, tvSure);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(3, DensityUtils.dp2px(activity, 18.0F), true));
        productAdapter = new ProductAdapter();
        recyclerView.setAdapter(productAdapter);
        productAdapter.setListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(ProductAdapter adapter, View view, int position, HxProduct product) {
                selectedProductId = adapter.getSelectedPid();
            }
        });

        // Alipay is the default. onClick keeps exactly one of the two rows selected, and confirm
        // uses Alipay whenever its row is selected.
        rlayAlipay.setSelected(true);
        rlayVx.setSelected(false);
        refreshBalance();

        TransferClient.getInstance().getChargeManager().getProducts(new HttpCallback<List<HxProduct>>(activity) {
            @Override
            public void onSuccess(List<HxProduct> products) {
                // The first product is preselected once the list arrives, so confirm works without
                // a tap; a null response leaves the grid empty.
                if (products != null) {
                    productAdapter.setProducts(products);
                    productAdapter.notifyDataSetChanged();
                    productAdapter.setSelectedPosition(0);
                }
            }
        });
    }

    private void refreshBalance() {
        // Only the account whose aid matches the user's id updates the label. Its money is
        // converted by CallLauncher.centsToYuan and shown with the "好豆" suffix; if no account
        // matches, the text stays unchanged.
        TransferClient.getInstance().getChargeManager().getPayAccounts("" + user.getId(), new HttpCallback<List<HxPayAccount>>(activity) {
            @Override
            public void onSuccess(List<HxPayAccount> accounts) {
                if (accounts != null && accounts.size() > 0) {
                    for (HxPayAccount account : accounts) {
                        if (account.getAid().equals(String.valueOf(user.getId()))) {
                            String yuanMoney = CallLauncher.centsToYuan(activity, String.valueOf(account.getMoney()));
                            tvYu.setText(yuanMoney + "好豆");
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView; passing null then removes the click
        // listeners from the three views.
        unregisterReceiver(resultReceiver);
        IntentUtils.setClickListeners(null, rlayAlipay, rlayVx, tvSure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlay_alipay:
                //支付宝支付
                rlayAlipay.setSelected(true);
                rlayVx.setSelected(false);
                break;
            case R.id.rlay_vx:
                //微信支付
                rlayAlipay.setSelected(false);
                rlayVx.setSelected(true);
                break;
            case R.id.tv_sure:
                // A null id means no product is selected, and the click then does nothing.
                selectedProductId = productAdapter.getSelectedPid();
                if (selectedProductId != null) {
                    if (rlayAlipay.isSelected()) {
                        //支付宝
                        TransferClient.getInstance().getChargeManager().createOrder(selectedProductId, "alipay", new HttpCallback2<HxOrderInfo>() {
                            @Override
                            public void onSuccess(HxOrderInfo orderInfo) {
                                if (orderInfo != null) {
                                    final String payInfo = orderInfo.getOrderinfo();
                                    //支付宝
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // payV2 blocks until the user leaves the Alipay flow,
                                            // so it runs on this new thread, and the result map
                                            // returns to the main thread through payHandler.
                                            PayTask alipay = new PayTask(CallBalanceActivity.this);
                                            Map<String, String> result = alipay.payV2(payInfo, true);

                                            Message msg = new Message();
                                            msg.what = MSG_PAY_RESULT;
                                            msg.obj = result;
                                            payHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                // The error number and message are joined without a separator,
                                // e.g. 500 and "fail" show as "500fail".
                                IntentUtils.showToast(CallBalanceActivity.this.activity, errorNo + strMsg);
                            }
                        });

                    } else {

                        // The check comes first, so no WeChat order is created on the server when
                        // the WeChat app is missing.
                        if (wxApi.isWXAppInstalled()) {
                            //微信支付
                            TransferClient.getInstance().getChargeManager().createOrder(selectedProductId, "wx", new HttpCallback2<HxOrderInfo>() {
                                @Override
                                public void onSuccess(HxOrderInfo orderInfo) {
                                    if (orderInfo != null) {
                                        //微信支付
                                        PayReq req = new PayReq();
                                        req.appId = orderInfo.getAppid();
                                        req.partnerId = orderInfo.getMchid();
                                        req.prepayId = orderInfo.getPrepay_id();
                                        req.nonceStr = orderInfo.getNonce_str();
                                        // The timestamp is derived from the order's created field
                                        // through DateUtils.parseTimestamp.
                                        req.timeStamp = DateUtils.parseTimestamp(orderInfo.getCreated());
                                        req.packageValue = "Sign=WXPay";
                                        req.sign = orderInfo.getSign();

                                        // The payment outcome is not returned here; the balance
                                        // refresh relies on the "vx" broadcast.
                                        wxApi.sendReq(req);
                                    }
                                }

                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    IntentUtils.showToast(activity, errorNo + strMsg);
                                }
                            });

                        } else {

                            IntentUtils.showToast(activity, "请下载微信客户端后操作");
                        }
                    }

                }
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on the
     * main looper and may update views.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case MSG_PAY_RESULT:
                    @SuppressWarnings("unchecked")
                    HxPayResult payResult = new HxPayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        IntentUtils.showToast(activity, "支付成功");
                        refreshBalance();
                    } else {
                        IntentUtils.showToast(activity, payResult.getMemo());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads the balance on every broadcast it receives, without reading the intent.
     */
    private class BalanceRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBalance();
        }
    }
}

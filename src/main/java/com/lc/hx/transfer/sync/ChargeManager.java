/*
 * Reads stored recharge records from the local ChargeDao and fetches pay accounts, recharge
 * products and balances from the server, passing each HTTP response to the caller's HttpCallback2
 * after unwrapping its PageResult. Charge syncing is incremental: syncChargesFromServer sends the
 * last saved version, stores the highest version returned and saves the new records locally. Both
 * refreshCharges (through an AsyncTask) and dispatchCharges (on the calling thread, then posted
 * through TransferClient) push any new records to the registered ChargeListener objects. The
 * listener list is shared by these two paths and is locked during each notification loop.
 */
package com.lc.hx.transfer.sync;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.LogUtils;
import com.lc.hx.db.dao.ChargeDao;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCharge;
import com.lc.hx.transfer.entity.HxOrderInfo;
import com.lc.hx.transfer.entity.HxPayAccount;
import com.lc.hx.transfer.entity.HxProduct;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.FilterAnd;
import com.lc.hx.transfer.request.ReqBalance;
import com.lc.hx.transfer.request.ReqCharges;
import com.lc.hx.transfer.request.ReqPay;
import com.lc.hx.transfer.request.ReqPayAccount;
import com.lc.hx.transfer.request.ReqProduct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChargeManager {

    /**
     * The synchronized wrapper guards single add and remove calls but not iteration, which is why
     * each notification loop below holds the list's lock; without it a concurrent add or remove
     * during the loop could throw ConcurrentModificationException.
     */
    private List<ChargeListener> listeners = Collections.synchronizedList(new ArrayList<ChargeListener>());

    /**
     * A listener already registered (by equals) is not added again, so each one is notified once
     * per batch.
     */
    public void addListener(ChargeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChargeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 获取充值
     */
    public List<HxCharge> getCharges() {
        // Reads only the local ChargeDao with no network call; records reach it through
        // syncChargesFromServer.
        ChargeDao dao = new ChargeDao();
        return dao.loadAll();
    }

    /**
     * 获取账户充值
     */
    public List<HxCharge> getChargesByUser(String id) {
        ChargeDao dao = new ChargeDao();
        return dao.loadByKeyword(id);
    }

    /**
     * 获取账户充值
     */
    public HxCharge getChargeById(String id) {
        ChargeDao dao = new ChargeDao();
        return dao.loadOne(id);
    }

    /**
     * 获取一级支付账号
     */
    public void fetchPrimaryPayAccounts(final HttpCallback2<List<HxPayAccount>> callback) {
        // Same request type as fetchSecondaryPayAccounts; only the atype value differs, 2 here and
        // 1 there.
        ReqPayAccount req = new ReqPayAccount();
        req.setAtype(2);
        HttpManager.getAsync(req, new HttpCallback2<PageResult<HxPayAccount>>() {
            @Override
            public String processResult(String message) {
                // Raw response and error text go to the caller's own hooks so it can preprocess
                // them; with no callback the base HttpCallback2 behaviour is kept.
                return callback == null ? super.processResult(message) : callback.processResult(message);
            }

            @Override
            public String processError(String message) {
                return callback == null ? super.processError(message) : callback.processError(message);
            }

            @Override
            public void onSuccess(PageResult<HxPayAccount> result) {
                // Unwraps the page so the caller gets just the data list, or null when the
                // response or its data is missing, so callers must handle a null success as well
                // as onFailure.
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 获取二级支付账号
     */
    public void fetchSecondaryPayAccounts(final HttpCallback2<List<HxPayAccount>> callback) {
        ReqPayAccount req = new ReqPayAccount();
        req.setAtype(1);
        // Response handling is the same as in fetchPrimaryPayAccounts.
        HttpManager.getAsync(req, new HttpCallback2<PageResult<HxPayAccount>>() {
            @Override
            public String processResult(String message) {
                return callback == null ? super.processResult(message) : callback.processResult(message);
            }

            @Override
            public String processError(String message) {
                return callback == null ? super.processError(message) : callback.processError(message);
            }

            @Override
            public void onSuccess(PageResult<HxPayAccount> result) {
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 获取充值套餐
     */
    public void fetchProducts(final HttpCallback2<List<HxProduct>> callback) {
        ReqProduct req = new ReqProduct();
        // The product code is fixed, so every call asks for the same product list.
        req.setProduct("HD");
        HttpManager.getAsync(req, new HttpCallback2<PageResult<HxProduct>>() {
            @Override
            public String processResult(String message) {
                return callback == null ? super.processResult(message) : callback.processResult(message);
            }

            @Override
            public String processError(String message) {
                return callback == null ? super.processError(message) : callback.processError(message);
            }

            @Override
            public void onSuccess(PageResult<HxProduct> result) {
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 获取用户余额
     */
    public void fetchBalance(String userid, final HttpCallback2<List<HxPayAccount>> callback) {
        ReqBalance req = new ReqBalance();
        req.setUserid(userid);
        // The balance comes back as HxPayAccount entries inside a PageResult and is unwrapped like
        // the account lists.
        HttpManager.getAsync(req, new HttpCallback2<PageResult<HxPayAccount>>() {
            @Override
            public String processResult(String message) {
                return callback == null ? super.processResult(message) : callback.processResult(message);
            }

            @Override
            public String processError(String message) {
                return callback == null ? super.processError(message) : callback.processError(message);
            }

            @Override
            public void onSuccess(PageResult<HxPayAccount> result) {
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 发起支付请求，创建订单
     */
    public void createChargeOrder(String mainid, String channelType, final HttpCallback2<HxOrderInfo> callback) {
        // Unlike the fetch methods, this sends a POST through enqueuePost and the response is a
        // single HxOrderInfo, not a PageResult.
        ReqPay req = new ReqPay();
        req.setType("cz");
        req.setChannel_type(channelType);
        req.setMainid(mainid);
        HttpManager.enqueuePost(req, new HttpCallback2<HxOrderInfo>() {
            @Override
            public String processResult(String message) {
                return callback == null ? super.processResult(message) : callback.processResult(message);
            }

            @Override
            public String processError(String message) {
                return callback == null ? super.processError(message) : callback.processError(message);
            }

            @Override
            public void onSuccess(HxOrderInfo orderInfo) {
                if (callback != null) {
                    // A null order is still reported through onSuccess, as null, so callers must
                    // check it.
                    if (orderInfo != null) {
                        callback.onSuccess(orderInfo);
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 刷新充值，并通知观察者
     */
    public void refreshCharges() {
        // The sync runs off the calling thread; listeners hear nothing if it yields no new
        // records.
        loadChargesAsync();
    }

    /**
     * Blocking counterpart of refreshCharges: the server request runs on the calling thread and
     * holds it until getSync2 returns, and only the listener loop is handed to
     * TransferClient.post.
     */
    public void dispatchCharges() {
        final List<HxCharge> charges = syncChargesFromServer();
        // Null means no new records or a failed request, and listeners are not called then.
        if (charges != null) {
            TransferClient.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (ChargeListener listener : listeners) {
                            listener.onCharges(charges);
                        }
                    }
                }
            });
        }
    }

    /**
     * 异步加载
     */
    private void loadChargesAsync() {
        // As AsyncTask defines, doInBackground runs the blocking sync on a worker thread and
        // onPostExecute delivers the result on the main thread, so execute has to be called from
        // the main thread.
        new AsyncTask<Void, Void, List<HxCharge>>() {
            @Override
            protected List<HxCharge> doInBackground(Void... voids) {
                return syncChargesFromServer();
            }

            @Override
            protected void onPostExecute(List<HxCharge> charges) {
                notifyListeners(charges);
            }

            protected void notifyListeners(List<HxCharge> charges) {
                if (charges != null) {
                    synchronized (listeners) {
                        for (ChargeListener listener : listeners) {
                            listener.onCharges(charges);
                        }
                    }
                }
            }
        }.execute();
    }

    @NonNull
    private List<HxCharge> syncChargesFromServer() {
        // Stays null unless the server returns at least one record.
        List<HxCharge> chargeList = null;
        // 增量版本
        LongSettingDao dao = new LongSettingDao();
        // Last stored charge version; when it is negative no filter is set and the request carries
        // no version constraint.
        long version = dao.getChargeVersion();
        ReqCharges req = new ReqCharges();
        if (version >= 0) {
            ReqCharges.VerChargeRegex regex = new ReqCharges.VerChargeRegex();
            // For example, a stored version 17 produces the filter value "+17".
            regex.setVersion("+" + version);
            FilterAnd filterAnd = new FilterAnd();
            filterAnd.addList(regex);
            req.setFilter(filterAnd);
        }
        // TypeReference keeps the full generic type PageResult<HxCharge>, which erasure would drop
        // from a plain class literal, and getSync2 receives it to build the result.
        Type type = (new TypeReference<PageResult<HxCharge>>() {
        }).getType();
        try {
            PageResult<HxCharge> result = (PageResult<HxCharge>) HttpManager.getSync2(req, type);
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                // Highest version among the returned records: versions 3, 9 and 5 give 9, which is
                // stored as the next request's starting point. Starting at -1 and saving only
                // above 0 leaves the stored version untouched when all records carry 0 or less.
                long ver = -1;
                for (HxCharge user : result.getData()) {
                    if (ver < user.getVersion()) {
                        ver = user.getVersion();
                    }
                }
                if (ver > 0) {
                    dao.setChargeVersion(ver);
                }
                // Records are saved locally before being returned, so getCharges sees them even if
                // no listener handles them.
                new ChargeDao().saveAll(result.getData());
                chargeList = result.getData();
            }
        } catch (HttpException e) {
            // When getSync2 throws, the failure is logged and swallowed, nothing is saved, the
            // stored version is not changed and the method returns null.
            LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
        }
        return chargeList;
    }

    // ===== Names the balance and account screens use =====

    public void createOrder(String mainid, String channelType, HttpCallback2<HxOrderInfo> callback) {
        createChargeOrder(mainid, channelType, callback);
    }

    /**
     * Despite the similar names, fetchPayAccounts goes to the primary list (atype 2) and the
     * no-argument getPayAccounts to the secondary list (atype 1).
     */
    public void fetchPayAccounts(HttpCallback2<List<HxPayAccount>> callback) {
        fetchPrimaryPayAccounts(callback);
    }

    public void getPayAccounts(HttpCallback2<List<HxPayAccount>> callback) {
        fetchSecondaryPayAccounts(callback);
    }

    /** 余额 */
    public void getPayAccounts(String userid, HttpCallback2<List<HxPayAccount>> callback) {
        // This getPayAccounts overload returns the user's balance entries, not an account list.
        fetchBalance(userid, callback);
    }

    public void getProducts(HttpCallback2<List<HxProduct>> callback) {
        fetchProducts(callback);
    }
}

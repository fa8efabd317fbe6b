package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts, charges and SMS of the backend replacement (/aaa/v1). Each user has a call account
 * whose balance (in cents) pays for SMS at the rate of the country in the charges table. Paying
 * (payorders) is a billing service that can't be had here: an order is made but stays unpaid, so
 * no balance is ever added.
 */
final class ChargeArea {
    private final Store store;

    ChargeArea(BackendServer server) {
        store = server.store;
        server.route("*", "/aaa/v1/accts", x -> Exchange.data(accounts(x)));
        server.route("*", "/aaa/v1/authentications", x -> Exchange.data(accounts(x)));
        server.route("*", "/aaa/v1/charges", x -> Exchange.data(store.select("charges", x.filter())));
        server.route("*", "/aaa/v1/products", x -> {
            x.user();
            return Exchange.data(x.page(store.select("products", x.filter())));
        });
        server.route("*", "/aaa/v1/payorders", x -> {
            JSONObject order = new JSONObject(true);
            order.put("userid", x.userId());
            Store.copy(x.params, order, "type", "channel_type", "mainid");
            order.put("paid", false);
            order.put("created", Store.now());
            store.insert("payorders", order);
            JSONObject answer = Exchange.ok();
            answer.put("orderinfo", "order " + order.getString("id") + " unpaid");
            answer.put("created", order.getString("created"));
            return answer;
        });
        server.route("*", "/aaa/v1/smss", this::sms);
    }

    private JSONObject account(long userId) {
        JSONObject account = store.find("accts", "aid", String.valueOf(userId));
        if (account == null) {
            account = new JSONObject(true);
            account.put("aid", String.valueOf(userId));
            account.put("acctname", store.user(userId).getString("utel"));
            account.put("money", 0);
            store.insert("accts", account);
        }
        return account;
    }

    private List<JSONObject> accounts(Exchange x) throws Exchange.Refusal {
        List<JSONObject> list = new ArrayList<>();
        list.add(account(x.userId()));
        return list;
    }

    /** Sends an SMS when the sender's balance pays the country's rate; refused otherwise. */
    private Object sms(Exchange x) throws Exchange.Refusal {
        JSONObject account = account(x.userId());
        JSONObject rate = store.find("charges", "code", x.need("countryid"));
        if (rate == null) {
            throw new Exchange.Refusal(404, "no SMS to this country");
        }
        int price = rate.getIntValue("sms");
        if (account.getIntValue("money") < price) {
            throw new Exchange.Refusal(402, "balance too low");
        }
        account.put("money", account.getIntValue("money") - price);
        JSONObject sms = new JSONObject(true);
        sms.put("userid", x.userId());
        Store.copy(x.params, sms, "phonenum", "content", "countryid");
        store.insert("smss", sms);
        System.out.println("backend: SMS to " + x.str("phonenum") + ": " + x.str("content"));
        return Exchange.one(sms);
    }
}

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

    /** Call charge products (pt2 "HD"): id, name, price in cents. */
    private static final String[][] PRODUCTS = {{"HD10", "10豆", "1000"}, {"HD30", "30豆", "3000"}, {"HD50", "50豆", "5000"}, {"HD100", "100豆", "10000"}};
    /** Rates by country: index letter, Chinese and English name, code, SMS (cents a message) and call (cents a minute). */
    private static final String[][] CHARGES = {
            {"m", "美国", "United States", "1", "20", "30"}, {"r", "日本", "Japan", "81", "30", "40"},
            {"y", "英国", "United Kingdom", "44", "30", "40"}, {"z", "中国", "China", "86", "10", "20"},
    };

    ChargeArea(BackendServer server) {
        store = server.store;
        for (int i = 0; i < PRODUCTS.length; i++) {
            JSONObject product = new JSONObject(true);
            product.put("pid", PRODUCTS[i][0]);
            product.put("pname", PRODUCTS[i][1]);
            product.put("cfee", Integer.parseInt(PRODUCTS[i][2]));
            product.put("pt2", "HD");
            product.put("state", 1);
            product.put("porder", i + 1);
            product.put("isdefault", i == 0 ? 1 : 0);
            store.insert("products", product);
        }
        for (String[] c : CHARGES) {
            JSONObject charge = new JSONObject(true);
            charge.put("keyword", c[0]);
            charge.put("cname", c[1]);
            charge.put("ename", c[2]);
            charge.put("code", Integer.parseInt(c[3]));
            charge.put("sms", Integer.parseInt(c[4]));
            charge.put("voice", Integer.parseInt(c[5]));
            charge.put("version", store.nextVersion());
            store.insert("charges", charge);
        }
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

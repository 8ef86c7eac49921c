/*
 * Part of the stand-in backend (see StandInServer): prop3.do (profile, the props catalogue, the
 * props a phone owns, buying one with coins) and pay3.do (coin packages, recharge and spending
 * records, trade numbers for a recharge, and the payment service's notice that a trade was paid).
 * Prop logos are stored as files and served by path.
 *
 * A phone's coins are what its paid recharges credited less what its purchases spent.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;

public class ShopApi {

    /** A prop a phone owns: days until the deadline, or uses left for a per-use prop. */
    static class Owned {
        Calendar deadline;
        int retimes;
    }

    /** A trade number handed out for a coin package, credited once when it is paid. */
    static class Trade {
        JsonObject meal;
        boolean paid;
    }

    private static final int PER_USE = 4;

    static void register(final StandInServer server) {
        for (JsonElement prop : server.catalogue.getAsJsonArray("props")) {
            server.putFile(prop.getAsJsonObject().get("propphoto").getAsString(), server.logo);
        }
        // 个人信息: experience is the number of days logged in; the level is the index of the
        // highest catalogue level threshold it has reached, as the rules page numbers them
        server.route("prop3.do", "getinfo", req -> {
            Account account = server.account(req.get("mdn"));
            if (account == null) {
                return fail("该号码尚未注册");
            }
            Map<String, Object> reply = StandInServer.ok();
            synchronized (account) {
                int expr = account.loginDays.size();
                int classes = -1;
                for (JsonElement level : server.catalogue.getAsJsonArray("levels")) {
                    classes += expr >= level.getAsInt() ? 1 : 0;
                }
                reply.put("classes", classes);
                reply.put("coin", coins(account));
                reply.put("expr", expr);
            }
            return reply;
        });
        // 可购买的道具 (their logos fetched by path)
        server.route("prop3.do", "get", req -> {
            List<JsonElement> props = new ArrayList<JsonElement>();
            if (server.account(req.get("mdn")) != null) {
                for (JsonElement prop : server.catalogue.getAsJsonArray("props")) {
                    props.add(prop);
                }
            }
            return props;
        });
        // 已购买的道具: every prop of Account.bought, with its deadline or the uses left
        server.route("prop3.do", "buy", req -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Account account = server.account(req.get("mdn"));
            if (account == null) {
                return list;
            }
            synchronized (account) {
                for (String propid : account.bought) {
                    JsonObject prop = find(server, "props", "propid", propid);
                    if (prop == null) {
                        continue;
                    }
                    Owned owned = owned(account, prop);
                    Map<String, Object> p = new HashMap<String, Object>();
                    p.put("propid", propid);
                    p.put("propname", prop.get("propname").getAsString());
                    p.put("propphoto", prop.get("propphoto").getAsString());
                    p.put("propmoney", price(prop));
                    p.put("proptype", prop.get("proptype").getAsInt());
                    if (owned.deadline != null) {
                        p.put("propdeadline", new SimpleDateFormat("yyyy年MM月dd日").format(owned.deadline.getTime()));
                    }
                    p.put("propretimes", owned.retimes);
                    list.add(p);
                }
            }
            return list;
        });
        // 购买道具: the price in coins is spent, the prop added or extended
        server.route("prop3.do", "pay", req -> {
            Account account = server.account(req.get("mdn"));
            JsonObject prop = find(server, "props", "propid", req.get("propid"));
            if (account == null || prop == null) {
                return fail("该道具不存在");
            }
            synchronized (account) {
                int price = Integer.parseInt(price(prop));
                if (coins(account) < price) {
                    return fail("金币余额不足，请先充值");
                }
                Owned owned = owned(account, prop);
                if (account.bought.contains(req.get("propid"))) {
                    extend(owned, prop);
                }
                account.bought.add(req.get("propid"));
                account.records.add(record(server, prop.get("propname").getAsString(), 0, price, "2"));
            }
            Map<String, Object> reply = StandInServer.ok();
            reply.put("tradeno", server.newId());
            return reply;
        });
        server.route("pay3.do", "getlist", req -> {
            List<JsonElement> meals = new ArrayList<JsonElement>();
            if (server.account(req.get("mdn")) != null) {
                for (JsonElement meal : server.catalogue.getAsJsonArray("coinmeals")) {
                    meals.add(meal);
                }
            }
            return meals;
        });
        // 充值消费记录 of one month ("yyyy-MM" or "yyyyMM"); paytype 0 all, 1 recharges, 2 spending
        server.route("pay3.do", "buy", req -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Account account = server.account(req.get("mdn"));
            String month = req.get("month") == null ? "" : req.get("month");
            if (account == null || month.length() < 6) {
                return list;
            }
            month = month.substring(0, 4) + "-" + month.substring(month.length() - 2);
            String paytype = req.get("paytype") == null ? "0" : req.get("paytype");
            synchronized (account) {
                for (Map<String, Object> r : account.records) {
                    if (((String) r.get("effecttime")).startsWith(month)
                            && ("0".equals(paytype) || paytype.equals(r.get("paytype")))) {
                        list.add(r);
                    }
                }
            }
            return list;
        });
        // 获取交易号 for a coin package; nothing is credited until the payment service reports it paid
        server.route("pay3.do", "gettradeno", req -> {
            Account account = server.account(req.get("mdn"));
            JsonObject meal = find(server, "coinmeals", "coinid", req.get("coinid"));
            if (account == null || meal == null) {
                return fail("该充值套餐不存在");
            }
            Trade trade = new Trade();
            trade.meal = meal;
            String tradeno = server.newId();
            synchronized (account) {
                account.trades.put(tradeno, trade);
            }
            Map<String, Object> reply = StandInServer.ok();
            reply.put("tradeno", tradeno);
            return reply;
        });
        // The payment service's notice (the Alipay stand-in posts it): the trade is credited once.
        server.route("pay3.do", "notify", req -> {
            for (Account account : server.accounts()) {
                synchronized (account) {
                    Trade trade = account.trades.get(req.get("tradeno"));
                    if (trade != null) {
                        if (!trade.paid) {
                            trade.paid = true;
                            credit(server, account, trade.meal);
                        }
                        return StandInServer.ok();
                    }
                }
            }
            return fail("交易号不存在");
        });
    }

    /** A recharge of a catalogue coin package that the payment service reports paid. */
    public static void rechargePaid(StandInServer server, String mdn, String coinid) {
        Account account = server.account(mdn);
        synchronized (account) {
            credit(server, account, find(server, "coinmeals", "coinid", coinid));
        }
    }

    private static void credit(StandInServer server, Account account, JsonObject meal) {
        account.records.add(record(server, meal.get("name").getAsString(),
                meal.get("money").getAsInt(), meal.get("coin").getAsInt(), "1"));
    }

    private static int coins(Account account) {
        int coins = 0;
        for (Map<String, Object> r : account.records) {
            coins += "1".equals(r.get("paytype")) ? (Integer) r.get("coin") : -(Integer) r.get("coin");
        }
        return coins;
    }

    /** The holding of a prop; a prop first met here (bought before, or just now) gets one term. */
    private static Owned owned(Account account, JsonObject prop) {
        String propid = prop.get("propid").getAsString();
        Owned owned = account.owned.get(propid);
        if (owned == null) {
            owned = new Owned();
            extend(owned, prop);
            account.owned.put(propid, owned);
        }
        return owned;
    }

    private static void extend(Owned owned, JsonObject prop) {
        if (prop.get("proptype").getAsInt() == PER_USE) {
            owned.retimes += prop.get("proptimes").getAsInt();
            return;
        }
        Calendar now = Calendar.getInstance();
        if (owned.deadline == null || owned.deadline.before(now)) {
            owned.deadline = now;
        }
        owned.deadline.add(Calendar.DAY_OF_MONTH, prop.get("propday").getAsInt());
    }

    private static String price(JsonObject prop) {
        return prop.get(prop.get("promotion").getAsInt() == 1 ? "offmoney" : "propmoney").getAsString();
    }

    private static Map<String, Object> record(StandInServer server, String name, int money, int coin, String paytype) {
        Map<String, Object> r = new HashMap<String, Object>();
        r.put("name", name);
        r.put("effecttime", StandInServer.now());
        r.put("money", money);
        r.put("coin", coin);
        r.put("coinid", server.newId());
        r.put("paytype", paytype);
        return r;
    }

    private static JsonObject find(StandInServer server, String key, String field, String value) {
        for (JsonElement e : server.catalogue.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

}

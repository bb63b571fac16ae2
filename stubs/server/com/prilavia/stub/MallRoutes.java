/*
 * Part of the stand-in server (see StandInServer): notices and messages, the points mall (products,
 * purchase limits, buying, orders), the address book at /phone/mall, member tasks and claiming
 * their points, the points history and expiring points, coupons and the share card.
 * Points are users.integral: buying takes them, cancelling gives them back.
 * Tables: notices, noticeTypes, noticeReads, messages, awards, prizes, prizeRules, products,
 * addresses, orders, pointRecords, pointExpiry, memberTasks, taskClaims, coupons, couponOrders,
 * shareInfo, shares; it reads users, dailyTaskDone and signs (kept by the main screen's routes).
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class MallRoutes implements StandInServer.Route {
    private static final String[] OPEN = {"待发货", "待收货"};
    private final Store store;

    MallRoutes(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Req req) {
        synchronized (store) {
            Object answer = notices(req);
            if (answer == null) {
                answer = mall(req);
            }
            if (answer == null) {
                answer = member(req);
            }
            return answer;
        }
    }

    // ---------------------------------------------------------------- notices and messages

    private Object notices(Req req) {
        String p = req.path;
        int userId = req.intParam("userId", 0);
        if (p.equals("/phone/notice/phoneFindAll")) {
            return list(newestFirst(store.where("notices", "enterpriseId", req.param("enterpriseId")), "createTime"));
        }
        if (p.equals("/phone/user/queryMessage")) {
            return Reply.ok(newestFirst(store.where("messages", "userId", userId), "createTime"));
        }
        if (p.equals("/phone/notice/findAllByType")) {
            JSONArray out = new JSONArray();
            for (Object o : newestFirst(store.where("notices", "enterpriseId", req.param("enterpriseId")), "createTime")) {
                JSONObject n = (JSONObject) o;
                if (n.getIntValue("noticeType") == req.intParam("noticeType", 0)) {
                    out.add(withRead(n, userId));
                }
            }
            return list(out);
        }
        if (p.equals("/phone/notice/haveRead")) {
            int noticeId = req.intParam("noticeId", 0);
            if (store.find("notices", "id", noticeId) == null) {
                return Reply.fail("公告不存在");
            }
            if (!read(noticeId, userId)) {
                JSONObject row = new JSONObject(true);
                row.put("userId", userId);
                row.put("noticeId", noticeId);
                store.insert("noticeReads", row);
            }
            return Reply.ok(null);
        }
        if (p.equals("/phone/notice/findCount")) {
            JSONArray out = new JSONArray();
            for (Object t : store.table("noticeTypes")) {
                JSONObject type = (JSONObject) t;
                int unread = 0;
                for (Object o : store.where("notices", "enterpriseId", req.param("enterpriseId"))) {
                    JSONObject n = (JSONObject) o;
                    if (n.getIntValue("noticeType") == type.getIntValue("noticeType") && !read(n.getIntValue("id"), userId)) {
                        unread++;
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("noticeType", type.getIntValue("noticeType"));
                row.put("noticeTypeName", type.getString("noticeTypeName"));
                row.put("count", unread);
                out.add(row);
            }
            return Reply.ok(out);
        }
        if (p.equals("/phone/notice/findAllByText")) {
            String text = String.valueOf(req.param("text"));
            JSONArray out = new JSONArray();
            for (Object o : newestFirst(store.where("notices", "enterpriseId", req.param("enterpriseId")), "createTime")) {
                JSONObject n = (JSONObject) o;
                if (!text.isEmpty() && (n.getString("noticeTitle").contains(text) || n.getString("noticeText").contains(text))) {
                    out.add(withRead(n, userId));
                }
            }
            return list(out);
        }
        if (p.equals("/phone/gift/awardAnnouncement")) {
            JSONObject d = new JSONObject(true);
            d.put("giftTypeUserInfo", store.where("awards", "noticeId", req.param("noticeId")));
            return Reply.ok(d);
        }
        if (p.equals("/phone/gift/") || p.equals("/phone/gift")) {
            JSONObject rules = store.find("prizeRules", "enterpriseId", req.param("enterpriseId"));
            JSONObject d = new JSONObject(true);
            d.put("rules", rules == null ? new JSONObject() : rules);
            d.put("giftInfos", store.where("prizes", "enterpriseId", req.param("enterpriseId")));
            return Reply.ok(d);
        }
        return null;
    }

    private JSONObject withRead(JSONObject notice, int userId) {
        JSONObject n = (JSONObject) notice.clone();
        n.put("isRead", read(n.getIntValue("id"), userId));
        n.put("noticeUrl", n.getString("noticeUrl") == null ? "" : n.getString("noticeUrl"));
        n.put("titleUrl", n.getString("titleUrl") == null ? "" : n.getString("titleUrl"));
        return n;
    }

    private boolean read(int noticeId, int userId) {
        for (Object o : store.where("noticeReads", "userId", userId)) {
            if (((JSONObject) o).getIntValue("noticeId") == noticeId) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- mall, orders, addresses

    private Object mall(Req req) {
        String p = req.path;
        int userId = req.intParam("userId", 0);
        if (p.equals("/phone/mall/product/list")) {
            return products(req);
        }
        if (p.equals("/phone/mall/product/info")) {
            JSONObject product = store.find("products", "id", req.intParam("id", 0));
            if (product == null) {
                return Reply.fail("商品不存在");
            }
            JSONObject d = (JSONObject) product.clone();
            JSONObject item = new JSONObject();
            item.put("description", product.getString("description"));
            JSONObject rule = new JSONObject();
            rule.put("description", product.getString("rule"));
            d.put("productItem", item);
            d.put("changeRule", rule);
            return Reply.ok(d);
        }
        if (p.equals("/phone/mall/product/purchaseLimit2")) {
            JSONObject d = new JSONObject();
            d.put("number", bought(userId, req.intParam("productId", 0)));
            return Reply.ok(d);
        }
        if (req.is("POST", "/phone/mall/buy")) {
            return buy(req.json());
        }
        if (p.equals("/phone/mall/orderList")) {
            String status = req.param("status");
            JSONArray mine = new JSONArray();
            for (Object o : newestFirst(store.where("orders", "userId", userId), "buyTime")) {
                if (status == null || status.isEmpty() || status.equals(((JSONObject) o).getString("status"))) {
                    mine.add(o);
                }
            }
            return list(page(mine, req.intParam("page", 1), req.intParam("size", 20)));
        }
        if (p.equals("/phone/mall/info")) {
            JSONObject order = store.find("orders", "id", req.intParam("id", 0));
            return order == null ? Reply.fail("订单不存在") : Reply.ok(order);
        }
        if (p.equals("/phone/mall/cancel")) {
            return cancel(store.find("orders", "id", req.intParam("id", 0)));
        }
        if (p.equals("/phone/mall/deleteOrder")) {
            JSONObject order = store.find("orders", "id", req.intParam("id", 0));
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            if (isOpen(order.getString("status"))) {
                return Reply.fail("订单进行中，不能删除");
            }
            store.table("orders").remove(order);
            return Reply.ok(null);
        }
        if (p.equals("/phone/mall/isDefault")) {
            JSONObject address = store.find("addresses", "id", req.intParam("id", 0));
            if (address == null) {
                return Reply.fail("地址不存在");
            }
            makeDefault(address);
            return Reply.ok(null);
        }
        if (p.equals("/phone/mall")) {
            return addresses(req);
        }
        String id = req.tail("/phone/mall");
        if (id != null && id.matches("\\d+") && req.method.equalsIgnoreCase("DELETE")) {
            JSONObject address = store.find("addresses", "id", id);
            if (address == null) {
                return Reply.fail("地址不存在");
            }
            store.table("addresses").remove(address);
            JSONArray rest = store.where("addresses", "userId", address.get("userId"));
            if (address.getIntValue("isDefault") == 1 && !rest.isEmpty()) {
                makeDefault(rest.getJSONObject(0));
            }
            return Reply.ok(null);
        }
        return null;
    }

    /**
     * type -1 physical goods, -2 virtual goods, a level N the goods that level may redeem;
     * orderBy 1 points, 2 redemptions.
     */
    private Object products(Req req) {
        int type = req.intParam("type", 0);
        JSONArray rows = new JSONArray();
        for (Object o : store.table("products")) {
            JSONObject p = (JSONObject) o;
            if (type < 0 && p.getIntValue("kind") != type || type > 0 && p.getIntValue("changeLevel") > type) {
                continue;
            }
            int price = Integer.MAX_VALUE;
            int sold = 0;
            for (Object s : p.getJSONArray("skuList")) {
                price = Math.min(price, ((JSONObject) s).getIntValue("price"));
                sold += ((JSONObject) s).getIntValue("sold");
            }
            JSONObject row = new JSONObject(true);
            row.put("id", p.get("id"));
            row.put("productName", p.get("productName"));
            row.put("price", price == Integer.MAX_VALUE ? 0 : price);
            row.put("sold", sold);
            row.put("icon", p.get("icon"));
            row.put("changeLevel", p.get("changeLevel"));
            rows.add(row);
        }
        String key = req.intParam("orderBy", 1) == 2 ? "sold" : "price";
        Comparator<Object> by = Comparator.comparingInt(o -> ((JSONObject) o).getIntValue(key));
        rows.sort("desc".equals(req.param("upOrDown")) ? by.reversed() : by);
        return list(page(rows, req.intParam("page", 1), req.intParam("size", 20)));
    }

    private Object buy(JSONObject body) {
        JSONObject user = store.find("users", "id", body.getIntValue("userId"));
        JSONObject product = store.find("products", "id", body.getIntValue("productId"));
        if (user == null || product == null) {
            return Reply.fail("商品不存在");
        }
        JSONObject skuRef = body.getJSONObject("mallProductSku");
        JSONObject sku = null;
        for (Object s : product.getJSONArray("skuList")) {
            if (skuRef != null && ((JSONObject) s).getIntValue("id") == skuRef.getIntValue("id")) {
                sku = (JSONObject) s;
            }
        }
        int number = body.getIntValue("number");
        JSONObject address = store.find("addresses", "id", body.getIntValue("addressId"));
        if (sku == null) {
            return Reply.fail("请选择套餐");
        }
        if (number <= 0) {
            return Reply.fail("请选择兑换数量");
        }
        if (address == null || address.getIntValue("userId") != user.getIntValue("id")) {
            return Reply.fail("请选择收货地址");
        }
        if (sku.getIntValue("stock") < number) {
            return Reply.fail("库存不足");
        }
        if (product.getIntValue("isRestriction") == 1
                && bought(user.getIntValue("id"), product.getIntValue("id")) + number > product.getIntValue("restrictionNumber")) {
            return Reply.fail("超过限购数量");
        }
        int cost = sku.getIntValue("price") * number;
        if (user.getIntValue("integral") < cost) {
            return Reply.fail("积分不足");
        }
        sku.put("stock", sku.getIntValue("stock") - number);
        sku.put("sold", sku.getIntValue("sold") + number);
        user.put("integral", user.getIntValue("integral") - cost);
        Date now = new Date();
        JSONObject order = new JSONObject(true);
        order.put("userId", user.getIntValue("id"));
        order.put("productId", product.getIntValue("id"));
        order.put("productName", product.getString("productName"));
        order.put("skuId", sku.getIntValue("id"));
        order.put("skuName", sku.getString("name"));
        order.put("photo", String.valueOf(product.getString("icon")).split(",")[0]);
        order.put("number", number);
        order.put("oriPoint", cost);
        order.put("buyPoint", cost);
        order.put("status", "待发货");
        order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now));
        order.put("buyTime", stamp(now));
        for (String k : new String[]{"userName", "phone", "province", "city", "area", "street", "address"}) {
            order.put(k, address.get(k));
        }
        store.insert("orders", order);
        record(user.getIntValue("id"), "兑换" + product.getString("productName"), cost, 0);
        return Reply.ok(order.getIntValue("id"));
    }

    /** Only an order not yet shipped can be cancelled; its points and stock come back. */
    private Object cancel(JSONObject order) {
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!"待发货".equals(order.getString("status"))) {
            return Reply.fail("订单已发货，不能取消");
        }
        order.put("status", "已取消");
        JSONObject user = store.find("users", "id", order.get("userId"));
        user.put("integral", user.getIntValue("integral") + order.getIntValue("buyPoint"));
        JSONObject product = store.find("products", "id", order.get("productId"));
        if (product != null) {
            for (Object s : product.getJSONArray("skuList")) {
                JSONObject sku = (JSONObject) s;
                if (sku.getIntValue("id") == order.getIntValue("skuId")) {
                    sku.put("stock", sku.getIntValue("stock") + order.getIntValue("number"));
                    sku.put("sold", sku.getIntValue("sold") - order.getIntValue("number"));
                }
            }
        }
        record(user.getIntValue("id"), "取消订单退还积分", order.getIntValue("buyPoint"), 1);
        return Reply.ok(null);
    }

    /** Units of the product the user has ordered and not cancelled. */
    private int bought(int userId, int productId) {
        int n = 0;
        for (Object o : store.where("orders", "userId", userId)) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("productId") == productId && !"已取消".equals(order.getString("status"))) {
                n += order.getIntValue("number");
            }
        }
        return n;
    }

    private Object addresses(Req req) {
        if (req.method.equalsIgnoreCase("GET")) {
            JSONArray mine = store.where("addresses", "userId", req.intParam("userId", 0));
            mine.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("isDefault")));
            return list(page(mine, req.intParam("page", 1), req.intParam("size", 100)));
        }
        JSONObject body = req.json();
        String[] keys = {"userName", "phone", "province", "city", "area", "street", "address"};
        if (req.method.equalsIgnoreCase("POST")) {
            JSONObject row = new JSONObject(true);
            row.put("userId", body.getIntValue("userId"));
            for (String k : keys) {
                row.put(k, body.getString(k));
            }
            boolean first = store.where("addresses", "userId", body.getIntValue("userId")).isEmpty();
            row.put("isDefault", 0);
            store.insert("addresses", row);
            if (first || body.getIntValue("isDefault") == 1) {
                makeDefault(row);
            }
            return Reply.ok(row.getIntValue("id"));
        }
        if (req.method.equalsIgnoreCase("PUT")) {
            JSONObject row = store.find("addresses", "id", body.getIntValue("id"));
            if (row == null) {
                return Reply.fail("地址不存在");
            }
            for (String k : keys) {
                if (body.containsKey(k)) {
                    row.put(k, body.getString(k));
                }
            }
            return Reply.ok(null);
        }
        return null;
    }

    private void makeDefault(JSONObject address) {
        for (Object o : store.where("addresses", "userId", address.get("userId"))) {
            ((JSONObject) o).put("isDefault", 0);
        }
        address.put("isDefault", 1);
    }

    // ---------------------------------------------------------------- member: points, tasks, coupons, share

    private Object member(Req req) {
        String p = req.path;
        int userId = req.intParam("userId", 0);
        if (p.equals("/phone/member/user/expiredPoints")) {
            JSONObject user = store.find("users", "id", userId);
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            JSONObject expiry = store.find("pointExpiry", "userId", userId);
            JSONObject d = new JSONObject(true);
            d.put("point", user.getIntValue("integral"));
            d.put("expiredPoints", expiry == null ? 0 : Math.min(expiry.getIntValue("points"), user.getIntValue("integral")));
            d.put("expirationTime", expiry == null ? null : expiry.getString("expirationTime"));
            return Reply.ok(d);
        }
        if (p.equals("/phone/member/user/findPoint")) {
            return pointHistory(userId, req.param("startTime"), req.param("endTime"), req.param("type"));
        }
        if (p.equals("/phone/index/userIntegralsGrowth")) {
            int add = 0;
            String today = day(new Date());
            for (Object o : changes(userId)) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("type") == 1 && c.getString("createTime").startsWith(today)) {
                    add += c.getIntValue("point");
                }
            }
            JSONObject d = new JSONObject();
            d.put("add", add);
            return Reply.ok(d);
        }
        if (p.equals("/phone/member/user/taskList")) {
            JSONArray out = new JSONArray();
            for (Object o : store.table("memberTasks")) {
                out.add(task(userId, (JSONObject) o));
            }
            return Reply.ok(out);
        }
        if (p.equals("/phone/member/user/finish")) {
            return claim(userId, req.intParam("taskId", 0), req.intParam("times", 0));
        }
        if (p.equals("/phone/order/coupons/order")) {
            return list(withStatus(store.where("couponOrders", "userId", userId), req.intParam("status", 0)));
        }
        if (p.equals("/phone/order/coupons/coupons")) {
            return list(withStatus(store.where("coupons", "userId", userId), req.intParam("status", 0)));
        }
        if (p.equals("/phone/share/share")) {
            for (Object o : store.where("shareInfo", "enterpriseId", req.param("enterpriseId"))) {
                if (((JSONObject) o).getIntValue("type") == req.intParam("type", 0)) {
                    return Reply.ok(o);
                }
            }
            return Reply.fail("暂无分享内容");
        }
        if (req.is("POST", "/phone/share/sign") || req.is("POST", "/phone/share/answer")) {
            JSONObject row = new JSONObject(true);
            row.put("userId", userId);
            row.put("kind", p.substring(p.lastIndexOf('/') + 1));
            row.put("time", stamp(new Date()));
            store.insert("shares", row);
            return Reply.ok(null);
        }
        return null;
    }

    /**
     * Times done today come from the day's task records (dailyTaskDone); claimed times from
     * taskClaims. Status 0 not done, 1 points to claim, 2 done and claimed.
     */
    private JSONObject task(int userId, JSONObject t) {
        int done = 0;
        for (Object o : store.where("dailyTaskDone", "userId", userId)) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("taskId") == t.getIntValue("id") && day(new Date()).equals(d.getString("date"))) {
                done++;
            }
        }
        done = Math.min(done, t.getIntValue("totalTimes"));
        int claimed = claimed(userId, t.getIntValue("id"));
        int status = done == 0 ? 0 : done > claimed ? 1 : 2;
        JSONObject row = (JSONObject) t.clone();
        row.put("times", done);
        row.put("numberOfReceipts", claimed);
        row.put("status", status);
        row.put("statusText", status == 0 ? "去完成" : status == 1 ? "领取" : "已领取");
        return row;
    }

    private int claimed(int userId, int taskId) {
        int n = 0;
        for (Object o : store.where("taskClaims", "userId", userId)) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("taskId") == taskId && day(new Date()).equals(c.getString("date"))) {
                n += c.getIntValue("times");
            }
        }
        return n;
    }

    private Object claim(int userId, int taskId, int times) {
        JSONObject user = store.find("users", "id", userId);
        JSONObject t = store.find("memberTasks", "id", taskId);
        if (user == null || t == null) {
            return Reply.fail("任务不存在");
        }
        JSONObject now = task(userId, t);
        if (times <= 0 || times > now.getIntValue("times") - now.getIntValue("numberOfReceipts")) {
            return Reply.fail("暂无可领取的积分");
        }
        JSONObject c = new JSONObject(true);
        c.put("userId", userId);
        c.put("taskId", taskId);
        c.put("times", times);
        c.put("date", day(new Date()));
        store.insert("taskClaims", c);
        int points = t.getIntValue("point") * times;
        user.put("integral", user.getIntValue("integral") + points);
        record(userId, "任务奖励：" + t.getString("title"), points, 1);
        return Reply.ok(points);
    }

    /** The user's point changes: the mall's records and the sign-ins (signs, kept on sign-in). */
    private JSONArray changes(int userId) {
        JSONArray all = new JSONArray();
        all.addAll(store.where("pointRecords", "userId", userId));
        for (Object o : store.where("signs", "userId", userId)) {
            JSONObject s = (JSONObject) o;
            JSONObject c = new JSONObject(true);
            c.put("content", "签到奖励");
            c.put("point", s.getIntValue("point"));
            c.put("type", 1);
            c.put("createTime", s.getString("date") + " 00:00:00");
            all.add(c);
        }
        return newestFirst(all, "createTime");
    }

    private Object pointHistory(int userId, String start, String end, String type) {
        String from = dayOf(start);
        String to = dayOf(end);
        int income = 0;
        int expenditure = 0;
        JSONArray rows = new JSONArray();
        for (Object o : changes(userId)) {
            JSONObject c = (JSONObject) o;
            String d = c.getString("createTime").substring(0, 10);
            if (from == null || to == null || d.compareTo(from) < 0 || d.compareTo(to) > 0) {
                continue;
            }
            if (c.getIntValue("type") == 1) {
                income += c.getIntValue("point");
            } else {
                expenditure += c.getIntValue("point");
            }
            if (type == null || type.isEmpty() || type.equals(c.getString("type"))) {
                rows.add(c);
            }
        }
        JSONObject inner = new JSONObject();
        inner.put("list", rows);
        JSONObject pointList = new JSONObject();
        pointList.put("data", inner);
        JSONObject d = new JSONObject(true);
        d.put("income", income);
        d.put("expenditure", expenditure);
        d.put("pointList", pointList);
        return Reply.ok(d);
    }

    private void record(int userId, String content, int point, int type) {
        JSONObject r = new JSONObject(true);
        r.put("userId", userId);
        r.put("content", content);
        r.put("point", point);
        r.put("type", type);
        r.put("createTime", stamp(new Date()));
        store.insert("pointRecords", r);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isOpen(String status) {
        for (String s : OPEN) {
            if (s.equals(status)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray withStatus(JSONArray rows, int status) {
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            if (((JSONObject) o).getIntValue("status") == status) {
                out.add(o);
            }
        }
        return out;
    }

    /** Newest first by the time key; rows of the same second, the later made (higher id) first. */
    private static JSONArray newestFirst(JSONArray rows, String key) {
        rows.sort((a, b) -> {
            int byTime = String.valueOf(((JSONObject) b).getString(key)).compareTo(String.valueOf(((JSONObject) a).getString(key)));
            return byTime != 0 ? byTime : Integer.compare(((JSONObject) b).getIntValue("id"), ((JSONObject) a).getIntValue("id"));
        });
        return rows;
    }

    private static JSONArray page(JSONArray rows, int page, int size) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static JSONObject list(JSONArray rows) {
        JSONObject d = new JSONObject(true);
        d.put("list", rows);
        return Reply.ok(d);
    }

    /** "2024-3-1" or "2024-03-01" as yyyy-MM-dd; null when it is not a date. */
    private static String dayOf(String text) {
        try {
            return day(new SimpleDateFormat("yyyy-MM-dd").parse(text));
        } catch (Exception e) {
            return null;
        }
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static String stamp(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}

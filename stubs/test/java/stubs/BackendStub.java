// Stands in for the app's backend server: the "/Api/" calls it makes, with in-memory state loaded from seed.json.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The default executor serves requests one at a time on the dispatcher thread, so the state needs no locking. */
public class BackendStub {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final JsonObject seller;
    private final JsonObject app;
    private final JsonArray shops;
    private final JsonArray users;
    private final JsonArray categories;
    private final JsonArray products;
    private final JsonArray payments;
    private final JsonArray ranks;
    private final JsonArray members;
    private final List<JsonObject> skus = new ArrayList<>();
    private final byte[] appPackage;
    /** "shopid:skuid" -> stock of that SKU in that shop. */
    private final Map<String, String> stock = new HashMap<>();
    private final Map<String, String> machines = new HashMap<>();
    /** OrderSN -> {"day": received date, "data": the posted OrderData}. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> cardFlows = new ArrayList<>();
    private final List<JsonObject> pendingChecks = new ArrayList<>();

    private BackendStub(int port) throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                BackendStub.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        seller = seed.getAsJsonObject("seller");
        app = seed.getAsJsonObject("app");
        shops = seed.getAsJsonArray("shops");
        users = seed.getAsJsonArray("users");
        categories = seed.getAsJsonArray("categories");
        products = seed.getAsJsonArray("products");
        payments = seed.getAsJsonArray("payments");
        ranks = seed.getAsJsonArray("ranks");
        members = seed.getAsJsonArray("members");
        appPackage = str(app, "PackageText").getBytes(StandardCharsets.UTF_8);
        for (JsonArray a : new JsonArray[]{shops, categories, products, ranks, members}) {
            for (JsonElement e : a) {
                e.getAsJsonObject().addProperty("sellerid", sellerId());
            }
        }
        for (JsonElement e : products) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("skus")) {
                s.getAsJsonObject().addProperty("productid", str(e.getAsJsonObject(), "productid"));
                s.getAsJsonObject().addProperty("sellerid", sellerId());
                skus.add(s.getAsJsonObject());
            }
        }
        for (JsonElement s : shops) {
            for (JsonObject sku : skus) {
                stock.put(str(s.getAsJsonObject(), "shopid") + ":" + str(sku, "skuid"), str(sku, "stock"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Api/", this::handle);
        server.start();
    }

    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/Api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        String query = exchange.getRequestURI().getRawQuery();
        parse(p, query == null ? "" : query);
        parse(p, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));

        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (path.equals("/api/app/download")) {
            type = "application/vnd.android.package-archive";
            bytes = appPackage;
        } else {
            JsonObject reply;
            try {
                reply = route(path.substring(5), p);
            } catch (RuntimeException e) {
                reply = fail("请求数据错误：" + e.getMessage());
            }
            if (reply == null) {
                status = 404;
                reply = fail("接口不存在");
            }
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String route, Map<String, String> p) {
        if (route.equals("seller/adminlogin")) {
            return login(find(users, "role", "admin", "mobile", arg(p, "Mobile"), "password", arg(p, "Password")), p);
        }
        if (route.equals("app/checkupdate")) {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"AppName", "AppVersion", "VersionCode", "Desc"}) {
                d.add(k, app.get(k));
            }
            d.addProperty("PackageSize", appPackage.length);
            return ok(d);
        }
        JsonObject posted = p.containsKey("OrderData") ? JsonParser.parseString(arg(p, "OrderData")).getAsJsonObject() : null;
        if (!sellerId().equals(posted != null ? str(posted, "SellerId") : arg(p, "SellerId"))) {
            return fail("商户不存在");
        }
        switch (route) {
            case "seller/userlogin":
                return login(find(users, "username", arg(p, "Username"), "password", arg(p, "Password")), p);
            case "shop/report":
                return report();
            case "category/list":
                return ok(categories);
            case "product/productposlistpage":
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : products) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.remove("skus");
                    rows.add(row);
                }
                return page(rows, p);
            case "product/productskulistpage":
                return find(shops, "shopid", arg(p, "ShopId")) == null ? fail("门店不存在") : page(skuRows(arg(p, "ShopId")), p);
            case "seller/getpaymentlist":
                return ok(payments);
            case "stock/productlist":
                if (find(shops, "shopid", arg(p, "Shopid")) == null) {
                    return fail("门店不存在");
                }
                // here a page past the last row is a success with no rows
                JsonObject stockPage = page(stockRows(p), p);
                return stockPage.get("code").getAsInt() == 1 ? stockPage : ok(new JsonArray());
            case "shop/shoplist":
                return ok(shops);
            case "stock/checkstock":
                return checkStock(posted);
            case "user/getuserinfo":
                return userInfo(arg(p, "CardSn"), arg(p, "Mobile"));
            case "user/getuserranklist":
                return ok(ranks);
            case "user/posadduser":
                return addUser(p);
            case "user/usercardflow":
                return cardFlow(p);
            case "order/posorderadd":
                return orderAdd(posted);
            case "order/posorderfind":
                JsonObject order = orders.get(arg(p, "OrderSN"));
                return order == null ? fail("订单不存在") : ok(order.get("data"));
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject user, Map<String, String> p) {
        if (user == null) {
            return fail("账号或密码错误");
        }
        JsonObject shop = find(shops, "shopid", str(user, "shopid"));
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("role");
        info.addProperty("sellerid", sellerId());
        info.addProperty("shopname", str(shop, "shopname"));
        String guid = arg(p, "MachineGuid");
        if (!machines.containsKey(guid)) {
            machines.put(guid, String.valueOf(machines.size() + 1));
        }
        JsonObject d = new JsonObject();
        d.add("adminselleruserinfo", info);
        d.add("sellerinfo", seller);
        d.add("shopinfo", shop);
        d.addProperty("machineid", machines.get(guid));
        return ok(d);
    }

    /** Today's takings, as the tiles of the home screen (ReportMel2 name/value). */
    private JsonObject report() {
        String today = LocalDate.now().toString();
        BigDecimal sales = BigDecimal.ZERO;
        BigDecimal returns = BigDecimal.ZERO;
        BigDecimal recharge = BigDecimal.ZERO;
        int saleCount = 0;
        int returnCount = 0;
        for (JsonObject o : orders.values()) {
            if (today.equals(str(o, "day"))) {
                JsonObject order = o.getAsJsonObject("data").getAsJsonObject("order");
                BigDecimal money = new BigDecimal(str(order, "SaleMoney"));
                if ("1".equals(str(order, "OrderType"))) {
                    sales = sales.add(money);
                    saleCount++;
                } else {
                    returns = returns.add(money);
                    returnCount++;
                }
            }
        }
        for (JsonObject f : cardFlows) {
            if (today.equals(str(f, "day")) && "1".equals(str(f, "FlowType"))) {
                recharge = recharge.add(new BigDecimal(str(f, "amount")));
            }
        }
        JsonArray tiles = new JsonArray();
        String[] names = {"今日销售额", "今日订单数", "今日退货额", "今日退货单数", "今日实收", "今日会员充值"};
        String[] values = {money(sales), String.valueOf(saleCount), money(returns), String.valueOf(returnCount),
                money(sales.subtract(returns)), money(recharge)};
        for (int i = 0; i < names.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("name", names[i]);
            t.addProperty("value", values[i]);
            tiles.add(t);
        }
        return ok(tiles);
    }

    private List<JsonObject> skuRows(String shopId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : skus) {
            JsonObject sku = s.deepCopy();
            sku.addProperty("shopid", shopId);
            sku.addProperty("stock", stock.get(shopId + ":" + str(sku, "skuid")));
            rows.add(sku);
        }
        return rows;
    }

    /** Stock-count rows (InventoryMel) of one shop, filtered by category (with its sub-categories) and keyword. */
    private List<JsonObject> stockRows(Map<String, String> p) {
        String cate = arg(p, "CateId");
        String key = arg(p, "Keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sku : skuRows(arg(p, "Shopid"))) {
            JsonObject prod = find(products, "productid", str(sku, "productid"));
            String text = (str(prod, "productname") + " " + str(prod, "shortname") + " " + str(prod, "mnemonic") + " "
                    + str(sku, "skuname") + " " + str(sku, "code")).toLowerCase(Locale.ROOT);
            if (!cate.isEmpty() && !inCategory(str(prod, "cateid"), cate) || !text.contains(key)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("productid", Integer.parseInt(str(prod, "productid")));
            row.addProperty("skuid", Integer.parseInt(str(sku, "skuid")));
            row.addProperty("productname", str(prod, "productname"));
            row.addProperty("skuname", str(sku, "skuname"));
            row.addProperty("brandname", str(prod, "brandname"));
            row.addProperty("stock", str(sku, "stock"));
            row.addProperty("picurl", str(prod, "picurl"));
            row.addProperty("code", str(sku, "code"));
            row.addProperty("cateid", str(prod, "cateid"));
            row.addProperty("catename", str(find(categories, "cateid", str(prod, "cateid")), "name"));
            row.addProperty("PurcPrice", new BigDecimal(str(sku, "purcprice")));
            row.addProperty("SalePrice", new BigDecimal(str(sku, "saleprice")));
            row.addProperty("VipPrice", new BigDecimal(str(sku, "vipprice")));
            row.addProperty("PackFactor", 1);
            rows.add(row);
        }
        return rows;
    }

    private boolean inCategory(String cateId, String wanted) {
        for (String c = cateId; !c.isEmpty() && !c.equals("0"); c = str(find(categories, "cateid", c), "parentid")) {
            if (c.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /** Applies a reviewed count (CheckStatus 1): each counted SKU's stock becomes the counted number. */
    private JsonObject checkStock(JsonObject sheet) {
        String shop = str(sheet, "ShopId");
        if (find(shops, "shopid", shop) == null) {
            return fail("门店不存在");
        }
        JsonArray lines = sheet.getAsJsonArray("ListCSOrderDetailInfo");
        if (lines == null || lines.size() == 0) {
            return fail("没有盘点商品");
        }
        for (JsonElement e : lines) {
            if (!stock.containsKey(shop + ":" + str(e.getAsJsonObject(), "SkuId"))) {
                return fail("商品不存在：" + str(e.getAsJsonObject(), "Code"));
            }
        }
        if (!"1".equals(str(sheet, "CheckStatus"))) {
            pendingChecks.add(sheet);
            return ok(null);
        }
        for (JsonElement e : lines) {
            BigDecimal num = new BigDecimal(str(e.getAsJsonObject(), "Num")).setScale(3, RoundingMode.HALF_UP);
            stock.put(shop + ":" + str(e.getAsJsonObject(), "SkuId"), num.stripTrailingZeros().toPlainString());
        }
        return ok(null);
    }

    private JsonObject userInfo(String card, String mobile) {
        JsonObject m = !card.isEmpty() ? find(members, "cardsn", card) : !mobile.isEmpty() ? find(members, "mobile", mobile) : null;
        if (m == null) {
            return fail(card.isEmpty() && mobile.isEmpty() ? "请输入会员卡号或手机号" : "会员不存在");
        }
        JsonObject d = new JsonObject();
        d.add("user", m);
        d.add("userrank", find(ranks, "rankid", str(m, "rankid")));
        return ok(d);
    }

    private JsonObject addUser(Map<String, String> p) {
        String card = arg(p, "CardSN").trim();
        if (card.isEmpty()) {
            return fail("请输入会员卡号");
        }
        if (find(members, "cardsn", card) != null) {
            return fail("会员卡号已存在");
        }
        JsonObject rank = find(ranks, "rankid", arg(p, "RankId"));
        JsonObject m = new JsonObject();
        m.addProperty("userid", String.valueOf(members.size() + 1));
        m.addProperty("cardsn", card);
        m.addProperty("nickname", arg(p, "UserName"));
        m.addProperty("mobile", arg(p, "Mobile"));
        m.addProperty("birthday", arg(p, "Birthday"));
        m.addProperty("sex", arg(p, "Sex"));
        m.addProperty("usermoney", "0.00");
        m.addProperty("userscore", "0");
        m.addProperty("rankid", str(rank != null ? rank : find(ranks, "isdefault", "1"), "rankid"));
        m.addProperty("sellerid", sellerId());
        members.add(m);
        return ok(m);
    }

    /** FlowType 1 adds SavingMoney to the card balance, FlowType 2 takes RealMoney off it. */
    private JsonObject cardFlow(Map<String, String> p) {
        JsonObject m = find(members, "cardsn", arg(p, "CardSN"));
        if (m == null) {
            return fail("会员不存在");
        }
        String flowType = arg(p, "FlowType");
        BigDecimal amount;
        try {
            amount = new BigDecimal(arg(p, "1".equals(flowType) ? "SavingMoney" : "RealMoney").trim());
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return fail("金额错误");
        }
        BigDecimal balance = new BigDecimal(str(m, "usermoney"));
        if ("1".equals(flowType)) {
            balance = balance.add(amount);
        } else if ("2".equals(flowType)) {
            if (amount.compareTo(balance) > 0) {
                return fail("储值卡余额不足");
            }
            balance = balance.subtract(amount);
        } else {
            return fail("流水类型错误");
        }
        m.addProperty("usermoney", money(balance));
        JsonObject flow = new JsonObject();
        flow.addProperty("day", LocalDate.now().toString());
        flow.addProperty("FlowType", flowType);
        flow.addProperty("amount", amount);
        flow.addProperty("CardSN", str(m, "cardsn"));
        flow.addProperty("PaymentSN", arg(p, "PaymentSN"));
        cardFlows.add(flow);
        return ok(m);
    }

    private JsonObject orderAdd(JsonObject data) {
        String sn = str(data.getAsJsonObject("order"), "OrderSN");
        if (sn.isEmpty()) {
            return fail("订单号不能为空");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("day", LocalDate.now().toString());
        stored.add("data", data);
        orders.put(sn, stored);
        return ok(sn);
    }

    private JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int page = number(arg(p, "page"), 1);
        int size = number(arg(p, "size"), 20);
        int from = (page - 1) * size;
        if (page < 1 || size < 1 || from >= rows.size()) {
            return fail("没有数据了");
        }
        return ok(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private String sellerId() {
        return str(seller, "sellerid");
    }

    private static JsonObject ok(Object data) {
        return reply(1, "成功", data);
    }

    private static JsonObject fail(String message) {
        return reply(0, message, null);
    }

    private static JsonObject reply(int code, String message, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", GSON.toJsonTree(data));
        return r;
    }

    /** The first object whose fields equal the given key/value pairs; a null value matches nothing. */
    private static JsonObject find(JsonArray array, String... pairs) {
        for (JsonElement e : array) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= pairs[i + 1] != null && pairs[i + 1].equals(str(e.getAsJsonObject(), pairs[i]));
            }
            if (match) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String arg(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void parse(Map<String, String> params, String query) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)).trim(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Lenient UTF-8 percent-decoding: '+' is a space, a stray '%' stays as it is. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c == '+' ? ' ' : c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

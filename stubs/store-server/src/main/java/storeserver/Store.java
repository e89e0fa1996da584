// Stand-in for the store's server (part of stubs/store-server): the store's data and the answer to every
// path the app calls, computed from the files in data/ (read once, never written; changes stay in memory).
package storeserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
final class Store {
    /** An HTML page, or a reply with a status other than 200. */
    record Page(String html) {}
    record Fail(int code, Object body) {}

    static final String HOST = "https://www.store.example";
    static final String IMG = HOST + "/images/imageproduct/500/";
    static final String IN_STOCK = "สินค้ามีในสต๊อก";
    // Delivery ids: DiscountChecker reads messenger3 as express and messenger4 as cash on delivery; the app's
    // string resources delivery_type_messenger_dhl/_kerry/_speed and delivery_type_cod must hold these values.
    static final String DHL = "dhlmsg", KERRY = "kerrymsg", SPEED = "messenger3", COD = "messenger4";
    // Payment ids as DiscountChecker reads them: P013 card, P001 cash on delivery, anything else bank transfer.
    static final String CARD = "P013", CASH = "P001", TRANSFER = "P002";
    private static final int PAGE = 8, CURSOR_PAGE = 10;
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private final Map<String, Object> promo;
    private final List<Map<String, Object>> categories, brands, products, customers, coupons, orders, notes, places;
    private final Map<String, Map<String, Object>> byId = new HashMap<>(), cats = new HashMap<>();
    private final Map<String, Object[]> codes = new HashMap<>();
    private final Map<String, Set<String>> leaves = new HashMap<>();
    private final Map<String, String> catText = new HashMap<>();
    private final List<String> history = new ArrayList<>();

    Store(Path dir) throws IOException {
        Map<String, Object> catalog = load(dir, "catalog.json"), people = load(dir, "customers.json");
        promo = load(dir, "promotions.json");
        categories = l(catalog, "categories");
        brands = l(catalog, "brands");
        products = l(catalog, "products");
        customers = l(people, "customers");
        coupons = l(people, "coupons");
        orders = l(people, "orders");
        notes = l(people, "notifications");
        places = new ArrayList<>();
        for (Map<String, Object> pr : l(load(dir, "places.json"), "provinces"))
            for (Map<String, Object> di : l(pr, "districts"))
                for (Object sub : (List<Object>) di.get("subs")) {
                    List<Object> x = (List<Object>) sub;
                    places.add(o("province", s(pr, "th"), "province_eng", s(pr, "en"), "district", s(di, "th"),
                            "district_eng", s(di, "en"), "subdistrict", x.get(0), "subdistrict_eng", x.get(1), "postcode", x.get(2)));
                }
        for (Map<String, Object> c1 : categories)
            for (Map<String, Object> c2 : l(c1, "items"))
                for (Map<String, Object> c3 : l(c2, "items")) {
                    String id = s(c3, "id");
                    cats.put(id, c3);
                    for (Map<String, Object> c : List.of(c1, c2, c3))
                        leaves.computeIfAbsent(s(c, "id"), k -> new LinkedHashSet<>()).add(id);
                    catText.put(id, s(c3, "name_th") + " " + s(c3, "name_en"));
                }
        for (Map<String, Object> p : products) {
            byId.put(s(p, "id"), p);
            List<Map<String, Object>> vs = l(p, "variants");
            for (int i = 0; i < vs.size(); i++) codes.put(code(p, i), new Object[] {p, vs.get(i)});
        }
    }

    private static Map<String, Object> load(Path dir, String name) throws IOException {
        return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    // ---- small helpers ----
    static String s(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v instanceof Double ? Json.write(v) : v.toString();
    }

    static int n(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).intValue();
        return (int) num(v == null ? "" : v.toString());
    }

    static double num(String t) {
        try {
            return Double.parseDouble(t.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Map<String, Object>> l(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> status(String key, String text) {
        return List.of(o(key, text));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    // ---- products ----
    private static String code(Map<String, Object> p, int i) {
        return s(p, "id") + String.format("%03d", i + 1);
    }

    private static String file(Map<String, Object> p, Map<String, Object> v) {
        return s(p, "id") + "-" + s(v, "color").toLowerCase().replace(' ', '-') + ".png";
    }

    private static int stock(Map<String, Object> p) {
        int t = 0;
        for (Map<String, Object> v : l(p, "variants")) t += n(v, "stock");
        return t;
    }

    /** The stock line the app colours: first piece the status, further pieces detail lines. */
    private static String stockText(int stock) {
        if (stock <= 0) return "Out of stock";
        return IN_STOCK + (stock <= 5 ? ",เหลือเพียง " + stock + " ชิ้น" : ",จัดส่งภายใน 1-3 วันทำการ");
    }

    private static Map<String, Object> cover(Map<String, Object> p) {
        for (Map<String, Object> v : l(p, "variants")) if (n(v, "stock") > 0) return v;
        return l(p, "variants").get(0);
    }

    private static boolean noCoupon(Map<String, Object> p) {
        String pr = s(p, "promo");
        return pr.equals("2") || pr.equals("5");
    }

    /** Shape of api/product/*. */
    private Map<String, Object> rowA(Map<String, Object> p) {
        return o("product_id", s(p, "id"), "item_code", code(p, l(p, "variants").indexOf(cover(p))),
                "product_name", s(p, "name"), "image", file(p, cover(p)), "stock_status", stockText(stock(p)),
                "list_price", n(p, "list"), "sell_price", n(p, "sell"));
    }

    /** Shape of sv/send* and sendCatalog; the promotion list wants the bare file name. */
    private Map<String, Object> rowB(Map<String, Object> p, boolean fullUrl) {
        return o("product_id", s(p, "id"), "product_name", s(p, "name"),
                "product_img", (fullUrl ? IMG : "") + file(p, cover(p)), "product_status", stockText(stock(p)),
                "listprice", n(p, "list"), "sellprice", n(p, "sell"));
    }

    private List<Object> rowsB(List<Map<String, Object>> ps) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> p : ps) r.add(rowB(p, true));
        return r;
    }

    /** Best sellers by units sold, new arrivals by date added, clearance by discount. */
    private List<Map<String, Object>> ranked(String kind) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> p : products)
            if (kind.equals("clear") ? Boolean.TRUE.equals(p.get("clear")) : !kind.equals("best") || n(p, "sold") > 0) r.add(p);
        if (kind.equals("best")) r.sort(Comparator.comparingInt((Map<String, Object> p) -> -n(p, "sold")));
        if (kind.equals("new")) r.sort(Comparator.comparing((Map<String, Object> p) -> s(p, "added")).reversed());
        if (kind.equals("clear")) r.sort(Comparator.comparingDouble((Map<String, Object> p) -> n(p, "sell") / (double) n(p, "list")));
        return r.subList(0, Math.min(r.size(), kind.equals("new") ? 12 : 20));
    }

    /** The rows after last_product_id (from the start when it is empty; none when it is unknown). */
    private List<Object> cursor(String kind, String last) {
        List<Map<String, Object>> all = ranked(kind);
        int from = 0;
        if (!last.isEmpty()) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (s(all.get(i), "id").equals(last)) from = i + 1;
        }
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> p : all.subList(from, Math.min(all.size(), from + CURSOR_PAGE))) r.add(rowA(p));
        return r;
    }

    private Object categoryTree() {
        List<Object> top = new ArrayList<>();
        for (Map<String, Object> c1 : categories) {
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> c2 : l(c1, "items"))
                subs.add(o("id", s(c2, "id"), "name_th", s(c2, "name_th"), "name_en", s(c2, "name_en"),
                        "icon_url", HOST + "/images/ic/cat/" + s(c2, "id") + ".png", "items", c2.get("items")));
            top.add(o("id", s(c1, "id"), "name_th", s(c1, "name_th"), "name_en", s(c1, "name_en"),
                    "icon_url", HOST + "/images/ic/cat/" + s(c1, "id") + ".png", "items", subs));
        }
        return o("items", top);
    }

    private Object catalogPage(Map<String, String> f) {
        Set<String> in = leaves.getOrDefault(f.getOrDefault("catalog_id", ""), Set.of());
        String pf = f.getOrDefault("PFDID1", "");
        List<Map<String, Object>> base = new ArrayList<>();
        for (Map<String, Object> p : products)
            if (in.contains(s(p, "cat")) && (pf.isEmpty() || pf.equals(s(cats.get(s(p, "cat")), "pfdid1")))) base.add(p);
        int min = base.stream().mapToInt(p -> n(p, "sell")).min().orElse(0);
        int max = base.stream().mapToInt(p -> n(p, "sell")).max().orElse(0);
        int pmin = n(f, "pmin"), pmax = f.containsKey("pmax") ? n(f, "pmax") : Integer.MAX_VALUE;
        List<Map<String, Object>> hit = new ArrayList<>();
        for (Map<String, Object> p : base) if (n(p, "sell") >= pmin && n(p, "sell") <= pmax) hit.add(p);
        switch (f.getOrDefault("sort", "1")) {
            case "2": hit.sort(Comparator.comparing((Map<String, Object> p) -> s(p, "added")).reversed()); break;
            case "3": hit.sort(Comparator.comparingInt(p -> n(p, "sell"))); break;
            case "4": hit.sort(Comparator.comparingInt(p -> -n(p, "sell"))); break;
            default: hit.sort(Comparator.comparingInt(p -> -n(p, "sold")));
        }
        return List.of(o("priceRange", min + "," + max, "productInCat", rowsB(page(hit, Math.max(1, n(f, "page")), PAGE))));
    }

    /** Every word of the text must occur in the name, brand, tags or category names. */
    private Object search(String text) {
        List<Object> r = new ArrayList<>();
        if (text.isBlank()) return r;
        List<Map<String, Object>> hit = new ArrayList<>();
        for (Map<String, Object> p : products) {
            String hay = String.join(" ", s(p, "name"), s(p, "brand"), s(p, "tags"), catText.getOrDefault(s(p, "cat"), "")).toLowerCase();
            boolean all = true;
            for (String w : text.toLowerCase().trim().split("\\s+")) all &= hay.contains(w);
            if (all) hit.add(p);
        }
        hit.sort(Comparator.comparingInt(p -> -n(p, "sold")));
        for (Map<String, Object> p : hit)
            r.add(o("Product_id", s(p, "id"), "product_name", s(p, "name"), "picture", "/images/imageproduct/500/" + file(p, cover(p)),
                    "product_avai", stockText(stock(p)), "listprice", n(p, "list"), "sellprice", n(p, "sell")));
        return r;
    }

    /** One element per colour variant. */
    private Object product(String id) {
        List<Object> r = new ArrayList<>();
        Map<String, Object> p = byId.get(id);
        if (p == null) return r;
        int sell = n(p, "sell");
        List<Map<String, Object>> vs = l(p, "variants");
        for (int i = 0; i < vs.size(); i++) {
            Map<String, Object> v = vs.get(i);
            String pic = "/images/imageproduct/500/" + file(p, v);
            r.add(o("Item_Free", s(p, "free"), "Item_Weight", n(p, "weight"), "Product_type_id", "1", "Promotion", s(p, "promo"),
                    "color", s(v, "color"), "free_shipping", sell >= 2000 ? "ส่งฟรีทั่วประเทศ" : "",
                    "installment", sell >= 3000 ? "Y" : "N", "item_code", code(p, i),
                    "product_desc", "/m/m_detail.aspx?product_id=" + id, "product_enable", "Y", "product_name", s(p, "name"),
                    "picture", pic + "," + pic.replace(".png", "-2.png"), "product_avai", stockText(n(v, "stock")),
                    "listprice", n(p, "list"), "sellprice", sell));
        }
        return r;
    }

    Page productPage(String id) {
        Map<String, Object> p = byId.get(id);
        if (p == null) return null;
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(s(p, "name"))).append("</title></head><body><h3>").append(esc(s(p, "name"))).append("</h3><ul><li>Brand: ")
                .append(esc(s(p, "brand"))).append("</li><li>").append(esc(catText.getOrDefault(s(p, "cat"), ""))).append("</li><li>Weight: ")
                .append(n(p, "weight")).append(" g</li>");
        if (!s(p, "free").isEmpty()) b.append("<li>ของแถม: ").append(esc(s(p, "free"))).append("</li>");
        for (Map<String, Object> v : l(p, "variants"))
            b.append("<li>").append(esc(s(v, "color"))).append(": ").append(esc(stockText(n(v, "stock")).split(",")[0])).append("</li>");
        return new Page(b.append("</ul></body></html>").toString());
    }

    /** The order with this number, or null. */
    private Map<String, Object> order(String no) {
        for (Map<String, Object> od : orders) if (s(od, "no").equalsIgnoreCase(no.trim())) return od;
        return null;
    }

    /** An order's status page, which the order notifications link to. */
    Page orderPage(String no) {
        Map<String, Object> od = order(no);
        if (od == null) return null;
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(s(od, "no")))
                .append("</title></head><body><h3>").append(esc(s(od, "no"))).append(": ").append(esc(s(od, "status")))
                .append("</h3><p>").append(esc(s(od, "date"))).append(", ").append(amount(od)).append(" baht</p><ul>");
        for (Map<String, Object> it : l(od, "items"))
            b.append("<li>").append(esc(s(it, "name"))).append(" x ").append(n(it, "qty")).append("</li>");
        return new Page(b.append("</ul></body></html>").toString());
    }

    Page promotionPage(String key) {
        Map<String, Object> pg = (Map<String, Object>) ((Map<String, Object>) promo.get("pages")).get(key);
        return pg == null ? null : new Page("<html><head><meta charset=\"utf-8\"><title>" + esc(s(pg, "title")) + "</title></head><body><h3>"
                + esc(s(pg, "title")) + "</h3><p>" + esc(s(pg, "body")) + "</p></body></html>");
    }

    private Object promotionProducts(String type) {
        List<Object> r = new ArrayList<>();
        Object ids = ((Map<String, Object>) promo.get("types")).get(type);
        if (ids instanceof List)
            for (Object id : (List<Object>) ids) if (byId.containsKey(id)) r.add(rowB(byId.get(id), false));
        return r;
    }

    /** Groups with the items still running today. */
    private Object promotions() {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> g : l(promo, "groups")) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> it : l(g, "items"))
                if (s(it, "until").compareTo(today()) >= 0)
                    items.add(o("image", s(it, "image"), "link", s(it, "link"), "promotion_type", s(it, "promotion_type")));
            if (!items.isEmpty()) r.add(o("name", s(g, "name"), "name_en", s(g, "name_en"), "items", items));
        }
        return r;
    }

    /** One popup a day, in turn. */
    private Object popup() {
        List<Map<String, Object>> ps = l(promo, "popups");
        Map<String, Object> p = ps.isEmpty() ? o() : ps.get(LocalDate.now().getDayOfYear() % ps.size());
        boolean on = Boolean.TRUE.equals(promo.get("popup_enable")) && !ps.isEmpty();
        return o("popup_enable", on ? "1" : "0", "product_id", s(p, "product_id"), "image", s(p, "image"),
                "link", s(p, "link"), "promotion_type", s(p, "promotion_type"));
    }

    private Object addHistory(Map<String, String> f) {
        Object[] pv = codes.get(f.getOrDefault("item_code", ""));
        if (pv == null || !s((Map<String, Object>) pv[0], "id").equals(f.get("product_id"))) return o("status", "item not found");
        // The view is kept only in this in-memory list, and nothing in this class reads it back.
        history.add(f.get("customer_email") + " " + f.get("item_code"));
        return o("status", "ok");
    }

    // ---- customers ----
    private Map<String, Object> customer(String email) {
        for (Map<String, Object> c : customers) if (s(c, "email").equalsIgnoreCase(email == null ? "" : email.trim())) return c;
        return null;
    }

    private static List<Object> account(String status, Map<String, Object> c) {
        return List.of(o("status", status, "Arcode", s(c, "arcode"), "CatalogID", s(c, "catalog_id"),
                "Customer_FIRST_NAME", s(c, "first_name"), "Customer_LAST_NAME", s(c, "last_name"),
                "CustomerLastActiveDate", s(c, "last_active"), "CustomerSegment", s(c, "segment"),
                "Customer_ADDRESS", s(c, "address"), "Customer_District", s(c, "district"), "Customer_Enable", s(c, "enable"),
                "Customer_ID", s(c, "email"), "Customer_MOBILE_NO", s(c, "mobile"), "Customer_News", s(c, "news"),
                "Customer_PASSWORD", s(c, "password"), "Customer_PHONE", s(c, "phone"), "Customer_POST_CODE", s(c, "postcode"),
                "Customer_PROVINCE", s(c, "province"), "Customer_SubDistrict", s(c, "sub_district"), "customer_status", s(c, "class")));
    }

    private Object login(Map<String, String> f) {
        Map<String, Object> c = customer(f.get("cus_email"));
        if (c == null) return status("status", "invalid username");
        String pw = f.getOrDefault("cus_password", "");
        if (pw.isEmpty() || !pw.equals(s(c, "password"))) return status("status", "invalid password");
        if (!s(c, "enable").equals("Y")) return status("status", "account disabled");
        c.put("last_active", LocalDateTime.now().format(STAMP));
        return account("login complete", c);
    }

    /** Email sign-up (p5 address, p6 postcode) or Facebook sign-in (p5 phone, p6 birthday). */
    private Object register(Map<String, String> f) {
        String email = f.getOrDefault("cus_email", "").trim(), pw = f.getOrDefault("cus_password", ""), fb = f.getOrDefault("facebook_id", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status("status", "invalid email");
        Map<String, Object> c = customer(email);
        if (c != null) {
            if (!fb.isEmpty() || (!pw.isEmpty() && pw.equals(s(c, "password")))) {
                if (!fb.isEmpty() && s(c, "facebook_id").isEmpty()) c.put("facebook_id", fb);
                c.put("last_active", LocalDateTime.now().format(STAMP));
                return account("Email is in database", c);
            }
            return status("status", "This email is already registered");
        }
        if (fb.isEmpty() && pw.length() < 6) return status("status", "Password must be at least 6 characters");
        String p5 = f.getOrDefault("p5", ""), p6 = f.getOrDefault("p6", "");
        boolean home = p6.matches("\\d{5}");
        String province = "";
        for (Map<String, Object> r : places) if (home && s(r, "postcode").equals(p6)) { province = s(r, "province_eng"); break; }
        int next = 0;
        for (Map<String, Object> x : customers) next = Math.max(next, Integer.parseInt(s(x, "arcode").substring(2)));
        c = o("email", email, "password", pw, "first_name", f.getOrDefault("first_name", ""), "last_name", f.getOrDefault("last_name", ""),
                "address", home ? p5 : "", "sub_district", "", "district", "", "province", province, "postcode", home ? p6 : "",
                "phone", home ? "" : p5, "mobile", home ? "" : p5, "birthday", home ? "" : p6, "gender", f.getOrDefault("gender", ""),
                "news", "0", "facebook_id", fb, "arcode", String.format("AR%06d", next + 1), "catalog_id", "1", "segment", "Retail",
                "enable", "Y", "class", "Member", "last_active", LocalDateTime.now().format(STAMP),
                "used_coupons", new ArrayList<>(), "addresses", new ArrayList<>());
        customers.add(c);
        return account("insert complete", c);
    }

    private Object forgetPassword(Map<String, String> f) {
        Map<String, Object> c = customer(f.get("cus_email"));
        if (c == null) return status("response", "This email is not registered");
        // Only this line is printed; no mail is sent, though the reply reports that one was.
        System.out.println("  mail to " + s(c, "email") + ": password reminder");
        return status("response", "send mail complete");
    }

    private Object changePassword(Map<String, String> f) {
        Map<String, Object> c = customer(f.get("cus_email"));
        if (c == null) return status("response", "This email is not registered");
        if (!f.getOrDefault("old_pass", "").equals(s(c, "password"))) return status("response", "Old password is incorrect");
        String np = f.getOrDefault("new_pass", "");
        if (np.length() < 6) return status("response", "New password must be at least 6 characters");
        c.put("password", np);
        return status("response", "Password changed successfully");
    }

    private String provinceTh(String en) {
        for (Map<String, Object> r : places) if (s(r, "province_eng").equalsIgnoreCase(en)) return s(r, "province");
        return "";
    }

    /** api/acc/getUserProfile: the object UserProfileFetcher reads. */
    private Object profile(Map<String, String> f) {
        Map<String, Object> c = customer(f.get("customer_email"));
        if (c == null) return new Fail(404, o("error", "customer not found"));
        return o("email", s(c, "email"), "first_name", s(c, "first_name"), "last_name", s(c, "last_name"), "addr", s(c, "address"),
                "sub_district", s(c, "sub_district"), "district", s(c, "district"), "province_th", provinceTh(s(c, "province")),
                "province_en", s(c, "province"), "postcode", s(c, "postcode"), "facebook_id", s(c, "facebook_id"),
                "gender", s(c, "gender"), "phone", s(c, "phone"), "birthday", s(c, "birthday"), "get_news", s(c, "news"));
    }

    private static List<Object> addressRows(Map<String, Object> c) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> a : l(c, "addresses"))
            r.add(o("OrderAddressId", s(a, "id"), "OrderName", s(a, "first_name"), "OrderLastName", s(a, "last_name"),
                    "OrderAddress", s(a, "address"), "OrderSubDistrict", s(a, "sub_district"), "OrderDistrict", s(a, "district"),
                    "OrderProvince", s(a, "province"), "OrderPostCode", s(a, "post_code"), "OrderContact", s(a, "contact")));
        return r;
    }

    /** sv/getUserProfile: the array ModelFactory.parseUserProfile reads, with the address book. */
    private Object profileWithAddresses(Map<String, String> f) {
        Map<String, Object> c = customer(f.getOrDefault("cus_email", f.get("customer_email")));
        if (c == null) return new ArrayList<>();
        return List.of(o("FirstName", s(c, "first_name"), "LastName", s(c, "last_name"), "Email", s(c, "email"),
                "address", s(c, "address"), "SubDistrict", s(c, "sub_district"), "District", s(c, "district"),
                "Province", s(c, "province"), "postcode", s(c, "postcode"), "ChkNews", s(c, "news"), "faceid", s(c, "facebook_id"),
                "phoneNo", s(c, "phone"), "gender", s(c, "gender"), "birthday", s(c, "birthday"), "customerAddress", addressRows(c)));
    }

    private Object saveProfile(Map<String, String> f) {
        Map<String, Object> d;
        try {
            d = ((List<Map<String, Object>>) Json.parse(f.getOrDefault("data", ""))).get(0);
        } catch (RuntimeException e) {
            return status("status", "invalid data");
        }
        Map<String, Object> c = customer(s(d, "Email"));
        if (c == null) return status("status", "customer not found");
        String[][] keys = {{"FirstName", "first_name"}, {"LastName", "last_name"}, {"address", "address"}, {"SubDistrict", "sub_district"},
                {"District", "district"}, {"Province", "province"}, {"postcode", "postcode"}, {"phoneNo", "phone"}, {"gender", "gender"},
                {"ChkNews", "news"}};
        for (String[] k : keys) c.put(k[1], s(d, k[0]));
        if (!s(d, "faceid").isEmpty()) c.put("facebook_id", s(d, "faceid"));
        String b = s(d, "birthday");
        if (b.matches("\\d{8}")) c.put("birthday", b.substring(6) + "/" + b.substring(4, 6) + "/" + b.substring(0, 4));
        return status("status", "update complete");
    }

    private Object saveAddress(Map<String, String> f) {
        Map<String, Object> c = customer(f.get("cus_email"));
        if (c == null) return status("status", "customer not found");
        String ar = f.getOrDefault("arcode", "");
        if (!ar.isEmpty() && !ar.equals(s(c, "arcode"))) return status("status", "invalid arcode");
        String id = f.getOrDefault("address_id", "");
        Map<String, Object> a = null;
        if (id.isEmpty()) {
            int next = 0;
            for (Map<String, Object> x : customers) for (Map<String, Object> y : l(x, "addresses")) next = Math.max(next, n(y, "id"));
            a = o("id", String.valueOf(next + 1));
            l(c, "addresses").add(a);
        } else {
            for (Map<String, Object> y : l(c, "addresses")) if (s(y, "id").equals(id)) a = y;
            if (a == null) return status("status", "address not found");
        }
        for (String k : new String[] {"first_name", "last_name", "address", "sub_district", "district", "province", "post_code"})
            a.put(k, f.getOrDefault(k, ""));
        a.put("contact", f.getOrDefault("contact_no", ""));
        return List.of(o("status", "update complete", "customerAddress", addressRows(c)));
    }

    private Object deleteAddress(Map<String, String> f) {
        for (Map<String, Object> c : customers)
            if (l(c, "addresses").removeIf(a -> s(a, "id").equals(f.getOrDefault("address_id", "")))) return status("Response", "delete complete");
        return status("Response", "address not found");
    }

    // ---- places ----
    private Object provinces() {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Map<String, Object> p : places) r.putIfAbsent(s(p, "province_eng"), o("name_th", s(p, "province"), "name_en", s(p, "province_eng")));
        return new ArrayList<>(r.values());
    }

    private static boolean is(Map<String, Object> row, String th, String en, String name) {
        return s(row, th).equalsIgnoreCase(name) || s(row, en).equalsIgnoreCase(name);
    }

    private Object districts(Map<String, String> f) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Map<String, Object> p : places)
            if (is(p, "province", "province_eng", f.getOrDefault("province_name", "")))
                r.putIfAbsent(s(p, "district"), o("name_th", s(p, "district"), "name_en", s(p, "district_eng")));
        return new ArrayList<>(r.values());
    }

    private Object subDistricts(Map<String, String> f) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> p : places)
            if (is(p, "province", "province_eng", f.getOrDefault("province_name", ""))
                    && is(p, "district", "district_eng", f.getOrDefault("district_name", "")))
                r.add(o("name_th", s(p, "subdistrict"), "name_en", s(p, "subdistrict_eng"), "postcode", s(p, "postcode")));
        return r;
    }

    // ---- coupons, delivery, payment ----
    private Object couponList(Map<String, String> f) {
        Map<String, Object> c = customer(f.get("cus_email"));
        List<Object> r = new ArrayList<>();
        if (c == null) return r;
        for (Map<String, Object> k : coupons) {
            boolean mine = s(k, "email").isEmpty() || s(k, "email").equalsIgnoreCase(s(c, "email"));
            boolean used = Boolean.TRUE.equals(k.get("once")) && ((List<Object>) c.get("used_coupons")).contains(s(k, "id"));
            // coupon_status: whether this customer can still use it
            if (mine && s(k, "expire").compareTo(today()) >= 0)
                r.add(o("Coupon_ID", s(k, "id"), "COUPON_NAME", s(k, "name"), "COUPON_EXPIREDATE", LocalDate.parse(s(k, "expire")).format(DMY),
                        "coupon_status", used ? "ใช้แล้ว" : "ใช้ได้"));
        }
        return r;
    }

    /** The discount a coupon gives on this basket; throws with the reason when it gives none. */
    private int discount(String code, String email, int total, List<String> items) {
        Map<String, Object> k = null;
        for (Map<String, Object> x : coupons) if (s(x, "id").equalsIgnoreCase(code.trim())) k = x;
        Map<String, Object> c = customer(email);
        if (k == null) throw new IllegalStateException("Coupon not found");
        if (s(k, "expire").compareTo(today()) < 0) throw new IllegalStateException("Coupon expired");
        if (!s(k, "email").isEmpty() && !s(k, "email").equalsIgnoreCase(email)) throw new IllegalStateException("Coupon not for this customer");
        if (Boolean.TRUE.equals(k.get("once")) && c != null && ((List<Object>) c.get("used_coupons")).contains(s(k, "id")))
            throw new IllegalStateException("Coupon already used");
        if (total < n(k, "min")) throw new IllegalStateException("Order total below " + n(k, "min") + " baht");
        boolean inCat = s(k, "cat").isEmpty();
        for (String it : items) {
            Object[] pv = codes.get(it.trim());
            if (pv == null) continue;
            Map<String, Object> p = (Map<String, Object>) pv[0];
            if (noCoupon(p)) throw new IllegalStateException("Coupon cannot be used with promotion items");
            inCat |= leaves.getOrDefault(s(k, "cat"), Set.of()).contains(s(p, "cat"));
        }
        if (!inCat) throw new IllegalStateException("Coupon not valid for these items");
        int d = s(k, "type").equals("percent") ? total * n(k, "value") / 100 : n(k, "value");
        if (k.containsKey("max")) d = Math.min(d, n(k, "max"));
        return Math.min(d, total);
    }

    private static boolean metro(String postcode) {
        return postcode.matches("1[0-2]\\d{3}");
    }

    /** Costs by weight and total: DHL and Kerry everywhere, same-day messenger around Bangkok, COD up to 10,000 baht. */
    private static List<Object> delivery(int total, double kg, String postcode) {
        int extra = Math.max(0, (int) Math.ceil(kg) - 3);
        int dhl = total >= 2000 ? 0 : 50 + 10 * extra;
        List<Object> r = new ArrayList<>();
        r.add(o("DELIVERY_TYPE", DHL, "DELIVERY_COST", dhl));
        r.add(o("DELIVERY_TYPE", KERRY, "DELIVERY_COST", total >= 2000 ? 0 : 45 + 15 * extra));
        if (metro(postcode) && kg <= 20) r.add(o("DELIVERY_TYPE", SPEED, "DELIVERY_COST", 150));
        if (total <= 10000) r.add(o("DELIVERY_TYPE", COD, "DELIVERY_COST", dhl + 30));
        return r;
    }

    private static List<Object> payment(int total) {
        List<Object> r = new ArrayList<>();
        r.add(o("PAYMENT_TYPE", "บัตรเครดิต/เดบิต", "PAYMENT_TYPE_ID", CARD));
        r.add(o("PAYMENT_TYPE", "โอนเงินผ่านธนาคาร", "PAYMENT_TYPE_ID", TRANSFER));
        if (total <= 10000) r.add(o("PAYMENT_TYPE", "เก็บเงินปลายทาง", "PAYMENT_TYPE_ID", CASH));
        return r;
    }

    private Object checkDiscount(Map<String, String> f) {
        Map<String, Object> d;
        try {
            d = ((List<Map<String, Object>>) Json.parse(f.getOrDefault("data", ""))).get(0);
        } catch (RuntimeException e) {
            return new Fail(400, o("error", "invalid data"));
        }
        int total = n(d, "total_amount");
        String postcode = s(d, "postcode").trim(), code = s(d, "coupon_id");
        int disc = 0;
        if (!code.isBlank()) {
            try {
                disc = discount(code, s(d, "cus_email"), total, List.of(s(d, "product").split(",")));
            } catch (IllegalStateException e) {
                System.out.println("  coupon " + code + ": " + e.getMessage());
            }
        }
        return List.of(o("shop_id", metro(postcode) ? "01" : "00", "discount", disc,
                "delivery", delivery(total, num(s(d, "total_weight")), postcode), "payment", payment(total)));
    }

    private Object codeEnabled(Map<String, String> f) {
        String use = "N";
        try {
            String items = s(((List<Map<String, Object>>) Json.parse(f.getOrDefault("item_code", ""))).get(0), "item_code");
            use = items.isBlank() ? "N" : "Y";
            for (String it : items.split(",")) {
                Object[] pv = codes.get(it.trim());
                if (pv != null && noCoupon((Map<String, Object>) pv[0])) use = "N";
            }
        } catch (RuntimeException e) {
            use = "N";
        }
        return status("useCode", use);
    }

    // ---- instalments ----
    private List<Object> plans(int price) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> b : l(promo, "banks")) {
            List<Object> ins = new ArrayList<>();
            for (Map<String, Object> p : l(b, "plans"))
                if (price >= n(p, "min")) ins.add(o("ins_id", s(p, "id"), "ins_interest", s(p, "rate"), "ins_month", n(p, "month")));
            if (!ins.isEmpty()) r.add(o("ins_name", s(b, "name"), "ins_logo", HOST + "/images/ic/bank/" + s(b, "logo"), "ins_list", ins));
        }
        return r;
    }

    private Object instalments(Map<String, String> f) {
        Object[] pv = codes.get(f.getOrDefault("item_code", ""));
        return pv == null ? new ArrayList<>() : plans(n((Map<String, Object>) pv[0], "sell"));
    }

    private Object agreement() {
        List<Object> r = new ArrayList<>();
        for (Object t : (List<Object>) promo.get("agreement")) r.add(o("title_th", t));
        return r;
    }

    // ---- orders ----
    private static int amount(Map<String, Object> od) {
        int t = n(od, "delivery_amount") + n(od, "gift_wrap_amount") - n(od, "discount");
        for (Map<String, Object> it : l(od, "items")) t += n(it, "qty") * n(it, "price");
        return t;
    }

    private Object orderList(Map<String, String> f) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> od : orders) if (s(od, "email").equalsIgnoreCase(f.getOrDefault("cus_email", "").trim())) mine.add(od);
        mine.sort(Comparator.comparing((Map<String, Object> od) -> s(od, "no")).reversed());
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> od : mine)
            r.add(o("orderno", s(od, "no"), "orderdate", s(od, "date"), "orderstatus", s(od, "status"), "orderamount", amount(od)));
        return r;
    }

    private Object orderDetail(Map<String, String> f) {
        Map<String, Object> od = order(f.getOrDefault("order_no", ""));
        if (od == null) return new ArrayList<>();
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> it : l(od, "items"))
            lines.add(o("product_name", s(it, "name"), "qty", s(it, "qty"), "itemcode", s(it, "code")));
        return List.of(o("delivery_type", s(od, "delivery_type"), "order_address", s(od, "address"), "order_name", s(od, "name"),
                "order_phone", s(od, "phone"), "orderamount", String.valueOf(amount(od)), "orderdate", s(od, "date"),
                "orderno", s(od, "no"), "orderstatus", s(od, "status"), "orderProduct", lines));
    }

    /** Checks the basket against stock, the coupon against its rules and an instalment plan against the price; then records it. */
    private Object saveOrder(Map<String, String> f, boolean instalment) {
        Map<String, Object> d;
        try {
            Object v = Json.parse(f.getOrDefault("data", ""));
            d = v instanceof List ? ((List<Map<String, Object>>) v).get(0) : (Map<String, Object>) v;
        } catch (RuntimeException e) {
            return status("status", "invalid data");
        }
        Map<String, Object> c = customer(s(d, "cus_email"));
        if (c == null) return status("status", "customer not found");
        if (l(d, "items").isEmpty()) return status("status", "no items in order");
        List<Map<String, Object>> lines = new ArrayList<>();
        List<String> itemCodes = new ArrayList<>();
        int subtotal = 0;
        for (Map<String, Object> it : l(d, "items")) {
            Object[] pv = codes.get(s(it, "itemcode"));
            if (pv == null) return status("status", "item not found: " + s(it, "itemcode"));
            Map<String, Object> p = (Map<String, Object>) pv[0], v = (Map<String, Object>) pv[1];
            int qty = n(it, "qty");
            if (qty <= 0) return status("status", "invalid quantity: " + s(it, "itemcode"));
            if (n(v, "stock") < qty) return status("status", "Out of stock: " + s(p, "name") + " (" + s(v, "color") + ")");
            subtotal += qty * n(p, "sell");
            itemCodes.add(s(it, "itemcode"));
            lines.add(o("code", s(it, "itemcode"), "name", s(p, "name"), "qty", qty, "price", n(p, "sell")));
        }
        String code = s(d, "discount_code").trim();
        int disc = 0;
        if (instalment && !code.isEmpty()) return status("status", "Coupons cannot be used with instalments");
        if (!code.isEmpty()) {
            try {
                disc = discount(code, s(c, "email"), subtotal, itemCodes);
            } catch (IllegalStateException e) {
                return status("status", e.getMessage());
            }
        }
        Map<String, Object> od = o();
        if (instalment) {
            int month = n(d, "installment_month");
            double rate = num(s(d, "installment_rate"));
            boolean ok = false;
            for (Object b : plans(subtotal))
                for (Map<String, Object> p : l((Map<String, Object>) b, "ins_list"))
                    ok |= n(p, "ins_month") == month && Math.abs(num(s(p, "ins_interest")) - rate) < 1e-6;
            if (!ok) return status("status", "instalment plan not available");
            od.put("installment_month", month);
            od.put("installment_rate", s(d, "installment_rate"));
            od.put("installment_amount", (int) Math.ceil((subtotal + subtotal * rate / 100 * month) / month));
        }
        for (Map<String, Object> it : lines) {
            Object[] pv = codes.get(s(it, "code"));
            ((Map<String, Object>) pv[1]).put("stock", n((Map<String, Object>) pv[1], "stock") - n(it, "qty"));
            ((Map<String, Object>) pv[0]).put("sold", n((Map<String, Object>) pv[0], "sold") + n(it, "qty"));
        }
        if (disc > 0) ((List<Object>) c.get("used_coupons")).add(code.toUpperCase());
        int seq = 0;
        for (Map<String, Object> x : orders) seq = Math.max(seq, Integer.parseInt(s(x, "no").substring(6)));
        LocalDateTime now = LocalDateTime.now();
        String no = "SO" + now.format(DateTimeFormatter.ofPattern("yyMM")) + String.format("%03d", seq + 1);
        String state = s(d, "payment_type_id").equals(CASH) ? "Preparing" : "Waiting for payment";
        String address = s(d, "address");
        if (!address.contains(s(d, "post_code"))) address += " " + s(d, "post_code");
        od.putAll(o("no", no, "invoice", "IV" + no.substring(2), "email", s(c, "email"), "date", now.format(STAMP), "status", state,
                "delivery_type", s(d, "delivery_type"), "delivery_type_id", s(d, "delivery_type_id"),
                "delivery_amount", n(d, "delivery_amount"), "payment", s(d, "payment_type_id"), "payment_by", s(d, "payment_by"),
                "transfer_bank_id", s(d, "transfer_bank_id"), "discount_code", code, "discount", disc,
                "gift_wrap_amount", s(d, "gift_wrap").equals("Y") ? n(d, "gift_wrap_amount") : 0, "name", s(d, "name"),
                "address", address.trim(), "phone", s(d, "phone"), "comment", s(d, "comment"), "tax_name", s(d, "tax_name"),
                "tax_id", s(d, "tax_id"), "tax_address", s(d, "tax_address"), "items", lines));
        orders.add(od);
        int nid = 0;
        for (Map<String, Object> x : notes) nid = Math.max(nid, n(x, "id"));
        notes.add(o("id", nid + 1, "email", s(c, "email"), "subject", "ได้รับคำสั่งซื้อ " + no + " แล้ว", "type", "order", "url", HOST + "/m/m_order.aspx?order_no=" + no));
        System.out.println("  order " + no + " for " + s(c, "email") + ": " + amount(od) + " baht, " + state);
        return List.of(o("status", "insert complete", "OrderNo", no, "InvoiceNo", s(od, "invoice"), "OrderDate", s(od, "date"), "OrderStatus", state));
    }

    private Object notifications(Map<String, String> f) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> x : notes)
            if (s(x, "email").isEmpty() || s(x, "email").equalsIgnoreCase(f.getOrDefault("cus_email", "").trim())) mine.add(x);
        mine.sort(Comparator.comparingInt(x -> -n(x, "id")));
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> x : mine) r.add(o("id", n(x, "id"), "subject", s(x, "subject"), "type", s(x, "type"), "url", s(x, "url")));
        return r;
    }

    /** The answer for a path (lower case, no query), or null when the path is not the store's. */
    synchronized Object answer(String path, Map<String, String> f) {
        String last = f.getOrDefault("last_product_id", "");
        switch (path) {
            case "/sv/category.aspx": return categoryTree();
            case "/api/brands.aspx": {
                List<Object> r = new ArrayList<>();
                for (Map<String, Object> b : brands) r.add(o("keyword", s(b, "keyword"), "img", s(b, "img")));
                return r;
            }
            case "/api/product/getbestsellerproduct.aspx": return cursor("best", last);
            case "/api/product/getnewarrivalproduct.aspx": return cursor("new", last);
            case "/api/product/getclearanceproduct.aspx": return cursor("clear", last);
            case "/sv/sendbestseller.aspx": return rowsB(ranked("best"));
            case "/sv/sendnewarrival.aspx": return rowsB(ranked("new"));
            case "/sv/sendclearance.aspx": return rowsB(page(ranked("clear"), Math.max(1, n(f, "page")), PAGE));
            case "/sv/sendcatalog.aspx": return catalogPage(f);
            case "/sv/search.aspx": return search(f.getOrDefault("SearchText", ""));
            case "/sv/sendproduct.aspx": return product(f.getOrDefault("product_id", ""));
            case "/m/m_detail.aspx": return productPage(f.getOrDefault("product_id", ""));
            case "/m/m_order.aspx": return orderPage(f.getOrDefault("order_no", ""));
            case "/sv/getpromotionproducts.aspx": return promotionProducts(f.getOrDefault("promotion_type", ""));
            case "/api/promotion/promotions.aspx": return promotions();
            case "/api/promotion/popup.aspx": return popup();
            case "/api/product/addhistoryproduct.aspx": return addHistory(f);
            case "/sv/login.aspx": return login(f);
            case "/sv/register.aspx": return register(f);
            case "/sv/forgetpassword.aspx": return forgetPassword(f);
            case "/sv/changepassword.aspx": return changePassword(f);
            case "/api/acc/getuserprofile.aspx": return profile(f);
            case "/sv/getuserprofile.aspx": return profileWithAddresses(f);
            case "/sv/saveuserprofile.aspx": return saveProfile(f);
            case "/sv/saveaddress.aspx": return saveAddress(f);
            case "/sv/deleteaddress.aspx": return deleteAddress(f);
            case "/api/getprovince.aspx": return provinces();
            case "/api/getdistrict.aspx": return districts(f);
            case "/api/getsubdistricts.aspx": return subDistricts(f);
            case "/sv/sendcoupon.aspx": return couponList(f);
            case "/sv/checkdiscount.aspx": return checkDiscount(f);
            case "/sv/checkenablediscountcode.aspx": return codeEnabled(f);
            case "/sv/sendinstallment.aspx": return instalments(f);
            case "/sv/installment-agreement.aspx": return agreement();
            case "/sv/sendorderlist.aspx": return orderList(f);
            case "/sv/sendorderdetail.aspx": return orderDetail(f);
            case "/sv/saveorder.aspx": return saveOrder(f, false);
            case "/sv/saveinstallmentorder.aspx": return saveOrder(f, true);
            case "/sv/sendnotification.aspx": return notifications(f);
            default:
                return path.startsWith("/promotion/") && path.endsWith(".aspx")
                        ? promotionPage(path.substring(11, path.length() - 5)) : null;
        }
    }
}

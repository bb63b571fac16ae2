/*
 * Part of the stand-in server (see StandInServer): the knowledge base. Folders come from the
 * "materialTypes" table (parentId 0 = a root, which carries the enterpriseId), materials from
 * "materials" (a stored "file" served at /files/<file>, or a page "url"); likes, downloads and
 * shares are records in "materialClicks", views in "materialBrowses", mail orders in
 * "materialMails". The older type/datum screens read "padtumTypes", "padtumDatums" and
 * "padtumWebsites". Counts, "isPick" and the three-day window are computed per request.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves the knowledge-base folders and materials, the older type and datum lists, and downloads
 * of stored files, returning null for any path it does not match. At construction it writes
 * generated bytes into store.files for each material whose .pdf or .png file is not stored yet, so
 * that downloads and the fileSize in info can find them. Folders nest through parentId: inFolder
 * gathers a folder and every folder below it, then sorts their materials by daysAgo. info computes
 * the like, download and share counts, the caller's like state and the creation time fresh on each
 * call, from the click records and the current clock. Only click and unClick lock the store.
 */
class KnowledgeRoutes implements StandInServer.Route {
    private static final String FILES = "http://203.0.113.10/files/";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Store store;

    KnowledgeRoutes(Store store) throws IOException {
        this.store = store;
        for (Object o : store.table("materials")) {
            String file = ((JSONObject) o).getString("file");
            if (file == null || store.files.containsKey(file)) {
                continue;
            }
            if (file.endsWith(".pdf")) {
                store.keepFile(file, pdf(((JSONObject) o).getString("learnMaterialsName")));
            } else if (file.endsWith(".png")) {
                store.keepFile(file, png());
            }
        }
    }

    @Override
    public Object handle(Req req) {
        String p = req.path;
        String page = req.tail("/phone/learn/page");
        if (page != null) {
            return page(page);
        }
        if (p.startsWith("/phone/learn/materials/")) {
            return materials(req, p.substring("/phone/learn/materials/".length()));
        }
        switch (p) {
            case "/phone/user/queryTheTypeOfLearningMaterials":
                return Reply.ok(roots(req.param("enterpriseId")));
            case "/phone/user/queryLearningMaterialsByTypeNew":
                return byTypeNew(req);
            case "/phone/user/queryLearningMaterialsDownload":
                return mailFolder(req);
            case "/phone/user/queryLearningMaterialsDownloadTwo":
                return mailMaterial(req);
            case "/phone/user/queryPadtumType":
                return Reply.ok(select("padtumTypes", "enterpriseId", req.param("enterpriseId"), null, "id", "typeName"));
            case "/phone/user/queryLearningMaterialsByType":
                return Reply.ok(select("padtumDatums", "typeId", req.param("typeId"), null, "id", "datumName", "datumUrl"));
            case "/phone/user/queryLearningMaterials": {
                String name = req.param("name");
                JSONObject data = new JSONObject(true);
                data.put("Website", select("padtumWebsites", "enterpriseId", req.param("enterpriseId"), name, "id", "websiteName", "websiteUrl"));
                data.put("Datum", select("padtumDatums", "enterpriseId", req.param("enterpriseId"), name, "id", "datumName", "datumUrl"));
                return Reply.ok(data);
            }
            case "/phone/file/download": {
                byte[] bytes = store.files.get(String.valueOf(req.param("fileName")));
                return bytes == null ? null : new Reply.Bytes(bytes, type(req.param("fileName")));
            }
            default:
                return null;
        }
    }

    private Object materials(Req req, String action) {
        int userId = req.intParam("userId", 0);
        switch (action) {
            case "learningMaterialsTree":
                return Reply.ok(roots(req.param("enterpriseId")));
            case "queryLearningMaterialsByLastThreeDays": {
                JSONArray out = new JSONArray();
                for (JSONObject m : inFolder(req.intParam("learningMaterialsTypeId", 0))) {
                    if (m.getIntValue("daysAgo") < 3) {
                        out.add(info(m, userId));
                    }
                }
                return Reply.ok(out);
            }
            case "queryLearningMaterialsByTypeId": {
                // One list per requested folder, keyed by its id; a section shows the newest three
                // and "more" lists them all.
                JSONObject data = new JSONObject(true);
                for (String id : String.valueOf(req.param("typeList")).split("_")) {
                    JSONArray list = new JSONArray();
                    for (JSONObject m : inFolder(parse(id))) {
                        if (list.size() < 3) {
                            list.add(info(m, userId));
                        }
                    }
                    data.put(id, list);
                }
                return Reply.ok(data);
            }
            case "queryLearningMaterialsMore": {
                JSONArray out = new JSONArray();
                for (JSONObject m : inFolder(req.intParam("typeId", 0))) {
                    out.add(info(m, userId));
                }
                return Reply.ok(out);
            }
            case "learningMaterialsBaseSearch": {
                JSONArray out = new JSONArray();
                for (JSONObject m : ofEnterprise(req.param("enterpriseId"))) {
                    if (contains(m.getString("learnMaterialsName"), req.param("learnMaterialsName"))) {
                        out.add(info(m, userId));
                    }
                }
                return Reply.ok(out);
            }
            case "click":
                return click(req, userId);
            case "unClick":
                synchronized (store) {
                    Iterator<Object> it = store.table("materialClicks").iterator();
                    while (it.hasNext()) {
                        JSONObject c = (JSONObject) it.next();
                        if (c.getIntValue("userId") == userId && c.getIntValue("clickType") == 1
                                && c.getIntValue("learningMaterialsId") == req.intParam("learningMaterialsId", 0)) {
                            it.remove();
                        }
                    }
                }
                return Reply.ok(null);
            case "browse": {
                if (store.find("materials", "id", req.intParam("learningMaterialsId", 0)) == null) {
                    return Reply.fail("资料不存在");
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", userId);
                row.put("learningMaterialsId", req.intParam("learningMaterialsId", 0));
                row.put("time", System.currentTimeMillis());
                return Reply.ok(store.insert("materialBrowses", row));
            }
            default:
                return null;
        }
    }

    /** Records a like (once per user), a download or a share of a material. */
    private Object click(Req req, int userId) {
        int id = req.intParam("learningMaterialsId", 0);
        int type = req.intParam("clickType", 0);
        if (store.find("materials", "id", id) == null || type < 1 || type > 3) {
            return Reply.fail("参数错误");
        }
        synchronized (store) {
            for (Object o : store.table("materialClicks")) {
                JSONObject c = (JSONObject) o;
                if (type == 1 && c.getIntValue("clickType") == 1 && c.getIntValue("userId") == userId
                        && c.getIntValue("learningMaterialsId") == id) {
                    return Reply.ok(null);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", userId);
            row.put("learningMaterialsId", id);
            row.put("clickType", type);
            store.insert("materialClicks", row);
        }
        return Reply.ok(null);
    }

    /** A folder's materials sent by mail: refused for an unknown folder, one without materials or a bad address. */
    private Object mailFolder(Req req) {
        int typeId = req.intParam("learningMaterialsTypeId", 0);
        if (store.find("materialTypes", "id", typeId) == null) {
            return Reply.fail("目录不存在");
        }
        if (inFolder(typeId).isEmpty()) {
            return Reply.fail("该目录下暂无资料");
        }
        return mail(req, "learningMaterialsTypeId", typeId);
    }

    private Object mailMaterial(Req req) {
        int id = req.intParam("learningMaterialsId", 0);
        if (store.find("materials", "id", id) == null) {
            return Reply.fail("资料不存在");
        }
        return mail(req, "learningMaterialsId", id);
    }

    private Object mail(Req req, String key, int id) {
        String email = req.param("userEmail");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.fail("邮箱格式不正确");
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", req.intParam("userId", 0));
        row.put("userEmail", email);
        row.put(key, id);
        row.put("time", System.currentTimeMillis());
        return Reply.ok(store.insert("materialMails", row));
    }

    private Object byTypeNew(Req req) {
        int typeId = req.intParam("typeId", 0);
        List<JSONObject> source = typeId > 0 ? inFolder(typeId) : ofEnterprise(req.param("enterpriseId"));
        JSONArray out = new JSONArray();
        for (JSONObject m : source) {
            if (contains(m.getString("learnMaterialsName"), req.param("learnMaterialsName"))) {
                out.add(info(m, 0));
            }
        }
        return Reply.ok(out);
    }

    /** The roots of an enterprise with their folders nested under "children". */
    private JSONArray roots(String enterpriseId) {
        JSONArray out = new JSONArray();
        for (Object o : store.where("materialTypes", "parentId", 0)) {
            JSONObject root = (JSONObject) o;
            if (enterpriseId == null || enterpriseId.equals(root.getString("enterpriseId"))) {
                out.add(node(root));
            }
        }
        return out;
    }

    private JSONObject node(JSONObject type) {
        JSONObject n = new JSONObject(true);
        n.put("id", type.getIntValue("id"));
        n.put("name", type.getString("name"));
        JSONArray children = new JSONArray();
        for (Object o : store.where("materialTypes", "parentId", type.getIntValue("id"))) {
            children.add(node((JSONObject) o));
        }
        n.put("children", children);
        return n;
    }

    /** The materials of a folder and of every folder below it, newest first. */
    private List<JSONObject> inFolder(int typeId) {
        Set<Integer> ids = new HashSet<>();
        collect(typeId, ids);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.table("materials")) {
            if (ids.contains(((JSONObject) o).getIntValue("typeId"))) {
                out.add((JSONObject) o);
            }
        }
        out.sort(Comparator.comparingInt(m -> m.getIntValue("daysAgo")));
        return out;
    }

    private void collect(int typeId, Set<Integer> ids) {
        if (store.find("materialTypes", "id", typeId) == null || !ids.add(typeId)) {
            return;
        }
        for (Object o : store.where("materialTypes", "parentId", typeId)) {
            collect(((JSONObject) o).getIntValue("id"), ids);
        }
    }

    private JSONObject root(int typeId) {
        JSONObject t = store.find("materialTypes", "id", typeId);
        while (t != null && t.getIntValue("parentId") != 0) {
            t = store.find("materialTypes", "id", t.getIntValue("parentId"));
        }
        return t;
    }

    private List<JSONObject> ofEnterprise(String enterpriseId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : roots(enterpriseId)) {
            out.addAll(inFolder(((JSONObject) o).getIntValue("id")));
        }
        return out;
    }

    /** A material as the app reads it (ZhishiInfo), with this user's like state and live counts. */
    private JSONObject info(JSONObject m, int userId) {
        int id = m.getIntValue("id");
        int[] counts = new int[4];
        boolean picked = false;
        for (Object o : store.where("materialClicks", "learningMaterialsId", id)) {
            JSONObject c = (JSONObject) o;
            int type = c.getIntValue("clickType");
            if (type >= 1 && type <= 3) {
                counts[type]++;
            }
            picked |= type == 1 && c.getIntValue("userId") == userId;
        }
        String file = m.getString("file");
        byte[] bytes = file == null ? null : store.files.get(file);
        JSONObject root = root(m.getIntValue("typeId"));
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("learnMaterialsName", m.getString("learnMaterialsName"));
        o.put("litimg", m.containsKey("litimg") ? m.getString("litimg") : "");
        o.put("learnMaterialsUrl", file != null ? FILES + file : m.getString("url"));
        o.put("label", m.getString("label"));
        o.put("pick", counts[1]);
        o.put("isPick", picked);
        o.put("download", counts[2]);
        o.put("forward", counts[3]);
        o.put("shareTitle", m.getString("shareTitle"));
        o.put("shareDescription", m.getString("shareDescription"));
        o.put("fileTypeId", m.getIntValue("fileTypeId"));
        o.put("fileSize", bytes != null ? bytes.length : m.getLongValue("fileSize"));
        o.put("menu", root == null ? "" : root.getString("name"));
        o.put("createTime", System.currentTimeMillis() - m.getIntValue("daysAgo") * DAY);
        return o;
    }

    /** Rows of a table whose key equals value and (when given) whose name field contains the text, with the listed keys. */
    private JSONArray select(String table, String key, String value, String nameContains, String... keys) {
        JSONArray out = new JSONArray();
        for (Object o : store.where(table, key, value)) {
            JSONObject row = (JSONObject) o;
            if (nameContains != null && !contains(row.getString(keys[1]), nameContains)) {
                continue;
            }
            JSONObject r = new JSONObject(true);
            for (String k : keys) {
                r.put(k, row.get(k));
            }
            out.add(r);
        }
        return out;
    }

    private static boolean contains(String text, String part) {
        return part == null || part.isEmpty() || (text != null && text.contains(part));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String type(String name) {
        String lower = String.valueOf(name).toLowerCase();
        return lower.endsWith(".png") ? "image/png" : lower.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    private static Object page(String name) {
        if (!"event.html".equals(name)) {
            return null;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>品牌活动</title></head>"
                + "<body><h1>品牌活动</h1><p>本月到店活动详情。</p></body></html>";
        return new Reply.Bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    /** A one-page PDF whose page names the material. */
    private static byte[] pdf(String title) {
        String text = "%PDF-1.4\n"
                + "1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 120]>> endobj\n"
                + "% " + title + "\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1e88e5));
        g.fillRect(0, 0, 64, 40);
        g.setColor(Color.WHITE);
        g.fillRect(8, 20, 48, 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

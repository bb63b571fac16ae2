/*
 * Part of the stand-in server (see StandInServer): sign-in, registration and profile paths, and the
 * cloud services the app's face classes talk to: the face service (token,
 * 1:1 compare), the real-name service and the object-storage bucket for face pictures.
 * Tables: users, serviceContact (object), appVersion (object), dealers, staffParts, cars,
 * departments; made at run time: smsCodes, dmsNotices, faceTokens.
 */
package com.prilavia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

class LoginRoutes implements StandInServer.Route {
    /** Where the app reaches kept files and bucket objects (through the proxy). */
    static final String HOST = "http://203.0.113.10";
    private static final String BUCKET = "/sass-face/face";
    /** The package the version check offers; it is no installable package. */
    static final String APK_NAME = "sassandroid-release.apk";

    private final Store store;
    private final Random random = new Random();

    LoginRoutes(Store store) {
        this.store = store;
        store.keepFile(APK_NAME, "stand-in release package".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object handle(Req req) throws Exception {
        String p = req.path;
        String name;
        synchronized (store) {
            // The cloud services.
            if (p.equals("/oauth/2.0/token")) {
                return token(req);
            }
            if (p.equals("/rest/2.0/face/v3/match")) {
                return faceMatch(req);
            }
            if (p.equals("/verify/idcard") || p.equals("/verify/face")) {
                return realName(req.json(), p.equals("/verify/face"));
            }
            if ((name = req.tail(BUCKET)) != null) {
                if (req.method.equals("PUT")) {
                    store.keepFile("oss-" + name, req.body);
                    return "";
                }
                byte[] data = store.files.get("oss-" + name);
                // Objects always come back as image/jpeg, whatever bytes were uploaded, whereas
                // real object storage answers with the content type stored at upload.
                return data == null ? null : new Reply.Bytes(data, "image/jpeg");
            }
            // The backend.
            switch (p) {
                case "/protocol.html":
                    return new Reply.Bytes(("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>"
                            + store.data.getJSONObject("enterprise").getString("name") + "用户协议</h3><p>"
                            + "使用本应用即表示您同意按本协议使用培训、考试与积分服务。</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
                case "/phone/us/contactUs":
                    return Reply.ok(store.data.getJSONObject("serviceContact"));
                case "/phone/user/findTheOpenVersion":
                    return version();
                case "/phone/face/userFaceByCid":
                    return userFaceByCid(req.param("idCard"));
                case "/phone/face/add":
                    return faceAdd(req.json());
                case "/phone/sms/sendCode":
                    return sendCode(req.param("phone"), req.intParam("type", 0));
                case "/phone/sms/findUserByPhone":
                    return findUserByPhone(req.param("phone"), req.param("code"));
                case "/phone/sms/add":
                    return register(req.json());
                case "/dmsApi/SmsPost":
                    return dmsNotice(req.intParam("userId", 0), req.intParam("type", -1));
                case "/phone/audit/roleUserPart":
                    return Reply.ok(store.table("staffParts"));
                case "/phone/audit/info":
                    return auditInfo(req.intParam("id", 0));
                case "/phone/audit/updateComplement":
                    return updateComplement(req.json());
                case "/phone/audit/isShop":
                    return shops(req.param("dealerName"));
                case "/phone/user/register/source":
                    return sources();
                case "/phone/user/register/car":
                    return cars();
                case "/phone/user/register/sourceDepartments":
                    return departments(req.param("departmentName"));
                case "/phone/user/register/roleList":
                    return roleList();
                case "/phone/user/updateHeadPhoto":
                    return headPhoto(req);
                default:
                    return null;
            }
        }
    }

    // ---- the face service ----

    /** A new token for the app's key; the compare accepts only tokens handed out here. */
    private Object token(Req req) {
        JSONObject o = new JSONObject(true);
        // Any non-null client_id and client_secret gets a token here, and grant_type is never
        // read, unlike the real face service, which issues tokens only for a registered key pair.
        if (req.param("client_id") == null || req.param("client_secret") == null) {
            o.put("error", "invalid_client");
            o.put("error_description", "unknown client id");
            return o;
        }
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        JSONObject row = new JSONObject(true);
        row.put("token", token);
        row.put("clientId", req.param("client_id"));
        // Kept tokens never lapse in this stub, though expires_in announces thirty days (2592000
        // seconds), whereas the real face service stops accepting a token once it has expired.
        store.table("faceTokens").add(row);
        o.put("access_token", token);
        o.put("expires_in", 2592000);
        return o;
    }

    /** Scores how alike the two pictures are: 100 for the same picture, 0 for unlike ones. */
    private Object faceMatch(Req req) throws IOException {
        JSONObject o = new JSONObject(true);
        if (store.find("faceTokens", "token", req.param("access_token")) == null) {
            o.put("error_code", 110);
            o.put("error_msg", "Access token invalid or no longer valid");
            return o;
        }
        JSONArray images = JSON.parseArray(req.text());
        if (images == null || images.size() != 2) {
            o.put("error_code", 222001);
            o.put("error_msg", "param[images] format error");
            return o;
        }
        // Each image is decoded as base64 whatever its image_type field says, while the real face
        // service also takes a picture URL or a face token in that slot.
        BufferedImage a = picture(images.getJSONObject(0).getString("image"));
        BufferedImage b = picture(images.getJSONObject(1).getString("image"));
        // Here the only check is whether the picture decodes; the real service runs face detection
        // before answering 222202, so a decodable picture with no face passes here.
        if (a == null || b == null) {
            o.put("error_code", 222202);
            o.put("error_msg", "pic not has face");
            return o;
        }
        JSONObject result = new JSONObject(true);
        // The score comes from raw colour gaps between 16 x 16 thumbnails, not from facial
        // features as in the real service: identical pictures give 100, a mean channel gap of 30
        // gives 70, and a gap of 100 or more is clamped to 0.
        result.put("score", Math.max(0, 100 - meanDifference(a, b)));
        o.put("error_code", 0);
        o.put("error_msg", "SUCCESS");
        o.put("result", result);
        return o;
    }

    private static BufferedImage picture(String base64) throws IOException {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    /** Mean difference per colour channel (0-255) of the two pictures shrunk to 16 x 16. */
    static double meanDifference(BufferedImage a, BufferedImage b) {
        BufferedImage sa = shrink(a);
        BufferedImage sb = shrink(b);
        long sum = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int pa = sa.getRGB(x, y);
                int pb = sb.getRGB(x, y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    sum += Math.abs(((pa >> shift) & 0xff) - ((pb >> shift) & 0xff));
                }
            }
        }
        return sum / (16.0 * 16 * 3);
    }

    private static BufferedImage shrink(BufferedImage image) {
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, 16, 16, null);
        g.dispose();
        return small;
    }

    // ---- the real-name service ----

    /** The name must belong to the ID number (the users table stands for the register); with a shot, it must be a picture. */
    private Object realName(JSONObject body, boolean withFace) throws IOException {
        JSONObject o = new JSONObject(true);
        JSONObject person = store.find("users", "idCard", body.getString("idCard"));
        if (person == null || !String.valueOf(person.getString("name")).equals(body.getString("name"))) {
            o.put("passed", false);
            o.put("message", "姓名与身份证号不一致");
            return o;
        }
        if (withFace && picture(body.getString("image")) == null) {
            o.put("passed", false);
            o.put("message", "未检测到人脸");
            return o;
        }
        o.put("passed", true);
        o.put("message", "认证通过");
        return o;
    }

    // ---- the backend ----

    private Object version() {
        JSONObject v = (JSONObject) store.data.getJSONObject("appVersion").clone();
        v.put("apkUrl", HOST + "/files/" + APK_NAME);
        return Reply.ok(v);
    }

    private Object userFaceByCid(String idCard) {
        JSONObject u = store.find("users", "idCard", idCard == null ? "" : idCard.trim());
        if (u == null) {
            return Reply.fail("未找到该身份证号的经销商员工");
        }
        JSONObject d = new JSONObject(true);
        d.put("userId", u.getIntValue("id"));
        d.put("faceUrl", u.getString("faceUrl"));
        d.put("userName", u.getString("name"));
        d.put("idCard", u.getString("idCard"));
        boolean noEmail = u.getString("email") == null || u.getString("email").isEmpty();
        d.put("haveEmail", noEmail ? "1" : "0");
        JSONObject o = Reply.ok(d);
        if (noEmail) {
            o.put("msg", "请登录后完善邮箱信息");
        }
        return o;
    }

    /** Stores the face (and name, ID number) of a user. */
    private Object faceAdd(JSONObject body) {
        JSONObject u = store.find("users", "id", body.getString("userId"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        String faceUrl = body.getString("faceUrl");
        if (faceUrl == null || faceUrl.isEmpty() || "null".equals(faceUrl)) {
            return Reply.fail("人脸地址为空");
        }
        u.put("faceUrl", faceUrl);
        putIfGiven(u, "name", body.getString("userName"));
        putIfGiven(u, "idCard", body.getString("idCard"));
        return Reply.ok(null);
    }

    private static void putIfGiven(JSONObject row, String key, String value) {
        if (value != null && !value.isEmpty() && !"null".equals(value)) {
            row.put(key, value);
        }
    }

    /** type 0 signs in (the phone must be known), type 1 registers (it must not be). */
    private Object sendCode(String phone, int type) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        boolean known = store.find("users", "phoneNumber", phone) != null;
        if (type == 0 && !known) {
            return Reply.fail("该手机号未注册");
        }
        if (type == 1 && known) {
            return Reply.fail("该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONArray codes = store.table("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (phone.equals(codes.getJSONObject(i).getString("phone"))) {
                codes.remove(i);
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("phone", phone);
        row.put("type", type);
        row.put("code", code);
        codes.add(row);
        System.out.println("[stand-in] SMS to " + phone + ": 验证码 " + code);
        return Reply.ok(null);
    }

    /** The code is used up by a good answer. */
    private boolean takeCode(String phone, String code, int type) {
        JSONArray codes = store.table("smsCodes");
        for (int i = 0; i < codes.size(); i++) {
            JSONObject row = codes.getJSONObject(i);
            if (row.getString("phone").equals(phone) && row.getString("code").equals(code) && row.getIntValue("type") == type) {
                codes.remove(i);
                return true;
            }
        }
        return false;
    }

    /** data is the user id; code 50 lets a user in whose account is not approved yet, with a note. */
    private Object findUserByPhone(String phone, String code) {
        JSONObject u = store.find("users", "phoneNumber", phone);
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (code == null || !takeCode(phone, code, 0)) {
            return Reply.fail("验证码错误");
        }
        u.put("lastLogin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        ReportRoutes.record(store, "loginRecords", u.getIntValue("id"));
        JSONObject o = Reply.ok(String.valueOf(u.getIntValue("id")));
        if (u.getIntValue("status") != 1) {
            o.put("code", "50");
            o.put("msg", "您的账号尚未审核通过");
        }
        return o;
    }

    /** A new account, waiting for its details (status 0, no sex yet); data is its id. */
    private Object register(JSONObject body) {
        String phone = body.getString("phone");
        if (phone == null || store.find("users", "phoneNumber", phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!takeCode(phone, body.getString("code"), 1)) {
            return Reply.fail("验证码错误");
        }
        JSONObject u = new JSONObject(true);
        u.put("idEnterprise", String.valueOf(body.getIntValue("enterpriseId")));
        u.put("name", "");
        u.put("username", body.getString("userName"));
        u.put("password", body.getString("password"));
        u.put("phoneNumber", phone);
        u.put("idCard", "");
        u.put("sex", "");
        u.put("headPhoto", "");
        u.put("userPart", 0);
        u.put("userType", 0);
        u.put("integral", 0);
        u.put("level", 1);
        u.put("levelIntegral", 0);
        u.put("levelSumIntegral", 0);
        u.put("starNum", 0);
        u.put("usable", 1);
        u.put("email", "");
        u.put("newPerson", 1);
        u.put("status", 0);
        u.put("faceUrl", "");
        u.put("questionTypes", "");
        store.insert("users", u);
        u.put("idsEnterpriseUser", u.getIntValue("id"));
        return Reply.ok(String.valueOf(u.getIntValue("id")));
    }

    private Object dmsNotice(int userId, int type) {
        if (store.find("users", "id", userId) == null || (type != 0 && type != 1)) {
            return Reply.fail("参数错误");
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        row.put("type", type);
        row.put("time", System.currentTimeMillis());
        store.table("dmsNotices").add(row);
        return Reply.ok(null);
    }

    /** What the user sent for review, and why it was turned down. */
    private Object auditInfo(int userId) {
        JSONObject u = store.find("users", "id", userId);
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("opinion", u.getString("opinion"));
        d.put("userPart", String.valueOf(u.getIntValue("userPart")));
        d.put("name", u.getString("name"));
        JSONArray roleIds = new JSONArray();
        if (u.get("roleId") != null) {
            roleIds.add(u.getIntValue("roleId"));
        }
        d.put("roleId", roleIds);
        d.put("otherRole", u.get("otherRole"));
        d.put("otherCompany", u.get("otherCompany"));
        d.put("dealerId", u.get("dealerId"));
        d.put("dealerName", u.get("dealerName"));
        d.put("entryTime", u.get("entryTime"));
        d.put("faceUrl", u.getString("faceUrl"));
        d.put("sex", u.getString("sex"));
        return Reply.ok(d);
    }

    /** The details for review: the account goes back to waiting (status 0). */
    private Object updateComplement(JSONObject body) {
        JSONObject u = store.find("users", "id", body.getString("userId"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        int part = body.getIntValue("userPart");
        JSONArray roleIds = body.getJSONArray("roleId");
        JSONObject role = roleIds == null || roleIds.isEmpty() ? null : role(part, roleIds.getIntValue(roleIds.size() - 1));
        if (role == null) {
            return Reply.fail("岗位不存在");
        }
        String name = body.getString("name");
        if (name == null || name.trim().isEmpty()) {
            return Reply.fail("姓名不能为空");
        }
        JSONObject dealer = null;
        if (part == 0) {
            dealer = store.find("dealers", "id", body.getIntValue("dealerId"));
            if (dealer == null) {
                return Reply.fail("经销店不存在");
            }
        }
        u.put("name", name.trim());
        u.put("sex", body.getString("sex"));
        u.put("userPart", part);
        u.put("roleId", role.getIntValue("id"));
        u.put("roleName", role.getString("name"));
        u.put("dealerId", dealer == null ? -1 : dealer.getIntValue("id"));
        u.put("dealerName", dealer == null ? "" : dealer.getString("dealerName"));
        u.put("entryTime", body.getString("entryTime"));
        u.put("otherCompany", body.getString("otherCompany"));
        u.put("otherRole", body.get("otherRole"));
        u.put("faceUrl", body.getString("faceUrl"));
        u.put("status", 0);
        u.remove("opinion");
        return Reply.ok(null);
    }

    private JSONObject role(int part, int roleId) {
        JSONObject p = store.find("staffParts", "id", part);
        if (p == null) {
            return null;
        }
        for (Object o : p.getJSONArray("roles")) {
            if (((JSONObject) o).getIntValue("id") == roleId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private Object shops(String dealerName) {
        JSONArray rows = new JSONArray();
        for (Object o : store.table("dealers")) {
            JSONObject d = (JSONObject) o;
            if (dealerName == null || d.getString("dealerName").contains(dealerName)) {
                JSONObject row = new JSONObject(true);
                row.put("dealerName", d.getString("dealerName"));
                row.put("id", d.getIntValue("id"));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    /** The brands are the dealers' brands. */
    private Object sources() {
        JSONArray rows = new JSONArray();
        for (Object o : store.table("dealers")) {
            String brand = ((JSONObject) o).getString("brand");
            if (brand != null && !rows.contains(brand)) {
                rows.add(brand);
            }
        }
        return Reply.ok(rows);
    }

    private Object cars() {
        JSONArray rows = new JSONArray();
        for (Object o : store.table("cars")) {
            JSONObject c = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("carName", c.getString("carName"));
            row.put("id", c.getIntValue("idCar"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private Object departments(String departmentName) {
        JSONArray rows = new JSONArray();
        for (Object o : store.table("departments")) {
            JSONObject d = (JSONObject) o;
            if (departmentName == null || d.getString("departmentName").contains(departmentName)) {
                JSONObject row = new JSONObject(true);
                row.put("departmentName", d.getString("departmentName"));
                row.put("idsDepartment", d.getIntValue("id"));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    private Object roleList() {
        JSONArray rows = new JSONArray();
        for (Object p : store.table("staffParts")) {
            for (Object o : ((JSONObject) p).getJSONArray("roles")) {
                JSONObject row = new JSONObject(true);
                row.put("roleName", ((JSONObject) o).getString("name"));
                row.put("idsRole", ((JSONObject) o).getIntValue("id"));
                row.put("userType", String.valueOf(((JSONObject) p).getIntValue("id")));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    /** Keeps the picture and makes it the user's head photo (by its kept name). */
    private Object headPhoto(Req req) {
        JSONObject u = store.find("users", "idsEnterpriseUser", req.param("userId"));
        byte[] file = req.files.get("file");
        if (u == null || file == null || file.length == 0) {
            return Reply.fail("上传失败");
        }
        String kept = "head" + u.getIntValue("id") + "_" + System.currentTimeMillis() + ".jpg";
        store.keepFile(kept, file);
        u.put("headPhoto", kept);
        return Reply.ok(kept);
    }
}

// Part of the web API stand-in (see WebApiServer): every endpoint the app calls, doing the work on the Store.
// Request fields are the JSON names of the app's request classes; replies use the JSON names of its response classes.
package webapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves the app's endpoints by path. call looks the path up in one of three handler maps, finds
 * the caller, runs the handler, and wraps its result or its Fail in a JSON envelope of status,
 * msg, data and server_time, then saves the Store after every request. Handlers in open take the
 * caller from the token when one matches, those in im need the chat username and its login token,
 * and those in auth need a valid token of an account that is neither deleted nor suspended. Every
 * request runs while holding the Store's monitor, so handlers read and change Store state one at a
 * time. The constructor adds the seed file's sample people when the Store has no users and then
 * fills the handler maps before any call.
 */
class Api {

    static final String SAMPLE_AVATARS = "sample/";

    private static final Gson GSON = new Gson();
    private static final int LOGIN_EXPIRED = -10021;
    private static final int ACCOUNT_SUSPEND = -11001;
    private static final int ACCOUNT_CANCELED = -11002;
    private static final int ERROR = 400;

    interface Handler {
        Object handle(Call c) throws Fail;
    }

    static class Fail extends Exception {
        final int status;
        final Object data;

        Fail(int status, String msg) {
            this(status, msg, null);
        }

        Fail(int status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** One request: its decoded "code" JSON, the caller (null if not logged in) and the server's base URL. */
    static class Call {
        final JsonObject req;
        final String base;
        final String ip;
        Store.User me;

        Call(JsonObject req, String base, String ip) {
            this.req = req;
            this.base = base;
            this.ip = ip;
        }

        String str(String key) {
            JsonElement e = req.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        long num(String key) {
            String s = str(key);
            try {
                return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int integer(String key) {
            return (int) num(key);
        }
    }

    private final Store store;
    private final JsonObject seed;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> auth = new HashMap<>();
    private final Map<String, Handler> im = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(Store store, Path seedFile) throws IOException {
        this.store = store;
        this.seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        if (store.users.isEmpty()) {
            for (JsonElement e : seed.getAsJsonArray("people")) {
                addSamplePerson(e.getAsJsonObject());
            }
            store.save();
        }
        launch();
        account();
        profile();
        people();
        lists();
        chat();
        exposureAndPay();
        relay();
    }

    // ---------------------------------------------------------------- dispatch and envelope

    String call(String path, JsonObject req, String host, String ip) {
        synchronized (store) {
            Call c = new Call(req, "http://" + host + "/", ip);
            JsonObject reply = new JsonObject();
            try {
                Handler h = open.get(path);
                if (h != null) {
                    c.me = store.userByToken(c.str("token"));
                } else if ((h = im.get(path)) != null) {
                    c.me = store.userByHx(c.str("hxim_username"));
                    if (c.me == null || !c.str("hxim_login_token").equals(c.me.hxToken)) {
                        throw new Fail(401, "Chat login failed");
                    }
                } else if ((h = auth.get(path)) != null) {
                    c.me = caller(c);
                } else {
                    throw new Fail(404, "Unknown API " + path);
                }
                if (c.me != null) {
                    c.me.lastSeen = now();
                }
                reply.addProperty("status", 1);
                reply.addProperty("msg", "success");
                reply.add("data", GSON.toJsonTree(h.handle(c)));
            } catch (Fail f) {
                reply = new JsonObject();
                reply.addProperty("status", f.status);
                reply.addProperty("msg", f.getMessage());
                reply.add("data", GSON.toJsonTree(f.data));
                if (!(f instanceof Done)) {
                    WebApiServer.log(path + " -> " + f.status + " " + f.getMessage());
                }
            }
            reply.addProperty("server_time", now());
            store.save();
            return reply.toString();
        }
    }

    private Store.User caller(Call c) throws Fail {
        Store.User me = store.userByToken(c.str("token"));
        if (me == null) {
            throw new Fail(LOGIN_EXPIRED, "Your login has expired. Please log in again.");
        }
        if (me.canceled) {
            throw new Fail(ACCOUNT_CANCELED, "This account has been deleted.");
        }
        checkNotSuspended(me);
        return me;
    }

    // A suspended account is answered -11001 with the lock detail that the lock screen shows, at log-in too.
    private void checkNotSuspended(Store.User u) throws Fail {
        if (u.lockTime > 0) {
            throw new Fail(ACCOUNT_SUSPEND, "This account has been suspended.", o("lock_reason", u.lockReason,
                    "lock_reason_str", u.lockReasonStr, "lock_time", u.lockTime, "lock_time_str", LocalDate.ofEpochDay(u.lockTime / 86400).toString()));
        }
    }

    void setOnline(int userId, boolean online) {
        synchronized (store) {
            Store.User u = store.user(userId);
            if (u != null && !u.sample) {
                u.online = online;
                u.lastSeen = now();
            }
        }
    }

    // ---------------------------------------------------------------- launch and configuration

    private void launch() {
        // The release on offer; -Dwebapi.updateStatus=3 (optional) or 4 (forced) publishes a newer one.
        open.put("api/common/softUpdate", c -> {
            JsonObject update = seed.getAsJsonObject("update").deepCopy();
            update.addProperty("status", Integer.getInteger("webapi.updateStatus", update.get("status").getAsInt()));
            return update;
        });
        open.put("api/common/openapp", c -> {
            if (c.me != null) {
                c.me.deviceInfo = c.str("deviceInfo");
            }
            return o("launched", 1);
        });
        open.put("api/common/commonList", c -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
                list.add(o("key", e.getKey(), "value", e.getValue().getAsString().replace("{base}", c.base)));
            }
            return list;
        });
        // Addresses listed in -Dwebapi.blockedIps (none by default) count as in the blocked region; there is no whitelist.
        open.put("api/common/checkIpLocation", c -> o("is_china_mainland_ip",
                List.of(System.getProperty("webapi.blockedIps", "").split(",")).contains(c.ip) ? 1 : 0, "is_ip_whitelist", 0));
        open.put("api/common/handlerLocation", c -> {
            boolean sent = !c.str("lat").isEmpty();
            JsonObject location = sent ? locationOf(c) : seed.getAsJsonObject("location");
            if (c.me != null) {
                if (sent) {
                    c.me.lat = c.str("lat");
                    c.me.lng = c.str("lng");
                    c.me.region = location;
                } else if (c.me.region != null) {
                    location = c.me.region;
                }
            }
            return location;
        });
        auth.put("api/common/getLevelMatchConfig", c -> seed.get("level_match"));
        auth.put("api/user/getCommonInfo", c -> o("is_app_store_comment", c.me.appStoreComment,
                "contact_us_email", seed.get("contact_us_email"), "email_us_config", seed.get("email_us_config")));
        auth.put("api/chat/getCandidateChat", c -> seed.get("candidate_chat"));
        open.put("api/common/getFaq", c -> seed.get("faq"));
    }

    private JsonObject locationOf(Call c) {
        return o("countryId", c.num("regionCountry"), "stateId", c.num("regionState"), "cityId", c.num("regionCity"),
                "countryIso", c.str("regionCountryIso"), "countryName", c.str("regionCountryName"),
                "stateName", c.str("regionStateName"), "cityName", c.str("regionCityName"), "lat", c.str("lat"), "lng", c.str("lng"));
    }

    // ---------------------------------------------------------------- account

    private void account() {
        open.put("api/login/login", c -> {
            Store.User u = store.userByEmail(c.str("email"));
            if (u == null || u.sample || !c.str("password").equals(u.password)) {
                throw new Fail(ERROR, "The email or password is incorrect.");
            }
            if (u.canceled) {
                throw new Fail(ACCOUNT_CANCELED, "This account has been deleted.");
            }
            checkNotSuspended(u);
            return login(u);
        });
        open.put("api/register/register", c -> {
            String email = c.str("email");
            checkEmail(email);
            String pwd = c.str("password");
            if (pwd.length() < 6) {
                throw new Fail(ERROR, "The password must have at least 6 characters.");
            }
            checkNickname(c.str("nickname"));
            int gender = c.integer("gender");
            if (gender != 1 && gender != 2) {
                throw new Fail(ERROR, "Please choose your gender.");
            }
            LocalDate birthday = birthday(c.str("birthday"));
            if (Period.between(birthday, LocalDate.now()).getYears() < 18) {
                throw new Fail(ERROR, "You must be at least 18 years old.");
            }
            String avatar = c.str("avatar_url");
            if (!avatar.isEmpty() && !uploaded(avatar)) {
                throw new Fail(-111, "The avatar was not received. Please upload it again.");
            }
            Store.User u = newUser();
            u.email = email;
            u.password = pwd;
            u.nickname = c.str("nickname");
            u.gender = gender;
            u.interest = c.integer("we_interest_gender_group") == 0 ? 3 - gender : c.integer("we_interest_gender_group");
            u.birthday = birthday.toString();
            u.country = c.num("nation");
            u.state = c.num("state");
            u.city = c.num("city");
            u.personalInfo = c.str("personal_info");
            u.avatar = avatar;
            u.lat = c.str("lat");
            u.lng = c.str("lng");
            u.region = c.num("regionCountry") == 0 ? null : locationOf(c);
            for (Store.User p : store.users) {
                if (p.sample && p.likesNewUsers && p.gender == u.interest) {
                    swipe(p, u, 1);
                }
            }
            WebApiServer.log("registered user " + u.id + " <" + email + ">");
            return login(u);
        });
        open.put("api/register/checkEmail", c -> {
            checkEmail(c.str("email"));
            return o("email", c.str("email"));
        });
        open.put("api/common/filterKeyword", c -> o("success", !banned(c.str("content"))));
        open.put("api/common/getAliOssSts", c -> {
            String[] dirs = {"feedback/", "avatar/", "feedback/", "photo/", "other/", "identity/", "other/", "cancel/"};
            int type = c.integer("type");
            // Unlike Alibaba Cloud STS, which issues working temporary credentials for a bucket,
            // this stub returns random hex for the key, secret and token, an empty bucket name,
            // and this server's files path as the endpoint.
            return o("accessKey", "stub-" + hex(8), "accessKeySecret", hex(16), "securityToken", hex(16),
                    "endPoint", c.base + "files", "bucketName", "",
                    "fileDir", dirs[type >= 0 && type < dirs.length ? type : 4] + (c.me == null ? "guest" : c.me.id) + "/");
        });
        open.put("api/verify/getCode", c -> {
            String email = c.str("content");
            int opFrom = c.integer("op_from");
            if (opFrom == 2 && store.userByEmail(email) == null) {
                throw new Fail(ERROR, "No account uses this email.");
            }
            if (opFrom == 3 && (c.me == null || !email.equalsIgnoreCase(c.me.email))) {
                throw new Fail(ERROR, "This is not your account's email.");
            }
            Store.Code code = new Store.Code();
            code.email = email;
            code.opFrom = opFrom;
            code.code = String.format("%04d", random.nextInt(10000));
            code.expires = now() + 600;
            store.codes.removeIf(k -> k.email.equalsIgnoreCase(email) && k.opFrom == opFrom);
            store.codes.add(code);
            // In this stub the code is only written to the server log, not e-mailed, so it has to
            // be read from the log.
            WebApiServer.log("e-mail to " + email + ": your verification code is " + code.code);
            return o("email", email);
        });
        open.put("api/verify/verifyCode", c -> {
            checkCode(c.str("content"), c.integer("op_from"), c.str("verify_code"), false);
            return o("email", c.str("content"));
        });
        open.put("api/verify/resetPasswordByCode", c -> {
            String email = c.str("content");
            checkCode(email, c.integer("op_from"), c.str("verify_code"), true);
            String pwd = c.str("password");
            if (pwd.length() < 6) {
                throw new Fail(ERROR, "The password must have at least 6 characters.");
            }
            Store.User u = store.userByEmail(email);
            u.password = pwd;
            u.token = null;
            return o("email", email);
        });
        auth.put("api/user/emailConfirmByCode", c -> {
            checkCode(c.me.email, c.integer("op_from"), c.str("verify_code"), true);
            c.me.verifyEmail = 2;
            return o("is_verify_email", 2);
        });
        auth.put("api/user/updateUserPassword", c -> {
            if (c.str("password").length() < 6) {
                throw new Fail(ERROR, "The password must have at least 6 characters.");
            }
            c.me.password = c.str("password");
            return o("user_id", c.me.id);
        });
        auth.put("api/login/logout", c -> {
            c.me.token = null;
            c.me.online = false;
            return o("user_id", c.me.id);
        });
        auth.put("api/user/cancel", c -> {
            c.me.canceled = true;
            c.me.token = null;
            WebApiServer.log("user " + c.me.id + " deleted the account, reason " + c.integer("reason") + " " + c.str("otherReason"));
            throw new Done("Your account has been deleted.");
        });
        auth.put("api/user/getImAccount", c -> o("hxim_login_token", c.me.hxToken, "hxim_username", c.me.hx));
    }

    /** Ends a request whose reply is the bare envelope (read with asClass) and a message. */
    private static class Done extends Fail {
        Done(String msg) {
            super(1, msg);
        }
    }

    private JsonObject login(Store.User u) {
        u.token = UUID.randomUUID().toString();
        if (u.hxToken == null) {
            u.hxToken = UUID.randomUUID().toString();
        }
        return o("user_id", u.id, "token", u.token, "hxim_username", u.hx, "hxim_login_token", u.hxToken, "device_changed", 0);
    }

    private void checkEmail(String email) throws Fail {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(ERROR, "Please enter a valid email address.");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail(ERROR, "This email is already registered.");
        }
    }

    private void checkNickname(String nickname) throws Fail {
        if (nickname.isEmpty() || nickname.length() > 30) {
            throw new Fail(ERROR, "Please enter a nickname of 1 to 30 characters.");
        }
        if (banned(nickname)) {
            throw new Fail(ERROR, "This nickname is not allowed.");
        }
    }

    private boolean banned(String text) {
        String lower = text.toLowerCase();
        for (JsonElement w : seed.getAsJsonArray("banned_words")) {
            if (lower.contains(w.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private void checkCode(String email, int opFrom, String code, boolean consume) throws Fail {
        for (Store.Code k : store.codes) {
            if (k.email.equalsIgnoreCase(email) && k.opFrom == opFrom && k.expires > now()
                    && String.format("%04d", Integer.parseInt("0" + code.replaceAll("\\D", ""))).equals(k.code)) {
                if (consume) {
                    store.codes.remove(k);
                }
                return;
            }
        }
        throw new Fail(ERROR, "The verification code is wrong or has expired.");
    }

    private static LocalDate birthday(String text) throws Fail {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (RuntimeException e) {
            throw new Fail(ERROR, "Please enter your birthday.");
        }
    }

    private boolean uploaded(String key) throws Fail {
        try {
            return store.hasFile(key);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- my profile

    private void profile() {
        auth.put("api/user/userDetail", c -> userDetail(c.me, c));
        auth.put("api/user/editProfile", c -> {
            if (c.integer("edit_type") == 2) {
                List<String> keys = new ArrayList<>();
                JsonArray rejected = new JsonArray();
                for (String key : c.str("public_photo_urlstr").split(",")) {
                    key = key.trim();
                    if (key.isEmpty()) {
                        continue;
                    }
                    if (key.startsWith(c.base + "files/")) {
                        key = key.substring((c.base + "files/").length());
                    }
                    if (c.me.photos.contains(key) || uploaded(key)) {
                        keys.add(key);
                    } else {
                        rejected.add(o("avatar_url", key));
                    }
                }
                if (rejected.size() > 0) {
                    throw new Fail(-11, "Some photos were not received. Please upload them again.", o("rows", rejected));
                }
                if (keys.size() > 6) {
                    throw new Fail(ERROR, "You can keep up to 6 public photos.");
                }
                c.me.photos = keys;
                return o("public_photo_urlstr", urls(c, keys));
            }
            String avatar = c.str("avatar_url");
            if (!avatar.isEmpty() && !avatar.equals(c.me.avatar)) {
                if (!uploaded(avatar)) {
                    throw new Fail(-111, "The avatar was not received. Please upload it again.");
                }
                c.me.avatar = avatar;
            }
            checkNickname(c.str("nickname"));
            c.me.nickname = c.str("nickname");
            c.me.birthday = birthday(c.str("birthday")).toString();
            c.me.personalInfo = c.str("personal_info");
            c.me.gender = c.integer("gender") == 0 ? c.me.gender : c.integer("gender");
            c.me.interest = c.integer("we_interest_gender_group") == 0 ? c.me.interest : c.integer("we_interest_gender_group");
            c.me.relationship = c.integer("relationship");
            c.me.country = c.num("nation");
            c.me.state = c.num("state");
            c.me.city = c.num("city");
            c.me.height = c.integer("height");
            c.me.occupation = c.integer("occupation");
            c.me.bodyType = c.integer("body_type");
            c.me.education = c.integer("education");
            c.me.eyeColor = c.integer("eye_color");
            c.me.hairColor = c.integer("hair_color");
            c.me.drinking = c.integer("drinking");
            c.me.smoking = c.integer("smoking");
            c.me.ethnicity = c.integer("ethnicity");
            throw new Done("Your profile has been saved.");
        });
        auth.put("api/user/editSlideProfile1", c -> {
            c.me.height = c.integer("height");
            c.me.occupation = c.integer("occupation");
            c.me.bodyType = c.integer("body_type");
            c.me.education = c.integer("education");
            return o("user_id", c.me.id);
        });
        auth.put("api/user/editSlideProfile2", c -> {
            c.me.ethnicity = c.integer("ethnicity");
            c.me.eyeColor = c.integer("eye_color");
            c.me.hairColor = c.integer("hair_color");
            c.me.drinking = c.integer("drinking");
            c.me.smoking = c.integer("smoking");
            return o("user_id", c.me.id);
        });
        // The photo is checked for arrival only: one that reached the file store is approved.
        auth.put("api/user/identityAuthenticate", c -> {
            String photo = c.str("verifyPhotoUrl");
            c.me.identityPhoto = photo;
            if (!uploaded(photo)) {
                c.me.identityStatus = 3;
                throw new Fail(-111, "The verification photo was not received. Please take it again.");
            }
            c.me.identityStatus = 2;
            notice(c.me, 2, "user_identity_audit", "Your photo verification was approved.", null);
            return o("identity_audit_status", 2);
        });
        auth.put("api/user/getIdentityAuthenticateInfo", c -> o("verifyState", c.me.identityStatus,
                "failedPicUrl", c.me.identityStatus == 3 ? url(c, c.me.identityPhoto) : ""));
        auth.put("api/user/getUserProfileAuditInfo", c -> o("avatar_url_audit_status", c.me.avatar.isEmpty() ? 0 : 2,
                "public_photo_urlstr_audit_status", c.me.photos.isEmpty() ? 0 : 2, "private_photo_urlstr_audit_status", 0,
                "personal_info_audit_status", c.me.personalInfo.isEmpty() ? 0 : 2, "is_passed_avatar", 2));
        auth.put("api/user/setStealthMode", c -> {
            if (c.me.hide != 2 && !vip(c.me)) {
                throw new Fail(ERROR, "Private mode is a VIP feature.");
            }
            c.me.hide = c.me.hide == 2 ? 1 : 2;
            return o("is_hide", c.me.hide);
        });
    }

    private JsonObject userDetail(Store.User u, Call c) {
        return o("id", u.id, "hash_id", "U" + u.id, "email", u.email, "nickname", u.nickname, "gender", u.gender,
                "birthday", u.birthday, "relationship", u.relationship, "country", u.country, "state", u.state, "city", u.city,
                "avatar_url", url(c, u.avatar), "avatar_url_incomplete", u.avatar,
                "public_photo_urlstr", urls(c, u.photos), "public_photo_urlstr_incomplete", u.photos,
                "private_photo_urlstr", new JsonArray(), "private_photo_urlstr_incomplete", new JsonArray(),
                "personal_info", u.personalInfo, "height", u.height, "occupation", u.occupation, "body_type", u.bodyType,
                "education", u.education, "eye_color", u.eyeColor, "hair_color", u.hairColor, "drinking", u.drinking,
                "smoking", u.smoking, "ethnicity", u.ethnicity, "identity_audit_status", u.identityStatus,
                "is_verify_email", u.verifyEmail, "is_hide", u.hide, "is_online", online(u) ? 1 : 0,
                "vip_end_time", u.vipEnd, "we_interest_gender_group", u.interest, "coin", u.coin,
                "create_time", u.createTime, "lat", u.lat, "lng", u.lng);
    }

    // ---------------------------------------------------------------- people and interactions

    private void people() {
        auth.put("api/home/hot", c -> friends(c, candidates(c, true), c.integer("near") == -1));
        auth.put("api/home/square", c -> friends(c, candidates(c, false), false));
        auth.put("api/home/randSquare", c -> {
            List<Store.User> list = candidates(c, false);
            Collections.shuffle(list, new Random(c.me.id * 31L + LocalDate.now().toEpochDay()));
            return page(list, c).stream().map(u -> friendBase(u, c)).collect(Collectors.toList());
        });
        auth.put("api/home/recommendedUsers", c -> {
            JsonArray list = new JsonArray();
            for (Store.User u : candidates(c, true)) {
                if (list.size() == 3) {
                    break;
                }
                int type = u.city != 0 && u.city == c.me.city ? 1 : u.identityStatus == 2 && c.me.identityStatus == 2 ? 6
                        : u.bodyType != 0 && u.bodyType == c.me.bodyType ? 2 : 4;
                list.add(o("user_id", u.id, "hxim_username", u.hx, "avatar_url", url(c, u.avatar), "nickname", u.nickname,
                        "birthday", u.birthday, "gender", u.gender, "relationship", u.relationship, "type", type,
                        "say", u.say(), "remark", type == 4 ? relationshipWord(u.relationship) : ""));
            }
            return list;
        });
        auth.put("api/home/getUserInfoById", c -> {
            Store.User u = c.str("hxim_username").isEmpty() ? store.user(c.integer("user_id")) : store.userByHx(c.str("hxim_username"));
            if (u == null || u.canceled) {
                throw new Fail(-92, "This account has been deleted.");
            }
            if (u.lockTime > 0 || blocked(c.me, u)) {
                throw new Fail(-91, "This account is not available.");
            }
            boolean visited = store.visits.stream().anyMatch(v -> v.from == c.me.id && v.to == u.id);
            if (c.integer("type") == 2 && u.id != c.me.id && c.me.hide != 2) {
                Store.Visit v = new Store.Visit();
                v.from = c.me.id;
                v.to = u.id;
                v.time = now();
                store.visits.add(v);
            }
            Store.Swipe mine = swipeOf(c.me, u);
            return o("id", u.id, "hxim_username", u.hx, "nickname", u.nickname, "avatar_url", url(c, u.avatar), "age", age(u),
                    "gender", u.gender, "relationship", u.relationship, "country", u.country, "state", u.state, "city", u.city,
                    "public_photo_urlstr", urls(c, u.photos), "personal_info", u.personalInfo,
                    "we_interest_gender_group", String.valueOf(u.interest), "identity_audit_status", u.identityStatus,
                    "vip_end_time", u.vipEnd, "height", u.height, "body_type", u.bodyType, "education", u.education,
                    "eye_color", u.eyeColor, "hair_color", u.hairColor, "occupation", u.occupation, "ethnicity", u.ethnicity,
                    "drinking", u.drinking, "smoking", u.smoking, "is_like", mine != null && mine.kind >= 1 ? 1 : 0,
                    "is_nope", mine != null && mine.kind == 0 ? 1 : 0, "is_super_like", mine != null && mine.kind == 2 ? 1 : 0,
                    "is_visitors", visited ? 1 : 0, "is_add_num", 1, "is_add_num_point", 1);
        });
        auth.put("api/slide/like", c -> {
            Store.User u = target(c);
            swipe(c.me, u, Math.max(1, kind(c.me, u)));
            if (u.sample && u.likesBack && !likes(u, c.me)) {
                swipe(u, c.me, 1);
            }
            boolean mutual = likes(u, c.me);
            if (mutual || c.integer("is_match") == 1) {
                boolean created = matchUp(c.me, u);
                JsonObject result = swipeResult(c, u, 1, 0);
                if (mutual && created) {
                    throw new Fail(102, "It's a match!", result);
                }
                return result;
            }
            notice(u, 2, "user_info", c.me.nickname + " liked you.", c.me);
            return swipeResult(c, u, 0, 0);
        });
        auth.put("api/slide/superLike", c -> {
            Store.User u = target(c);
            if (!vip(c.me)) {
                throw new Fail(ERROR, "Super Like is a VIP feature.");
            }
            if (match(c.me, u) != null) {
                throw new Fail(106, "You are already matched.", swipeResult(c, u, 0, 1));
            }
            if (kind(c.me, u) == 2) {
                throw new Fail(103, "You have already sent a Super Like to this person.");
            }
            swipe(c.me, u, 2);
            if (likes(u, c.me) || c.integer("is_match") == 1) {
                matchUp(c.me, u);
                throw new Fail(102, "It's a match!", swipeResult(c, u, 1, 0));
            }
            notice(u, 2, "user_info", c.me.nickname + " sent you a Super Like.", c.me);
            return swipeResult(c, u, 0, 0);
        });
        auth.put("api/slide/nope", c -> {
            swipe(c.me, target(c), 0);
            return likeMeCounts(c.me);
        });
        auth.put("api/slide/cancelNope", c -> {
            Store.Swipe s = swipeOf(c.me, store.user(c.integer("be_user_id")));
            if (s == null || s.kind != 0) {
                throw new Fail(ERROR, "There is nothing to undo.");
            }
            store.swipes.remove(s);
            return likeMeCounts(c.me);
        });
        auth.put("api/user/addBlocklist", c -> {
            Store.User u = store.user(c.integer("be_user_id"));
            if (u == null || u == c.me) {
                throw new Fail(ERROR, "This user does not exist.");
            }
            pair(store.blocks, c.me, u, 0, null);
            throw new Done("You have blocked " + u.nickname + ".");
        });
        auth.put("api/user/addReport", c -> {
            Store.User u = store.user(c.integer("be_user_id"));
            int reason = c.integer("reason");
            if (u == null || reason < 1 || reason > 5) {
                throw new Fail(ERROR, "Please choose a reason.");
            }
            pair(store.reports, c.me, u, reason, null);
            WebApiServer.log("user " + c.me.id + " reported user " + u.id + " for reason " + reason);
            // Moderation: reports from three different members suspend the account for a week.
            if (store.reports.stream().filter(r -> r.to == u.id).mapToInt(r -> r.from).distinct().count() >= 3 && u.lockTime == 0) {
                u.lockTime = now() + 7 * 86400;
                u.lockReason = reason;
                u.lockReasonStr = "Reported by other members";
                WebApiServer.log("user " + u.id + " suspended until " + LocalDate.now().plusDays(7));
            }
            return o("be_user_id", u.id);
        });
        auth.put("api/user/deleteInteraction", c -> {
            pair(store.hidden, c.me, store.user(c.integer("be_user_id")), 0, c.str("type"));
            return o("be_user_id", c.integer("be_user_id"));
        });
    }

    /** People the caller may see, filtered by the request's filter; with fresh, only those not swiped yet. */
    private List<Store.User> candidates(Call c, boolean fresh) {
        String showMe = c.str("showMe");
        int gender = showMe.equals("1") || showMe.equals("2") ? Integer.parseInt(showMe) : c.me.interest;
        String[] age = c.str("age").split(",");
        int minAge = age.length == 2 ? Integer.parseInt("0" + age[0].trim()) : 0;
        int maxAge = age.length == 2 ? Integer.parseInt("0" + age[1].trim()) : 0;
        String[] location = c.str("location").split(",");
        long country = location.length > 0 && !location[0].trim().isEmpty() ? Long.parseLong(location[0].trim()) : 0;
        Predicate<Store.User> keep = u -> visible(c.me, u)
                && (gender != 1 && gender != 2 || u.gender == gender)
                && (maxAge == 0 || age(u) >= minAge && age(u) <= maxAge)
                && (country == 0 || u.country == country)
                && (c.integer("isVerify") != 2 || u.identityStatus == 2)
                && (c.integer("isOnline") != 2 || online(u))
                && (!fresh || swipeOf(c.me, u) == null && match(c.me, u) == null);
        List<Store.User> list = store.users.stream().filter(keep).collect(Collectors.toList());
        if (c.integer("type") == 1) {
            list.sort(Comparator.comparingLong((Store.User u) -> u.createTime).reversed());
        } else {
            list.sort(Comparator.comparingInt((Store.User u) -> (online(u) ? 2 : 0) + (u.identityStatus == 2 ? 1 : 0)).reversed());
        }
        return list;
    }

    private Object friends(Call c, List<Store.User> list, boolean nearby) throws Fail {
        if (nearby) {
            if (c.me.lat.isEmpty() && c.str("lat").isEmpty()) {
                throw new Fail(-10023, "Your location is unknown.");
            }
            if (!vip(c.me) && c.integer("page") > 1) {
                throw new Fail(101, "Upgrade to VIP to see more people nearby.");
            }
            double lat = parse(c.str("lat").isEmpty() ? c.me.lat : c.str("lat"));
            double lng = parse(c.str("lng").isEmpty() ? c.me.lng : c.str("lng"));
            list.sort(Comparator.comparingDouble(u -> u.lat.isEmpty() ? Double.MAX_VALUE
                    : Math.hypot(parse(u.lat) - lat, parse(u.lng) - lng)));
        }
        return page(list, c).stream().map(u -> friendBase(u, c)).collect(Collectors.toList());
    }

    private JsonObject friendBase(Store.User u, Call c) {
        return o("id", u.id, "avatar_url", url(c, u.avatar), "public_photo_url", u.photos.isEmpty() ? "" : url(c, u.photos.get(0)),
                "nickname", u.nickname, "birthday", u.birthday, "age", age(u), "identity_audit_status", u.identityStatus,
                "vip_end_time", u.vipEnd, "gender", u.gender, "relationship", u.relationship, "country", u.country,
                "state", u.state, "city", u.city, "hxim_username", u.hx);
    }

    private Store.User target(Call c) throws Fail {
        Store.User u = store.user(c.integer("be_user_id"));
        if (u == null || u == c.me || !visible(c.me, u) && match(c.me, u) == null) {
            throw new Fail(ERROR, "This user is not available.");
        }
        return u;
    }

    private JsonObject swipeResult(Call c, Store.User u, int systemMatch, int beforeMatch) {
        Store.Match m = match(c.me, u);
        JsonObject r = o("is_system_match", systemMatch, "hxim_username", u.hx, "is_add_num", 1, "is_add_num_point", 1,
                "read_status", m == null ? 0 : (m.a == u.id ? m.readA : m.readB) ? 1 : 0, "before_match_status", beforeMatch);
        for (Map.Entry<String, JsonElement> e : counts(c.me).entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return r;
    }

    private void swipe(Store.User from, Store.User to, int kind) {
        Store.Swipe s = swipeOf(from, to);
        if (s == null) {
            s = new Store.Swipe();
            s.from = from.id;
            s.to = to.id;
            store.swipes.add(s);
        }
        s.kind = kind;
        s.time = now();
        s.read = false;
    }

    private Store.Swipe swipeOf(Store.User from, Store.User to) {
        for (Store.Swipe s : store.swipes) {
            if (s.from == from.id && to != null && s.to == to.id) {
                return s;
            }
        }
        return null;
    }

    private int kind(Store.User from, Store.User to) {
        Store.Swipe s = swipeOf(from, to);
        return s == null ? -1 : s.kind;
    }

    private boolean likes(Store.User from, Store.User to) {
        return kind(from, to) >= 1;
    }

    private Store.Match match(Store.User a, Store.User b) {
        for (Store.Match m : store.matches) {
            if (m.a == a.id && m.b == b.id || m.a == b.id && m.b == a.id) {
                return m;
            }
        }
        return null;
    }

    private boolean matchUp(Store.User a, Store.User b) {
        if (match(a, b) != null) {
            return false;
        }
        Store.Match m = new Store.Match();
        m.a = a.id;
        m.b = b.id;
        m.time = now();
        store.matches.add(m);
        notice(a, 2, "user_info", "You matched with " + b.nickname + ".", b);
        notice(b, 2, "user_info", "You matched with " + a.nickname + ".", a);
        return true;
    }

    private boolean blocked(Store.User a, Store.User b) {
        return store.blocks.stream().anyMatch(p -> p.from == a.id && p.to == b.id || p.from == b.id && p.to == a.id);
    }

    private boolean hidden(Store.User me, Store.User u, String list) {
        return store.hidden.stream().anyMatch(p -> p.from == me.id && p.to == u.id && list.equals(p.type));
    }

    private boolean visible(Store.User me, Store.User u) {
        return u != me && !u.canceled && u.lockTime == 0 && u.hide != 2 && !blocked(me, u);
    }

    private void pair(List<Store.Pair> list, Store.User from, Store.User to, int reason, String type) throws Fail {
        if (to == null) {
            throw new Fail(ERROR, "This user does not exist.");
        }
        Store.Pair p = new Store.Pair();
        p.from = from.id;
        p.to = to.id;
        p.reason = reason;
        p.type = type;
        p.time = now();
        list.add(p);
    }

    private void notice(Store.User to, int type, String jumpUrl, String content, Store.User from) {
        Store.Notice n = new Store.Notice();
        n.id = store.nextNoticeId++;
        n.to = to.id;
        n.type = type;
        n.jumpUrl = jumpUrl;
        n.content = content;
        n.from = from == null ? 0 : from.id;
        n.time = now();
        store.notices.add(n);
    }

    // ---------------------------------------------------------------- lists and counts

    private void lists() {
        auth.put("api/discover/getLikeMe", c -> {
            List<Store.Swipe> rows = likeMe(c.me);
            emptyCheck(c, rows.size());
            int unread = (int) rows.stream().filter(s -> !s.read).count();
            List<Store.Swipe> page = page(rows, c);
            if (c.integer("clearUnread") == 1) {
                rows.forEach(s -> s.read = true);
            }
            return o("rows", page.stream().map(s -> o("user_id", s.from, "user", shortUser(store.user(s.from), c)))
                    .collect(Collectors.toList()), "total", rows.size(), "unRead", unread);
        });
        auth.put("api/notify/getVisitorMe", c -> {
            List<Store.Visit> rows = visitors(c.me);
            emptyCheck(c, rows.size());
            int unread = (int) rows.stream().filter(v -> !v.read).count();
            List<Store.Visit> page = page(rows, c);
            page.forEach(v -> v.read = true);
            return o("rows", page.stream().map(v -> o("user_id", v.from, "is_like", likes(c.me, store.user(v.from)) ? 1 : 0,
                    "user", shortUser(store.user(v.from), c))).collect(Collectors.toList()), "total", rows.size(), "unread", unread);
        });
        auth.put("api/notify/getMyLike", c -> {
            List<Store.Swipe> rows = myLikes(c.me);
            if (rows.isEmpty() && c.integer("page") <= 1) {
                // The app's my-likes list knows no 106 ("complete your profile").
                throw new Fail(105, "Nothing here yet. Swipe to find matches.");
            }
            return o("rows", page(rows, c).stream().map(s -> o("user_id", s.to, "is_like", s.kind == 2 ? 2 : 1,
                    "is_show", visible(c.me, store.user(s.to)) ? 1 : 0, "user", shortUser(store.user(s.to), c)))
                    .collect(Collectors.toList()), "total", rows.size(), "unRead", rows.stream().filter(s -> !s.read).count());
        });
        auth.put("api/notify/getAllMatch", c -> {
            List<Store.Match> rows = matches(c.me);
            emptyCheck(c, rows.size());
            JsonArray list = new JsonArray();
            for (Store.Match m : page(rows, c)) {
                Store.User other = store.user(m.a == c.me.id ? m.b : m.a);
                JsonObject user = shortUser(other, c);
                user.addProperty("is_show", visible(c.me, other) ? 1 : 0);
                user.addProperty("we_interest_gender_group", String.valueOf(other.interest));
                list.add(o("user_id", other.id, "is_read", readBy(m, other) ? 1 : 0, "is_read_true", readBy(m, c.me) ? 1 : 0,
                        "user", user));
            }
            return o("rows", list, "total", rows.size(), "unRead", rows.stream().filter(m -> !readBy(m, c.me)).count());
        });
        auth.put("api/notify/readAllMatch", c -> {
            Store.Match m = match(c.me, store.user(c.integer("be_user_id")));
            if (m != null) {
                if (m.a == c.me.id) {
                    m.readA = true;
                } else {
                    m.readB = true;
                }
            }
            return o("be_user_id", c.integer("be_user_id"));
        });
        auth.put("api/notify/chatAllMatch", c -> {
            Store.User u = store.user(c.integer("be_user_id"));
            Store.Match m = u == null ? null : match(c.me, u);
            if (m != null) {
                m.chatted = true;
            }
            List<Store.Match> rows = matches(c.me);
            return o("unread", rows.stream().filter(x -> !readBy(x, c.me)).count(), "unchat", rows.stream().filter(x -> !x.chatted).count());
        });
        auth.put("api/notify/messageNum", c -> counts(c.me));
        auth.put("api/notify/getNotify", c -> {
            List<Store.Notice> rows = store.notices.stream().filter(n -> n.to == c.me.id)
                    .sorted(Comparator.comparingLong((Store.Notice n) -> n.time).reversed()).collect(Collectors.toList());
            JsonArray list = new JsonArray();
            for (Store.Notice n : page(rows, c)) {
                Store.User from = store.user(n.from);
                list.add(o("id", n.id, "type", n.type, "jump_url", n.jumpUrl, "content", n.content, "create_time", n.time,
                        "from_user_id", n.from, "from_user", from == null ? null : o("id", from.id, "nickname", from.nickname,
                                "avatar_url", url(c, from.avatar), "age", age(from), "gender", from.gender, "relationship", from.relationship,
                                "country", from.country, "state", from.state, "city", from.city, "hxim_username", from.hx)));
            }
            return list;
        });
        auth.put("api/notify/setEmptyNotify", c -> {
            store.notices.removeIf(n -> n.to == c.me.id);
            return o("user_id", c.me.id);
        });
        auth.put("api/notify/getUserIdByHxIm", c -> {
            Store.User u = store.userByHx(c.str("hxim_username"));
            if (u == null) {
                throw new Fail(ERROR, "This user does not exist.");
            }
            return o("user_id", u.id);
        });
        auth.put("api/notify/getUserInfoByHxIm", c -> {
            JsonArray rows = new JsonArray();
            for (String hx : c.str("hxim_username").split(",")) {
                Store.User u = store.userByHx(hx.trim());
                if (u != null) {
                    rows.add(o("hxim_username", u.hx, "user_id", u.id, "identity_audit_status", u.identityStatus, "is_vip", vip(u) ? 1 : 0));
                }
            }
            return o("rows", rows);
        });
    }

    /** 105 / 106: an empty list; 106 asks the caller to complete the profile (no public photo yet). */
    private void emptyCheck(Call c, int total) throws Fail {
        if (total == 0 && c.integer("page") <= 1) {
            if (c.me.photos.isEmpty()) {
                throw new Fail(106, "Complete your profile to get more attention.");
            }
            throw new Fail(105, "Nothing here yet. Swipe to find matches.");
        }
    }

    private List<Store.Swipe> likeMe(Store.User me) {
        return store.swipes.stream().filter(s -> s.to == me.id && s.kind >= 1).filter(s -> {
            Store.User u = store.user(s.from);
            return visible(me, u) && swipeOf(me, u) == null && match(me, u) == null && !hidden(me, u, "liked_me");
        }).sorted(Comparator.comparingLong((Store.Swipe s) -> s.time).reversed()).collect(Collectors.toList());
    }

    private List<Store.Visit> visitors(Store.User me) {
        Map<Integer, Store.Visit> latest = new HashMap<>();
        for (Store.Visit v : store.visits) {
            Store.User u = store.user(v.from);
            if (v.to == me.id && visible(me, u) && !hidden(me, u, "visitors")) {
                Store.Visit old = latest.get(v.from);
                if (old == null || old.time <= v.time) {
                    latest.put(v.from, v);
                }
            }
        }
        return latest.values().stream().sorted(Comparator.comparingLong((Store.Visit v) -> v.time).reversed()).collect(Collectors.toList());
    }

    private List<Store.Swipe> myLikes(Store.User me) {
        return store.swipes.stream().filter(s -> s.from == me.id && s.kind >= 1).filter(s -> {
            Store.User u = store.user(s.to);
            return !blocked(me, u) && !hidden(me, u, "my_like");
        }).sorted(Comparator.comparingLong((Store.Swipe s) -> s.time).reversed()).collect(Collectors.toList());
    }

    private List<Store.Match> matches(Store.User me) {
        return store.matches.stream().filter(m -> m.a == me.id || m.b == me.id).filter(m -> {
            Store.User u = store.user(m.a == me.id ? m.b : m.a);
            return !blocked(me, u) && !hidden(me, u, "matched");
        }).sorted(Comparator.comparingLong((Store.Match m) -> m.time).reversed()).collect(Collectors.toList());
    }

    private static boolean readBy(Store.Match m, Store.User u) {
        return m.a == u.id ? m.readA : m.readB;
    }

    private JsonObject likeMeCounts(Store.User me) {
        List<Store.Swipe> rows = likeMe(me);
        return o("like_me_total", rows.size(), "like_me_unread", rows.stream().filter(s -> !s.read).count());
    }

    /** The red-dot counts (messageNum, and the like results). */
    private JsonObject counts(Store.User me) {
        List<Store.Swipe> likeMe = likeMe(me);
        List<Store.Visit> visitors = visitors(me);
        List<Store.Swipe> myLikes = myLikes(me);
        List<Store.Match> matches = matches(me);
        return o("like_me_total", likeMe.size(), "like_me_unread", likeMe.stream().filter(s -> !s.read).count(),
                "visitor_me_total", visitors.size(), "visitor_me_unread", visitors.stream().filter(v -> !v.read).count(),
                "my_like_total", myLikes.size(), "my_like_unread", myLikes.stream().filter(s -> !s.read).count(),
                "matched_total", matches.size(), "matched_unread", matches.stream().filter(m -> !readBy(m, me)).count(),
                "sys_notification_total", store.notices.stream().filter(n -> n.to == me.id).count());
    }

    private JsonObject shortUser(Store.User u, Call c) {
        return o("id", u.id, "nickname", u.nickname, "avatar_url", url(c, u.avatar), "age", age(u), "birthday", u.birthday,
                "gender", u.gender, "hxim_username", u.hx, "country", u.country, "state", u.state, "city", u.city);
    }

    // ---------------------------------------------------------------- chat support

    private void chat() {
        auth.put("api/chat/chat", c -> {
            Store.User to = store.userByHx(c.str("be_hxim_username"));
            if (to == null) {
                throw new Fail(ERROR, "This user does not exist.");
            }
            if (blocked(c.me, to)) {
                throw new Fail(ERROR, "You cannot message this user.");
            }
            Store.Match m = match(c.me, to);
            if (m != null) {
                m.chatted = true;
            }
            store.chatLog.add(o("from", c.me.id, "to", to.id, "type", c.integer("type"), "content", c.str("content"), "time", now()));
            return o("be_hxim_username", to.hx);
        });
        auth.put("api/chat/read", c -> o("be_hxim_username", c.str("be_hxim_username")));
        auth.put("api/common/handlerEasemobMetadata", c -> {
            JsonArray list = new JsonArray();
            for (String hx : c.str("hxim_username").split(",")) {
                Store.User u = store.userByHx(hx.trim());
                if (u != null) {
                    list.add(o("hxim_username", u.hx, "nickname", u.nickname, "avatar_url", u.avatar));
                }
            }
            return list;
        });
        open.put("api/common/feedBackAdd", c -> {
            if (c.str("content").isEmpty()) {
                throw new Fail(ERROR, "Please write your feedback.");
            }
            store.feedback.add(o("user_id", c.me == null ? 0 : c.me.id, "content", c.str("content"), "email", c.str("email"),
                    "img", c.str("urls"), "time", now()));
            WebApiServer.log("feedback from " + c.str("email") + ": " + c.str("content"));
            throw new Done("Thank you for your feedback.");
        });
    }

    // ---------------------------------------------------------------- exposure wall, coins, VIP and orders

    private void exposureAndPay() {
        auth.put("api/exposure_wall/getExposureWall", c -> {
            long country = c.num("countryId");
            List<Store.User> boosted = store.users.stream().filter(u -> u.exposureExpire > now() && visible(c.me, u)
                    && (country == 0 || u.country == 0 || u.country == country))
                    .sorted(Comparator.comparingLong((Store.User u) -> u.exposureAdd).reversed()).collect(Collectors.toList());
            JsonArray exposure = new JsonArray();
            for (Store.User u : page(boosted, c)) {
                exposure.add(o("type", 0, "user_id", u.id, "user", o("id", u.id, "nickname", u.nickname, "avatar_url", url(c, u.avatar),
                        "age", age(u), "gender", u.gender, "birthday", u.birthday, "hxim_username", u.hx)));
            }
            boolean mine = c.me.exposureExpire > now();
            // add_time is the boost's length in seconds (the app's ring runs from it down to 0), expire_time its end.
            return o("exposure", exposure, "plan", seed.get("plans"), "add_time", mine ? c.me.exposureExpire - c.me.exposureAdd : 0,
                    "expire_time", mine ? c.me.exposureExpire : 0);
        });
        auth.put("api/exposure_wall/addExposureWall", c -> {
            JsonObject plan = find(seed.getAsJsonArray("plans"), "id", c.integer("goodsId"));
            if (plan == null) {
                throw new Fail(ERROR, "This plan does not exist.");
            }
            if (c.me.hide == 2) {
                throw new Fail(104, "Turn off private mode to be shown on the wall.");
            }
            if (c.me.exposureExpire > now()) {
                throw new Fail(101, "You are already on the wall.");
            }
            float price = plan.get("price").getAsFloat();
            if (c.me.coin < price) {
                throw new Fail(103, "You do not have enough coins.");
            }
            c.me.coin -= price;
            c.me.exposureAdd = now();
            c.me.exposureExpire = now() + plan.get("hours").getAsLong() * 3600;
            return o("add_time", c.me.exposureExpire - c.me.exposureAdd, "expire_time", c.me.exposureExpire);
        });
        auth.put("api/pay.vip.pay/makeOrder", c -> order(c, "vip_goods", c.integer("payChannel")));
        auth.put("api/pay/subsMakeOrder", c -> order(c, "vip_goods", 6));
        auth.put("api/pay/inAppMakeOrder", c -> order(c, "coin_goods", 2));
        auth.put("api/pay/goodsList", c -> o("goods_price_list", seed.get("vip_goods")));
        auth.put("api/pay/coinGoodsList", c -> o("goods_price_list", seed.get("coin_goods")));
        auth.put("api/pay/checkBuyState", c -> grant(c));
        auth.put("api/user/verifyGoogleSubscription", c -> {
            JsonObject purchase = JsonParser.parseString(c.str("purchase")).getAsJsonObject();
            String token = str(purchase, "purchaseToken");
            // This stub makes no call to Google Play here. It only answers false when an order of
            // another account already holds the same purchase token.
            boolean otherAccount = store.orders.stream().anyMatch(o -> token.equals(o.purchaseToken) && o.user != c.me.id);
            return o("showSubscription", !otherAccount);
        });
        // Free VIP offers: VIP comes only from a verified purchase, so these always refuse.
        auth.put("api/pay/getFreeVip", c -> {
            throw new Fail(ERROR, "There is no free VIP offer.");
        });
        auth.put("api/pay/getPraiseFreeVip", c -> {
            throw new Fail(ERROR, "There is no free VIP offer.");
        });
        auth.put("api/pay/checkPraiseCommentCount", c -> o("existsUnusedComment", seed.has("rate_us_content") ? 1 : 0));
        auth.put("api/pay/getRateUsContent", c -> o("praiseContent", seed.get("rate_us_content")));
    }

    private JsonObject order(Call c, String catalogue, int payChannel) throws Fail {
        JsonObject goods = find(seed.getAsJsonArray(catalogue), "goods_id", c.integer("goodsId"));
        if (goods == null) {
            throw new Fail(ERROR, "This product does not exist.");
        }
        Store.Order order = new Store.Order();
        order.sn = "SN" + System.currentTimeMillis() + hex(2);
        order.user = c.me.id;
        order.goodsId = c.integer("goodsId");
        order.payChannel = payChannel;
        order.time = now();
        store.orders.add(order);
        return o("orderSn", order.sn);
    }

    /**
     * Verifies a Play purchase (rule in /work/notes/billing.md: purchaseState 0 and a purchaseToken equal to
     * "stub." + sha256hex(packageName + ":" + productId + ":" + orderId + ":" + purchaseTime)), then grants its goods
     * once: VIP days (plus any present coins) or coins.
     */
    private JsonObject grant(Call c) throws Fail {
        JsonObject p;
        try {
            p = JsonParser.parseString(c.str("purchase_data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(ERROR, "The purchase could not be read.");
        }
        String productId = str(p, "productId").isEmpty() && p.has("productIds") ? p.getAsJsonArray("productIds").get(0).getAsString()
                : str(p, "productId");
        String token = str(p, "purchaseToken");
        // A real Google Play purchase token is an opaque string issued by Google, not derived from
        // the purchase fields. This stub instead requires the token to equal "stub." plus the
        // SHA-256 hex of packageName, productId, orderId and purchaseTime joined by colons, so
        // only purchases built that same way pass.
        String expected = "stub." + sha256(str(p, "packageName") + ":" + productId + ":" + str(p, "orderId") + ":" + str(p, "purchaseTime"));
        if (!token.equals(expected) || p.has("purchaseState") && p.get("purchaseState").getAsInt() != 0) {
            WebApiServer.log("refused purchase " + str(p, "orderId") + " of user " + c.me.id);
            throw new Fail(ERROR, "The purchase could not be verified.");
        }
        String sn = c.str("order_sn");
        if (sn.isEmpty()) {
            String profile = str(p, "obfuscatedProfileId");
            try {
                String decoded = new String(Base64.getDecoder().decode(profile), StandardCharsets.UTF_8);
                sn = decoded.substring(decoded.indexOf(',') + 1);
            } catch (RuntimeException e) {
                sn = "";
            }
        }
        Store.Order order = null;
        for (Store.Order o : store.orders) {
            if (o.sn.equals(sn) || token.equals(o.purchaseToken)) {
                order = o;
            }
        }
        if (order != null && "paid".equals(order.status)) {
            if (order.user != c.me.id || !token.equals(order.purchaseToken)) {
                throw new Fail(ERROR, "This order has already been paid.");
            }
            return o("orderSn", order.sn);
        }
        JsonObject goods = findProduct(productId);
        if (goods == null || order != null && order.user != c.me.id) {
            throw new Fail(ERROR, "The purchase does not match an order of yours.");
        }
        if (order == null) {
            order = new Store.Order();
            order.sn = "SN" + System.currentTimeMillis() + hex(2);
            order.user = c.me.id;
            order.goodsId = goods.get("goods_id").getAsInt();
            order.time = now();
            store.orders.add(order);
        }
        order.status = "paid";
        order.purchaseToken = token;
        float coins = goods.get("present_coin").getAsFloat();
        if (goods.has("days")) {
            c.me.vipEnd = Math.max(c.me.vipEnd, now()) + goods.get("days").getAsLong() * 86400;
        } else {
            coins += goods.get("goods_num").getAsFloat();
        }
        c.me.coin += coins;
        WebApiServer.log("user " + c.me.id + " paid order " + order.sn + " (" + productId + ")");
        return o("orderSn", order.sn);
    }

    private JsonObject findProduct(String productId) {
        for (String catalogue : new String[]{"vip_goods", "coin_goods"}) {
            for (JsonElement e : seed.getAsJsonArray(catalogue)) {
                if (str(e.getAsJsonObject(), "product_id").equals(productId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- chat relay (for the chat SDK stand-in)

    private void relay() {
        im.put("api/im/send", c -> {
            Store.User to = store.userByHx(c.str("to"));
            if (to == null) {
                throw new Fail(ERROR, "No such chat user.");
            }
            if (blocked(c.me, to)) {
                throw new Fail(210, "The message was rejected.");
            }
            for (Store.Message sent : store.messages) {
                if (sent.from.equals(c.me.hx) && sent.msgId.equals(c.str("msg_id"))) {
                    return o("msg_id", sent.msgId, "seq", sent.seq, "server_time", sent.time);
                }
            }
            Store.Message m = message(c.me.hx, to.hx, c.str("type"), c.str("body"));
            m.msgId = c.str("msg_id").isEmpty() ? UUID.randomUUID().toString() : c.str("msg_id");
            m.ext = c.req.has("ext") && c.req.get("ext").isJsonObject() ? c.req.getAsJsonObject("ext") : new JsonObject();
            return o("msg_id", m.msgId, "seq", m.seq, "server_time", m.time);
        });
        im.put("api/im/login", c -> {
            c.me.imSession = UUID.randomUUID().toString();
            return o("im_session", c.me.imSession);
        });
        im.put("api/im/poll", c -> {
            if (!c.str("im_session").isEmpty() && !c.str("im_session").equals(c.me.imSession)) {
                throw new Fail(206, "Logged in on another device.");
            }
            long after = c.num("after");
            List<Store.Message> list = store.messages.stream().filter(m -> m.to.equals(c.me.hx) && m.seq > after
                    && !m.deletedBy.contains(c.me.hx)).collect(Collectors.toList());
            c.me.lastPolled = Math.max(c.me.lastPolled, list.isEmpty() ? after : list.get(list.size() - 1).seq);
            return o("messages", list, "last", list.isEmpty() ? after : list.get(list.size() - 1).seq);
        });
        im.put("api/im/history", c -> {
            String with = c.str("with");
            long before = c.num("before") <= 0 ? Long.MAX_VALUE : c.num("before");
            int limit = c.integer("limit") <= 0 ? 20 : c.integer("limit");
            List<Store.Message> list = store.messages.stream().filter(m -> between(m, c.me.hx, with) && m.seq < before
                    && !m.deletedBy.contains(c.me.hx) && isChatMessage(m)).collect(Collectors.toList());
            return o("messages", list.subList(Math.max(0, list.size() - limit), list.size()));
        });
        im.put("api/im/conversations", c -> {
            Map<String, Store.Message> last = new HashMap<>();
            for (Store.Message m : store.messages) {
                if ((m.from.equals(c.me.hx) || m.to.equals(c.me.hx)) && !m.deletedBy.contains(c.me.hx) && isChatMessage(m)) {
                    last.put(m.from.equals(c.me.hx) ? m.to : m.from, m);
                }
            }
            JsonArray list = new JsonArray();
            last.forEach((with, m) -> list.add(o("with", with, "last", m)));
            return o("conversations", list);
        });
        im.put("api/im/recall", c -> {
            for (Store.Message m : store.messages) {
                if (m.msgId.equals(c.str("msg_id")) && m.from.equals(c.me.hx) && !m.recalled) {
                    m.recalled = true;
                    message(c.me.hx, m.to, "recall", m.msgId).msgId = UUID.randomUUID().toString();
                    return o("msg_id", m.msgId);
                }
            }
            throw new Fail(ERROR, "The message cannot be recalled.");
        });
        im.put("api/im/deleteConversation", c -> {
            for (Store.Message m : store.messages) {
                if (between(m, c.me.hx, c.str("with")) && !m.deletedBy.contains(c.me.hx)) {
                    m.deletedBy.add(c.me.hx);
                }
            }
            return o("with", c.str("with"));
        });
        im.put("api/im/userInfo", c -> {
            JsonArray list = new JsonArray();
            for (String hx : c.str("users").split(",")) {
                Store.User u = store.userByHx(hx.trim());
                if (u != null) {
                    list.add(o("hxim_username", u.hx, "nickname", u.nickname, "avatar_url", u.avatar,
                            "ext", o("user_id", u.id).toString()));
                }
            }
            return o("users", list);
        });
    }

    private Store.Message message(String from, String to, String type, String body) {
        Store.Message m = new Store.Message();
        m.seq = store.nextSeq++;
        m.from = from;
        m.to = to;
        m.type = type;
        m.body = body;
        m.time = System.currentTimeMillis();
        m.ext = new JsonObject();
        store.messages.add(m);
        return m;
    }

    /** A message of the chat itself: not recalled, not a command, and not an event (a recall, a read or delivered ack). */
    private static boolean isChatMessage(Store.Message m) {
        return !m.recalled && !"cmd".equals(m.type) && !"recall".equals(m.type) && !"read".equals(m.type)
                && !"delivered".equals(m.type);
    }

    private static boolean between(Store.Message m, String a, String b) {
        return m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a);
    }

    // ---------------------------------------------------------------- helpers

    private void addSamplePerson(JsonObject p) {
        Store.User u = newUser();
        u.sample = true;
        u.nickname = str(p, "nickname");
        u.gender = p.get("gender").getAsInt();
        u.interest = 3 - u.gender;
        u.birthday = str(p, "birthday");
        u.relationship = p.get("relationship").getAsInt();
        u.bodyType = p.get("body_type").getAsInt();
        u.country = p.get("country").getAsLong();
        u.state = p.get("state").getAsLong();
        u.city = p.get("city").getAsLong();
        u.lat = str(p, "lat");
        u.lng = str(p, "lng");
        u.personalInfo = str(p, "personal_info");
        u.identityStatus = p.get("identity_audit_status").getAsInt();
        u.online = p.get("online").getAsBoolean();
        u.likesNewUsers = p.get("likes_new_users").getAsBoolean();
        u.likesBack = p.get("likes_back").getAsBoolean();
        u.greeting = str(p, "say");
        u.avatar = SAMPLE_AVATARS + u.id + ".png";
        u.photos.add(SAMPLE_AVATARS + u.id + "-1.png");
    }

    private Store.User newUser() {
        Store.User u = new Store.User();
        u.id = store.nextUserId++;
        u.hx = String.format("hkuser%05d", u.id);
        u.hxToken = UUID.randomUUID().toString();
        u.createTime = now();
        store.users.add(u);
        return u;
    }

    private <T> List<T> page(List<T> list, Call c) {
        int size = c.integer("pageSize") > 0 ? c.integer("pageSize") : c.integer("limit") > 0 ? c.integer("limit") : 20;
        int from = Math.max(0, c.integer("page") - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private boolean online(Store.User u) {
        return u.online || !u.sample && now() - u.lastSeen < 600;
    }

    private boolean vip(Store.User u) {
        return u.vipEnd > now();
    }

    private static int age(Store.User u) {
        try {
            return Period.between(LocalDate.parse(u.birthday.substring(0, 10)), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String relationshipWord(int relationship) {
        String[] words = {"", "single", "divorced", "separated", "married"};
        return relationship > 0 && relationship < words.length ? words[relationship] : "";
    }

    private static String url(Call c, String key) {
        return key == null || key.isEmpty() ? "" : key.startsWith("http") ? key : c.base + "files/" + key;
    }

    private static List<String> urls(Call c, List<String> keys) {
        return keys.stream().map(k -> url(c, k)).collect(Collectors.toList());
    }

    private static JsonObject find(JsonArray array, String key, int value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }
}

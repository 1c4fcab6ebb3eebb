// Part of the web API stand-in (see WebApiServer): the server's own store. Everything lives in memory; with a data
// directory it is also saved to <dir>/store.json after each change, and uploaded files to <dir>/files/.
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    static class User {
        int id;
        String email;
        String password;
        String token;
        String hx;
        String hxToken;
        String nickname;
        int gender;
        int interest;
        String birthday;
        int relationship;
        long country;
        long state;
        long city;
        String personalInfo = "";
        String avatar = "";
        List<String> photos = new ArrayList<>();
        int height;
        int occupation;
        int bodyType;
        int education;
        int eyeColor;
        int hairColor;
        int drinking;
        int smoking;
        int ethnicity;
        int identityStatus;
        String identityPhoto;
        int verifyEmail = 1;
        int hide = 1;
        long vipEnd;
        float coin;
        long createTime;
        String lat = "";
        String lng = "";
        JsonObject region;
        boolean sample;
        boolean online;
        boolean likesNewUsers;
        boolean likesBack;
        String greeting;
        long lastPolled;
        /** The chat session of the user's latest chat login (api/im/login); polls of older sessions get 206. */
        String imSession;
        long lastSeen;
        int lockReason;
        String lockReasonStr;
        long lockTime;
        boolean canceled;
        long exposureAdd;
        long exposureExpire;
        int appStoreComment;
        String deviceInfo;

        String say() {
            return greeting == null || greeting.isEmpty() ? "Hi {{$other_nickname}}" : greeting;
        }
    }

    /** kind: 0 nope, 1 like, 2 super like. */
    static class Swipe {
        int from;
        int to;
        int kind;
        long time;
        boolean read;
    }

    static class Match {
        int a;
        int b;
        long time;
        boolean readA;
        boolean readB;
        boolean chatted;
    }

    static class Visit {
        int from;
        int to;
        long time;
        boolean read;
    }

    static class Pair {
        int from;
        int to;
        int reason;
        String type;
        long time;
    }

    static class Notice {
        int id;
        int to;
        int type;
        String jumpUrl;
        String content;
        int from;
        long time;
    }

    static class Order {
        String sn;
        int user;
        int goodsId;
        int payChannel;
        String status = "created";
        String purchaseToken;
        long time;
    }

    static class Code {
        String email;
        int opFrom;
        String code;
        long expires;
    }

    static class Message {
        long seq;
        String msgId;
        String from;
        String to;
        String type;
        String body;
        JsonObject ext;
        long time;
        boolean recalled;
        List<String> deletedBy = new ArrayList<>();
    }

    int nextUserId = 1000;
    int nextNoticeId = 1;
    long nextSeq = 1;
    List<User> users = new ArrayList<>();
    List<Swipe> swipes = new ArrayList<>();
    List<Match> matches = new ArrayList<>();
    List<Visit> visits = new ArrayList<>();
    List<Pair> blocks = new ArrayList<>();
    List<Pair> reports = new ArrayList<>();
    /** Rows removed from one user's list by api/user/deleteInteraction (type = the list). */
    List<Pair> hidden = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Code> codes = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<JsonObject> feedback = new ArrayList<>();
    List<JsonObject> chatLog = new ArrayList<>();
    List<String> usedPurchaseTokens = new ArrayList<>();

    transient Path dir;
    transient Map<String, byte[]> files = new HashMap<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static Store open(Path dir) throws IOException {
        Store store = new Store();
        if (dir != null) {
            Path json = dir.resolve("store.json");
            if (Files.exists(json)) {
                store = GSON.fromJson(Files.readString(json, StandardCharsets.UTF_8), Store.class);
                store.files = new HashMap<>();
            }
            store.dir = dir;
            Files.createDirectories(dir.resolve("files"));
        }
        return store;
    }

    void save() {
        if (dir == null) {
            return;
        }
        try {
            // Written whole, then put in place: a run that ends mid-write leaves the last full store.
            Path next = Files.writeString(dir.resolve("store.json.next"), GSON.toJson(this), StandardCharsets.UTF_8);
            Files.move(next, dir.resolve("store.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            WebApiServer.log("could not save the store: " + e);
        }
    }

    void putFile(String key, byte[] data) throws IOException {
        if (dir == null) {
            files.put(key, data);
        } else {
            Path p = fileOnDisk(key);
            Files.createDirectories(p.getParent());
            Files.write(p, data);
        }
    }

    byte[] getFile(String key) throws IOException {
        byte[] data = files.get(key);
        if (data == null && dir != null && Files.isRegularFile(fileOnDisk(key))) {
            data = Files.readAllBytes(fileOnDisk(key));
        }
        return data;
    }

    boolean hasFile(String key) throws IOException {
        return getFile(key) != null;
    }

    private Path fileOnDisk(String key) {
        Path files = dir.resolve("files");
        Path p = files.resolve(key).normalize();
        if (!p.startsWith(files)) {
            throw new IllegalArgumentException("bad file key " + key);
        }
        return p;
    }

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByHx(String hx) {
        for (User u : users) {
            if (u.hx != null && u.hx.equals(hx)) {
                return u;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User u : users) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }
}

// Part of the Hyphenate chat SDK stand-in (no such class in the SDK): the client of the chat relay of the web API
// stand-in (stubs/java/webapi/Api.java, relay()). POST <restServer>api/im/<name> with the form field "code" = a JSON object
// that carries the logged-in hxim_username and hxim_login_token; attachments go up with PUT <restServer>files/im/<name>.
// Every call blocks; a failure is a HyphenateException with an EMError code.
package com.hyphenate.chat;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Each call posts its fields to the relay as one JSON form field and blocks on the reply. login
 * passes its own user and token because none is stored before it succeeds, while every other call
 * takes them from the client. A reply with status 1 gives its data object, or an empty one when
 * data is absent. Statuses 401, 206 and 210 map to authentication failed, logged in on another
 * device and permission denied; any other status is a server error.
 */
class EMRelay {

    interface Progress {
        void onProgress(int percent);
    }

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final EMClient client;

    EMRelay(EMClient client) {
        this.client = client;
    }

    // region calls
    /** Starts a chat session for the user; a session started later for the same user ends this one. */
    String login(String user, String token) throws HyphenateException {
        return call("login", user, token, new JSONObject()).optString("im_session");
    }

    /** Messages for me after the cursor, oldest first, and the cursor for next time ({messages, last}). */
    JSONObject poll(String session, long after) throws HyphenateException {
        return call("poll", fields("im_session", session, "after", after));
    }

    /** Sends a message (or an ack); returns {msg_id, seq, server_time}. */
    JSONObject send(String to, String type, String body, JSONObject ext, String msgId) throws HyphenateException {
        return call("send", fields("to", to, "type", type, "body", body, "ext", ext, "msg_id", msgId));
    }

    void recall(String msgId) throws HyphenateException {
        call("recall", fields("msg_id", msgId));
    }

    /** Messages between me and the peer with a seq below before (0: the newest), oldest first. */
    JSONArray history(String with, long before, int limit) throws HyphenateException {
        return call("history", fields("with", with, "before", before, "limit", limit)).optJSONArray("messages");
    }

    /** [{with, last}]: each peer and the latest message with them. */
    JSONArray conversations() throws HyphenateException {
        return call("conversations", new JSONObject()).optJSONArray("conversations");
    }

    void deleteConversation(String with) throws HyphenateException {
        call("deleteConversation", fields("with", with));
    }

    /** {user: {field: value}} for the asked users and EMUserInfo fields the relay knows. */
    JSONObject userInfo(List<String> users, List<String> fields) throws HyphenateException {
        // Only nickname, avatar URL and ext can come back, each only if the caller asked for it,
        // and the result is keyed by each user's hxim_username.
        JSONArray list = call("userInfo", fields("users", String.join(",", users))).optJSONArray("users");
        JSONObject result = new JSONObject();
        try {
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject user = list.getJSONObject(i);
                JSONObject info = new JSONObject();
                putIfAsked(info, fields, EMUserInfo.EMUserInfoType.NICKNAME, user.optString("nickname"));
                putIfAsked(info, fields, EMUserInfo.EMUserInfoType.AVATAR_URL, user.optString("avatar_url"));
                putIfAsked(info, fields, EMUserInfo.EMUserInfoType.EXT, user.optString("ext"));
                result.put(user.getString("hxim_username"), info);
            }
        } catch (JSONException e) {
            throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, e.getMessage());
        }
        return result;
    }

    private static void putIfAsked(JSONObject info, List<String> fields, EMUserInfo.EMUserInfoType type, String value)
            throws JSONException {
        if (fields.contains(type.getDesc())) {
            info.put(type.getDesc(), value);
        }
    }
    // endregion

    // region files
    /** Uploads the file and returns the URL it is served at. */
    String upload(Uri localUri, Progress progress) throws HyphenateException {
        Context context = client.context();
        String path = localUri == null ? null : localUri.getLastPathSegment();
        // Keeps the last segment's extension, so photo.jpg gives .jpg, while a name with no dot or
        // only a leading one, such as .nomedia, gives no suffix.
        String suffix = path != null && path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.')) : "";
        // The stored name is a random UUID's 32 hex digits plus that suffix, with every character
        // but letters, digits and dots removed.
        String name = UUID.randomUUID().toString().replace("-", "") + suffix.replaceAll("[^A-Za-z0-9.]", "");
        String url = base() + "files/im/" + name;
        byte[] content;
        try (InputStream in = open(context, localUri)) {
            content = readAll(in);
        } catch (IOException e) {
            throw new HyphenateException(EMError.FILE_NOT_FOUND, "cannot read " + localUri + ": " + e.getMessage());
        }
        // A known length: the relay reads an upload by its Content-Length.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                for (int sent = 0; sent < content.length; ) {
                    int n = Math.min(16 * 1024, content.length - sent);
                    sink.write(content, sent, n);
                    sent += n;
                    // Capped at 99 so that 100 is reported only after the server accepts the PUT;
                    // for example, 40 KiB sent in 16 KiB chunks reports 40, 80 and 99.
                    progress.onProgress((int) Math.min(99, sent * 100L / content.length));
                }
            }
        };
        try (Response response = HTTP.newCall(new Request.Builder().url(url).put(body).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new HyphenateException(EMError.FILE_UPLOAD_FAILED, "upload failed: HTTP " + response.code());
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.FILE_UPLOAD_FAILED, "upload failed: " + e.getMessage());
        }
        progress.onProgress(100);
        return url;
    }

    /** Downloads the URL (absolute, or relative to the rest server) into the file. */
    void download(String url, File file) throws HyphenateException {
        // Leading slashes are dropped before joining, so /files/im/a.jpg and files/im/a.jpg reach
        // the same URL.
        String absolute = url.startsWith("http://") || url.startsWith("https://") ? url : base() + url.replaceFirst("^/+", "");
        try (Response response = HTTP.newCall(new Request.Builder().url(absolute).build()).execute()) {
            if (response.code() == 404) {
                throw new HyphenateException(EMError.FILE_NOT_FOUND, "file not found");
            }
            if (!response.isSuccessful() || response.body() == null) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "download failed: HTTP " + response.code());
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "cannot create " + dir);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, "download failed: " + e.getMessage());
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no file");
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            InputStream in = context == null ? null : context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            return in;
        }
        return new FileInputStream(uri.getPath());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
    // endregion

    // region transport
    private JSONObject call(String name, JSONObject fields) throws HyphenateException {
        String user = client.getCurrentUser();
        String token = client.token();
        if (user == null || token == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return call(name, user, token, fields);
    }

    private JSONObject call(String name, String user, String token, JSONObject fields) throws HyphenateException {
        JSONObject reply;
        try {
            fields.put("hxim_username", user);
            fields.put("hxim_login_token", token);
            Request request = new Request.Builder()
                    .url(base() + "api/im/" + name)
                    .post(new FormBody.Builder().add("code", fields.toString()).build())
                    .build();
            try (Response response = HTTP.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, "HTTP " + response.code());
                }
                reply = new JSONObject(response.body().string());
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, e.getMessage());
        } catch (JSONException e) {
            throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, e.getMessage());
        }
        int status = reply.optInt("status");
        if (status == 1) {
            JSONObject data = reply.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        }
        String msg = reply.optString("msg");
        switch (status) {
            case 401:
                throw new HyphenateException(EMError.USER_AUTHENTICATION_FAILED, msg);
            case 206:
                throw new HyphenateException(EMError.USER_LOGIN_ANOTHER_DEVICE, msg);
            case 210:
                throw new HyphenateException(EMError.USER_PERMISSION_DENIED, msg);
            default:
                throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, msg);
        }
    }

    private String base() throws HyphenateException {
        String base = client.getOptions().getRestServer();
        if (base == null || base.isEmpty()) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "EMOptions has no rest server");
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static JSONObject fields(Object... keysAndValues) throws HyphenateException {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // A null value, such as an absent ext or msg_id, leaves its key out, because
                // org.json's put removes the key for null.
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new HyphenateException(EMError.INVALID_PARAM, e.getMessage());
        }
        return json;
    }
    // endregion
}

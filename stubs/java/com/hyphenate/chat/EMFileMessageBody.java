// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMFileMessageBody: a body whose content is a file. The
// sender's file goes up through the web API stand-in and travels as its URL; the receiver downloads it into the
// app's cache (EMChatManager.downloadAttachment).
package com.hyphenate.chat;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING,
        SUCCESSED,
        FAILED,
        PENDING
    }

    Uri localUri;
    String remoteUrl;
    volatile EMDownloadStatus downloadStatus;

    EMFileMessageBody(Uri localUri) {
        this.localUri = localUri;
        this.downloadStatus = localUri != null ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.PENDING;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("url", remoteUrl);
        json.put("localUri", localUri == null ? null : localUri.toString());
        json.put("downloadStatus", downloadStatus.name());
    }

    @Override
    String relayBody() {
        return remoteUrl;
    }

    void readFile(JSONObject json) {
        remoteUrl = json.optString("url", null);
        String local = json.optString("localUri", null);
        localUri = local == null ? null : Uri.parse(local);
        String status = json.optString("downloadStatus", null);
        downloadStatus = status != null ? EMDownloadStatus.valueOf(status)
                : localUri != null ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.PENDING;
        // A download cut off by the end of the process starts again when asked.
        if (downloadStatus == EMDownloadStatus.DOWNLOADING) {
            downloadStatus = EMDownloadStatus.PENDING;
        }
    }
}

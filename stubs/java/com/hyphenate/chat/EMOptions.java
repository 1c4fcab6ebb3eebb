// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMOptions: the settings EMClient.init takes. The rest server
// is the base URL of the web API stand-in, whose chat relay carries the messages (the App sets it to Url.baseUrl).
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {
    private String restServer;
    private boolean autoDownloadThumbnail = true;
    private EMPushConfig pushConfig = new EMPushConfig();

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }

    public String getRestServer() {
        return restServer;
    }

    /** Whether received images and voice clips are downloaded as they arrive. */
    public boolean getAutodownloadThumbnail() {
        return autoDownloadThumbnail;
    }

    public void setAutoDownloadThumbnail(boolean autoDownload) {
        this.autoDownloadThumbnail = autoDownload;
    }

    public EMPushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(EMPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }
}

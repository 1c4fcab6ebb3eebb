package adult.women.hookup.net.response;

/**
 * Update check result. status 2, 3 and 4 mean an update exists; 4 forces it.
 */
public class AppUpdateInfo {
    private int status;
    private String content;
    private String downloadUrl;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

/*
 * Six strings read from JSON keys of the same names, with getters only. Any missing key reads as
 * null, so a caller building an upload client from them has to handle null values.
 */
package adult.women.hookup.net.response;

/**
 * Temporary upload credentials of the object storage, and where uploads go.
 */
public class OssResp {
    private String accessKey;
    private String accessKeySecret;
    private String securityToken;
    private String endPoint;
    private String bucketName;
    private String fileDir;

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getFileDir() {
        return fileDir;
    }
}

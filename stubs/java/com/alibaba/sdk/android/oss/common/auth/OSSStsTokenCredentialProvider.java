// Stand-in for the Alibaba Cloud OSS client (host: uploads go to the endpoint the app server hands out).
package com.alibaba.sdk.android.oss.common.auth;

/** Stand-in for Alibaba OSS's STS credentials (see OSSClient): the temporary key pair and token the app's server hands out. */
public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    public final String accessKeyId;
    public final String secretKeyId;
    public final String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }
}

// Stand-in for the Alibaba Cloud OSS client (host: uploads go to the endpoint the app server hands out).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the Alibaba Cloud OSS client (com.aliyun.dpa:oss-android-sdk; the cloud storage is
 * not reachable from here). putObject sends the file in one plain HTTP request to the endpoint the
 * app's server handed out, path-style (notes/oss-upload.md):
 * {@code PUT <endpoint>/<bucketName>/<objectKey>} (no bucket segment when the bucket name is
 * empty; https:// is put in front of an endpoint without a scheme), the file's bytes as the body,
 * with Content-Type guessed from the file name and the STS token in x-oss-security-token. Any
 * answer but 2xx, or no answer, fails the upload with an IOException.
 */
public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String base = endpoint.contains("://") ? endpoint : "https://" + endpoint;
        this.endpoint = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws IOException {
        File file = new File(request.getUploadFilePath());
        String bucket = request.getBucketName();
        URL url = new URL(endpoint + (bucket == null || bucket.isEmpty() ? "" : "/" + bucket)
                + "/" + request.getObjectKey());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setFixedLengthStreamingMode(file.length());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            if (credentialProvider instanceof OSSStsTokenCredentialProvider) {
                connection.setRequestProperty("x-oss-security-token",
                        ((OSSStsTokenCredentialProvider) credentialProvider).securityToken);
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("OSS upload of " + request.getObjectKey() + " failed: HTTP " + status);
            }
            return new PutObjectResult();
        } finally {
            connection.disconnect();
        }
    }
}

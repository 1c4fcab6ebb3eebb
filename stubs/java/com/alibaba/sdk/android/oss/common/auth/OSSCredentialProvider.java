// Stand-in for the Alibaba Cloud OSS client (host: uploads go to the endpoint the app server hands out).
package com.alibaba.sdk.android.oss.common.auth;

/** Stand-in for Alibaba OSS's credential provider type (see OSSClient): the credentials an upload carries. */
public interface OSSCredentialProvider {
}

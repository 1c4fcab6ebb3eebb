// Stand-in for the Alibaba Cloud OSS client (host: uploads go to the endpoint the app server hands out).
package com.alibaba.sdk.android.oss.model;

/** Stand-in for Alibaba OSS's PutObjectResult (see OSSClient): a finished upload (the app reads nothing from it). */
public class PutObjectResult {
}

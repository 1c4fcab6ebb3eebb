package com.alibaba.sdk.android.oss.model;

/** Stand-in for Alibaba OSS's PutObjectResult (see OSSClient): a finished upload (the app reads nothing from it). */
public class PutObjectResult {
}

package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;

/** Stand-in for Alibaba OSS's client interface (see OSSClient): a blocking upload of one file. */
public interface OSS {
    PutObjectResult putObject(PutObjectRequest request) throws IOException;
}

// Stand-in for the Alibaba Cloud OSS client (host: uploads go to the endpoint the app server hands out).
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;

/** Stand-in for Alibaba OSS's client interface (see OSSClient): a blocking upload of one file. */
public interface OSS {
    PutObjectResult putObject(PutObjectRequest request) throws IOException;
}

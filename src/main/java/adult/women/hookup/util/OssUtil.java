/*
 * Uploads local files to Alibaba Cloud OSS using temporary STS credentials taken from an OssResp.
 * The blocking upload runs on an IO thread, and the resulting object keys are delivered to the
 * observer on the main thread. Each object is named fileDir + a random UUID + "." + the file's
 * extension. The single-file variant emits one key. The list variant uploads the files one after
 * another and emits all keys together only after every upload has finished.
 */
package adult.women.hookup.util;

import adult.women.hookup.net.response.OssResp;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OssUtil {

    /**
     * 更新文件
     *
     * @param filePath 本地文件路径
     * @param params   sts提供的凭证
     * @param observer 返回远端图片的路径
     */
    public static void updateFile(String filePath, OssResp params, Observer<String> observer) {
        // An exception from putObject, such as a client or service error, escapes the lambda and
        // reaches the observer as onError instead of a key.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    // For filePath "/sdcard/a.jpg" and fileDir "avatar/", the key becomes
                    // "avatar/<uuid>.jpg"; the random name keeps repeated uploads of the same file
                    // from overwriting each other.
                    String filename = UUID.randomUUID().toString() + "."
                            + FileUtils.getFileExtension(filePath);
                    PutObjectRequest put = new PutObjectRequest(
                            params.getBucketName(),
                            params.getFileDir() + filename,
                            filePath);
                    OSSCredentialProvider credentialProvider =
                            new OSSStsTokenCredentialProvider(params.getAccessKey(), params.getAccessKeySecret(), params.getSecurityToken());
                    OSS oss = new OSSClient(Utils.getApp(), params.getEndPoint(), credentialProvider);
                    // A synchronous call that returns only when the upload has finished, which is
                    // why the work is subscribed on the IO scheduler.
                    oss.putObject(put);
                    emitter.onNext(put.getObjectKey());
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * 更新文件
     *
     * @param filePath 本地文件路径
     * @param params   sts提供的凭证
     * @param observer 返回远端图片的路径
     */
    public static void updateFile(List<String> filePath, OssResp params, Observer<List<String>> observer) {
        // One client is built and reused for every file in the list.
        Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
                    OSSCredentialProvider credentialProvider =
                            new OSSStsTokenCredentialProvider(params.getAccessKey(), params.getAccessKeySecret(), params.getSecurityToken());
                    OSS oss = new OSSClient(Utils.getApp(), params.getEndPoint(), credentialProvider);
                    List<String> fileList = new ArrayList<>();
                    // Uploads run in input order, so the returned keys line up with filePath. If
                    // one upload fails, the observer gets onError and no list, while files already
                    // uploaded stay in the bucket.
                    for (int i = 0; i < filePath.size(); i++) {
                        String filename = UUID.randomUUID().toString() + "."
                                + FileUtils.getFileExtension(filePath.get(i));
                        PutObjectRequest put1 = new PutObjectRequest(
                                params.getBucketName(),
                                params.getFileDir() + filename,
                                filePath.get(i)
                        );
                        oss.putObject(put1);
                        // Rebuilds the same key that was passed to PutObjectRequest, so the
                        // emitted names match the stored objects.
                        fileList.add(params.getFileDir() + filename);
                    }
                    emitter.onNext(fileList);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

}

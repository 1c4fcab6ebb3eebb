/*
 * Sorts the public photos being edited into three groups: links already on the server, files
 * already in OSS object storage, and local files. Local files are uploaded to OSS with temporary
 * STS credentials, and then one list of every path is sent to the profile-edit endpoint. On
 * success it reloads the user detail, tells the view the new photo count and posts an event with
 * that count. On a photo review rejection it matches the rejected server paths back to the edited
 * items so the view can flag them. The newUrls field carries the count from updatePhoto to the
 * success callback, so it must be set before realUpdatePublicPhoto is called.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.bean.PhotoCheckFailed;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.event.PublicPhotoUploadSuccessEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.Response;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.OssReq;
import adult.women.hookup.net.request.PublicPicUpdateReq;
import adult.women.hookup.net.request.UpdateUserDetailReq;
import adult.women.hookup.net.response.OssResp;
import adult.women.hookup.presenter.contact.PublicPhotoContact;
import adult.women.hookup.util.ErrorToastUtil;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import rxhttp.wrapper.param.RxHttp;

public class PublicPhotoPresenter extends BasePresenter<PublicPhotoContact.View> implements PublicPhotoContact.Presenter {

    private final UserRepository mUserRepository;

    /**
     * Photo count of the latest submission. It is written just before each edit request and read
     * in that request's success callback; 0 means every photo was removed.
     */
    private int newUrls = 0;

    public PublicPhotoPresenter(LifecycleOwner lifecycleOwner) {
        this.mUserRepository = new UserRepositoryImpl(lifecycleOwner);
    }


    @Override
    public UserDetail getUserDetailByLocal() {
        return mUserRepository.userDetailFromLocal();
    }

    /**
     * Each item joins exactly one group, chosen by its first non-empty field in the order OSS temp
     * path, local path, url. An item with all three empty is left out of the submitted paths but
     * stays in list for failure matching. Because the OSS path is checked first, a file uploaded
     * during an earlier failed attempt is not uploaded again.
     */
    @Override
    public void updatePhoto(List<PublicPicUpdateReq> list) {
        List<PublicPicUpdateReq> localImage = new ArrayList<>();
        List<PublicPicUpdateReq> urlImage = new ArrayList<>();
        List<PublicPicUpdateReq> ossUrlImage = new ArrayList<>();

        for (PublicPicUpdateReq data : list) {
            String url = data.getUrl();
            String localPath = data.getLocalPath();
            if (!TextUtils.isEmpty(data.getOssTempFilePath())) {
                //说明这个路径已经是oss的临时路径
                ossUrlImage.add(data);
            } else if (!TextUtils.isEmpty(localPath)) {
                localImage.add(data);
            } else if (!TextUtils.isEmpty(url)) {
                urlImage.add(data);
            }
        }

        // With no local files, nothing is uploaded. Server urls come first, then OSS paths; for
        // example, 2 urls and 1 OSS path give newUrls = 3.
        if (localImage.isEmpty()) {
            //没有本地图片更新,直接提交
            getView().showLoading(Utils.getApp(), null);
            newUrls = urlImage.size() + ossUrlImage.size();
            List<String> urls = new ArrayList<>();
            for (PublicPicUpdateReq data : urlImage) {
                urls.add(data.getUrl());
            }
            for (PublicPicUpdateReq data : ossUrlImage) {
                urls.add(data.getOssTempFilePath());
            }
            realUpdatePublicPhoto(list, urls);
        } else {
            // One local file of 51200 bytes or less stops the whole update before loading is
            // shown. For example, a 40000-byte file aborts it, and so does a missing file, since
            // File.length() returns 0 for it.
            for (PublicPicUpdateReq data : localImage) {
                File file = new File(data.getLocalPath());
                long length = file.length();
                if (length <= 50 * 1024) {
                    getView().showErrorMsg(Utils.getApp().getString(R.string.min_pic_error));
                    return;
                }
            }

            getView().showLoading(Utils.getApp(), null);
            //需要先把本地图片上传到oss再更新
            OssReq ossReq = new OssReq(3);
            // Fetches short-lived OSS credentials, bucket, endpoint and target directory; the
            // encrypted code carries the request.
            RxHttp.postForm("api/common/getAliOssSts")
                    .add("code", ossReq.encrypt())
                    .asResponse(OssResp.class)
                    .flatMap((Function<OssResp, ObservableSource<List<String>>>) ossResp -> {
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                ossResp.getAccessKey(),
                                ossResp.getAccessKeySecret(),
                                ossResp.getSecurityToken());
                        OSS oss = new OSSClient(Utils.getApp(), ossResp.getEndPoint(), credentialProvider);
                        List<String> result = new ArrayList<>();
                        for (PublicPicUpdateReq data : localImage) {
                            String name = UUID.randomUUID().toString();
                            String suffix = FileUtils.getFileExtension(data.getLocalPath());
                            name = name + "." + suffix;
                            PutObjectRequest objectRequest = new PutObjectRequest(ossResp.getBucketName(), ossResp.getFileDir() + name, data.getLocalPath());
                            oss.putObject(objectRequest);
                            String ossFilePathName = ossResp.getFileDir() + name;
                            data.setOssTempFilePath(ossFilePathName);//记录oss参数,后续上传的时候替换进去
                            result.add(ossFilePathName);
                        }
                        // The result lists new uploads first, then server urls, then earlier OSS
                        // paths, so the submitted order can differ from the order of list.
                        for (PublicPicUpdateReq data : urlImage) {
                            result.add(data.getUrl());
                        }
                        for (PublicPicUpdateReq data : ossUrlImage) {
                            result.add(data.getOssTempFilePath());
                        }
                        return Observable.just(result);
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(strings -> {
                                newUrls = strings.size();
                                realUpdatePublicPhoto(list, strings);
                            }, e -> {
                                getView().dismissLoading();
                                getView().showErrorMsg(Utils.getApp().getString(R.string.network_error));
                            }
                    );
        }
    }

    /**
     * Submits edit type 2 with the paths joined by commas; for example ["x.jpg","y.jpg"] becomes
     * "x.jpg,y.jpg". An empty list is sent as an empty string, which is the case where every photo
     * was removed.
     */
    private void realUpdatePublicPhoto(List<PublicPicUpdateReq> allImages, List<String> needUploadServerImage) {
        UpdateUserDetailReq updateUserDetailReq = new UpdateUserDetailReq();
        updateUserDetailReq.setEditType(2);
        updateUserDetailReq.setPublicPhotoUrlStr(needUploadServerImage.isEmpty() ? "" : String.join(",", needUploadServerImage));
        RxHttp.postForm("api/user/editProfile")
                .add("code", updateUserDetailReq.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(getView().getLifecycleProvider()))
                .subscribe(new RequestListener<JsonElement>(getView()) {
                    @Override
                    public void success(JsonElement data) {
                        //更新成功后刷新一下用户详情
                        mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
                            @Override
                            public void success(UserDetail data) {
                                // The view can be gone by now, so each use is guarded. The event
                                // is still posted so other listeners learn the count.
                                PublicPhotoContact.View view = getView();
                                if (view != null) {
                                    view.dismissLoading();
                                }
                                if (view != null) {
                                    view.onUploadPhotoSuccess(newUrls);
                                }
                                EventBus.getDefault().post(new PublicPhotoUploadSuccessEvent(newUrls));
                                if (view == null) {
                                    return;
                                }
                                // A count of 0 shows the all-photos-deleted message through the
                                // error channel; any positive count shows the upload-complete
                                // message.
                                if (newUrls <= 0) {
                                    view.showErrorMsg(Utils.getApp().getString(R.string.delete_all_photo));
                                } else {
                                    view.showMsg(Utils.getApp().getString(R.string.upload_new_photo_complete));
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        getView().dismissLoading();
                        // Code -11 is the only case whose original response body is parsed for
                        // rejected photos. If parsing fails, failedData stays null and only the
                        // server message is shown.
                        if (e.getErrorCode() == -11) {
                            PhotoCheckFailed failedData = null;
                            try {
                                Type type = new TypeToken<Response<PhotoCheckFailed>>() {
                                }.getType();
                                Response<PhotoCheckFailed> data = new Gson().fromJson(e.getOriginJsonStr(), type);
                                failedData = (PhotoCheckFailed) data.getData();
                            } catch (Exception ignore) {
                            }
                            if (failedData != null && failedData.haveData()) {
                                //找出allImages里面审核不过的图片
                                List<PublicPicUpdateReq> failedImage = new ArrayList<>();
                                // Compares file names only, so a server path "dir/a.jpg" and a
                                // local "a.jpg" match. An item is checked against its full url and
                                // against its OSS path. It is added once for every rejected row
                                // that matches it.
                                for (PublicPicUpdateReq data : allImages) {
                                    //每个图片本地路径和包含的图片完整地址
                                    String localPathName = FileUtils.getFileName(data.getFullUrl());
                                    //每个图片oss路径(等同数据返回的地址,无"/"路径)
                                    String ossPathName = FileUtils.getFileName(data.getOssTempFilePath());
                                    for (PhotoCheckFailed.Rows rows : failedData.getRows()) {
                                        String rowsPathName = FileUtils.getFileName(rows.getAvatarUrl());
                                        if (localPathName.equals(rowsPathName) || ossPathName.equals(rowsPathName)) {
                                            failedImage.add(data);
                                        }
                                    }
                                }
                                // The list is handed to the view only when at least one edited
                                // item matched; otherwise the server message is shown as a toast.
                                if (!failedImage.isEmpty()) {
                                    //有审核失败的图片,交给界面处理
                                    getView().onAvatarCheckFailed(failedImage, e.getMsg());
                                } else {
                                    ErrorToastUtil.showErrorMsg(e.getMsg(),true);
                                }
                            } else {
                                ErrorToastUtil.showErrorMsg(e.getMsg(),true);
                            }
                        } else {
                            ErrorToastUtil.showErrorMsg(e.getMsg(),true);
                        }
                    }
                });
    }
}

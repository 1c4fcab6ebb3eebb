/*
 * Sends the app's common network requests: update info, device details on launch, the shared
 * config list, an IP location check, and a location upload. Each request posts a single form field
 * named code, filled from an encrypt() call on a request object. Each one switches results to the
 * Android main thread and is bound to the lifecycle owner given to the constructor, and the
 * caller's RequestListener receives the outcome. The only state kept is that lifecycle owner, plus
 * the Hawk keys that uploadDeviceInfo and commonList write to.
 */
package adult.women.hookup.business.impl;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.LaunchAppApiStatus;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.CommonRepository;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.ApiBaseParams;
import adult.women.hookup.net.request.DeviceInfoReq;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.net.response.IPCheckResultResp;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;

import android.os.Build;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

import rxhttp.wrapper.param.RxHttp;

public class CommonRepositoryImpl implements CommonRepository {

    /**
     * RxLife uses this owner on every request so that an in-flight subscription can be disposed
     * when the owner's lifecycle ends, after which its listener is no longer called.
     */
    private final LifecycleOwner lifecycleOwner;

    public CommonRepositoryImpl(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void updateInfo(RequestListener<AppUpdateInfo> listener) {
        // The request carries no fields of its own here, so only the output of encrypt() reaches
        // the server, as the code form field.
        ApiBaseParams req = new ApiBaseParams();
        RxHttp.postForm("api/common/softUpdate")
                .add("code", req.encrypt())
                .asResponse(AppUpdateInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    /**
     * 品牌 / 型号 / ROM 名称 / ROM 版本 / CPU 指令集 / 终端名称 / 终端版本 / 分辨率
     */
    @Override
    public void uploadDeviceInfo(RequestListener<String> listener) {
        try {
            String brand = DeviceUtils.getManufacturer();
            String model = DeviceUtils.getModel();
            RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
            String cpuInfoModel = Build.HARDWARE;
            String[] abis = DeviceUtils.getABIs();
            StringBuilder sb = new StringBuilder();
            // Each ABI is followed by a comma, so ["arm64-v8a","armeabi-v7a"] becomes
            // "arm64-v8a,armeabi-v7a," with a trailing comma.
            for (String abi : abis) {
                sb.append(abi).append(",");
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();

            float density = ScreenUtils.getScreenDensity();
            int densityDpi = ScreenUtils.getScreenDensityDpi();

            String appVersionName = AppUtils.getAppVersionName();
            int appVersionCode = AppUtils.getAppVersionCode();

            int sdkVersionCode = DeviceUtils.getSDKVersionCode();
            String appPackageName = AppUtils.getAppPackageName();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("brand", brand);
            jsonObject.addProperty("model", model);
            jsonObject.addProperty("RomName", romInfo.getName());
            jsonObject.addProperty("RomVersion", romInfo.getVersion());
            jsonObject.addProperty("cpuInfoModel", cpuInfoModel);
            jsonObject.addProperty("abi", sb.toString());
            // The size is width x height in pixels, for example 1080 and 2340 become "1080x2340".
            jsonObject.addProperty("screenSize", screenWidth + "x" + screenHeight);
            // The float density is sent as a string, such as "2.75", while the dpi value below
            // goes as a JSON number.
            jsonObject.addProperty("screenDensity", "" + density);
            jsonObject.addProperty("screenDensityDpi", densityDpi);
            jsonObject.addProperty("sdkVersionCode", sdkVersionCode);
            jsonObject.addProperty("platform", "Android");
            jsonObject.addProperty("appVersionName", appVersionName);
            jsonObject.addProperty("appVersionCode", appVersionCode);
            jsonObject.addProperty("appPackageName", appPackageName);

            // The user fields are added only when a user detail is present, so a launch before
            // sign-in sends device data alone.
            UserDetail userDetail = AppUser.getInstance().latestUserDetail();
            if (userDetail != null) {
                jsonObject.addProperty("userId", userDetail.getId());
                jsonObject.addProperty("nickName", userDetail.getNickname());
                jsonObject.addProperty("email", userDetail.getEmail());
            }

            DeviceInfoReq deviceInfoReq = new DeviceInfoReq();
            // The whole JSON object travels as one string inside DeviceInfoReq, which is encrypted
            // into the code field.
            deviceInfoReq.setDeviceInfo(jsonObject.toString());

            RxHttp.postForm("api/common/openapp")
                    .add("code", deviceInfoReq.encrypt())
                    .asString()
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(RxLife.to(lifecycleOwner))
                    .subscribe(listener);
        } catch (Exception e) {
            // This path runs only for exceptions thrown while data is gathered or the request is
            // built. Failures of the network call itself arrive later through the listener. The
            // stored launch status is changed only if one already exists, and the listener is not
            // called here.
            LaunchAppApiStatus status = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
            if (status != null) {
                status.setUpdateDeviceInfo(false);
                Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", status);
            }
        }
    }

    @Override
    public void commonList(final RequestListener<List<CommonList>> listener) {
        ApiBaseParams req = new ApiBaseParams();
        RxHttp.postForm("api/common/commonList")
                .add("code", req.encrypt())
                .asResponseList(CommonList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<List<CommonList>>() {
                    @Override
                    public void success(List<CommonList> commonList) {

                        // The list is saved under KEY_COMMON_LIST before CommonConfig is reset and
                        // before the caller is notified, so each of them finds the new list in
                        // Hawk.
                        Hawk.put("KEY_COMMON_LIST", commonList);
                        CommonConfig.getInstance().resetCommon();
                        listener.success(commonList);
                    }
                });
    }

    @SuppressWarnings("all")
    @Override
    public void uploadLocation() {
        // A new LocationServiceImpl is created on each call, so no location state carries over
        // between uploads.
        LocationService locationService = new LocationServiceImpl();
        // The GPS-based path needs both the fine and coarse permissions to count as granted.
        // Otherwise the service falls back to the IP-based lookup and is passed null.
        if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            locationService.locationAndSyncToServer();
        } else {
            // 根据用户的IP地址来获取地理位置信息并同步服务器。
            locationService.startLocationByIPAddress(null);
        }
    }

    @Override
    public void checkIPAddress(RequestListener<IPCheckResultResp> listener) {
        ApiBaseParams req = new ApiBaseParams();
        // This works like updateInfo, except that the response is parsed as IPCheckResultResp and
        // handed straight to the caller's listener.
        RxHttp.postForm("api/common/checkIpLocation")
                .add("code", req.encrypt())
                .asResponse(IPCheckResultResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }
}

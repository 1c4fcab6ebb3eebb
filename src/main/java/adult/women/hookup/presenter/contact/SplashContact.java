/*
 * Contract for the startup screen. The presenter exposes separate steps for update checks,
 * location and device upload, clearing stale data, loading common lists and user details, checking
 * the IP address, and loading random-match settings. The View answers with update info, a ready
 * signal, or a redirect to the suspended or IP-limit page.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.presenter.view.BaseView;

public interface SplashContact {
    interface Presenter {
        /**
         * 检测当前APP是否需要更新
         */
        void appUpdateInfo();

        /**
         * 上传位置信息
         */
        void uploadLocation();

        /**
         * 重置过期数据
         */
        void resetOldData();

        /**
         * 运行APP注册实时用户设备信息
         */
        void uploadDeviceInfo();

        /**
         * 获取常用列表
         */
        void commonList();

        /**
         * 启动APP 判断用户KEY 是否过期
         */
        void loadUserDetail();

        /**
         * @desc : app启动之后，先来这里检测用户的IP是否受限
         */
        void checkIPAddress();

        /**
         * 加载随机匹配设置数据
         */
        void loadRandomMatchConfig();
    }

    interface View extends BaseView {
        void onAppUpdateInfoLoadSuccess(AppUpdateInfo updateInfo);

        void onAppReady();

        @Override
        void goSuspendedPage();

        void goIPLimitPage();
    }
}

/*
 * Mirrors the activity base for fragments. The presenter is created and bound in onViewCreated,
 * then released and unbound in onDestroyView, so its binding follows the view's lifecycle rather
 * than the fragment's. The first onResume of an instance calls firstLoadData once, guarded by
 * isLoadData. Message and loading callbacks go to the inherited mLoading helper. Identity errors
 * are split by code into the locked page, a reset-and-restart at the welcome screen, or no action.
 * Each navigation path first fetches the host activity and does nothing if the fragment is
 * detached.
 */
package adult.women.hookup.view.base;

import adult.women.hookup.R;
import adult.women.hookup.bean.LockDetail;
import adult.women.hookup.business.UserStatusExceptionHandler;
import adult.women.hookup.business.impl.UserStatusExceptionHandlerImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.net.Response;
import adult.women.hookup.presenter.BasePresenter;
import adult.women.hookup.presenter.view.BaseView;
import adult.women.hookup.util.L;
import adult.women.hookup.util.WebSocketUtil;
import adult.women.hookup.view.activity.UserLockedActivity;
import adult.women.hookup.view.activity.WelcomeActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment implements BaseView {

    /**
     * init presenter
     */
    public abstract P initPresenter();

    /**
     * Replaced by a new instance each time onViewCreated runs, so a rebuilt view gets a fresh
     * presenter.
     */
    public P mPresenter;

    protected UserStatusExceptionHandler mUserStatusExceptionHandler;;

    /**
     * Not cleared in onDestroyView, so a fragment whose view is rebuilt keeps the flag and does
     * not reload. Setting it back to false makes the next onResume call firstLoadData again.
     */
    public boolean isLoadData = false;


    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume sees false, sets it to true and loads; every later resume sees
        // true and skips.
        if (!isLoadData) {
            isLoadData = true;
            firstLoadData();
        }

    }

    /**
     * Empty hook; override it to start the initial fetch, which runs on the main thread inside
     * onResume.
     */
    public void firstLoadData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built before super.onViewCreated, so setup done there can already use the presenter.
        mPresenter = initPresenter();
        mPresenter.bindView(this);

        super.onViewCreated(view, savedInstanceState);
        // Assigned after super.onViewCreated returns, so errors reported during that call skip the
        // identity reset.
        mUserStatusExceptionHandler = initUserStatusException();

    }

    @Override
    public void dismissLoading() {
        if (null == mLoading) {
            return;
        }
        mLoading.dismissLoading();
    }

    @Override
    public void showLoading(Context context, String msg) {
        if (null == mLoading) {
            return;
        }
        mLoading.showLoading(context, msg);
    }

    @Override
    public void showMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (null == mLoading) {
            return;
        }

        mLoading.showMsg(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        if (null == mLoading) {
            return;
        }

        mLoading.showErrorMsg(errorMsg);
    }

    @Override
    public void onUserIdentifyException(UserIdentifyException exception) {
        final int errorCode = exception.getErrorCode();

        if (errorCode == UserIdentifyException.ACCOUNT_CANCELED) {
            // reset status and log out below
        } else if (errorCode == UserIdentifyException.ACCOUNT_SUSPEND) {
            // 账户 已被冻结
            // 注：与ERROR_CODE -10021不同。 不退出到欢迎界面，也不退出登录状态。
            showErrorMsg(exception.getMsg());

            // Hands over the raw server JSON so the lock details can be parsed from it; identity
            // status is left untouched on this path.
            whenUserSuspend(exception.getOriginJsonStr());
            return;
        } else if (errorCode == UserIdentifyException.ILLEGAL_USERS || errorCode == UserIdentifyException.LOGIN_EXPIRED) {
            // reset status and log out below
        } else {
            // not handled
            return;
        }

        // The handler is assigned in onViewCreated, after initView, as in BaseMvpActivity.
        if (null != mUserStatusExceptionHandler) {
            mUserStatusExceptionHandler.resetUserIdentityStatus(errorCode);
        }

        whenUserIdentifyException(exception);
    }

    protected void whenUserIdentifyException(ServerLogicException requestException) {
        // A detached fragment has no activity to build an intent from or to finish, so the flow
        // stops here instead of failing.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String errorMsg = requestException.getMsg();

        // 1. 销毁所有Activity 重新打开欢迎界面 重新登陆
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtra("KEY_LOG_OUT_HX", true);
        // The intent uses the host activity as its context; the start goes through the fragment,
        // which still needs to be attached.
        startActivity(intent);

        // 2. 弹出异常信息
        mLoading.showLongErrorMsg(errorMsg);

        // 3. 断开webSocket
        WebSocketUtil.getInstance().disconnection();

        // 4. 销毁当前界面
        activity.finish();
    }

    protected void whenUserSuspend(String originJsonStr){
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 1. 销毁所有Activity 跳转到被封禁界面
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(activity, UserLockedActivity.class);
        intent.putExtra("EXT_KEY_SUSPEND_TYPE", "SUSPEND_TYPE_ACCOUNT");

        // 解析被封禁资料
        try{
            Gson gson = new Gson();
            // Example: a valid body yields the LockDetail in its data field. A null or malformed
            // string throws inside the try, and the page opens without details.
            Response<LockDetail> response = gson.fromJson(originJsonStr, new TypeToken<Response<LockDetail>>(){}.getType());
            LockDetail lockDetail = response.getData();
            intent.putExtra("EXT_KEY_LOCK_DETAIL", lockDetail);
        } catch (Exception e){
            L.d("lock detail parse failed");
        }

        // Started whether or not parsing succeeded, so a suspended user always reaches the locked
        // page.
        startActivity(intent);

        // 2. 销毁当前界面
        activity.finish();
    }

    @Override
    public void onNetworkError(IOException exception) {
        if (null != mLoading) {
            mLoading.showErrorMsg(getString(R.string.network_error));
        }
    }

    /**
     * Factory hook called from onViewCreated, so each new view gets a fresh handler; override it
     * to supply another implementation.
     */
    protected UserStatusExceptionHandler initUserStatusException() {
        return new UserStatusExceptionHandlerImpl();
    }


    @Override
    public void onDestroyView() {
        // Teardown is per view, matching onViewCreated; the fragment instance may survive and get
        // a new presenter when its view is recreated.
        super.onDestroyView();

        if (null != mPresenter) {
            // release runs while this fragment is still bound; unBindView then clears the
            // presenter's reference to it.
            mPresenter.release();
            mPresenter.unBindView();
        }

    }

    @Override
    public void goSuspendedPage() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 1. 销毁所有Activity 跳转到被封禁界面
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(activity, UserLockedActivity.class);
        // Carries only the IP-address suspend type, with no lock detail, unlike the
        // account-suspend flow.
        intent.putExtra("EXT_KEY_SUSPEND_TYPE", "SUSPEND_TYPE_IP_ADDRESS");
        startActivity(intent);

        // 2. 销毁当前界面
        activity.finish();
    }

    @Override
    public LifecycleOwner getLifecycleProvider() {
        // Returns the fragment itself, not its view's lifecycle owner, so work tied to it lasts
        // until the fragment is destroyed, past onDestroyView.
        return this;
    }
}

/*
 * Serves as the base for activities that pair with a presenter. onCreate gets the presenter from
 * the subclass's initPresenter and binds this activity to it as its view; onDestroy releases and
 * unbinds it. The BaseView callbacks pass messages and loading state to the inherited mLoading
 * helper, and do nothing when that helper is absent or the text is empty. Identity errors reported
 * through onUserIdentifyException take one of three paths, chosen by error code: open the locked
 * page with parsed lock details, reset identity state and restart at the welcome screen, or ignore
 * the error.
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

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public abstract class BaseMvpActivity<V extends BaseView , P extends BasePresenter<V>> extends BaseActivity implements BaseView{

    /**
     * init presenter
     */
    protected abstract P initPresenter();
    /**
     * Assigned once in onCreate and released only in onDestroy; subclasses reach it directly
     * through this field.
     */
    public P mPresenter;

    /**
     * Built only after super.onCreate returns, so an identity error reported during the
     * superclass's onCreate finds this null, and the reset step below is skipped.
     */
    protected UserStatusExceptionHandler mUserStatusExceptionHandler;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and bound before super.onCreate runs, so view callbacks made
        // during the base setup can already reach it.
        mPresenter = initPresenter();
        mPresenter.bindView(this);

        super.onCreate(savedInstanceState);

        mUserStatusExceptionHandler = initUserStatusException();
    }

    @Override
    public void dismissLoading() {
        if(null == mLoading){
            return;
        }
        mLoading.dismissLoading();
    }

    @Override
    public void showLoading(Context context, String msg) {
        if(null == mLoading){
            return;
        }
        mLoading.showLoading(context, msg);
    }

    @Override
    public void showMsg(String msg) {
        if(TextUtils.isEmpty(msg)){
            return;
        }

        if(null == mLoading){
            return;
        }

        mLoading.showMsg(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        if(TextUtils.isEmpty(errorMsg)){
            return;
        }

        if(null == mLoading){
            return;
        }

        mLoading.showErrorMsg(errorMsg);
    }

    @Override
    public void onUserIdentifyException(UserIdentifyException exception) {
        final int errorCode = exception.getErrorCode();

        // ACCOUNT_CANCELED, ILLEGAL_USERS and LOGIN_EXPIRED all fall through to the reset and
        // logout below. ACCOUNT_SUSPEND returns after its own flow, and any other code is ignored.
        if(errorCode == UserIdentifyException.ACCOUNT_CANCELED){
            // reset status and log out below
        }else if (errorCode == UserIdentifyException.ACCOUNT_SUSPEND){
            // 账户 已被冻结
            // 注：与ERROR_CODE -10021不同。 不退出到欢迎界面，也不退出登录状态。
            showErrorMsg(exception.getMsg());

            // Passes the raw server JSON so the lock details can be parsed from it; identity
            // status is not reset on this path.
            whenUserSuspend(exception.getOriginJsonStr());
            return;
        } else if(errorCode == UserIdentifyException.ILLEGAL_USERS || errorCode == UserIdentifyException.LOGIN_EXPIRED){
            // reset status and log out below
        } else {
            // not handled
            return;
        }

        // The stored identity state is cleared before any navigation, so the welcome screen opens
        // with it already reset.
        if(null != mUserStatusExceptionHandler){
            mUserStatusExceptionHandler.resetUserIdentityStatus(errorCode);
        }

        whenUserIdentifyException(exception);
    }

    /**
     * finishAllActivitiesExceptNewest runs before the welcome page starts, so only the newest
     * activity survives it, and the closing finish call then removes this activity as well.
     */
    protected void whenUserIdentifyException(ServerLogicException requestException) {
        String errorMsg = requestException.getMsg();

        // 1. 销毁所有Activity 重新打开欢迎界面 重新登陆
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(this, WelcomeActivity.class);
        // The key and value must match what the receiving side reads.
        intent.putExtra("KEY_LOG_OUT_HX", true);
        startActivity(intent);

        // 2. 弹出异常信息
        mLoading.showLongErrorMsg(errorMsg);

        // 3. 断开webSocket
        WebSocketUtil.getInstance().disconnection();

        // 4. 销毁当前界面
        finish();
    }

    protected void whenUserSuspend(String originJsonStr){
        // 1. 销毁所有Activity 跳转到被封禁界面
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(this, UserLockedActivity.class);
        intent.putExtra("EXT_KEY_SUSPEND_TYPE", "SUSPEND_TYPE_ACCOUNT");

        // 解析被封禁资料
        try{
            Gson gson = new Gson();
            // Example: a body whose data field holds lock info yields a LockDetail. A null string
            // makes Gson return null, so getData throws and the intent is sent without the detail
            // extra.
            Response<LockDetail> response = gson.fromJson(originJsonStr, new TypeToken<Response<LockDetail>>(){}.getType());
            LockDetail lockDetail = response.getData();
            intent.putExtra("EXT_KEY_LOCK_DETAIL", lockDetail);
        } catch (Exception e){
            L.d("lock detail parse failed");
        }

        startActivity(intent);

        // 2. 销毁当前界面
        finish();
    }

    @Override
    public void onNetworkError(IOException exception) {
        if(null != mLoading){
            // The exception itself is not shown; every I/O failure gives the same localized
            // message.
            mLoading.showErrorMsg(getString(R.string.network_error));
        }
    }

    /**
     * Factory hook called once from onCreate; override it to supply a different handler.
     */
    protected UserStatusExceptionHandler initUserStatusException() {
        return new UserStatusExceptionHandlerImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(null != mPresenter){
            // release runs while the view is still bound; unBindView then drops the presenter's
            // reference to this activity.
            mPresenter.release();
            mPresenter.unBindView();
        }
    }

    @Override
    public void goSuspendedPage() {
        // 1. 销毁所有Activity 跳转到被封禁界面
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(this, UserLockedActivity.class);
        // Unlike the account-suspend path, this sends no lock detail, only the IP-address suspend
        // type.
        intent.putExtra("EXT_KEY_SUSPEND_TYPE", "SUSPEND_TYPE_IP_ADDRESS");
        startActivity(intent);

        // 2. 销毁当前界面
        finish();
    }

    @Override
    public LifecycleOwner getLifecycleProvider() {
        // The activity itself is the lifecycle owner, so work tied to it ends when the activity is
        // destroyed.
        return this;
    }
}

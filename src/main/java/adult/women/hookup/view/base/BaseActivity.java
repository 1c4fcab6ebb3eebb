/*
 * Sets up every activity in a fixed order in onCreate: orientation, the layout from layoutId,
 * status and navigation bar styling, a LoadingImpl in mLoading, and then the subclass's initView.
 * Subclasses change bar colors, light mode and nav bar visibility by overriding the four hook
 * methods, which initBar reads after setContentView.
 */
package adult.women.hookup.view.base;

import adult.women.hookup.view.adapter.ILoading;
import adult.women.hookup.view.adapter.impl.LoadingImpl;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract int layoutId();
    public abstract void initView(Bundle savedInstanceState);
    
    protected ILoading mLoading;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set portrait
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is requested on every API level except 26 (Android 8.0), where the call is
            // skipped.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(layoutId());
        initBar();
        // mLoading is assigned before initView, so subclass setup code can already show the
        // loading dialog or toasts.
        initDialog();
        initView(savedInstanceState);
    }

    private void initBar() {
        BarUtils.setStatusBarColor(this, statusBarColor());
        BarUtils.setNavBarColor(this, navBarColor());
        BarUtils.setNavBarVisibility(this, isVisibleNavBar());
        BarUtils.setStatusBarLightMode(this, isLightMode());
    }

    /**
     * Returns a transparent status bar by default; a subclass returns another color int to change
     * it.
     */
    public int statusBarColor() {
        return ContextCompat.getColor(this, android.R.color.transparent);
    }

    public int navBarColor() {
        return ContextCompat.getColor(this, android.R.color.white);
    }

    public boolean isLightMode() {
        return true;
    }

    public boolean isVisibleNavBar() {
        return true;
    }

    /**
     * Overridable, so a subclass can supply a different ILoading before initView runs.
     */
    public void initDialog() {
        mLoading = new LoadingImpl();
    }
}

package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.view.base.BaseActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.BarUtils;

/**
 * Shows the web page whose address comes in the "URL" extra. Links open in the same view, and
 * back goes back through the pages before it closes the screen.
 */
public class H5Activity extends BaseActivity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(Bundle savedInstanceState) {
        mWebView = findViewById(R.id.mWebView);
        BarUtils.addMarginTopEqualStatusBarHeight(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}

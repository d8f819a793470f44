/*
 * Forwards each page-load start and finish from the WebView to a BridgeWebViewController, after
 * the base WebViewClient has handled the event.
 */
package app.web.bridge2;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnotra.app.module.webview.BridgeWebViewController;

/**
 * 页面加载状态通知控制器：开始加载时重新排队，加载完成后分发排队的消息。
 */
public class BridgeWebViewClient extends WebViewClient {
    public BridgeWebViewController mController;

    public BridgeWebViewClient(BridgeWebViewController controller) {
        this.mController = controller;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mController.onLoadStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This runs after every finished load, reloads included, so the controller hears of each
        // one.
        mController.onLoadFinished();
    }
}

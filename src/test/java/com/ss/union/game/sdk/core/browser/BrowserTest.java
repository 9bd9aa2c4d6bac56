/*
 * Opens a page through the added service's browser after SDK init and checks the whole dialog. The
 * loaded URL wraps the page in a validation address, and the JavaScript bridge reports app info,
 * checks and launches installed apps, and forwards inner deeplinks. The back button steps back in
 * the web view, a failed main-frame load hides the web view until a new load finishes, and
 * closePage dismisses the dialog.
 */
package com.ss.union.game.sdk.core.browser;

import static com.ss.union.game.sdk.core.CoreTestEnv.click;
import static com.ss.union.game.sdk.core.CoreTestEnv.latestDialog;
import static com.ss.union.game.sdk.core.CoreTestEnv.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.toponad.MainActivity;
import com.ss.union.game.sdk.core.CoreTestEnv;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void startBrowserOpensWrappedUrlWithWorkingJsBridge() throws Exception {
        Activity activity = CoreTestEnv.startWithEnvCheck();
        CoreTestEnv.initSdk();
        List<String> deeplinks = new ArrayList<>();
        // Inner deeplinks that the bridge forwards are collected here.
        VGameCore.getAddedService().registerDeeplinkInnerCallback(deeplinks::add);
        String page = "https://u.game-platform.example/activity?id=7&from=game";

        VGameCore.getAddedService().startBrowser(page);
        Dialog dialog = latestDialog();
        WebView web = view(dialog, "lg_browser_web_view");
        ShadowWebView shadowWeb = shadowOf(web);
        // The page is passed URL-encoded as the redirect_url parameter of the validation page.
        assertEquals("https://u.game-platform.example/uapp/front/validate?redirect_url="
                + URLEncoder.encode(page, "UTF-8"), shadowWeb.getLastLoadedUrl());

        // The bridge is registered on the web view under the name game_js_obj.
        JSInterface bridge = (JSInterface) shadowWeb.getJavascriptInterface("game_js_obj");
        JSONObject appInfo = new JSONObject(bridge.getAppInfo());
        assertEquals("Android", appInfo.getString("os"));
        assertEquals(1462, appInfo.getInt("sdk_version"));
        assertTrue(bridge.isAppInstalled(activity.getPackageName()));
        // The test activity's own package counts as installed; the HAVEFUN package is not
        // installed here.
        assertFalse(bridge.isAppInstalled(JSInterface.JSConstants.HAVEFUN_PACKAGE_NAME));
        shadowOf(activity).clearNextStartedActivities();
        // Launching a package starts its launch activity, which for the test app is MainActivity.
        bridge.launchApp(activity.getPackageName());
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        bridge.startDeeplinkInner("{\"to_cp\":\"game://level/3\"}");
        // The to_cp value reaches the registered callback once posted work has run.
        CoreTestEnv.idle();
        assertEquals("game://level/3", deeplinks.get(0));

        shadowWeb.setCanGoBack(true);
        // With back history present, the back button calls goBack and leaves the dialog open.
        click(dialog, "lg_browser_back");
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertTrue(dialog.isShowing());

        // A page fails to load, then the user goes back without a retry: the page shows again.
        WebViewClient client = shadowWeb.getWebViewClient();
        // A dynamic proxy answers isForMainFrame with true and every other request method with the
        // page's Uri.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? true : Uri.parse(page));
        client.onReceivedError(web, mainFrame, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "offline";
            }
        });
        client.onPageFinished(web, page);
        // After the error, finishing the page keeps the web view hidden.
        assertEquals(View.GONE, web.getVisibility());
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        // A fresh start and finish of the page show the web view again.
        assertEquals(View.VISIBLE, web.getVisibility());
        bridge.closePage();
        CoreTestEnv.idle();
        assertFalse(dialog.isShowing());
    }
}

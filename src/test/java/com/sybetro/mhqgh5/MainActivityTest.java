/*
 * Drives MainActivity under Robolectric against a local SdkServer that sdk.host points to. It
 * covers init, the permission prompt, upgrade dialogs, the page bridge, order polling, link
 * handling, exit and full screen. Network calls run on real threads, so waitFor alternates short
 * real sleeps with draining the main looper until a condition holds, while timers are advanced
 * with idleFor on the looper's clock. Each test resets the SDK singletons and starts a fresh
 * server. tearDown stops the server and clears the properties so no state reaches the next test.
 */
package com.sybetro.mhqgh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mygame.lhltt.R;
import com.sybetro.my_h5_sdk.H5GameSdk;
import com.sybetro.my_h5_sdk.UserModel;
import com.sybetro.my_h5_sdk.model.PayModel;
import com.sybetro.my_h5_sdk.view.LoadingDialog;
import com.sybetro.my_h5_sdk.web.JsPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** MY_KEY of assets/_my_developer_config.properties. */
    private static final String KEY = "5f2b8c1e9a7d4630b1c2e3f4a5b6c7d8";
    /**
     * Handed to the server as the game page; loaded urls are compared against it.
     */
    private static final String H5_URL = "https://h5.sdkhost.example/game/index.html";
    /**
     * Given to the server as the upgrade url; the upgrade tests expect it as the opened intent's
     * data.
     */
    private static final String UPGRADE_URL = "https://h5.sdkhost.example/download/game.apk";

    private SdkServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons outlive an activity; each test starts the app afresh.
        for (Class<?> singleton : new Class<?>[]{H5GameSdk.class, PayModel.class, UserModel.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Upgrade 0 with the matching key is the setting under which init loads the game page
        // directly.
        useServer(0, KEY);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test in the same JVM does not reach a stopped server.
        System.clearProperty("sdk.host");
        System.clearProperty("msa.oaid");
    }

    private void useServer(int upgrade, String key) throws Exception {
        server = new SdkServer(0, key, H5_URL, upgrade, UPGRADE_URL);
        // The port is read back from the server, so sdk.host follows wherever it listens.
        System.setProperty("sdk.host", "http://127.0.0.1:" + server.getPort() + "/");
    }

    private void start(boolean granted) {
        if (granted) {
            // Granting before setup lets the activity find the permission held and send init
            // without a prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void startGame() throws Exception {
        start(true);
        // Done once the WebView has loaded any url, which init does only on success.
        waitFor(() -> gameUrl() != null);
    }

    private WebView webView() {
        return activity.findViewById(R.id.my_webview);
    }

    private String gameUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private JsPlugin bridge() {
        // The object the activity registered under the name Android, so tests call it as the page
        // would.
        return (JsPlugin) shadowOf(webView()).getJavascriptInterface("Android");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Sleeps in real time so worker threads can finish, then runs what they posted to the main
        // looper. Fails after 10 s.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitForUpgradeDialog() throws InterruptedException {
        // ProgressDialog is an AlertDialog too, so the loading dialog is excluded in order to wait
        // for the upgrade dialog itself.
        waitFor(() -> latestAlertDialog() != null && latestAlertDialog().isShowing() && !(latestAlertDialog() instanceof LoadingDialog));
    }

    private void assertInitEndsInToast(String toast) throws Exception {
        start(true);
        // A toast marks the end of a failed init, and the page url must then still be null.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(gameUrl());
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The click's effects are posted to the main looper, so the looper is drained before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long logged(String tag, String text) {
        // Counts the log lines of a tag that contain the given text, so exact counts catch
        // repeated calls.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private static AlertDialog latestAlertDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startShowsFullScreenAndInitLoadsTheGameWithItsParameters() throws Exception {
        // Set before start so the init request can carry this OAID.
        System.setProperty("msa.oaid", "oaid-123");
        start(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertEquals("初始化中...", shadowOf((AlertDialog) loading).getMessage().toString());
        assertEquals(1, logged("AppLog", "init appId=164001"));
        assertEquals(1, logged("CrashReport", "initCrashReport appId=a1b2c3d4e5"));

        waitFor(() -> gameUrl() != null);
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_bg).getVisibility());
        Map<String, String> init = server.received("/sdk/init").get(0);
        // gd comes from the MY_GD meta-data read by getCid.
        assertEquals("1001", init.get("gd"));
        assertEquals("101", init.get("pid"));
        assertEquals("oaid-123", init.get("oaid"));
        Uri url = Uri.parse(gameUrl());
        assertTrue(gameUrl().startsWith(H5_URL + "?"));
        assertEquals("101", url.getQueryParameter("pid"));
        // Only the length of token and device_id is fixed here, not their content.
        assertEquals(36, url.getQueryParameter("token").length());
        assertEquals("1.0", url.getQueryParameter("app_version"));
        assertEquals("1.3.0", url.getQueryParameter("sdk_version"));
        assertEquals(KEY, url.getQueryParameter("appkey"));
        assertEquals(36, url.getQueryParameter("device_id").length());
        assertEquals("2", url.getQueryParameter("os_type"));
        assertEquals("https://api.game-portal.example/", shadowOf(webView()).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void deniedPermissionToastsAndInitGoesOn() throws Exception {
        start(false);
        // Code 1 is the one PermissionContact uses, and no init has gone out while the prompt is
        // open.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(server.received("/sdk/init").isEmpty());
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denial shows a toast, but init still runs and the game loads.
        assertEquals("拒绝权限", ShadowToast.getTextOfLatestToast());
        waitFor(() -> gameUrl() != null);
    }

    @Test
    public void aWrongSignShowsTheServersMsg() throws Exception {
        server.stop();
        // The new server expects another key, so the request's sign does not match and init ends
        // with the server's msg as a toast.
        useServer(0, "another key");
        assertInitEndsInToast("签名错误");
    }

    @Test
    public void noServerShowsNetworkError() throws Exception {
        // sdk.host still names the stopped server's port, so the connection fails and init shows
        // the network error toast.
        server.stop();
        assertInitEndsInToast("网络异常");
    }

    @Test
    public void forcedUpgradeOpensTheUrlAndShowsAgainOnReturn() throws Exception {
        server.stop();
        // Upgrade 1 makes the dialog reappear when the opened page returns.
        useServer(1, KEY);
        start(true);
        waitForUpgradeDialog();
        AlertDialog upgrade = latestAlertDialog();
        click(upgrade, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse(UPGRADE_URL), opened.getData());
        // For a forced upgrade, OK does not load the game.
        assertNull(gameUrl());

        // A result for that intent reaches onActivityResult with code 1001, which shows the same
        // dialog again.
        shadowOf(activity).receiveResult(opened, 0, null);
        assertTrue(upgrade.isShowing());
        click(upgrade, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gameUrl().startsWith(H5_URL));

        upgrade.show();
        // Destroying the activity must close a dialog that is showing.
        controller.destroy();
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void optionalUpgradeOkLoadsTheGame() throws Exception {
        server.stop();
        // With upgrade 3, OK opens the url and then goes on to the game.
        useServer(3, KEY);
        start(true);
        waitForUpgradeDialog();
        click(latestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse(UPGRADE_URL), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
        assertTrue(gameUrl().startsWith(H5_URL));
    }

    @Test
    public void bridgeHandsThePagesEventsToTheSdk() throws Exception {
        start(true);
        activity.findViewById(R.id.loading_bg).setVisibility(View.VISIBLE);
        // Called on the main thread, so runOnUiThread runs it at once and no idling is needed.
        bridge().h5Init();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_bg).getVisibility());

        bridge().register("mobile", 0, "ok");
        assertEquals(1, logged("AppLog", "register method=mobile success=true"));
        assertEquals(1, logged("GDTAction", "logAction REGISTER"));
        // A non-zero code reports nothing more: the count stays at 1.
        bridge().register("mobile", 1, "fail");
        assertEquals(1, logged("GDTAction", "logAction REGISTER"));

        bridge().upLog(1, "player1");
        // The log post runs on a worker thread, hence the wait.
        waitFor(() -> !server.received("/log/upload").isEmpty());
        Map<String, String> log = server.received("/log/upload").get(0);
        assertEquals("player1", log.get("user_name"));
        assertEquals("1", log.get("over_one_min"));
    }

    @Test
    public void payOrderPollsTheStatusAndReportsThePurchaseOnce() throws Exception {
        startGame();
        bridge().login(0, "ok", "user-7");
        bridge().payOrder(0, "ok", "order-1", "product-1");
        // Reported as soon as the order call arrives, before any poll.
        assertEquals(1, logged("GDTAction", "logAction COMPLETE_ORDER"));

        // Ticks come every 40 s; polling starts after the first 40 s (one poll per timer, TT and GDT each start one).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        // Two status requests, one from each timer, yet only one purchase report.
        waitFor(() -> logged("GDTAction", "logAction PURCHASE") == 1 && server.received("/sdk/order_status").size() == 2);
        // MONEY/100 is integer division, so MONEY 650 would log amount=6.
        assertEquals(1, logged("AppLog", "success=true amount=" + SdkServer.MONEY / 100));
        Map<String, String> status = server.received("/sdk/order_status").get(0);
        // user_id comes from the login call above, stored in UserModel.
        assertEquals("user-7", status.get("user_id"));
        assertEquals("order-1", status.get("order_id"));

        // Both timers stopped once the order was answered: the end of the countdown polls no more.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        // A real pause lets any stray worker thread post before counting.
        Thread.sleep(300);
        assertEquals(2, server.received("/sdk/order_status").size());
        assertEquals(1, logged("GDTAction", "logAction PURCHASE"));
    }

    @Test
    public void aNonZeroStatusAnswerReportsMinus100AndKeepsPolling() throws Exception {
        startGame();
        server.stop();
        // Swapped after the game loads, so only the status polls meet the other key.
        useServer(0, "another key");
        bridge().payOrder(0, "ok", "order-2", "product-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        // Each 40 s round adds one such line per timer: two after the first round and four after
        // the next, which shows that polling goes on.
        waitFor(() -> logged("AppLog", "success=true amount=0") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        waitFor(() -> logged("AppLog", "success=true amount=0") == 4);
    }

    @Test
    public void linksOpenTheirAppOrLoadInTheWebView() throws Exception {
        startGame();
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        String alipay = "alipays://platformapi/startapp?appId=20000067";
        // A non-web scheme is handed to another activity, and the WebView loads nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView(), alipay));
        assertEquals(Uri.parse(alipay), shadowOf(activity).getNextStartedActivity().getData());
        // An intent link that holds the pay link hands on no selector, so it can't reach another activity.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "intent://platformapi/startapp?back=" + alipay
                + "#Intent;scheme=alipays;SEL;action=android.intent.action.MAIN;end"));
        assertNull(shadowOf(activity).getNextStartedActivity().getSelector());

        // From here Robolectric starts only activities that resolve, so the same link now finds no
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView(), alipay));
        // With no handler the link is still consumed, and a toast asks the user to install the
        // app.
        assertEquals("请安装支付宝后再重试！", ShadowToast.getTextOfLatestToast());
        // This scheme is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView(), "mqqopensdkapi://bizAgent/qm/qr?url=x"));

        String page = "https://h5.sdkhost.example/game/page2.html";
        assertTrue(client.shouldOverrideUrlLoading(webView(), page));
        // A web link is loaded by the app itself, again with the Referer header.
        assertEquals(page, gameUrl());
        assertEquals("https://api.game-portal.example/", shadowOf(webView()).getLastAdditionalHttpHeaders().get("Referer"));

        activity.findViewById(R.id.loading_bg).setVisibility(View.VISIBLE);
        client.onPageFinished(webView(), page);
        // Finishing a page hides the loading image, just as h5Init does.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_bg).getVisibility());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        startGame();
        activity.onBackPressed();
        assertEquals("确定要退出游戏吗？", shadowOf(latestAlertDialog()).getMessage().toString());
        click(latestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the activity running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(latestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Confirming finishes the activity, sends the user to the home screen and kills the
        // process.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void resumeReportsStartAppAndFocusHidesTheBarsAgain() throws Exception {
        start(true);
        // Reported once during setup's resume.
        assertEquals(1, logged("GDTAction", "logAction START_APP"));
        View decor = activity.getWindow().getDecorView();
        // The flags are cleared first, so any flag seen after the focus change was set by it, even
        // on losing focus.
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(false);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }
}

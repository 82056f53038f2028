/*
 * Starts an H5 game in a web view and reports register, order and purchase events to the analytics
 * services turned on in config. init first reads the asset properties. Then initSdk runs, either
 * at once when permissions are already granted or when the result for request code 1 arrives. It
 * shows a loading dialog, starts tt AppLog and Bugly when enabled, and asks for the OAID. Each
 * OAID callback and the exception path end in realInit, which builds the WebviewManager and starts
 * InitModel. onInitCallback stores device id, token and game URL from the reply, may show an
 * upgrade dialog, and then loadWebView opens the URL with query parameters.
 */
package com.sybetro.my_h5_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sybetro.my_h5_sdk.http.HttpConstants;
import com.sybetro.my_h5_sdk.model.InitModel;
import com.sybetro.my_h5_sdk.model.PayModel;
import com.sybetro.my_h5_sdk.util.MiitHelper;
import com.sybetro.my_h5_sdk.util.MyLog;
import com.sybetro.my_h5_sdk.util.SdkTools;
import com.sybetro.my_h5_sdk.util.ToastUtil;
import com.sybetro.my_h5_sdk.view.LoadingDialog;
import com.sybetro.my_h5_sdk.view.UpgradeDialog;
import com.sybetro.my_h5_sdk.web.WebviewManager;
import com.qq.gdt.action.GDTAction;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5GameSdk implements H5GameSdkCallback{
    /**
     * Only getInstance assigns this, so one object is shared by every activity that calls init.
     */
    private static H5GameSdk instance;
    private String h5Url;
    private String token;
    private String deviceId;
    private int myPid;
    private String myKey;
    /**
     * Comes from SdkTools.getCid. In debug mode MY_DEBUG_GD is used instead when that returns 0.
     */
    private int myGd;
    /**
     * Set from the init reply. Values 1 and 3 show the upgrade dialog, and with 1 the OK button
     * does not open the game.
     */
    private int upgrade;
    private String upgradeUrl;

    private String ttAppName;
    private String ttAppId;
    private String ttChannel;
    private boolean ttToggle;
    private boolean debugMode;
    /**
     * Set by init and used by every later step for its context, UI thread and dialogs. It is null
     * until init runs.
     */
    private Activity mActivity;
    private WebviewManager webviewManager;

    private LoadingDialog loadingDialog;
    private UpgradeDialog upgradeDialog;

    private boolean gdtToggle;
    /**
     * Stays null until the OAID lookup ends and is "" after a failed lookup. getOaid maps null to
     * "".
     */
    private String oaid;

    private boolean buglyToggle;

    private String buglyAppid;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static H5GameSdk getInstance(){
        if(instance == null){
            instance = new H5GameSdk();
        }
        return instance;
    }

    public WebviewManager getWebviewManager() {
        return webviewManager;
    }

    /**
     * initParams must run first, because initSdk reads the toggles and ids it sets. When
     * applyPermission returns false, initSdk waits for onRequestPermissionsResult.
     */
    public void init(Activity mActivity) {
        this.mActivity = mActivity;
        initParams();
        if(PermissionContact.getInstance().applyPermission(this.mActivity)){
            initSdk();
        }

    }

    private void initSdk() {
        loadingDialog = new LoadingDialog(mActivity, "初始化中...");
        // The dialog is built even when it is not shown, so the later dismiss calls still find it.
        if(SdkTools.isContextExisted(mActivity)){
            loadingDialog.show();
        }
        if(ttToggle){
            InitConfig config = new InitConfig(ttAppId, ttChannel);
            config.setAppName(ttAppName);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            // AppLog's own logging follows the DebugMode property.
            AppLog.setEnableLog(isDebug());
            AppLog.init(mActivity, config);
        }
        if(buglyToggle){
            CrashReport.initCrashReport(mActivity.getApplicationContext(), buglyAppid, isDebug());
        }
        initOaid();
    }

    private void initOaid() {
        MyLog.i("get oaid start time : "+System.currentTimeMillis());
            try {
                // Any exception from JLibrary or getDeviceIds falls to the catch, which still
                // calls realInit. Start-up goes on and oaid stays null.
                JLibrary.InitEntry(mActivity);
                new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String oaid) {
                        H5GameSdk.this.oaid = oaid;
                        MyLog.i("get oaid success : "+ H5GameSdk.this.oaid+" at time : "+System.currentTimeMillis()+" delay time ");
                        // The callbacks may arrive off the main thread, and realInit posts its
                        // work to the UI thread.
                        realInit();
                    }
                    @Override
                    public void OnIdsFailed(String ids) {
                        H5GameSdk.this.oaid = "";
                        MyLog.i("get oaid fail  at time : "+System.currentTimeMillis());
                        realInit();
                    }
                }).getDeviceIds(mActivity);
            }catch (Exception e){
                e.printStackTrace();
                realInit();
            }
    }

    public String getOaid() {
        return oaid==null?"":oaid;
    }

    private void realInit() {
        // WebviewManager creates views, so it must be built on the UI thread. runOnUiThread runs
        // the task at once if the caller is already there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webviewManager = new WebviewManager(mActivity);
                webviewManager.showLoadingView();
                // InitModel reports back through onInitCallback, with this object as the callback.
                new InitModel(mActivity).init(H5GameSdk.this);
            }
        });
    }

    private void initParams() {
        // When a key is absent its field keeps its default: false toggles, 0 ids and null strings.
        Map<String ,String > config = SdkTools.getAssetPropConfig(mActivity,"_my_developer_config.properties");
        if(config.containsKey("DebugMode")){
            // Any value other than "true", ignoring case, leaves debug mode off.
            debugMode = "true".equalsIgnoreCase(config.get("DebugMode"));
        }
        this.myGd = SdkTools.getCid(mActivity);
        // In a release build a missing GD only shows a warning, and start-up goes on with 0. A
        // value that is not a number makes Integer.parseInt throw NumberFormatException.
        if(this.myGd==0){
            if(isDebug()){
                if(config.containsKey("MY_DEBUG_GD")){
                    this.myGd = Integer.parseInt(config.get("MY_DEBUG_GD"));
                }
            }else{
                SdkTools.showWarningDialog(mActivity,"GD为空");
            }
        }
        if(config.containsKey("MY_PID")){
            this.myPid = Integer.parseInt(config.get("MY_PID"));
        }
        if(config.containsKey("MY_KEY")){
            this.myKey = config.get("MY_KEY");
        }
        if(config.containsKey("TT_TOGGLE")){
            // The toggles turn on only for the exact text "1", so a value such as "true" leaves
            // them off.
            ttToggle = "1".equals(config.get("TT_TOGGLE"));
        }
        if(config.containsKey("TTChannel")){
            ttChannel = config.get("TTChannel");
        }
        if(config.containsKey("TT_APPNAME")){
            ttAppName = config.get("TT_APPNAME");
        }
        if(config.containsKey("TT_APPID")){
            ttAppId = config.get("TT_APPID");
        }
        if(config.containsKey("GDT_TOGGLE")){
            gdtToggle = "1".equals(config.get("GDT_TOGGLE"));
        }
        if(config.containsKey("BUGLY_TOGGLE")){
            buglyToggle = "1".equals(config.get("BUGLY_TOGGLE"));
        }
        if(config.containsKey("BUGLY_APPID")){
            buglyAppid = config.get("BUGLY_APPID");
        }
    }

    @Override
    public void onInitCallback(final int code, final String msg, final String jsonData) {
        // The dialogs and the web view are touched here, so the work is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // realInit assigns webviewManager before it starts InitModel, so it is set when
                // the reply arrives.
                webviewManager.hideLoadingView();
                if(code==0){
                    // If code is 0 but jsonData is empty, the loading view is hidden and nothing
                    // is loaded. Any code other than 0 only shows msg as a toast.
                    if(!TextUtils.isEmpty(jsonData)){
                        JsonObject jsonObject = new Gson().fromJson(jsonData, JsonObject.class);
                        // Each key is required. JsonObject.get returns null for a missing key, so
                        // the getAs call then throws NullPointerException.
                        deviceId = jsonObject.get("device_id").getAsString();
                        SdkTools.setMyDeviceId(deviceId);
                        token = jsonObject.get("token").getAsString();
                        h5Url = jsonObject.get("h5_url").getAsString();
                        upgrade = jsonObject.get("upgrade").getAsInt();
                        upgradeUrl = jsonObject.get("upgrade_url").getAsString();
                        UserModel.getInstance().setToken(token);
                        // With upgrade 3, either button opens the game. With 1, only Cancel opens
                        // it. Any other value opens it at once.
                        if(upgrade==1 || upgrade==3){
                            upgradeDialog = new UpgradeDialog(mActivity,upgrade,upgradeUrl);
                            upgradeDialog.show();
                            upgradeDialog.setOnClickListener(new UpgradeDialog.OnUpgradeListener() {
                                @Override
                                public void onOk() {
                                    if(upgrade!=1){
                                        loadWebView();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    loadWebView();
                                }
                            });
                        }else{
                            loadWebView();
                        }
                    }
                }else{
                    ToastUtil.showToast(mActivity,msg);
                }
            }
        });
    }

    private void loadWebView(){
        Map<String,String> params = new HashMap<>();
        // pid goes in as decimal text and is "0" when MY_PID is absent.
        params.put("pid",""+myPid);
        params.put("token",token);
        params.put("app_version",SdkTools.getVersionName(mActivity));
        params.put("sdk_version",HttpConstants.SDK_VERSION);
        params.put("appkey",myKey);
        params.put("device_id",deviceId);
        params.put("os_type","2");
        // Values are encoded for the query; a null value appends as the text "null". HashMap gives
        // no fixed parameter order.
        StringBuffer sb = new StringBuffer();
        sb.append(h5Url);
        // A "?" is added only when the base URL has none, and "&" goes before each pair unless the
        // text ends in "?". For example, "/g" gives "/g?pid=7&token=..." and "/g?a=1" gives
        // "/g?a=1&pid=7...".
        if(!h5Url.contains("?")){
            sb.append("?");
        }
        for(String key : params.keySet()){
            if(!sb.toString().endsWith("?")){
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(Uri.encode(params.get(key)));
        }
        // the full url carries token and appkey, so only the base url is logged
        MyLog.d("h5 url is "+h5Url);
        webviewManager.loadUrl(sb.toString());
    }

    @Override
    public void onH5InitCallback() {
        // The null check means nothing is dismissed twice when onInitCallback has already closed
        // the dialog.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        webviewManager.hideLoadingView();
    }

    @Override
    public void onRegisterCallback(String registerWay, int code, String msg) {
        // Only code 0 is reported. registerWay is not read, and tt always receives "mobile".
        if(code==0){
            // tt 注册
            if(ttToggle){
                GameReportHelper.onEventRegister("mobile",true);
            }
            // gdt 注册
            if(gdtToggle){
                GDTAction.logAction("REGISTER");
            }
        }
    }

    @Override
    public void onPayOrderCallback(int code, String msg, String orderID, String productId) {
        // This runs for any code. The order id goes to PayModel.checkPayResult once for each
        // enabled service, so it goes twice when tt and gdt are both on.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        if(ttToggle){
            PayModel.getInstance().checkPayResult(orderID);
        }
        if(gdtToggle){
            GDTAction.logAction("COMPLETE_ORDER");
            PayModel.getInstance().checkPayResult(orderID);
        }
    }

    @Override
    public void onPayOrderStatusCallback(int code, String msg, int amount) {
        if(ttToggle){
            // amount is in fen, and integer division drops the remainder. For example, 1999 is
            // reported as 19. The code argument is not checked.
            int money = amount/100;
            GameReportHelper.onEventPurchase("","","",1,"","¥",true,money);
            MyLog.d("tt pay "+money);
        }
        if(gdtToggle){
            GDTAction.logAction("PURCHASE");
        }
    }

    @Override
    public void onLoginCallback(int code, String msg) {

    }

    public boolean isDebug(){
        return debugMode;
    }

    public int getPid(){
        return myPid;
    }

    public String getKey(){
        return myKey;
    }

    public int getGd(){
        return myGd;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. initSdk runs even when permissions are denied, since a
        // denial only shows a toast. An empty grantResults skips the check and still starts the
        // SDK.
        if(requestCode == 1){
            if(grantResults.length > 0){
                List<String> deniedPermissions = new ArrayList<>();
                for(int i=0;i<grantResults.length;i++){
                    int result = grantResults[i];
                    String permission = permissions[i];
                    if(result != PackageManager.PERMISSION_GRANTED){
                        deniedPermissions.add(permission);
                    }
                }
                if(!deniedPermissions.isEmpty()){
                    Toast.makeText(mActivity,"拒绝权限",Toast.LENGTH_SHORT).show();
                }
            }
            initSdk();
        }
    }

    public void recycle() {
        webviewManager = null;
    }

    public void onResume(Activity activity) {
        // START_APP is logged on every resume, not only on the first launch.
        if(gdtToggle){
            GDTAction.logAction("START_APP");
        }
    }

    public void onBackPressed(){
        // With no live activity there is nothing to show a dialog on, so the process ends at once.
        if(!SdkTools.isContextExisted(mActivity)){
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确定要退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(webviewManager!=null){
                    webviewManager = null;
                }
                // The activity finishes and the home screen is started before the process is
                // killed, so the launcher is in front when the game ends.
                mActivity.finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public Context getContext(){
        return mActivity;
    }

    public void onDestory() {
        // The dialogs are released here.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // upgradeDialog gets its own onDestroy but is still referenced afterwards.
        if(upgradeDialog!=null)
            upgradeDialog.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the upgrade dialog receives activity results. With no dialog they are dropped.
        if(upgradeDialog!=null)
            upgradeDialog.onActivityResult(requestCode, resultCode, data);
    }

    public void doPay() {
    }
}

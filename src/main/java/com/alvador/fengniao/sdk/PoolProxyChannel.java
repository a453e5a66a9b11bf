/*
 * Connects a game's generic pool SDK hooks to Huawei Mobile Services for login, the floating buoy,
 * update checks and in-app payment. Login runs from ConnectClientSupport through the HuaweiGame
 * login handler to a Huawei ID sign-in intent. onActivityResult then fetches the current Player
 * and hands its signed fields to PoolLoginChecker. Payment first creates a server order, then
 * checks the IAP environment, builds a priced purchase intent and opens the cashier;
 * onActivityResult verifies the signed result with doCheck, posts it to the pay callback URL and
 * consumes it once the server answers "success". onResume and the already-owned error case replay
 * unconsumed purchases the same way. onCreate must run first, because it sets the handler, HTTP
 * client, Gson, public key and activity that every other path reads.
 */
package com.alvador.fengniao.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.alvador.fengniao.sdk.framework.PoolLoginChecker;
import com.alvador.fengniao.sdk.framework.PoolLoginInfo;
import com.alvador.fengniao.sdk.framework.PoolPayCreateOrder;
import com.alvador.fengniao.sdk.framework.PoolPayInfo;
import com.alvador.fengniao.sdk.framework.PoolPayOrderInfo;
import com.alvador.fengniao.sdk.framework.PoolPayOrderListener;
import com.alvador.fengniao.sdk.framework.PoolProxy;
import com.alvador.fengniao.sdk.framework.PoolRoleInfo;
import com.alvador.fengniao.sdk.framework.PoolSdkConfig;
import com.alvador.fengniao.sdk.framework.PoolSdkDialog;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.game.GameLoginHandler;
import com.huawei.hms.support.api.game.GameLoginResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Singleton channel adapter. Lifecycle, login and pay calls share its mutable fields, so the class
 * assumes one game activity driving it on the main thread.
 */
public class PoolProxyChannel extends PoolProxy {

    /**
     * Built lazily by getInstance and returned unchanged afterwards.
     */
    private static PoolProxyChannel instance=null;

    private static final String TAG = "hwwy";
    /**
     * Built only after a successful HuaweiGame login, inside login(Activity). It supplies the
     * sign-in intent whose result comes back under REQUEST_SIGN_IN_LOGIN.
     */
    private HuaweiIdAuthService mAuthManager;
    private HuaweiIdAuthParams mAuthParam;
    /**
     * Request codes are matched in onActivityResult to pick the sign-in, cashier or protocol-page
     * branch, so the three values must stay distinct from each other and from other codes the host
     * activity uses.
     */
    private static final int REQUEST_SIGN_IN_LOGIN = 1002;
    private static final int REQUEST_IAP = 6666;
    private static final int REQUEST_IAP_PROTOCOL = 8888;
    /**
     * Read from the "publickey" config entry in onCreate. doCheck returns false for a null key, so
     * before onCreate every signature check fails and no purchase is delivered.
     */
    private String mPublicKey ;
    /**
     * Set in onCreate. The IAP client calls and the consume calls use this activity rather than
     * the one passed to each method.
     */
    public  Activity mActivity;
    /**
     * Created in onCreate and shown once the Player has been fetched after sign-in.
     */
    private BuoyClient buoyClient;

    /**
     * Filled by checkUpdate when the update intent carries an ApkUpgradeInfo extra.
     */
    private ApkUpgradeInfo apkUpgradeInfo;

    /**
     * Set to true when the Huawei ID sign-in result parses successfully.
     */
    private boolean isLogined;
    /**
     * Both objects are created in onCreate and used to post purchase tokens to the pay callback
     * URL as JSON.
     */
    private OkHttpClient mOkhttpClient;
    private Gson mGson;
    private String sessionId = null;


    /**
     * Handler on the main looper, created in onCreate. onStart and checkUpdate post to it, so they
     * fail with a null handler if onCreate has not run.
     */
    private Handler mainHandler;

    /**
     * The product fields and mQueryId are written when a server order is created in pay. They are
     * read again when the purchase intent is built and in the REQUEST_IAP result, so a second pay
     * started before the first cashier returns overwrites the values the first result will report.
     */
    private String mProductName;
    private String mProductId;

    private boolean hasInit = false;

    private String mProductAmount;
    private String mQueryId;

    /**
     * True only when Build.MANUFACTURER is exactly "HUAWEI"; the comparison is case-sensitive.
     */
    private boolean isHuaweiDevice;
    private boolean isHuaweiSecond = false;
    private boolean isHuaweiThird = false;
    private boolean isHuaweiForth = false;

    /**
     * Snapshot taken in onCreate. onStart compares it with a fresh check to detect that the
     * package in HWPkgName was installed while the app was running.
     */
    private boolean isHwCoreInstalled;

    /**
     * False until the first onResume, so that call can be told apart from later ones.
     */
    private boolean resumeFlag = false;

    /**
     * Set to true on the first onStart that reaches the else branch and posts a login, so later
     * onStart calls skip that login.
     */
    private boolean isFirstInstall = false;

    /**
     * Package name passed to checkAppInstalled in onCreate, onStart and onResume.
     */
    private final String HWPkgName = "com.huawei.hwid";

    private String playerId;

    /**
     * Double-checked locking around the class monitor: the outer test skips the lock once the
     * instance exists, and the inner test stops two threads that both saw null from building two
     * instances.
     */
    public static PoolProxyChannel getInstance(){
        if(instance == null){
            synchronized (PoolProxyChannel.class){
                if(instance==null){
                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }


    /**
     * Posts a login in two cases. The first is when the HWPkgName package was missing at onCreate
     * but is present now; for example, the user installs it from another app and returns. The
     * second is the first onStart where that newly-installed case does not apply. In every other
     * case it only logs.
     */
    @Override
    public void onStart(final Activity activity) {
        super.onStart(activity);
        Log.i(TAG, "onStart()");

        boolean currentIsInstallHwCore = checkAppInstalled(activity,HWPkgName);

        Log.i(TAG, "onStart() time currentIsInstallHwCore:"+currentIsInstallHwCore);
        Log.i(TAG, "onStart() time isHwCoreInstalled:"+isHwCoreInstalled);
        // Setting isHwCoreInstalled to true inside this branch means the newly-installed case can
        // trigger a login at most once per process.
        if((!isHwCoreInstalled) && (currentIsInstallHwCore)){
            Log.i(TAG, "after install hmcore,to init and login()");
            isHwCoreInstalled = true;

            // Posting defers login until onStart has returned, and runs it on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    login(activity);
                }
            });

        } else{
            if(!isFirstInstall){
                Log.i(TAG, "is first install app ...");
                isFirstInstall = true;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        login(activity);
                    }
                });


            }else{
                Log.i(TAG, "not install hmcore soon,do nothing");
            }
        }

    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "onDestroy()");
    }



    /**
     * Each resume re-runs showFloatWindowNewWay (which also starts an update check with its own
     * loading dialog). When the HWPkgName package is present, it also queries owned purchases, so
     * any purchase the server did not confirm is delivered again.
     */
    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);
        Log.i(TAG, "channel onResume()");

        showFloatWindowNewWay(activity);


        // The first resume only records that it happened; on later resumes this branch just
        // repeats the package check.
        if(!resumeFlag){
            Log.i(TAG, "channel onResume() resumeFlag");
            resumeFlag = true;
        }else {
            Log.i(TAG, "channel onResume() resumeFlag to call login ...");
            checkAppInstalled(activity,HWPkgName);
        }

        // Deliver and consume owned purchases that have not been consumed yet
        if(checkAppInstalled(activity,HWPkgName)){

                Log.e(TAG, "hasInstalled hwService and to check consume");
                // The loading dialog stays up until one of the callbacks below dismisses it: after
                // a consume succeeds or fails, after a non-"success" server reply, or when the
                // owned-purchase query returns nothing or fails.
                PoolSdkDialog.showLoadingDialog(activity, "检查是否需要补单并处理中...");

                OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
                // Price type 0 is the same value the purchase request in pay is built with.
                ownedPurchasesReq.setPriceType(0);
                // The query runs through mActivity, the activity stored in onCreate, not the
                // activity passed to onResume.
                Task<OwnedPurchasesResult> ownedPurchasesResultTask = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);

                ownedPurchasesResultTask.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(final OwnedPurchasesResult ownedPurchasesResult) {
                        if (null != ownedPurchasesResult && null != ownedPurchasesResult.getInAppPurchaseDataList()) {
                            Log.i(TAG, "onResume OwnedPurchasesReq is not null");
                            // Data and signature lists are read by the same index i, so entry i of
                            // each list must describe the same purchase.
                            for (int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                                String inAppPurchaseData = ownedPurchasesResult.getInAppPurchaseDataList().get(i);
                                String inAppSignature = ownedPurchasesResult.getInAppSignature().get(i);

                                // An entry that fails verification is skipped without a server
                                // call or consume, so it stays owned and is seen again on the next
                                // resume.
                                boolean success = doCheck(inAppPurchaseData, inAppSignature, mPublicKey);

                                if(success){
                                    Log.i(TAG, "check succ");
                                    try {
                                        // Parses the purchase JSON. A JSONException skips just
                                        // this entry (caught below), and the loop carries on with
                                        // the rest.
                                        final InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);

                                        String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                        Log.i(TAG, "getOwerd token is present:"+(purchaseToken != null));

                                        String orderId = inAppPurchaseDataBean.getOrderID();
                                        Log.i(TAG, "orderId is :"+orderId);
                                        String payOrderId = inAppPurchaseDataBean.getPayOrderId();
                                        Log.i(TAG, "payOrderId is :"+payOrderId);
                                        // The developer payload is the queryId that pay set with
                                        // setDeveloperPayload(mQueryId). That lets the server
                                        // match this purchase to its order even after the app
                                        // restarted and mQueryId was lost.
                                        String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                        Log.i(TAG, "developerPayload is :"+developerPayload);
                                        String productId = inAppPurchaseDataBean.getProductId();
                                        Log.i(TAG, "productId is :"+productId);

                                            String callbackUrl = createPayUrl();
                                            Log.i(TAG,"callbackUrl :"+callbackUrl);

                                            // The server receives a JSON object with the keys
                                            // queryId, purchaseToken and productId, for example
                                            // {"queryId":"q1","purchaseToken":"t1","productId":"p1"};
                                            // the key order follows the HashMap.
                                            Map<String, String> paramMap = new HashMap<String, String>();
                                            paramMap.put("queryId", developerPayload);
                                            paramMap.put("purchaseToken", purchaseToken);
                                            paramMap.put("productId", productId);

                                            String paramData = mGson.toJson(paramMap);
                                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramData);
                                            Request request = new Request.Builder().url(callbackUrl).post(requestBody).build();
                                        // The anonymous callback can only capture final locals, so
                                        // the token is copied into one.
                                        final String finalPurchaseToken = purchaseToken;
                                        // enqueue returns at once and runs the callbacks on
                                        // OkHttp's worker thread, so several entries can be in
                                        // flight at the same time.
                                        mOkhttpClient.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Request request, IOException e) {
                                                Log.i(TAG,"onResume state:send back fail:" + e.toString());
                                            }

                                            @Override
                                            public void onResponse(Response response) throws IOException {
                                                // Reads the whole body as text. It is compared below
                                                // without trimming, so a reply such as "success\n"
                                                // does not count as success.
                                                String respStr = response.body().string();
                                                Log.i(TAG,"onResume state:send back succ and respStr:" + respStr);

                                                // Consuming only after the server answers "success"
                                                // makes delivery come before consumption. If the
                                                // consume then fails, the purchase stays owned and
                                                // the next resume posts the same token again, so the
                                                // server can see one token more than once.
                                                if(respStr.equals("success")){
                                                    Log.i(TAG,"onResume  and pre to consume succ");
                                                    ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                                                    consumeOwnedPurchaseReq.setPurchaseToken(finalPurchaseToken);

                                                    Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchaseResultTask = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
                                                    consumeOwnedPurchaseResultTask .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                                        @Override
                                                        public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                                                            Log.i(TAG,"onResume succ and  consume succ");
                                                            PoolSdkDialog.dismissLoadingDialog();
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(Exception e) {
                                                            Log.i(TAG,"send confirm task error:" + e.getMessage());
                                                            PoolSdkDialog.dismissLoadingDialog();
                                                            if (e instanceof IapApiException) {
                                                                IapApiException iapApiException = (IapApiException) e;
                                                                Status status = iapApiException.getStatus();
                                                                int returnCode = iapApiException.getStatusCode();
                                                                Log.i(TAG,"send confirm task IapApiException:" +  returnCode +":"+status);
                                                            }
                                                        }
                                                    });
                                                }else {
                                                    Log.i(TAG,"in onResume and to callServer not succ");
                                                    PoolSdkDialog.dismissLoadingDialog();
                                                }
                                            }
                                        });

                                        } catch(JSONException e){
                                            Log.i(TAG, "e:" + e.toString());
                                        }
                                    }
                                }
                        } else{
                            Log.i(TAG, "onResume OwnedPurchasesReq is null");
                            PoolSdkDialog.dismissLoadingDialog();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Both branches close the loading dialog; the IapApiException branch also
                        // logs the status code.
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException)e;
                            Status status = iapApiException.getStatus();
                            int returnCode = iapApiException.getStatusCode();
                            Log.e(TAG,"ownedPurchasesResultTask fail:"+returnCode);
                            PoolSdkDialog.dismissLoadingDialog();
                        }else{
                            Log.e(TAG,"ownedPurchasesResultTask fail other:"+e.getMessage());
                            PoolSdkDialog.dismissLoadingDialog();
                        }
                    }
                });
        }
    }

    /**
     * Hides the buoy while paused; the next onResume shows it again through showFloatWindowNewWay.
     */
    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause()");

        Games.getBuoyClient(activity).hideFloatWindow();
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart()");

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy()");

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }



    @Override
    public void getChannelParams() {

    }




    /**
     * Sets up the shared state that the lifecycle, login and pay paths read. Its order matters:
     * mainHandler is created before showFloatWindowNewWay, because checkUpdate posts its loading
     * dialog to that handler.
     */
    @Override
    public void onCreate(Activity activity) {

        Log.i(TAG, "onCreate");
        Log.i(TAG, "brand is: "+ Build.MANUFACTURER);
        // Only an exact, case-sensitive "HUAWEI" sets the flag; for example, "huawei" leaves it
        // false.
        if(Build.MANUFACTURER.equals("HUAWEI")){
            isHuaweiDevice = true;
        }else{
            isHuaweiDevice = false;
        }

        isHwCoreInstalled = checkAppInstalled(activity,HWPkgName);
        Log.i(TAG, "onCreate time isHwCoreInstalled :"+isHwCoreInstalled);


        mActivity = activity;
        // Resets the helper's init flag before the config is read again.
        PoolSdkHelper.hasInit = false;
        // The config must be loaded before getConfigByKey below can return the public key.
        PoolSdkConfig.readPoolSdkConfigData(activity);

        mOkhttpClient = new OkHttpClient();
        mGson = new Gson();

        mPublicKey = PoolSdkConfig.getConfigByKey("publickey");

        Log.i(TAG, "publickey is :"+mPublicKey);
        mainHandler = new Handler(Looper.getMainLooper());

        //初始化HMS
        JosAppsClient client = JosApps.getJosAppsClient(activity,null);
        client.init();

        //Init buoyClient.
        buoyClient = Games.getBuoyClient(activity);

        // The first buoy display and update check happen here, and again on every resume.
        showFloatWindowNewWay(activity);
    }


    /**
     * Stores the caller's custom string in loginCustomString, which both loginCheck overloads copy
     * into the login info, then starts the Huawei login flow.
     */
    @Override
    public void login(Activity activity, String custom) {
        loginCustomString = custom;
        Log.i(TAG, "login()");
        login(activity);
    }

    /**
     * Builds the server login check from a signed Player. The token is playerSign, the timestamp
     * is signTs, the openId is playerId, and the player level goes into the other field as text
     * (level 12 becomes "12"). PoolLoginChecker then reports to loginListener.
     */
    private void loginCheck(Player player){

        String playerId = player.getPlayerId();
        Log.i(TAG, "playerId in player is: "+ playerId);
        String displayName = player.getDisplayName();
        Log.i(TAG, "displayName in player is: "+ displayName);
        player.getIconImageUri();
        int level = player.getLevel();
        Log.i(TAG, "level in player is: "+ level);
        String playerSign = player.getPlayerSign();
        Log.i(TAG, "playerSign in player is present: "+ (playerSign != null));
        String signTs = player.getSignTs();
        Log.i(TAG, "signTs in player is: "+ signTs);

        // createLoginInfo comes from PoolProxy; the fields set below override or add to what it
        // fills in.
        PoolLoginInfo loginInfo = createLoginInfo();
        loginInfo.setToken(playerSign);
        loginInfo.setTimestamp(signTs);
        loginInfo.setOpenId(playerId);
        loginInfo.setCustom(loginCustomString);
        loginInfo.setUserName(displayName);
        loginInfo.setOther(String.valueOf(level));


        PoolLoginChecker loginChecker = new PoolLoginChecker(loginInfo,loginListener);
        loginChecker.startCheck();

    }
    /**
     * Variant for an account without Player data. It uses the access token as the token and the
     * device clock in milliseconds as the timestamp, for example "1234567890123", and leaves the
     * other field unset.
     */
    private void loginCheck(final String displayName, String accessToken, String openId){
        PoolLoginInfo loginInfo = createLoginInfo();
        loginInfo.setToken(accessToken);
        loginInfo.setTimestamp(System.currentTimeMillis()+"");
        loginInfo.setOpenId(openId);
        loginInfo.setCustom(loginCustomString);
        loginInfo.setUserName(displayName);


        PoolLoginChecker loginChecker = new PoolLoginChecker(loginInfo,loginListener);
        loginChecker.startCheck();
    }

    /**
     * Creates a server order first. Only after that succeeds does the flow touch Huawei IAP:
     * environment check, then purchase intent, then cashier. An order-creation failure is the only
     * outcome here that reports to payListenter.
     */
    @Override
    public void pay(final Activity activity, final PoolPayInfo poolPayInfo) {
        Log.e(TAG,"pay()");
        // sdkUserId and createPayCreateOrderUrl come from PoolProxy; the order service returns the
        // queryId that ties every later step together.
        PoolPayCreateOrder orderCreator = new PoolPayCreateOrder(poolPayInfo,sdkUserId,createPayCreateOrderUrl());
        orderCreator.createOrder(activity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {

                // These values are saved on the instance because the REQUEST_IAP branch of
                // onActivityResult, which runs later and in a separate callback, needs them again.
                mProductId = poolPayInfo.getProductID();
                Log.i(TAG, "mProductId is: "+ mProductId);
                mProductName = poolPayInfo.getProductName();
                Log.i(TAG, "mProductName is: "+ mProductName);
                mProductAmount = poolPayInfo.getAmount();
                Log.i(TAG, "mProductAmount is: "+ mProductAmount);
                mQueryId = poolOrderInfo.getQueryId();
                Log.i(TAG, "mQueryId is: "+ mQueryId);

                // The environment check must succeed before any purchase intent is built; its
                // failure handler below handles the 60050 and 60054 status codes.
                Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
                task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();

                        // Currency "CNY" and country "CN" are fixed, so the request always prices
                        // the product in that currency whatever the device region.
                        req.setCurrency("CNY");
                        // Putting the queryId in the developer payload means it comes back inside
                        // the signed purchase data, which the owned-purchase replays use to find
                        // the order.
                        req.setDeveloperPayload(mQueryId);
                        req.setPriceType(0);
                        req.setSdkChannel("1");
                        req.setProductName(mProductName);
                        // Assumes the amount is a whole number with no decimal part: an amount of
                        // "6" is sent as "6.00".
                        String amountWithCents = mProductAmount+".00";
                        Log.e(".00",amountWithCents);
                        req.setAmount(amountWithCents);
                        req.setProductId(mProductId);
                        req.setServiceCatalog("X38");
                        req.setCountry("CN");


                        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntentWithPrice(req);
                        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                            @Override
                            public void onSuccess(PurchaseIntentResult result) {
                                // The intent's payment data is verified before the cashier opens.
                                // The cashier opens only when the signature checks out and the
                                // status has a resolution; otherwise nothing further happens.
                                String inAppPurchaseData = result.getPaymentData();
                                String paySig = result.getPaymentSignature();
                                boolean success = doCheck(inAppPurchaseData,paySig,mPublicKey);
                                if(success){
                                    Status status = result.getStatus();
                                    if (status.hasResolution()) {
                                        try {
                                            Log.i(TAG,"check succ and to pull up shouyingtai");
                                            // The cashier result is handled in the REQUEST_IAP
                                            // branch of onActivityResult.
                                            status.startResolutionForResult(mActivity, REQUEST_IAP);
                                        } catch (IntentSender.SendIntentException exp) {
                                            Log.i(TAG,"check failed: " + exp.getMessage());
                                        }
                                    }
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof IapApiException) {
                                    IapApiException iapApiException = (IapApiException) e;
                                    int returnCode = iapApiException.getStatusCode();
                                    Log.i(TAG,"to createPurchaseIntentWithPrice failed :" + iapApiException.getStatusCode() + ":" +iapApiException.getMessage());
                                    // 60050 and 60055 both open a resolution page under
                                    // REQUEST_IAP_PROTOCOL. 60051 runs the owned-purchase delivery
                                    // below. 60054 and any other code end here with only the log
                                    // line above.
                                    switch (returnCode) {
                                        case 60050: {
                                            Status status = iapApiException.getStatus();
                                            if (status.hasResolution()) {
                                                try {
                                                    status.startResolutionForResult(mActivity, REQUEST_IAP_PROTOCOL);
                                                } catch (IntentSender.SendIntentException exp) {
                                                    Log.i(TAG,"pull up HwIapProtocol page error:" + exp.getMessage());
                                                }
                                            }
                                            break;
                                        }
                                        case 60051: {
                                            // Product already owned: deliver and consume the owned purchases
                                            OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
                                            ownedPurchasesReq.setPriceType(0);
                                            Task<OwnedPurchasesResult> ownedPurchasesResultTask = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);

                                            ownedPurchasesResultTask.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                                                @Override
                                                public void onSuccess(final OwnedPurchasesResult ownedPurchasesResult) {
                                                    if (null != ownedPurchasesResult && null != ownedPurchasesResult.getInAppPurchaseDataList()) {
                                                        // Same delivery loop as in onResume, but without a
                                                        // loading dialog; data and signature lists are again
                                                        // paired by index.
                                                        for (int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++) {


                                                            String inAppPurchaseData = ownedPurchasesResult.getInAppPurchaseDataList().get(i);
                                                            String inAppSignature = ownedPurchasesResult.getInAppSignature().get(i);

                                                            boolean success = doCheck(inAppPurchaseData, inAppSignature, mPublicKey);

                                                            if(success){
                                                                Log.i(TAG, "check succ");
                                                                try {
                                                                    final InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);

                                                                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                                                    Log.i(TAG, "getOwerd token is present:" + (purchaseToken != null));

                                                                    String orderId = inAppPurchaseDataBean.getOrderID();
                                                                    Log.i(TAG, "orderId is :" + orderId);
                                                                    String payOrderId = inAppPurchaseDataBean.getPayOrderId();
                                                                    Log.i(TAG, "payOrderId is :" + payOrderId);
                                                                    String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                                                    Log.i(TAG, "developerPayload is :" + developerPayload);
                                                                    String productId = inAppPurchaseDataBean.getProductId();
                                                                    Log.i(TAG, "productId is :" + productId);

                                                                    String callbackUrl = createPayUrl();
                                                                    Log.i(TAG, "callbackUrl :" + callbackUrl);

                                                                    Map<String, String> paramMap = new HashMap<String, String>();
                                                                    // Uses the payload stored in each purchase, not the
                                                                    // current mQueryId. Each owned purchase is therefore
                                                                    // reported against the order that created it, not
                                                                    // the order that just failed.
                                                                    paramMap.put("queryId", developerPayload);
                                                                    paramMap.put("purchaseToken", purchaseToken);
                                                                    paramMap.put("productId", productId);

                                                                    String paramData = mGson.toJson(paramMap);
                                                                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramData);
                                                                    Request request = new Request.Builder().url(callbackUrl).post(requestBody).build();
                                                                    final String finalPurchaseToken = purchaseToken;
                                                                    mOkhttpClient.newCall(request).enqueue(new Callback() {
                                                                        @Override
                                                                        public void onFailure(Request request, IOException e) {
                                                                            Log.i(TAG, "in owded state:send back fail:" + e.toString());
                                                                        }

                                                                        @Override
                                                                        public void onResponse(Response response) throws IOException {
                                                                            String respStr = response.body().string();
                                                                            Log.i(TAG,"in owded state:send back succ and respStr:" + respStr);

                                                                            // A reply other than exactly "success" leaves the
                                                                            // purchase owned, so it is tried again on the next
                                                                            // resume or the next 60051 failure.
                                                                            if (respStr.equals("success")) {
                                                                                Log.i(TAG, "owded succ and pre to consume succ");
                                                                                ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                                                                                consumeOwnedPurchaseReq.setPurchaseToken(finalPurchaseToken);

                                                                                Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchaseResultTask = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
                                                                                consumeOwnedPurchaseResultTask.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                                                                    @Override
                                                                                    public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                                                                                        Log.i(TAG, "owded succ and  consume succ");
                                                                                    }
                                                                                }).addOnFailureListener(new OnFailureListener() {
                                                                                    @Override
                                                                                    public void onFailure(Exception e) {
                                                                                        Log.i(TAG, "send confirm task error:" + e.getMessage());
                                                                                        if (e instanceof IapApiException) {
                                                                                            IapApiException iapApiException = (IapApiException) e;
                                                                                            Status status = iapApiException.getStatus();
                                                                                            int returnCode = iapApiException.getStatusCode();
                                                                                            Log.i(TAG, "send confirm task IapApiException:" +  returnCode +":"+status);
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }else {
                                                                                Log.i(TAG, "in pay succ state:send to back and str is success");
                                                                            }
                                                                        }
                                                                    });

                                                                } catch (JSONException e) {
                                                                    Log.i(TAG,"e:"+e.toString());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    if (e instanceof IapApiException) {
                                                        IapApiException iapApiException = (IapApiException)e;
                                                        Status status = iapApiException.getStatus();
                                                        int returnCode = iapApiException.getStatusCode();
                                                        Log.e(TAG,"ownedPurchasesResultTask fail:"+returnCode);
                                                    }else{
                                                        Log.e(TAG,"ownedPurchasesResultTask fail other:"+e.getMessage());
                                                    }
                                                }
                                            });

                                            break;
                                        }
                                        case 60054: {
                                            break;
                                        }
                                        case 60055: {
                                            Status status = iapApiException.getStatus();
                                            if (status.hasResolution()) {
                                                try {
                                                    status.startResolutionForResult(mActivity, REQUEST_IAP_PROTOCOL);
                                                } catch (IntentSender.SendIntentException e1) {
                                                    Log.i(TAG,"pull up HwIapProtocol page error:" + e1.getMessage());
                                                }
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only an IapApiException is examined; any other failure from the
                        // environment check ends silently.
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException)e;
                            Status status = iapApiException.getStatus();
                            if (status.getStatusCode() == 60050) {
                                if (status.hasResolution()) {
                                    try {
                                        // This resolution is launched with the activity passed to
                                        // pay and REQUEST_IAP, so its result goes to the cashier
                                        // branch of onActivityResult.
                                        status.startResolutionForResult(activity, REQUEST_IAP);
                                    } catch (IntentSender.SendIntentException exp) {
                                    }
                                }
                            } else if (status.getStatusCode() == 60054) {
                                // The current region does not support HUAWEI IAP.
                                Log.i(TAG,"The current region does not support HUAWEI IAP");
                            }
                        }
                    }
                  });
            }

            // Reports the order-creation error with the caller's custom value, and only when a pay
            // listener is registered; with none registered the failure is only visible in the
            // server response.
            @Override
            public void onCreateOrderFailed(String errorMsg) {
                if (payListenter != null) {
                    payListenter.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                }
            }
        });

    }

    /**
     * Consumes one purchase token through mActivity's IAP client and only logs the outcome; a
     * failed consume leaves the purchase owned.
     */
    private void consumeOwnedPurchase(String purchaseToken){
        Log.i(TAG,"to confirm consume");
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);

        Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchaseResultTask = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        consumeOwnedPurchaseResultTask.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                Log.i(TAG,"owned consume succ");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i(TAG,"send confirm task error:" + e.getMessage());
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                    Log.i(TAG,"send confirm task IapApiException:" +  returnCode +":"+status);
                }
            }
        });
    }

    @Override
    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {
    }

    /**
     * Returns false, so this channel offers no user center.
     */
    @Override
    public boolean hasChannelCenter(Activity activity) {
        return false;
    }

    @Override
    public void openChannelCenter(Activity activity) {

    }

    /**
     * Returns false, so this channel offers no exit dialog of its own.
     */
    @Override
    public boolean hasExitDialog() {
        return false;
    }

    @Override
    public void showExitDialog(Activity activity) {

    }


    /**
     * Reports the choice to exitDialogListener: the positive button sends 1 and the negative
     * button sends -1, each with a message.
     */
    private void exitDialog(final Activity activity){
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(activity);
        exitDialog.setTitle("确定要退出游戏吗？");
        exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(1, "退出成功");
            }
        });
        exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(-1, "取消退出");
            }
        });
        exitDialog.show();
    }

    /**
     * Returns false, so this channel offers no logout.
     */
    @Override
    public boolean hasLogout() {

        return false;
    }

    @Override
    public void logout(Activity activity) {
    }


    /**
     * Returns false, so this channel offers no account switching.
     */
    @Override
    public boolean hasSwitchAccount() {
        return false;
    }

    @Override
    public void switchAccount(Activity activity) {

    }

    /**
     * Routes activity results by request code: Huawei ID sign-in, cashier result, or protocol
     * page. The base class sees every result first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult"+requestCode);

        // Sign-in result: parse the account, fetch the current Player with it, then run the server
        // login check and show the buoy. A failure at either step is only logged.
        if (requestCode == REQUEST_SIGN_IN_LOGIN) {
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                @Override
                public void onSuccess(AuthHuaweiId huaweiAccount) {
                    Log.i(TAG, "signIn success");
                    isLogined = true;
                    String displayName = huaweiAccount.getDisplayName();
                    String accessToken = huaweiAccount.getAccessToken();
                    String openId = huaweiAccount.getOpenId();

                    Log.i(TAG, "DisplayName: " + displayName);
                    Log.i(TAG, "AccessToken present: " + (accessToken != null));
                    Log.i(TAG, "OpenId: " + openId);

                    // The Players client is bound to this signed-in account and to mActivity.
                    PlayersClient  client = Games.getPlayersClient(mActivity, huaweiAccount);

                    Task<Player> currentPlayerTask = client.getCurrentPlayer();
                    currentPlayerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
                                @Override
                                public void onSuccess(Player player) {
                                    // The server login check starts before the buoy is shown; both
                                    // happen only after the Player has been fetched.
                                    loginCheck(player);

                                    buoyClient.showFloatWindow();

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof ApiException) {
                                        int rst = ((ApiException) e).getStatusCode();
                                        Log.i(TAG, "get play fail:  "+rst);
                                    }
                                }
                            });
                }

            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            int rst = ((ApiException) e).getStatusCode();
                            Log.i(TAG, "signIn failed: " + rst);
                        }
                    });
        } else if (requestCode == REQUEST_IAP) {


            // A null Intent ends the cashier branch with no server call and no consume.
            if(data == null){
                Log.i(TAG,"onAtyResult and data is null");
                return;
            }

            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
            // Only return code 0 is handled; every other code falls to default and is dropped
            // without a server call.
            switch(purchaseResultInfo.getReturnCode()) {
                case 0:
                    Log.i(TAG,"ORDER_STATE_SUCCESS");
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();

                    // Purchase data is reported only after its signature verifies against
                    // mPublicKey.
                    if (!doCheck(inAppPurchaseData, inAppPurchaseDataSignature, mPublicKey)) {
                        Log.i(TAG,"check failed for purchase data");
                        break;
                    }

                    Log.i(TAG,"OrderStatusCode.ORDER_STATE_SUCCESS");
                    // Starts as an empty string, so if parsing fails the server is still called,
                    // with an empty purchaseToken, and any later consume uses that empty token.
                    String purchaseToken = "";
                    try {
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                        Log.i(TAG,"current payment token is present :"+(purchaseToken != null));
                    }catch(JSONException e){
                        Log.i(TAG,"purchaseToken error :"+e.getMessage());
                    }


                    String callbackUrl = createPayUrl();
                    Log.i(TAG,"callbackUrl :"+callbackUrl);

                    Map<String,String> paramMap = new HashMap<String,String>();
                    // Unlike the replay paths, this sends mQueryId and mProductId from the most
                    // recent pay call rather than values read from the purchase data.
                    paramMap.put("queryId",mQueryId);
                    paramMap.put("purchaseToken",purchaseToken);
                    paramMap.put("productId",mProductId);

                    String paramData = mGson.toJson(paramMap);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),paramData);
                    Request request = new Request.Builder().url(callbackUrl).post(requestBody).build();
                    final String finalPurchaseToken = purchaseToken;
                    mOkhttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Log.i(TAG,"in pay succ state:send back fail:" + e.toString());
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            String respStr = response.body().string();
                            Log.i(TAG,"in pay succ state:send back succ and respStr:" + respStr);

                            // Consumes only after the server answers exactly "success"; any other
                            // reply leaves the purchase owned for the onResume replay.
                            if(respStr.equals("success")){
                                Log.i(TAG,"pay succ and pre to consume succ");
                                ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                                consumeOwnedPurchaseReq.setPurchaseToken(finalPurchaseToken);

                                Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchaseResultTask = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
                                consumeOwnedPurchaseResultTask .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                    @Override
                                    public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                                        Log.i(TAG,"pay succ and  consume succ");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.i(TAG,"send confirm task error:" + e.getMessage());
                                        if (e instanceof IapApiException) {
                                            IapApiException iapApiException = (IapApiException) e;
                                            Status status = iapApiException.getStatus();
                                            int returnCode = iapApiException.getStatusCode();
                                            Log.i(TAG,"send confirm task IapApiException:" +  returnCode +":"+status);
                                        }
                                    }
                                });
                            }else {
                                Log.i(TAG, "in pay succ state:send to back and str is success");
                            }
                        }
                    });




                    break;
                default:
                    break;
            }

        }else if (requestCode == REQUEST_IAP_PROTOCOL) {
            IapClientHelper.parseRespCodeFromIntent(data);
        }
    }


    // 使用商户的公钥校验支付数据等信息的签名
    public static boolean doCheck(String content, String sign, String publicKey) {
        // A null signature or a null key returns false before any crypto work is done.
        if (sign == null) {
            return false;
        }
        if (publicKey == null) {
            return false;
        }
        // Decodes the key as a Base64 X.509 SubjectPublicKeyInfo and checks a SHA256withRSA
        // signature over the UTF-8 bytes of content. Checked exceptions (bad key spec, wrong key
        // type, bad signature) are printed and give false. Runtime exceptions are rethrown, so a
        // null content throws a NullPointerException to the caller.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = null;
            signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            byte[] bsign = Base64.decode(sign);
            return signature.verify(bsign);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds one signed-in account in a static field shared by every caller; getAuthHuaweiId
     * returns null until updateAuthHuaweiId stores an account.
     */
    static class SignInCenter {
        private static AuthHuaweiId currentAuthHuaweiId;
        private static SignInCenter INS = new SignInCenter();

        public static SignInCenter get() {

            return INS;
        }

        public void updateAuthHuaweiId(AuthHuaweiId authHuaweiId) {
            SignInCenter.currentAuthHuaweiId = authHuaweiId;
        }

        public AuthHuaweiId getAuthHuaweiId() {
            return SignInCenter.currentAuthHuaweiId;
        }
    }


    /**
     * login reads this value only to log it.
     */
    private AuthHuaweiId getAuthHuaweiId() {
        return SignInCenter.get().getAuthHuaweiId();
    }


    /**
     * Runs on every resume and once from onCreate: init, then the update check with its loading
     * dialog, then the buoy.
     */
    private void showFloatWindowNewWay(Activity activity) {
        init(activity);
        checkUpdate(activity);
        Games.getBuoyClient(activity).showFloatWindow();
    }



    public void init(Activity activity) {

    }



    /**
     * First gets a connected HuaweiApiClient, then runs the HuaweiGame login. Only a success
     * result goes on to a Huawei ID sign-in whose result arrives in onActivityResult under
     * REQUEST_SIGN_IN_LOGIN.
     */
    public void login(Activity activity) {
        ConnectClientSupport.get().connect(activity, new ConnectClientSupport.IConnectCallBack() {
            @Override
            public void onResult(HuaweiApiClient apiClient) {
                // A null client means the connection failed or was suspended. Login then stops
                // here without calling loginListener.
                if (apiClient == null) {
                    return;
                }
                PendingResult<GameLoginResult> pendingRst = HuaweiGame.HuaweiGameApi.login(apiClient, activity, 1, new GameLoginHandler() {
                    @Override
                    public void onResult(int resultCode, GameUserData data) {
                        Log.i(TAG,"login result:"+resultCode);
                        // Result code 7004 shows a long toast and reports "cancelLogin" to
                        // loginListener.
                        if( resultCode == 7004){
                            android.widget.Toast.makeText(activity,"请登录渠道账号，否则无法体验游戏",android.widget.Toast.LENGTH_LONG).show();
                            loginListener.onLoginFailed("cancelLogin");
                        }
                        // Only code 0 with non-null user data goes on to sign-in. The auth
                        // parameters ask for both an ID token and an access token, and the sign-in
                        // intent starts from the activity that started login.
                        if (resultCode == 0 && data != null) {
                            Log.i(TAG,"displayName:"+data.getDisplayName());
                            Log.i(TAG,"playerId:"+data.getPlayerId());
                            AuthHuaweiId authHuaweiId = getAuthHuaweiId();
                            Log.i(TAG,"authHuaweiId is:"+authHuaweiId);
                            mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().setAccessToken().createParams();
                            mAuthManager = HuaweiIdAuthManager.getService(activity, mAuthParam);
                            activity.startActivityForResult(mAuthManager.getSignInIntent(), REQUEST_SIGN_IN_LOGIN);
                        }
                    }

                    @Override
                    public void onChange() {

                    }
                });

                // This callback is registered but has an empty body; login outcomes are handled in
                // the GameLoginHandler above.
                pendingRst.setResultCallback(new ResultCallback<GameLoginResult>() {
                    @Override
                    public void onResult(GameLoginResult result) {

                    }
                });
            }
        });
    }



        /**
         * The loading dialog is shown through the main thread, and every callback that ends the
         * check dismisses it.
         */
        public void checkUpdate(final Activity activity) {

            // Showing the dialog is posted to the main thread. The update check below starts
            // straight away and does not wait for the dialog to appear.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PoolSdkDialog.showLoadingDialog(activity,"检查华为服务更新...");
                }
            });

            AppUpdateClient client = JosApps.getAppUpdateClient(activity);
            // All four callbacks close the loading dialog; only onUpdateInfo can store upgrade
            // details.
            client.checkAppUpdate(activity, new CheckUpdateCallBack() {
                @Override
                public void onUpdateInfo(Intent intent) {
                    PoolSdkDialog.dismissLoadingDialog();
                    if (intent != null) {
                        // The instanceof test below also rejects a missing extra, because null is
                        // never an instance of ApkUpgradeInfo.
                        Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                        if (info instanceof ApkUpgradeInfo) {
                            Log.i(TAG, "check update succ");
                            apkUpgradeInfo = (ApkUpgradeInfo) info;
                        } else {
                            Log.i(TAG, "check update failed");
                        }
                    }
                }

                @Override
                public void onMarketInstallInfo(Intent intent) {
                    PoolSdkDialog.dismissLoadingDialog();
                    Log.w(TAG, "info not instanceof ApkUpgradeInfo");
                    Log.i(TAG, "check update failed");
                }

                @Override
                public void onMarketStoreError(int i) {
                    PoolSdkDialog.dismissLoadingDialog();
                    Log.i(TAG, "check update failed");
                }

                @Override
                public void onUpdateStoreError(int i) {
                    PoolSdkDialog.dismissLoadingDialog();
                    Log.i(TAG, "check update failed");
                }
            });

        }



    /**
     * Hides the buoy bound to mActivity, not to whichever activity is current.
     */
    private void hideFloatWindowNewWay() {

        Games.getBuoyClient(mActivity).hideFloatWindow();
    }

    /**
     * Game-default Huawei ID parameters, without the explicit ID-token and access-token requests
     * that login(Activity) adds.
     */
    private HuaweiIdAuthParams getHuaweiIdParams() {
         return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();

    }


    /**
     * Starts sign-in from mActivity under REQUEST_SIGN_IN_LOGIN, so its result goes down the same
     * Player and login-check path as login.
     */
    public  void signInNewWay() {
        Intent intent = HuaweiIdAuthManager.getService(mActivity, getHuaweiIdParams()).getSignInIntent();
        mActivity.startActivityForResult(intent, REQUEST_SIGN_IN_LOGIN);
    }


    /**
     * Linear scan of the installed package list for an exact name match. A null or empty name, or
     * a null or empty list, returns false. The full list is fetched on every call, and onResume
     * can make two calls.
     */
    private boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> info = packageManager.getInstalledPackages(0);
        if(info == null || info.isEmpty())
            return false;
        for ( int i = 0; i < info.size(); i++ ) {
            if(pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }




    /**
     * Process-wide holder that keeps one HuaweiApiClient. connect hands back the cached client
     * when it is still connected; otherwise it builds and connects a new one and reports through
     * the callback.
     */
    static class ConnectClientSupport {
        private static final ConnectClientSupport INS = new ConnectClientSupport();
        private HuaweiApiClient mApiClient;

        public static ConnectClientSupport get() {
            return INS;
        }

        public void connect(Activity activity, final IConnectCallBack callback) {
            // A null activity or callback returns silently, so the caller's callback is never
            // invoked.
            if (activity == null || callback == null) {
                return;
            }
            // Reusing a connected client avoids a second connect; the callback then runs
            // synchronously, inside connect.
            if (mApiClient != null && mApiClient.isConnected()) {
                callback.onResult(mApiClient);
                return;
            }
            // Replaces any previous client reference. The callbacks read mApiClient when they
            // fire, so they pass on whichever client is stored at that moment.
            mApiClient = new HuaweiApiClient.Builder(activity)
                    .addApi(HuaweiGame.GAME_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            callback.onResult(mApiClient);
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            // A suspension after an earlier successful connect also calls the
                            // callback, now with null, so a caller can be called more than once.
                            callback.onResult(null);
                        }
                    })
                    .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            callback.onResult(null);
                        }
                    })
                    .build();
            mApiClient.connect(activity);
        }

        /**
         * Receives the connected client, or null when the connection was suspended or failed.
         */
        public interface IConnectCallBack {
            void onResult(HuaweiApiClient apiClient);
        }

    }




}

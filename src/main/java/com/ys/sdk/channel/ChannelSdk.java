/*
 * Adapts the base SDK to Huawei Mobile Services for a game: it starts the HMS game kit, signs the
 * player in, sells consumable in-app products, reports role data and shows the floating buoy.
 * Initialisation starts two paths at once. A background thread reads the OAID, restores tag1 from
 * preferences and sends a start report. The HMS init task, on success, marks the SDK ready, shows
 * the buoy, checks for updates, runs a deferred login and looks for unconsumed purchases. Sign-in
 * and payment open system screens whose results return through onActivityResult, keyed by two
 * request-code fields, and every purchase is sent with its signature to a remote endpoint before
 * it can be consumed.
 */
package com.ys.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.common.BaseSdk;
import com.ys.sdk.base.manager.RequestManager;
import com.ys.sdk.base.manager.SdkManager;
import com.ys.sdk.base.model.BaseJsonBean;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.model.UserInfo;
import com.ys.sdk.base.utils.DeviceUtils;
import com.ys.sdk.base.utils.JsonParser;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.MyHttpUtils;
import com.ys.sdk.base.utils.ThreadUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSdk extends BaseSdk {

    //应用更新检查的回调
    private CheckUpdateCallBack mCheckUpdateCallBack;
    /**
     * Endpoint that sendProduct calls with the purchase data and signature as query parameters;
     * its JSON reply decides whether the purchase is consumed.
     */
    public static final String HUAWEI_NOTIFY_URL = "https://gw.game-vendor.example/pay/huawei/check.php";

    /**
     * Created lazily by getmBuoyClient and shared by the show and hide calls for the floating
     * buoy.
     */
    private BuoyClient mBuoyClient;
    /**
     * Request code for the account sign-in screen; onActivityResult matches it to parse the
     * sign-in result.
     */
    private final int SIGN_IN_INTENT = 3000;
    /**
     * Request code for the IAP payment screen; onActivityResult matches it to read the purchase
     * return code.
     */
    private final int PAY_INTENT = 6666; // 支付

    /**
     * Maps a whole-unit amount string from huawei_product_list in the init result to an IAP
     * product id; getProductId builds it on first use and reuses it after that.
     */
    private HashMap<String, String> productIdMap;


    /**
     * Builds the update callback ahead of use: the init success branch passes mCheckUpdateCallBack
     * to checkAppUpdate, so if this has not run first, a null callback is passed.
     */
    @Override
    public void initSdkCallBack() {
        // 华为应用更新回调
        mCheckUpdateCallBack = new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // Only an ApkUpgradeInfo extra shows a dialog; a null intent or any other
                    // extra type is ignored without a log.
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtil.info("There is a new update");
                        // Passing false as the force flag shows the update as optional, so the
                        // player can dismiss it.
                        boolean forceUpdate = false;
                        AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);
                        client.showUpdateDialog(mActivity, (ApkUpgradeInfo) info, forceUpdate);
                        LogUtil.info("checkUpdatePop success");
                    }
                }
            }

            // The market and store callbacks are left empty, so those outcomes produce no log and
            // no action.
            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int i) {
            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        };
    }

    /**
     * Starts the OAID thread and the HMS init task together; neither waits for the other, so the
     * start report and the init callbacks can finish in either order. The activity and params
     * arguments are not read here; both paths use mActivity.
     */
    @Override
    public void doSdkInit(Activity activity, SdkParams mSdkParams) {
        LogUtil.info("doSdkInit");
        getOaid();
        initHuaweiSdk();
    }

    /**
     * Called from doSdkInit, from login while the SDK is not inited, and from getGamePlayer on
     * status 7400 or 7018, so it can run more than once in a session.
     */
    private void initHuaweiSdk() {
        LogUtil.info("initHuaweiSdk");

        //init 初始化。
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(mActivity);
        ResourceLoaderUtil.setmContext(mActivity);
        // The anti-addiction exit callback calls logout, which here only defers to the base class.
        Task<Void> initTask = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                LogUtil.info("onExit: 在此处实现游戏防沉迷功能，如保存游戏、调用帐号退出接口");
                logout();
            }
        }));
        initTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.info("初始化成功，init success");
                onSdkInitSuccess();
                // mIsSdkInited must be true before showHWFloatWindow runs, because that method
                // returns without showing the buoy while the flag is false.
                mIsSdkInited = true;
                //初始化成功后，显示华为浮标
                showHWFloatWindow();
                //检查应用更新
                AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);
                client.checkAppUpdate(mActivity, mCheckUpdateCallBack);

                // needLogin is set true only by a failed init, so this runs the sign-in that a
                // retry was waiting for: init fails, login() calls initHuaweiSdk again, and this
                // success branch then calls doSdkLogin.
                if (needLogin) {  //等待初始化完成后，再调用登录
                    doSdkLogin();
                    needLogin = false;
                }

                LogUtil.warning("查询掉单情况");
                // Each successful init also looks for consumable purchases that are still owned,
                // so a payment left undelivered in an earlier session can still reach the server.
                obtainOwnedPurchases();

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only ApiException failures are handled; any other exception type
                        // produces no log, no fail callback and leaves needLogin unchanged.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int statusCode = apiException.getStatusCode();
                            // For status 7401 the game exit is requested first, and the fail
                            // report below still runs afterwards.
                            if (statusCode == 7401) {
                                showLog("has reject the protocol");
                                onSdkExitGame();
                            }
                            LogUtil.warning("init fail,statusCode=" + statusCode);
                            onSdkInitFail("init fail");
                            // Marks that the next successful init should sign in, since login()
                            // retries init while mIsSdkInited is false.
                            needLogin = true;

                        }
                    }
                });
    }


    /**
     * 当初始化成功后，显示华为浮标
     */
    private void showHWFloatWindow() {
        // Runs after init and on every onResume; before init succeeds, or without an activity, it
        // does nothing, and any exception from the buoy client is only printed.
        try {
            if (mIsSdkInited && mActivity != null) {
                LogUtil.info("showHWFloatWindow: 显示华为浮标");
                //显示浮标区域。
                getmBuoyClient().showFloatWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from doSdkInit; the outer catch covers only creating and starting the thread, not the
     * work done inside run().
     */
    private void getOaid() {
        try {
            // The OAID lookup runs on its own thread. The steps after it run on that thread in
            // order: the OAID is stored before the request map is built and before the start
            // report, and checkTag sets tag1 and mFirstStart before onReportStart reads them. If
            // the lookup throws IOException, the OAID is "".
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String oaid = "";
                    try {
                        LogUtil.warning("AdvertisingIdClient to get the oaid");
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                        // A null info leaves the OAID empty, the same result as a lookup that
                        // throws.
                        if (info != null) {
                            LogUtil.info("AdvertisingIdClient info id=" + info.getId() + ", isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
                            oaid = info.getId();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.warning("get oaid fial:" + e.getMessage());
                    }
                    LogUtil.warning("get oaid finish init anysdk and start report  oaid=" + oaid);
                    //保存一下oaid,之后用它上报
                    YsSdk.getInstance().setOaid(oaid);
                    RequestManager.getInstance().initBaseRequestMap(mActivity);
                    checkTag(mActivity);
                    //init角色模块组件
                    YsSdk.getInstance().initAnySdk();

                    //上报启动
                    onReportStart();
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取跟踪码
     */
    private String getTrackId() {
        // Returns the track data URL-encoded as UTF-8, so it can be placed straight into the start
        // report query; empty data or any exception gives an empty string.
        String trackId = "";
        try {
            String data = PkgUtil.getTrackId(mActivity);
            if (!TextUtils.isEmpty(data)) {
                trackId = URLEncoder.encode(data, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trackId;
    }

    /**
     * Set only when the server answers a start report with ret 0; until then each call to
     * onReportStart sends another report.
     */
    private boolean mIsStartReportSucc = false;

    /**
     * 上报启动
     */
    public void onReportStart() {
        //上报启动
        try {
            // After one report has succeeded, later calls return without building or sending
            // anything.
            if (!mIsStartReportSucc) {

                // tag1 to tag4 and device are read from the shared request map; a key that is
                // absent formats as the text null in the record.
                HashMap<String, String> map = RequestManager.getInstance().createRequestMap();

                String oaid = YsSdk.getInstance().getOaid();
                if (TextUtils.isEmpty(oaid)) {
                    oaid = "";
                }
                String androidId = DeviceUtils.getAndroidId(mActivity);
                String imei = DeviceUtils.getDeviceId(mActivity);
                String trackId = getTrackId();
                // Builds one tab-separated record: the word start, fifteen string fields and
                // mFirstStart last. On a launch with no saved tag1 the record therefore ends in a
                // tab followed by 1.
                String data = String.format("start\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d",
                        map.get("tag1"),
                        map.get("tag2"),
                        map.get("tag3"),
                        map.get("tag4"),
                        map.get("device"),
                        "Android",
                        Build.VERSION.RELEASE,
                        Build.MODEL,
                        mActivity.getPackageName(),
                        DeviceUtils.getGameVersionCode(mActivity) + "",
                        DeviceUtils.getGameVersionName(mActivity),
                        "1.0.0",
                        oaid,
                        androidId,
                        imei,
                        mFirstStart);

                // The record is URL-encoded as a whole and sent as the data parameter, next to
                // ver=1 and the already encoded track id.
                int reportVersion = 1;
                final String url = "https://log.game-vendor.example/log/huaweistart.php?" + "ver=" + reportVersion + "&track=" + trackId + "&data=" + URLEncoder.encode(data, "UTF-8");

                // The HTTP call runs on the thread pool, so this method returns before the result
                // is known, and mIsStartReportSucc is set later on that pool thread.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = MyHttpUtils.httpGet(url);
                        LogUtil.info("onReportStart>>>>>result=" + result);
                        // An empty result is logged as a network failure and an ERROR-prefixed one
                        // is only logged; in both cases the success flag stays false.
                        if (TextUtils.isEmpty(result)) {
                            LogUtil.info("网络异常");
                        } else {
                            if (result.startsWith("ERROR")) {
                                LogUtil.info(result);
                            } else {
                                //解析retCode=0
                                BaseJsonBean baseJsonBean = JsonParser.parserBaseJsonBean(result);
                                // Only ret 0 counts as success. Any non-empty tag1 in the reply's
                                // data object is saved to preferences and put into the request
                                // map, while checkTag on a later launch reuses it only if it is 12
                                // characters long.
                                if (baseJsonBean.getRet() == 0) {
                                    mIsStartReportSucc = true;
                                    try {
                                        JSONObject jsonObject = new JSONObject(baseJsonBean.getData());
                                        String tag = jsonObject.optString("tag1", "");
                                        LogUtil.warning("onReportStart========tag1=" + tag);
                                        if (!TextUtils.isEmpty(tag)) {
                                            saveTag1(mActivity, tag);
                                            RequestManager.getInstance().setReqMap("tag1", tag);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Name of the private preferences file that holds tag1.
     */
    private static final String SP_NAME = "ys_huawei";

    private SharedPreferences getSharedConfig(Activity activity) {
        return activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
    }

    /**
     * 获取tag1
     */
    private String getTag1(Activity activity) {
        // Returns an empty string when nothing is stored or reading fails, which checkTag treats
        // as a first start.
        String tag = "";
        try {
            SharedPreferences sp = getSharedConfig(activity);
            tag = sp.getString("tag1", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.warning("getTag1=====" + tag);

        return tag;
    }

    /**
     * 保存tag1
     */
    private void saveTag1(Activity activity, String tag1) {
        // commit writes synchronously, and this runs on the report thread rather than the UI
        // thread; a failure is only printed, and the log line still follows.
        try {
            SharedPreferences sp = getSharedConfig(activity);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("tag1", tag1);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.warning("saveTag1=====" + tag1);
    }

    /**
     * 1 when no tag1 was saved before this launch, else 0; set by checkTag and sent as the last
     * field of the start report.
     */
    private int mFirstStart = 0;

    /**
     * 检查本地保存的tag1，没有则标记为首次启动
     */
    public void checkTag(Activity activity) {
        try {
            String tag = getTag1(activity);
            // An empty or missing tag1 marks this launch as the first start. A saved tag1 is put
            // into the request map only when it is exactly 12 characters long. Other lengths are
            // ignored, and mFirstStart stays 0.
            if (TextUtils.isEmpty(tag)) {
                mFirstStart = 1;
            } else {
                LogUtil.warning("checkTag===" + tag.length());
                if (tag.length() == 12) {
                    RequestManager.getInstance().setReqMap("tag1", tag);
                    LogUtil.warning("checkTag===" + RequestManager.getInstance().getReqMap());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLog(String msg) {
        LogUtil.info(msg);
    }

    /**
     * Set true only in the init success listener and never set back to false in this class; login
     * and both buoy methods check it.
     */
    private boolean mIsSdkInited = false;
    /**
     * Set true when init fails so that the next successful init signs in; cleared by doSdkLogin
     * and by that success branch.
     */
    private boolean needLogin = false;

    /**
     * Before init has succeeded this only starts init, and sign-in follows from the success branch
     * only if needLogin is already true from an earlier failed init; this call itself does not set
     * needLogin.
     */
    @Override
    public void login() {
        LogUtil.info("login>>>>sdkState=" + sdkState);
        if (!mIsSdkInited) {
            LogUtil.warning("The sdk is not inited,now to init the sdk");
            initHuaweiSdk();
        } else {  //已经初始化了，执行登录
            isLogining = true;
            doSdkLogin();
        }
    }

    /**
     * Tries a silent sign-in first; on an ApiException it opens the sign-in screen, whose result
     * returns to onActivityResult under SIGN_IN_INTENT. Both routes end in getGamePlayer, which
     * reports the login outcome.
     */
    @Override
    public void doSdkLogin() {
        // Cleared up front so that an init success arriving later, after a re-init has failed,
        // does not start a second sign-in.
        needLogin = false;
        try {
            // The request asks for an authorization code, which onActivityResult logs after an
            // interactive sign-in.
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setAuthorizationCode().createParams();

            final AccountAuthService accountAuthService = AccountAuthManager.getService(mActivity, authParams);

            Task<AuthAccount> authAccountTask = accountAuthService.silentSignIn();
            authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    showLog("signIn success");
                    showLog("display:" + authAccount.getDisplayName());
                    getGamePlayer();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failure that is not an ApiException ends here, with no sign-in screen and
                    // no fail callback.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        showLog("signIn failed:" + apiException.getStatusCode());
                        showLog("start getSignInIntent");
                        mActivity.startActivityForResult(accountAuthService.getSignInIntent(), SIGN_IN_INTENT);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 华为获取用户信息
     */
    public void getGamePlayer() {
        // Turns the signed-in account into the base SDK login. On success it passes a map with
        // user_id, openId and access_token to onSdkLoginSuccess. On an ApiException it reports a
        // text such as rtnCode:7400 to onSdkLoginFail.
        Task<Player> task = Games.getPlayersClient(mActivity).getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String accessToken = player.getAccessToken();
                player.getDisplayName();  //#  APP侧不用获取此数据
                player.getUnionId();     //# APP侧不用获取此数据
                String openId = player.getOpenId();
                String playerId = player.getPlayerId();

                LogUtil.info("getGamePlayer>>>>playerId===" + playerId + ",openId=" + openId);

                HashMap<String, String> map = new HashMap<>();
                // user_id carries the player id, not the open id; both values go to the base SDK.
                map.put("user_id", playerId);
                map.put("openId", openId);
                map.put("access_token", accessToken);

                onSdkLoginSuccess(map);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();

                    // For status 7400 or 7018 init is started again before the failure is
                    // reported; the failure still reaches onSdkLoginFail.
                    if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                        initHuaweiSdk();
                    }

                    LogUtil.info(result);
                    onSdkLoginFail(result);
                }
            }
        });
    }


    /**
     * 华为-消耗型商品
     */
    private void consumeOwnedPurchase(String purchaseToken) {
        // Called only after the server reply in sendProduct has result 0 and a non-empty purchase
        // token.
        LogUtil.info("consumeOwnedPurchase====" + purchaseToken);
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // 待消耗商品的购买令牌
        req.setPurchaseToken(purchaseToken);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(req);
        // Success needs no further action. A failure is only logged, so the purchase stays owned
        // and a later obtainOwnedPurchases call can pick it up again.
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();

                    LogUtil.warning("consumeOwnedPurchase==status=" + status + ",returnCode=" + returnCode);
                }
                LogUtil.warning(e.getMessage());
            }
        });
    }

    /**
     * 查询是否有未消耗的商品，有则到服务器补发货
     */
    private void obtainOwnedPurchases() {
        // Runs after every successful init and after a payment that returns -1, 1 or 60051.
        LogUtil.warning("obtainOwnedPurchases=================");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        //需要查询的商品类型，0：消耗型商品，1：非消耗型商品，2：包周期商品
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                LogUtil.warning("obtainOwnedPurchases=======result=" + result.getInAppPurchaseDataList());
                // Data and signature are read by the same index, so entry i of the signature list
                // must belong to entry i of the data list.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            // Only entries with purchaseState 0 are sent to the server; an entry
                            // that fails to parse is skipped and the loop goes on.
                            if (purchaseState == 0) {
                                //进行服务器发货
                                sendProduct(inAppPurchaseData, inAppSignature);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed query is dropped; the next successful init or a failed payment runs the
            // query again.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * 到服务器查询掉单的商品是否发货
     */
    private void sendProduct(final String paymentData, final String signature) {

        // Sends the shared request fields together with the raw purchase JSON, its signature and
        // ver=2. The string from createRequestBody is appended after a question mark to
        // HUAWEI_NOTIFY_URL and fetched with a GET request.
        HashMap<String, String> map = RequestManager.getInstance().createRequestMap();
        map.put("paymentData", paymentData);
        map.put("signature", signature);
        map.put("ver", "2");
        String postBody = RequestManager.getInstance().createRequestBody(map);

        LogUtil.info("asyncRequest====" + postBody);

        String reqUrl = HUAWEI_NOTIFY_URL + "?" + postBody;

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool; an empty reply ends the attempt with nothing consumed.
                String resultData = MyHttpUtils.httpGet(reqUrl);
                LogUtil.warning("sendProduct===resultData==" + resultData);
                if (!TextUtils.isEmpty(resultData)) {
                    String result;  // 验签结果 0：验签成功
                    String purchaseToken;  //返回的单号，为空时不能调用消耗单次购买型商品方法
                    try {
                        LogUtil.warning("sendProduct===onSuccess==" + resultData);
                        JSONObject jsonData = new JSONObject(resultData);
                        result = jsonData.getString("result");
                        purchaseToken = jsonData.getString("purchaseToken");
                        // Consumption needs both result "0" and a non-empty token: a reply with
                        // result "0" and purchaseToken "t1" consumes t1. A reply missing either
                        // key makes getString throw, and the exception is only printed.
                        if (result.equals("0") && !TextUtils.isEmpty(purchaseToken)) {
                            consumeOwnedPurchase(purchaseToken);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void doSdkPay(PaymentInfo paymentInfo, OrderInfo orderInfo) {
        // When the payment's order id equals the created order's id, the payment goes to
        // SdkManager.createOrder. Otherwise it pays through HMS IAP, with the order id as
        // developer payload, so the purchase data later sent to the server carries that id.
        try {
            if (paymentInfo.getOrderId().equals(orderInfo.getOrderId())) {
                LogUtil.warning("SdkManager.getInstance().createOrder");
                SdkManager.getInstance().createOrder(paymentInfo);
            } else {
                LogUtil.warning("走华为的支付");

                // 检查华为环境是否就绪
                Task<IsEnvReadyResult> taskIsEnvReadyResult = Iap.getIapClient(mActivity).isEnvReady();


                taskIsEnvReadyResult.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        LogUtil.info("IsEnvReadyResult:true");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException) e;
                            Status status = iapApiException.getStatus();
                            if (status.getStatusCode() == 60050) {
                                // 用户未登录华为帐号，先登录
                                login();
                            } else if (status.getStatusCode() == 60054) {
                                LogUtil.info("The current region does not support HUAWEI IAP");
                            }
                        }
                        LogUtil.warning("IsEnvReadyResult====" + e.getMessage());
                    }

                });
                PurchaseIntentReq req = new PurchaseIntentReq();
                // 按充值金额找到对应的IAP商品id
                String productId = getProductId(paymentInfo.getAmount());
                LogUtil.warning("productId = " + productId);
                if (!TextUtils.isEmpty(productId)) {
                    // 华为支付
                    req.setProductId(productId);
                    //商品类型：0：消耗型商品，1：非消耗型商品，2：订阅型商品
                    req.setPriceType(0);
                    // 开发者的订单号
                    req.setDeveloperPayload(orderInfo.getOrderId());
                    Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
                    task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                        @Override
                        public void onSuccess(PurchaseIntentResult result) {
                            // 拉起支付页面
                            Status status = result.getStatus();
                            // The payment screen is started for PAY_INTENT and its result arrives
                            // in onActivityResult. A status without a resolution, a send failure
                            // or a failed intent request ends with no callback.
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(mActivity, PAY_INTENT);
                                } catch (IntentSender.SendIntentException exp) {

                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                } else {
                    LogUtil.warning("支付失败，找不到商品id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates the amount to an int and looks it up as a string, so 6.0 and 6.99 both become the
     * key "6" and match an entry whose money is "6", while money written as "6.00" never matches.
     * Duplicate money values keep the last id, and a missing key yields null, which the caller's
     * isEmpty check treats as no product.
     */
    private String getProductId(double amount) {
        String productId = "";
        try {
            // The map is filled only on the first call. If the init result is empty or lacks the
            // list at that point, later calls keep using the empty or partly filled map.
            if (productIdMap == null) {
                productIdMap = new HashMap<String, String>();
                String data = YsSdk.getInstance().getSdkInitResult();
                if (!TextUtils.isEmpty(data)) {
                    JSONObject main = new JSONObject(data);
                    JSONArray jsonArray = main.getJSONArray("huawei_product_list");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String id = obj.optString("id");
                            String money = obj.optString("money");
                            productIdMap.put(money, id);
                        }
                    }
                }

            }
            if (productIdMap != null && productIdMap.size() > 0) {
                String key = (int) amount + "";
                productId = productIdMap.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return productId;
    }

    /**
     * Sends the role to SdkManager, and to AnalyticsUtil with mUserId, then saves it as HMS player
     * info: level becomes rank, server id becomes area, role id becomes playerId, role name
     * becomes role and party name becomes sociaty. mUserId stays null until onAuthFinish has run.
     */
    @Override
    public void submitExtraData(RoleInfo roleInfo) {
        try {
            SdkManager.getInstance().submitRoleInfo(roleInfo);
            AnalyticsUtil.submitRoleInfo(mActivity, roleInfo, mUserId);
            //HW角色数据上报
            PlayersClient playersClient = Games.getPlayersClient(mActivity);
            AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
            appPlayerInfo.rank = roleInfo.getRoleLevel() + "";
            appPlayerInfo.area = roleInfo.getServerId();
            appPlayerInfo.playerId = roleInfo.getRoleId();
            appPlayerInfo.role = roleInfo.getRoleName();
            appPlayerInfo.sociaty = roleInfo.getPartyName();
            Task<Void> playerTask = playersClient.savePlayerInfo(appPlayerInfo);
            playerTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtil.info("save player info successfully ");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.info("parseAuthResultFromIntent failed:" + e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public boolean isChannelSdk() {
        return false;
    }

    /**
     * Shows the buoy again on resume, and onPause hides it, so the buoy follows the activity's
     * state; both calls do nothing before init succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();
        showHWFloatWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideHwFloatWindow();
    }

    /**
     * 隐藏华为浮标
     */
    private void hideHwFloatWindow() {
        // Runs on every onPause; it does nothing until init has succeeded, and any exception is
        // only printed.
        try {
            LogUtil.info("onPause>>>>>隐藏浮标");
            if (mIsSdkInited) {
                //隐藏浮标区域。
                getmBuoyClient().hideFloatWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once from mActivity and cached; it stays null while mActivity is null.
     */
    public BuoyClient getmBuoyClient() {
        if (mBuoyClient == null && mActivity != null) {
            mBuoyClient = Games.getBuoyClient(mActivity);
        }

        return mBuoyClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored for every request code, including sign-in and payment.
        if (data != null) {
            if (SIGN_IN_INTENT == requestCode) {
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                // A successful sign-in continues to getGamePlayer; a failed one reports a text
                // such as sign in failed:2001 to onSdkLoginFail.
                if (authAccountTask.isSuccessful()) {
                    // The sign-in is successful, and the user's ID information and authorization code are obtained.
                    AuthAccount authAccount = authAccountTask.getResult();
                    LogUtil.info("serverAuthCode:" + authAccount.getAuthorizationCode());
                    //获取用户信息
                    getGamePlayer();

                } else {
                    // The sign-in failed.
                    String msg = "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode();
                    LogUtil.info(msg);
                    onSdkLoginFail(msg);
                }


            } else if (requestCode == PAY_INTENT) { // IAP返回结果
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
                LogUtil.info("purchaseResultInfo.getReturnCode() returns " + purchaseResultInfo.getReturnCode());
                // Return code 0 sends the purchase and its signature to the server for checking
                // and delivery. Codes not listed in this switch do nothing.
                switch (purchaseResultInfo.getReturnCode()) {
                    case 0:
                        //成功
                        String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                        //获取购买数据的签名
                        String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                        //到服务器验签并发货

                        sendProduct(inAppPurchaseData, inAppPurchaseDataSignature);

                        break;
                    // -1 and 1 have no statements, so they fall through to the 60051 branch and
                    // run the owned-purchases query, which delivers any purchase that did go
                    // through.
                    case -1:     // 支付失败
                    case 1:
                        //用户取消
                    case 60051: // 商品重复支付
                        obtainOwnedPurchases();
                        break;
                }
            } else {
                LogUtil.info("unknown requestCode in onActivityResult:" + requestCode);
            }
        }
    }

    /**
     * User id from the last onAuthFinish; submitExtraData passes it along with the role data.
     */
    private String mUserId;

    /**
     * Runs the base handling first, then keeps the user id and hands it to
     * AnalyticsUtil.initPreServer.
     */
    @Override
    public void onAuthFinish(UserInfo userInfo) {
        super.onAuthFinish(userInfo);
        mUserId = userInfo.getUserId();
        AnalyticsUtil.initPreServer(mActivity, mUserId);
    }


}

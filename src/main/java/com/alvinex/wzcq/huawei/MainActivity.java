/*
 * Connects the game's MainActivityBase hooks to Huawei HMS account sign-in, game player services
 * and in-app purchases, and reports install, role and payment events to the XYASDK tracking SDK.
 * On create, a background thread reads the OAID, and its callback initializes XYASDK on the UI
 * thread with channel data read from the AppGallery content provider. login tries silent sign-in
 * and falls back to the interactive sign-in intent, whose result arrives in onActivityResult; both
 * paths reach getCurrentPlayer, which sends the login callback, reports GAMEBEGIN and starts a
 * periodic real-name query. pay launches the HMS purchase intent, and each paid or still-owned
 * purchase goes through deliverProduct, which posts it to the game server and only on a zero
 * result reports it to XYASDK and consumes it. The fields playerId, transactionId, serverId and
 * xyInit carry state between these asynchronous flows.
 */
package com.alvinex.wzcq.huawei;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.config.PatchConfig;
import base.app.api.pay.PayInfo;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.xy.adsdk.XYASDK;
import com.xy.adsdk.callback.XYAInitCallBack;
import com.xy.adsdk.data.XYAChannelData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import my.alvinex.common.MainActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainActivityBase {
    public static final String TAG = "MainActivity";
    /**
     * Callback name under which SendAuthMsg passes {"isAdult": n} back to the game.
     */
    public static final String CALLBACK_AUTH = "OnAuthResult";
    /**
     * Column positions read by getTrackId from the AppGallery provider cursor; getTrackId reads
     * them only when the cursor has more than four columns, so index 4 is always in range there.
     */
    public static final int INDEX_ENTER_AG_TIME = 1;
    public static final int INDEX_INSTALLED_FINISH_TIME  = 2;
    public static final int INDEX_START_DOWNLOAD_TIME  = 3;
    public static final int INDEX_TRACKID = 4;
    /**
     * Open ID of the signed-in player, set in getCurrentPlayer; gameBegin, gameEnd and
     * gamePlayExtra return at once while it is empty, and submitExtendData copies it into the
     * saved role info.
     */
    public String playerId;
    /**
     * Server ID from the latest submitExtendData call; reportXy uses it when it is above zero and
     * otherwise takes the server from the end of the developer payload.
     */
    public int serverId;
    /**
     * Authorization code from silent or interactive sign-in, passed to the game inside the ext
     * string of the login callback.
     */
    public String authorizationCode;
    /**
     * Set from the reply to the latest GAMEBEGIN event; gameEnd needs it to close that event, and
     * gamePlayExtra passes it to getPlayerExtraInfo, where it is still null until a GAMEBEGIN
     * reply has been parsed.
     */
    public String transactionId = null;
    public Context mContext;
    /**
     * Becomes true only in the XYASDK init success callback; createRole, upgradeLevel, login and
     * pay reports are skipped while it is false, whereas the lifecycle, permission and exit calls
     * to XYASDK are made regardless.
     */
    public boolean xyInit = false;
    /**
     * "1" when the player is both real-name verified and adult, or after the 7006 failure code or
     * the 7002 code with a network present; "2" otherwise. This class only writes it.
     */
    public String accountType = "2";
    /**
     * OAID from the HMS advertising ID client, written on the OAID thread and read when XYASDK
     * channel data is built.
     */
    public String hwOaid;
    /**
     * Copied once from the HwInstance singleton in initOnCreate and not refreshed after init(this)
     * runs; onResume shows the floating window only when it is true.
     */
    public boolean hasInit = false;
    /**
     * AppGallery content provider that getTrackId queries, passing this app's package name as the
     * selection argument.
     */
    public static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    // 定时查询玩家实名信息的间隔，单位毫秒
    public static final int HEARTBEAT_TIME = 15 * 60 * 1000;

    /**
     * The three request codes 8888, 4002 and 2001 differ so that onActivityResult can tell
     * sign-in, purchase and IAP login results apart.
     */
    public final static int SIGN_IN_INTENT = 8888;

    // 调用IAP Kit的支付接口时的请求码。
    public static final int REQ_CODE_BUY = 4002;
    // 调用IAP Kit的检查IAP环境接口时的请求码。
    public static final int REQ_CODE_LOGIN = 2001;

    // handler for querying player extrainfo periodically
    public Handler handler;
    // 定时查询玩家信息的定时器，onDestroy 时取消
    public Timer timer;

    /**
     * Runs the shared Huawei setup through the HwInstance singleton only when it has not run yet,
     * then starts the OAID thread that leads to XYASDK initialization.
     */
    @Override
    public void initOnCreate() {
        mContext = this;
        hasInit = HwInstance.getInstance().hasInit;
        if (!hasInit) {
            HwInstance.getInstance().init(this);
        }
        // getOaid blocks on the advertising ID lookup, so it runs on this separate thread; its
        // callback then hands the XYASDK setup to the UI thread.
        getIdentifierThread.start();
    }

    // 获取oaid的线程
    public Thread getIdentifierThread = new Thread() {
        @Override
        public void run() {
            getOaid(MainActivity.this, mOaidCallBack);
        }
    };

    //获取oaid的回调接口
    public OaidCallback mOaidCallBack = new OaidCallback() {
        @Override
        public void onSuccess(final String oaid, final boolean isOaidTrackLimited) {
            // The OAID must be stored before InitXySdk, which reads hwOaid into the channel data.
            hwOaid = oaid;
            InitXySdk();
        }

        @Override
        public void onFail(final String msg) {
            // There is no retry, so after a failure XYASDK is never initialized, xyInit stays
            // false and every gated XYASDK report is skipped.
            Log.e(TAG, "getoaid fail");
        }
    };

    /**
     * Builds channel data from the AppGallery provider, adds the OAID and initializes XYASDK on
     * the UI thread; the init callback is the only place that sets xyInit.
     */
    private void InitXySdk() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final XYAChannelData xyaChannelData = getTrackId(getPackageName());
                xyaChannelData.setOaid(hwOaid);//华为oaid
                XYASDK.init(MainActivity.this, new XYAInitCallBack() {
                    @Override
                    public void onFail(String code, String msg) {
                        xyInit = false;
                        Log.i("WZCQ-LOG", "xy数据初始化失败  " + code + ":" + msg);
                    }

                    @Override
                    public void onSuccess() {
                        xyInit = true;
                        // Called once init succeeds; its return value is not used here.
                        XYASDK.getOAID();
                    }
                }, xyaChannelData);
            }
        });
    }


    /**
     * Only tells the game the account was logged out with an empty payload; no HMS sign-out is
     * made.
     */
    @Override
    public void changeAccount() {
        sendLogoutCallback("");
    }

    /**
     * The game signs in through the no-argument login overload; this overload does nothing.
     */
    @Override
    public void login(String arg) {

    }

    /**
     * use PlayersClient to get the current player.
     */
    private void getCurrentPlayer() {
        // Fetches the current player with getGamePlayer(true). On success it stores the open ID,
        // sends the login callback, reports GAMEBEGIN and runs an immediate real-name query. On
        // failure only ApiException codes are logged and playerId stays unset, so the event and
        // extra-info calls stay no-ops.
        Games.getPlayersClient(this).getGamePlayer(true)
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        playerId = player.getOpenId();
                        OnLoginCallBack(player);
                        //用户进入游戏。
                        gameBegin();

                        //设置handler和定时器, 定时查询用户信息
                        gamePlayExtra();
                        // A non-null handler means an earlier login already scheduled the timer,
                        // so a repeated login refreshes the login data without adding a second
                        // timer.
                        if (handler != null) {
                            return;
                        }
                        // The no-argument Handler binds to the Looper of the thread running this
                        // listener, so gamePlayExtra runs there rather than on the Timer thread.
                        handler = new Handler(){
                            @Override
                            public void handleMessage(final Message msg) {
                                super.handleMessage(msg);
                                gamePlayExtra();
                            }
                        };

                        // The first query runs at once, and after that every HEARTBEAT_TIME (15
                        // minutes). Only the first successful player fetch starts the Timer, and
                        // onDestroy cancels it.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The empty message only wakes the handler; the Timer thread
                                // itself makes no HMS call.
                                Message message = new Message();
                                handler.sendMessage(message);
                            }
                        }, HEARTBEAT_TIME, HEARTBEAT_TIME);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                            Log.i(TAG, "getCurrentPlayer fail , " + result);
                        }
                    }
                });
    }

    /**
     * Permission results go to the base class first and are then forwarded to XYASDK.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYASDK.onRequestPermissionsResult(this,requestCode,permissions,grantResults);

    }

    /**
     * Each of the three calls starts an asynchronous task and returns at once, so purchase does
     * not wait for the readiness check or the product lookup; the readiness check matters only
     * when its 60050 failure starts the account resolution under REQ_CODE_LOGIN.
     */
    @Override
    public void pay(String arg) {
        queryIsReady();
        queryProducts(arg);
        purchase(arg);
    }

    /**
     * 换成新的登录方式
     */
    private void signInNewWay() {
        AccountAuthParams authParams = getHuaweiIdParams();
        AccountAuthService service = AccountAuthManager.getService(this, authParams);
        Intent intent = service.getSignInIntent();
        startActivityForResult(intent, SIGN_IN_INTENT);
    }

    /**
     * Parses the game's role report. dataType selects the action: 2 creates a role at level "1", 4
     * reports a level change, and 3 saves the role to HMS. For example
     * {"dataType":2,"serverID":7,"roleName":"A"} gives createRole("7","A") and
     * upgradeLevel("7","1"). Invalid JSON leaves every default, so action 0 reports nothing and
     * serverId becomes 0.
     */
    @Override
    public void submitExtendData(String arg) {
        String roleID = "";
        String roleName = null;
        String roleLevel = null;
        int serverID = 0;
        String serverName = null;
        int action = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(arg);
        } catch (JSONException e) {
            Log.e("Android", "数据上报异常  ----- " + e.getMessage());
        }
        if (jsonObject != null) {
            // 各字段单独解析，某个字段出错不影响其余字段
            try { action = jsonObject.has("dataType") ? jsonObject.getInt("dataType") : 0; } catch (Exception ignored) { }
            try { String userID = jsonObject.has("userID") ? jsonObject.getString("userID") : ""; } catch (Exception ignored) { }
            try { roleID = jsonObject.has("roleID") ? jsonObject.getString("roleID") : ""; } catch (Exception ignored) { }
            try { roleName = jsonObject.has("roleName") ? jsonObject.getString("roleName") : null; } catch (Exception ignored) { }
            try { roleLevel = jsonObject.has("roleLevel") ? jsonObject.getString("roleLevel") : null; } catch (Exception ignored) { }
            try { serverID = jsonObject.has("serverID") ? jsonObject.getInt("serverID") : 0; } catch (Exception ignored) { }
            try { serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : null; } catch (Exception ignored) { }
            try { int money =  jsonObject.has("moneyNum") ? jsonObject.getInt("moneyNum") : 0; } catch (Exception ignored) { }
            try { String vipLevel =  jsonObject.has("vipLevel") ? jsonObject.getInt("vipLevel")+"" : ""; } catch (Exception ignored) { }
            try { int vipExp =  jsonObject.has("vipExp") ? jsonObject.getInt("vipExp") : 0; } catch (Exception ignored) { }
            try { String token =  jsonObject.has("token") ? jsonObject.getString("token") : ""; } catch (Exception ignored) { }
            try { long createRoleTime =  jsonObject.has("createRoleTime") ? jsonObject.getLong("createRoleTime") : 0; } catch (Exception ignored) { }
            try { long updateRoleTime =  jsonObject.has("updateRoleTime") ? jsonObject.getLong("updateRoleTime") : 0; } catch (Exception ignored) { }
            try { String gangLevel =  jsonObject.has("gangLevel") ? jsonObject.getString("gangLevel") : ""; } catch (Exception ignored) { }
            try { String gangID =  jsonObject.has("gangID") ? jsonObject.getString("gangID") : ""; } catch (Exception ignored) { }
            try { String gangName =  jsonObject.has("gangName") ? jsonObject.getString("gangName") : ""; } catch (Exception ignored) { }
            try { String gangLeaderName =  jsonObject.has("gangLeaderName") ? jsonObject.getString("gangLeaderName") : ""; } catch (Exception ignored) { }
            try { int rolePower =  jsonObject.has("rolePower") ? jsonObject.getInt("rolePower") : 0; } catch (Exception ignored) { }
            try { int professionID =  jsonObject.has("professionID") ? jsonObject.getInt("professionID") : 0; } catch (Exception ignored) { }
            try { String profession =  jsonObject.has("profession") ? jsonObject.getString("profession") : ""; } catch (Exception ignored) { }
            try { String professionRoleID =  jsonObject.has("professionRoleID") ? jsonObject.getString("professionRoleID") : ""; } catch (Exception ignored) { }
            try { String professionRoleName =  jsonObject.has("professionRoleName") ? jsonObject.getString("professionRoleName") : ""; } catch (Exception ignored) { }
            try { String gender =  jsonObject.has("gender") ? jsonObject.getString("gender") : ""; } catch (Exception ignored) { }
            try { String friendList =  jsonObject.has("friendList") ? jsonObject.getString("friendList") : ""; } catch (Exception ignored) { }
            try { String extToken =  jsonObject.has("extToken") ? jsonObject.getString("extToken") : ""; } catch (Exception ignored) { }
            try { String loginExt =  jsonObject.has("loginExt") ? jsonObject.getString("loginExt") : ""; } catch (Exception ignored) { }
            try { String loginTime =  jsonObject.has("loginTime") ? jsonObject.getString("loginTime") : ""; } catch (Exception ignored) { }
            try { int recharge =  jsonObject.has("money") ? jsonObject.getInt("money") : 0; } catch (Exception ignored) { }
        }
        // Overwritten on every call, including with 0 when serverID is absent, which makes
        // reportXy fall back to the developer payload for the server.
        serverId = serverID;
        // 上报xy数据
        if (xyInit) {
            if (action == 2) {
                //创角色
                XYASDK.createRole("" + serverID, roleName);
                XYASDK.upgradeLevel("" + serverID, "1");
            } else if (action == 4) {
                XYASDK.upgradeLevel("" + serverID, roleLevel);
            }
        }

        // Saving the role to HMS does not depend on xyInit; the open ID comes from playerId, so
        // this reports a null open ID before login has finished.
        if (action == 3) {

            PlayerRoleInfo info = new PlayerRoleInfo();
            info.setRoleId(roleID);
            info.setRoleName(roleName);
            info.setServerName(serverName);
            info.setServerId("" + serverID);
            info.setOpenId(playerId);

            // 保存玩家角色信息
            Games.getPlayersClient(this).savePlayerRole(info)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i(TAG, "savePlayerRole succeeded.");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (e instanceof ApiException) {
                                ApiException ex = (ApiException) e;
                                Log.i(TAG, "savePlayerRole failed: " + ex.getStatusCode());
                            }
                        }
                    });
        }

    }

    /**
     * Asks before exiting; setCancelable(false) keeps back presses and outside taps from
     * dismissing the dialog, so only the two buttons close it. killProcess ends the process at
     * once, so onStop and onDestroy, and the GAMEEND report they make, do not get to run.
     */
    @Override
    public void logout() {
        new AlertDialog.Builder(this).setCancelable(false).setMessage("是否退出游戏？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                XYASDK.exitApp();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Same as changeAccount: only an empty logout callback is sent to the game.
     */
    @Override
    public void logoutAccount() {
        sendLogoutCallback("");
    }

    /**
     * The floating window is shown only when HMS setup was done before this activity was created,
     * while onPause hides it unconditionally.
     */
    @Override
    public void onResume() {
        super.onResume();
         if (hasInit) {
           Games.getBuoyClient(this).showFloatWindow();
        }
        XYASDK.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Games.getBuoyClient(this).hideFloatWindow();
        XYASDK.onPause(this);
    }

    /**
     * Before login playerId is empty and gameBegin returns; the first GAMEBEGIN after sign-in
     * comes from getCurrentPlayer.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 当Activity由不可见变为可见时，上报用户进入游戏。
        gameBegin();
    }

    /**
     * gameEnd reports only once a GAMEBEGIN reply has supplied transactionId.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 当Activity由可见变为不可见时，上报用户退出游戏。
        gameEnd();
    }

    /**
     * Cancelling the timer stops further real-name queries; the handler stays set, so a later
     * login in this instance does not schedule a new timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        gameEnd();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Routes results by request code to sign-in, the IAP login resolution or the purchase flow;
     * other codes are left to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN_INTENT) {
            if (data == null) {
                Log.i(TAG, "signIn inetnt is null");
                return;
            }
            // The sign-in activity returns its result as a JSON string under this extra, which
            // AccountAuthResult.fromJson parses.
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                Log.i(TAG, "SignIn result is empty");
                return;
            }
            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                // Status code 0 is taken as success: the authorization code is stored and the
                // player is fetched, as on the silent path.
                if (0 == signInResult.getStatus().getStatusCode()) {
                    authorizationCode = signInResult.getAccount().getAuthorizationCode();
                    getCurrentPlayer();
                } else {
                    Log.i(TAG, "Sign in failed: " + signInResult.getStatus().getStatusCode());
                    // For 7021 a toast is shown and the sign-in intent is launched again, so the
                    // user stays in sign-in; any other non-zero code is only logged.
                    if (7021 == signInResult.getStatus().getStatusCode()) {
                        Toast.makeText(this, "未实名不能进入游戏", Toast.LENGTH_SHORT).show();
                        signInNewWay();
                    }
                }
            } catch (JSONException e) {
                Log.i(TAG, "Failed to convert json from signInResult.");
            }
        } else if (requestCode == REQ_CODE_LOGIN) {
            if (data != null) {
                // 解析登录页面返回的结果码。
                IapClientHelper.parseRespCodeFromIntent(data);
            }
        } else if (requestCode == REQ_CODE_BUY) {
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }

            // Return codes 1, -1 and 60051 all re-run queryPurchases so that any owned but
            // undelivered purchase is sent on; code 0 delivers the returned purchase directly;
            // every other code is ignored.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case 1:
                    queryPurchases();
                    break;
                case -1:
                case 60051:
                    queryPurchases();
                    // 检查是否有已购但未发货商品。
                    break;
                case 0:
                    // 支付成功后，确认发货。
                    deliverProduct(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature(), "SHA256WithRSA");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *
     * 支付前需要先查询IAP环境是否准备就绪
     */
    private void queryIsReady() {
        Task<IsEnvReadyResult> task = Iap.getIapClient(this).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = status.getStatusCode();
                    Log.i(TAG, "queryIsReady fail " + "status : " + status);
                    if (returnCode == 60050) {
                        // 未登录帐号，引导用户登录帐号。
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(MainActivity.this, REQ_CODE_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询待购商品的信息。
     */
    private void queryProducts(String arg) {
        PayInfo payInfo = PayInfo.parse(arg);
        ArrayList<String> productIdList = new ArrayList<>();
        productIdList.add(payInfo.productId);

        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型；1：非消耗型；2：订阅型。
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIdList);
        Task<ProductInfoResult> task = Iap.getIapClient(this).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productList = result.getProductInfoList();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "obtainProductInfo, fail " + "returnCode: " + returnCode);
                }
            }
        });
    }

    // 支付购买商品。
    private void purchase(String arg) {
        Log.i(TAG,"paydata "+arg);
        PayInfo payInfo = PayInfo.parse(arg);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(payInfo.productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(payInfo.developerPayload);
        Task<PurchaseIntentResult> purchaseIntentResultTask = Iap.getIapClient(this).createPurchaseIntent(req);
        purchaseIntentResultTask.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(MainActivity.this, REQ_CODE_BUY);
                    } catch (IntentSender.SendIntentException exp) {

                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    if (60051 == returnCode) {
                        Toast.makeText(MainActivity.this,"已购买",Toast.LENGTH_SHORT).show();
                    }
                    Log.i(TAG, "purchase " + "createPurchaseIntent, fail " + "status : " + status + " ,returnCode : " + returnCode);

                }
            }
        });
    }

    // 查询当前存在但未完成的，需游戏处理的订单（比如：恢复到道具、其他业务权益）。

    private void queryPurchases() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task =
                Iap.getIapClient(this).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    Log.i(TAG, "obtainOwnedPurchases size : " + result.getInAppPurchaseDataList().size());
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The data list and signature list are read at the same index i, so the
                        // i-th signature must belong to the i-th purchase.
                        String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                        // Each purchase starts its own delivery thread, so several purchases are
                        // posted concurrently.
                        deliverProduct(inAppPurchaseData, inAppPurchaseDataSignature, "SHA256WithRSA");
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "queryPurchases fail " + ", status : " + status + " , returnCode : " + returnCode);
                }
            }
        });
    }

    /**
     * The server post is network I/O, which Android does not allow on the main thread, so the work
     * runs on a new thread; the three arguments are passed through to the server request.
     */
    private void deliverProduct(final String inAppPurchaseData, final String inAppPurchaseDataSignature, final String signType) {
        Log.i(TAG, "deliverProduct inAppPurchaseData : " + inAppPurchaseData + " , inAppPurchaseDataSignature : " + inAppPurchaseDataSignature + " , signType : " + signType);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    InAppPurchaseData inAppPurchaseData1 = new InAppPurchaseData(inAppPurchaseData);

                    // Only purchases in HMS purchase state 0 (purchased) and consumption state 0
                    // (not consumed) are posted; any other state is skipped without logging.
                    if (inAppPurchaseData1.getPurchaseState() == 0 && inAppPurchaseData1.getConsumptionState() == 0) {
                        // The cast to float before dividing by 100 avoids integer division: a
                        // price of 648 gives 648 / 100f = 6.48, times 100 = 648.0, rounded to 648,
                        // then 648.0f / 100 = 6.48; without the cast 648 / 100 would give 6.
                        float price = (float) Math.round(inAppPurchaseData1.getPrice() / 100f * 100) / 100;

                        JSONObject object = new JSONObject();
                        object.put("result", 0);
                        object.put("orderId", inAppPurchaseData1.getOrderID());
                        object.put("amount", price);
                        object.put("extReserved", inAppPurchaseData1.getDeveloperPayload());
                        object.put("sign", inAppPurchaseDataSignature);
                        // sign carries the signature and signStr the exact purchase JSON string it
                        // was made over, with signType naming the algorithm.
                        object.put("signStr", inAppPurchaseData);
                        object.put("signType", signType);

                        String notifyResult = PatchConfig.post("https://webapi.game.example/recharge2/1011", "application/json; charset=UTF-8",
                                object.toString(), 5000, 5000, null);
                        // A null or non-JSON reply throws here and ends in the catch below, so the
                        // purchase is neither reported nor consumed.
                        JSONObject notifyResultJson = new JSONObject(notifyResult);

                        // The payment is reported to xy and the purchase consumed only after the game
                        // server answers with result 0. If the post fails, the reply is not JSON or
                        // result is non-zero, the purchase stays owned, and the next queryPurchases()
                        // call delivers it again.
                        if (notifyResultJson.has("result") && notifyResultJson.getInt("result") == 0) {
                            reportXy(inAppPurchaseData);
                            confirm(inAppPurchaseData);
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "deliverProduct fail , " + e.getMessage());
                    e.printStackTrace();
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * 确认商家侧发货
     */
    private void confirm(String inAppPurchaseData) {
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            // If parsing fails, the token keeps its initial value and the consume request is still
            // sent.
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // 从支付返回信息中解析的purchaseToken。
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(this).consumeOwnedPurchase(req);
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
                }
            }
        });
    }

    /**
     * Both sign-in paths use these params, so both return an authorization code for the login
     * callback.
     */
    public AccountAuthParams getHuaweiIdParams() {
        return new AccountAuthParamsHelper()
                // 设置请求用户的id。
                .setId()
                // 设置请求授权码。
                .setAuthorizationCode()
                .createParams();
    }

    // 登录华为帐号，再获取游戏玩家信息
    @Override
    public void login() {
        AccountAuthParams authParams = getHuaweiIdParams();
        AccountAuthService service = AccountAuthManager.getService(this, authParams);
        Task<AuthAccount> task = service.silentSignIn();
        // 获取AuthAccount。
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                authorizationCode = authAccount.getAuthorizationCode();
                getCurrentPlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.e(TAG, "signIn failed:" + apiException.getStatusCode());
                    signInNewWay();
                }
            }
        });
    }

    /**
     * 登录完成之后返回的数据
     *
     */
    private void OnLoginCallBack(Player player) {
        try {
            JSONObject ext = new JSONObject();
            ext.put("ts", player.getSignTs());
            ext.put("playerLevel", player.getLevel());
            ext.put("authorizationCode", authorizationCode);

            JSONObject result = new JSONObject();
            result.put("userid", playerId);
            result.put("Token", player.getAccessToken());
            result.put("ext", ext.toString());
            Log.i("WZCQ-LOG", "logindata userid = " + playerId);
            sendLoginCallback(result.toString());

            if (xyInit) {
                XYASDK.login(playerId);
            }
            // Owned purchases are checked on every login so that unconsumed orders are delivered.
            queryPurchases();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送游戏认证状态
     */
    private void SendAuthMsg(int arg) {
        try {
            JSONObject ext = new JSONObject();
            ext.put("isAdult", arg);
            sendCallback(CALLBACK_AUTH, ext.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * <ul>
     *     <li>use PlayersClient to submitPlayerEvent.</li>
     * </ul>
     */
    private void gameBegin() {
        if (TextUtils.isEmpty(playerId)) {
            return;
        }
        String gameBegin = UUID.randomUUID().toString();
        Games.getPlayersClient(this).submitPlayerEvent(playerId, gameBegin, "GAMEBEGIN")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String eventId) {
                        if (eventId == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(eventId);
                            transactionId = jsonObject.getString("transactionId");
                        } catch (JSONException e) {

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                            Log.i(TAG, "gameBegin fail, " + result);
                        }
                    }
                });
    }

    /**
     * <ul>
     *     <li>use PlayersClient to submitPlayerEvent.</li>
     * </ul>
     */
    private void gameEnd() {
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(transactionId)) {
            return;
        }
        Games.getPlayersClient(this).submitPlayerEvent(playerId, transactionId, "GAMEEND")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String eventId) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                            Log.i(TAG, "gameEnd fail, " + result);
                        }
                    }
                });
    }

    /**
     * use PlayersClient to getPlayerExtraInfo.
     */
    private void gamePlayExtra() {
        if (TextUtils.isEmpty(playerId)) {
            return;
        }
        Games.getPlayersClient(this).getPlayerExtraInfo(transactionId)
                .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                        if (playerExtraInfo != null) {
                            accountType = playerExtraInfo.getIsRealName() && playerExtraInfo.getIsAdult() ? "1" : "2";
                            int auth = 0;
                            if (playerExtraInfo.getIsAdult()) {
                                auth = 1;
                            } else {
                                if (playerExtraInfo.getIsRealName()) {
                                    auth = 0;
                                } else {
                                    auth = -1;
                                }
                            }
                            SendAuthMsg(auth);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int rtnCode = ((ApiException) e).getStatusCode();
                            Log.i(TAG, "gamePlayExtra fail, rtnCode : " + rtnCode);
                            if (rtnCode == 7022) {
                                SendAuthMsg(1);
                            } else if ((rtnCode == 7002 && NetworkUtil.isNetworkAvailable(MainActivity.this)) || rtnCode == 7006) {
                                accountType = "1";
                                SendAuthMsg(1);
                            }
                        }
                    }
                });
    }

    /**
     * Synchronous, so callers run it off the main thread. Null arguments only log and return
     * without invoking the callback; an IOException calls onFail, a null info calls onFail, and
     * otherwise onSuccess receives the ID and the limit-ad-tracking flag. Other exceptions
     * propagate to the caller's thread.
     */
    public static void getOaid(Context context, OaidCallback oaidCallBack) {
        if (context == null || oaidCallBack == null) {
            Log.e(TAG, "invalid input param");
            return;
        }

        String oaid = null;
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            Log.e(TAG, "getAdvertisingIdInfo IOException");
            oaidCallBack.onFail("getAdvertisingIdInfo IOException");
            return;
        }

        if (null != adInfo) {
            oaid = adInfo.getId();
            oaidCallBack.onSuccess(oaid, adInfo.isLimitAdTrackingEnabled());
        } else {
            oaidCallBack.onFail("oaid is null");
        }
    }

    /**
     * Reports a delivered purchase to XYASDK when it is ready, with the price computed as in
     * deliverProduct. The server is serverId when positive, otherwise the last "_"-separated part
     * of the developer payload, e.g. "abc_12_3" gives "3" and a payload without "_" is used whole.
     * With serverId 0 and an empty payload nothing is reported.
     */
    private void reportXy(String inAppPurchaseData) {
        try {
            InAppPurchaseData inAppPurchaseData1 = new InAppPurchaseData(inAppPurchaseData);
            if (xyInit) {
                Log.i("WZCQ-LOG", "reportxypay");
                float price = (float) Math.round(inAppPurchaseData1.getPrice() / 100f * 100) / 100;
                if (serverId > 0) {
                    XYASDK.pay(inAppPurchaseData1.getDeveloperPayload(), String.valueOf(price), String.valueOf(serverId));
                } else {
                    if (!TextUtils.isEmpty(inAppPurchaseData1.getDeveloperPayload())) {
                        String[] split = inAppPurchaseData1.getDeveloperPayload().split("_");
                        XYASDK.pay(inAppPurchaseData1.getDeveloperPayload(), String.valueOf(price), split[split.length - 1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads this package's AppGallery install record from the first cursor row into the XYASDK
     * channel data. The return of moveToFirst is not checked; with no rows the getString calls
     * throw, the empty catch absorbs it and trackId stays null. The cursor is closed in finally on
     * every path.
     */
    private XYAChannelData getTrackId(String packageName) {
        XYAChannelData xyaChannelData = new XYAChannelData();
        Uri uri = Uri.parse(PROVIDER_URI);
        String[] selectArgs = {packageName};
        String trackId = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, selectArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Log.i(TAG, "packageName=" + packageName);
                if (cursor.getColumnCount() > 4) {
                    //Android应用市场用户下载同一个应用时，系统会为它生成一个Track Id，该字段绑定了Track Id。
                    xyaChannelData.hwAgTime = cursor.getString(INDEX_ENTER_AG_TIME);
                    xyaChannelData.hwDownloadTime = cursor.getString(INDEX_START_DOWNLOAD_TIME);
                    xyaChannelData.hwFinishTime = cursor.getString(INDEX_INSTALLED_FINISH_TIME);
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e(TAG, "appgallery not support");
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The track ID is a JSON string whose fields are parsed here only for logging; json.get
        // throws on a missing key, which stops the remaining logs but not the method, and the raw
        // string is stored either way.
        if (!TextUtils.isEmpty(trackId)) {
            try {
                JSONObject json = new JSONObject(trackId);
                String channel = json.getString("channel");
                Log.i(TAG, "json channel id = " + channel);
                String callback = json.get("callback") + "";
                Log.i(TAG, "json callback = " + callback);
                String taskid = json.get("taskid") + "";
                Log.i(TAG, "json taskid = " + taskid);
                String subTaskId = json.get("subTaskId") + "";
                Log.i(TAG, "json subTaskId = " + subTaskId);
                String RTAID = json.get("RTAID") + "";
                Log.i(TAG, "json RTAID = " + RTAID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        xyaChannelData.hwAppid = "YOUR_HW_APP_ID";
        // hwTrackId stays null when the provider is missing, has too few columns or returns no
        // row.
        xyaChannelData.hwTrackId = trackId;
        Log.i("WZCQ-LOG", "trackId == " + trackId);
        return xyaChannelData;
    }
}

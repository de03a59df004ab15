/*
 * Talks to the game server through plain GET requests. Each call copies the base request map, adds
 * its own fields and runs the request on ThreadUtil's pool. createOrder then posts back to the
 * main looper and calls the channel's doSdkPay there, so the channel's pay code starts on the UI
 * thread. A failed request or a non-zero ret ends the work without any callback.
 */
package com.ys.sdk.base.manager;

import android.os.Handler;
import android.os.Looper;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.BaseJsonBean;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.utils.JsonParser;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.MyHttpUtils;
import com.ys.sdk.base.utils.ThreadUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game server's order and role requests. They run off the UI thread; the channel is called
 * back on the UI thread.
 */
public class SdkManager {
    public static final String SERVER_URL = "https://gw.game-vendor.example";
    private static SdkManager instance;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Asks the server for the SDK's order and hands it with the payment to the channel's doSdkPay.
     */
    public void createOrder(final PaymentInfo paymentInfo) {
        // A copy, so this order's fields never reach the base map shared by other requests.
        final HashMap<String, String> map = RequestManager.getInstance().createRequestMap();
        map.put("game_order_id", paymentInfo.getOrderId());
        // The double is sent as text, so an amount of 6 becomes "6.0".
        map.put("amount", paymentInfo.getAmount() + "");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String result = get("/sdk/order.php", map);
                BaseJsonBean baseJsonBean = JsonParser.parserBaseJsonBean(result);
                // Any non-zero ret, including -1 for an unreadable answer, ends the order here,
                // and the channel is never called.
                if (baseJsonBean.getRet() != 0) {
                    return;
                }
                try {
                    // data is itself a JSON string. A missing order_id throws, the catch below
                    // handles it, and again no callback follows.
                    String orderId = new JSONObject(baseJsonBean.getData()).getString("order_id");
                    final OrderInfo orderInfo = new OrderInfo(orderId);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the channel through YsSdk when the post runs, so it uses
                            // whatever object init created.
                            YsSdk.getInstance().getChannelSdk().doSdkPay(paymentInfo, orderInfo);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void submitRoleInfo(RoleInfo roleInfo) {
        final HashMap<String, String> map = RequestManager.getInstance().createRequestMap();
        // Values go in as given; createRequestBody sends a null string as an empty value.
        map.put("scene_id", roleInfo.getScene_Id() + "");
        map.put("role_id", roleInfo.getRoleId());
        map.put("role_name", roleInfo.getRoleName());
        map.put("role_level", roleInfo.getRoleLevel() + "");
        map.put("server_id", roleInfo.getServerId());
        map.put("server_name", roleInfo.getSeverName());
        map.put("party_name", roleInfo.getPartyName());
        // The answer is only logged by get and then dropped; the caller learns nothing of the
        // outcome.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                get("/sdk/role.php", map);
            }
        });
    }

    /**
     * GETs the path with the map as query; runs on the calling thread.
     */
    public String get(String path, HashMap<String, String> map) {
        // The query is built from the map alone, so the path must not carry a query string of its
        // own.
        String result = MyHttpUtils.httpGet(SERVER_URL + path + "?" + RequestManager.getInstance().createRequestBody(map));
        LogUtil.info(path + "===" + result);
        return result;
    }
}

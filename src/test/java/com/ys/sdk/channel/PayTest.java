/*
 * Drives a purchase from start to finish and checks the outcome in VendorServer's ORDERS and
 * DELIVERED maps and in the IapClient owned list. A purchase is started through YsSdk.pay or
 * through the channel's doSdkPay, and the test then answers the HMS purchase screen. The stub
 * screen's intent already holds the answer (paid or cancelled), so each test hands that same
 * intent back through receiveResult as the activity result. The outcome is fixed when the intent
 * is created, so IapClient.setPaid(true) must come before pay. A paid, verified purchase must end
 * consumed and delivered exactly once; anything else must deliver nothing.
 */
package com.ys.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.hms.iap.IapClient;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.stubs.VendorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class PayTest extends SdkTestBase {

    /** Pays through YsSdk as the game does and waits for the purchase screen. */
    private ShadowActivity.IntentForResult pay(GameActivity game, double amount) {
        YsSdk.getInstance().pay(new PaymentInfo("game-order", amount));
        // pay does not start the screen before returning, so the shadow's next started activity is
        // null at first; waitFor idles the main looper until it is set.
        return waitFor(() -> shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void paidPurchaseIsOrderedDeliveredOnceAndConsumed() throws Exception {
        IapClient.setPaid(true);
        GameActivity game = startGame();
        ShadowActivity.IntentForResult screen = pay(game, 6);
        assertEquals(6666, screen.requestCode);
        // owned() holds only this purchase because setUpSdk consumed all earlier ones. Amount 6
        // became product ys.gem.6, and developerPayload is the vendor order id, which ORDERS maps
        // back to the game's own order id.
        JSONObject purchase = new JSONObject(owned().get(0));
        assertEquals("ys.gem.6", purchase.getString("productId"));
        String orderId = purchase.getString("developerPayload");
        assertEquals("game-order", VendorServer.ORDERS.get(orderId));

        // The stub's parsePurchaseResultInfoFromIntent reads returnCode and the purchase data from
        // the result intent, so the started intent itself serves as the answer.
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        // Consuming removes the purchase from the stub's owned map, so an empty owned list means
        // the SDK consumed it.
        waitFor(() -> owned().isEmpty());
        // DELIVERED is keyed by purchase token and holds the vendor order id; a size of 1 shows
        // there was no second delivery.
        assertEquals(orderId, VendorServer.DELIVERED.get(purchase.getString("purchaseToken")));
        assertEquals(1, VendorServer.DELIVERED.size());
    }

    @Test
    public void unpaidAnswerDeliversNothing() {
        GameActivity game = startGame();
        ShadowActivity.IntentForResult screen = pay(game, 30);
        // setPaid was not called, so the stub left returnCode at ORDER_STATE_CANCEL, and the
        // result code is RESULT_CANCELED as well.
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_CANCELED, screen.intent);

        // Exactly two owned-purchase lookups are expected, both empty, and no sendProduct call, so
        // a cancelled answer never reaches delivery.
        assertEquals(2, logs("YsSdk", "obtainOwnedPurchases=======result=[]").size());
        assertTrue(logs("YsSdk", "sendProduct").isEmpty());
        assertTrue(VendorServer.DELIVERED.isEmpty());
    }

    @Test
    public void purchaseLeftOwnedByAnEarlierRunIsDeliveredAtInit() {
        IapClient.setPaid(true);
        GameActivity game = startGame();
        // The screen is never answered, so the paid purchase stays owned, as if the app had
        // stopped before handling the result.
        pay(game, 98);
        assertEquals(1, owned().size());

        // A second init must find that owned purchase, deliver it and consume it.
        YsSdk.getInstance().init(game, game);
        waitFor(() -> owned().isEmpty());
        assertEquals(1, VendorServer.DELIVERED.size());
    }

    @Test
    public void purchaseThatFailsTheServerCheckStaysOwned() {
        IapClient.setPaid(true);
        GameActivity game = startGame();
        // The OrderInfo id is made up by the test and was never issued by VendorServer, so the
        // server's check of the purchase fails.
        YsSdk.getInstance().getChannelSdk().doSdkPay(new PaymentInfo("game-order", 6), new OrderInfo("not-given"));
        // No waitFor here: on this path the screen has already started when doSdkPay returns, so
        // the next started activity can be read at once.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);

        waitFor(() -> !logs("YsSdk", "sendProduct===resultData==").isEmpty());
        assertTrue(logs("YsSdk", "sendProduct===resultData==").get(0).contains("\"result\":\"1\""));
        // A purchase that failed the check must be neither consumed nor delivered.
        assertEquals(1, owned().size());
        assertTrue(VendorServer.DELIVERED.isEmpty());
    }

    @Test
    public void amountWithoutProductStartsNoPurchaseAndIapWithoutAccountStartsLogin() {
        // 60050 makes the stub's isEnvReady fail, and the SDK must answer that by starting login.
        IapClient.envStatusCode = 60050;
        GameActivity game = startGame();
        // An amount of 7 maps to no product, so no purchase screen may start.
        YsSdk.getInstance().getChannelSdk().doSdkPay(new PaymentInfo("game-order", 7), new OrderInfo("order-7"));

        // The game hears only the init and login results, with the login coming from the 60050
        // failure, and no pay result.
        assertEquals(Arrays.asList("init success", "login success: " + PLAYER_ID), game.told);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}

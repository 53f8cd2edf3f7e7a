/*
 * Wraps Play Billing behind one static BillingClient and a map of listeners keyed by screen class
 * name. A screen registers its listener, calls build to connect, then calls purchaseInApp or
 * purchaseSubs. Each step's outcome goes to every registered listener, with a flag telling whether
 * the asking screen shares that listener's class. A purchase request looks the product up, records
 * the asking screen in purchasingTag and opens the store's flow. The shared
 * purchasesUpdatedListener later reads that tag back, hands on the paid items and, by default,
 * acknowledges them. The purchase, query and consume calls report onError instead of asking the
 * store while the client is not ready.
 */
package mobi.alriro.newsticker.bill;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.download.EventLogger;

/**
 * The app's Play Billing helper: one client for the whole process and one listener per screen,
 * keyed by the screen's class. Every answer comes from the store: a purchase reaches the listeners
 * only when the store reports it paid, and the queries return what the store lists. isSelf tells
 * a listener whether its own screen made the request.
 */
public class NewGoogleBillingUtil {
    /**
     * Names the step a failure or error report belongs to; a product the store does not list is
     * reported under PURCHASE, not QUERY.
     */
    public enum GoogleBillingListenerTag {SETUP, QUERY, PURCHASE, CONSUME, ACKNOWLEDGE}

    /**
     * These match the Play Billing response codes OK and ITEM_UNAVAILABLE; the second is produced
     * here, not by the store, when a product lookup comes back empty.
     */
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    /**
     * These are the Play Billing product type strings, passed both to the product lookup and to
     * queryPurchases.
     */
    private static final String INAPP = "inapp";
    private static final String SUBS = "subs";

    /** The one-time products the app sells: the packs and the one-time Pro. */
    public static String[] inAppSKUS = {StickerBuyHelp.StickerBuykey, StickerBuyHelp.Lovekey,
            StickerBuyHelp.Love3, StickerBuyHelp.Funnyface, StickerBuyHelp.Goldenlove,
            StickerBuyHelp.Girlboss, StickerBuyHelp.Yummy, StickerBuyHelp.Halloween,
            StickerBuyHelp.Brush_Tatoo, StickerBuyHelp.Brush_Wing, StickerBuyHelp.Flowerkey,
            StickerBuyHelp.BgHalloween, StickerBuyHelp.BgYellow, StickerBuyHelp.BgAutumn,
            StickerBuyHelp.BgFood, StickerBuyHelp.BgChristmas, StickerBuyHelp.BgKouhong,
            StickerBuyHelp.BgJapan, StickerBuyHelp.BgGreenLove, StickerBuyHelp.FrameMerrychristmas,
            StickerBuyHelp.FrameNewyear, StickerBuyHelp.FrameGoodmorning, StickerBuyHelp.FrameBirthday,
            StickerBuyHelp.Xmasfonts, StickerBuyHelp.NeonBuykey, StickerBuyHelp.Strangestory,
            StickerBuyHelp.OneTime, StickerBuyHelp.CollageMakerOneTime};

    private static final NewGoogleBillingUtil instance = new NewGoogleBillingUtil();
    /**
     * Holds one entry per screen class name; every access locks on the map itself.
     */
    private static final Map<String, OnGoogleBillingListener> listeners = new HashMap<>();
    /**
     * Created by the first build and kept for the process; endConnection closes it but keeps the
     * reference.
     */
    private static BillingClient billingClient;
    /**
     * When true, each paid purchase not yet acknowledged is acknowledged right after the listeners
     * hear of it.
     */
    private static boolean isAutoAcknowledgePurchase = true;
    /** The screen whose purchase flow is open. */
    private static String purchasingTag;

    public static NewGoogleBillingUtil getInstance() {
        return instance;
    }

    public static void setIsAutoAcknowledgePurchase(boolean autoAcknowledge) {
        isAutoAcknowledgePurchase = autoAcknowledge;
    }

    /**
     * False before the first build and while a connection is still being set up.
     */
    public static boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public static void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /** A screen's listener replaces the one its class registered before. */
    public NewGoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        // The tag is written onto the listener so later broadcasts can compare it with the asking
        // screen's tag.
        listener.tag = tag(activity);
        synchronized (listeners) {
            // Keyed by class name, so a recreated screen of the same class replaces its earlier
            // listener instead of adding a second one.
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    /** Connects to the store unless connected; the listeners hear how the setup ended. */
    public NewGoogleBillingUtil build(Activity activity) {
        if (billingClient == null) {
            // The application context keeps the process-wide client from holding the screen that
            // built it; results of every purchase flow arrive at purchasesUpdatedListener.
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }
        // Skipped when already connected, so build may run on every screen start; the listeners
        // then hear nothing from this call.
        if (!billingClient.isReady()) {
            final String tag = tag(activity);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == OK) {
                        // isSelf is true for the listeners of the building screen's class.
                        for (OnGoogleBillingListener listener : listeners()) {
                            listener.onSetupSuccess(tag.equals(listener.tag));
                        }
                    } else {
                        fail(GoogleBillingListenerTag.SETUP, billingResult.getResponseCode(), tag);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Nothing reconnects here; a later build finds the client not ready and
                    // connects again.
                    for (OnGoogleBillingListener listener : listeners()) {
                        listener.onBillingServiceDisconnected();
                    }
                }
            });
        }
        return this;
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase(activity, sku, INAPP);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(activity, sku, SUBS);
    }

    /** Looks the product up in the store, then opens the store's purchase flow for it. */
    private void purchase(final Activity activity, final String sku, final String skuType) {
        final String tag = tag(activity);
        // Without a connection the store is not asked at all; the listeners get onError with
        // PURCHASE.
        if (!isReady()) {
            error(GoogleBillingListenerTag.PURCHASE, tag);
            return;
        }
        // launchBillingFlow needs the product's SkuDetails, so the single product is looked up
        // first.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != OK) {
                    fail(GoogleBillingListenerTag.QUERY, billingResult.getResponseCode(), tag);
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    EventLogger.log("billing: the store lists no " + sku);
                    // An OK answer with no details means the store does not list the product.
                    fail(GoogleBillingListenerTag.PURCHASE, ITEM_UNAVAILABLE, tag);
                } else {
                    for (OnGoogleBillingListener listener : listeners()) {
                        listener.onQuerySuccess(skuType, skuDetailsList, tag.equals(listener.tag));
                    }
                    // Recorded just before the flow opens so purchasesUpdatedListener can tell
                    // which screen started it; a second flow started before the first answers
                    // overwrites it.
                    purchasingTag = tag;
                    // Only the first details are used, since the lookup asked for this one
                    // product.
                    billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                }
            }
        });
    }

    /** The store's answer to a purchase flow; only paid purchases are handed on. */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Read and cleared at once, so an update arriving with no flow open carries a null tag
            // and no listener is told it asked.
            String tag = purchasingTag;
            purchasingTag = null;
            // Any non-OK code, a cancelled flow included, goes to onFail; an OK answer with no
            // purchase list is reported too, with response 0.
            if (billingResult.getResponseCode() != OK || purchases == null) {
                fail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode(), tag);
                return;
            }
            for (Purchase purchase : purchases) {
                // A pending payment is neither handed on nor acknowledged; it is only logged.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    EventLogger.log("billing: payment pending for " + purchase.getSku());
                    continue;
                }
                for (OnGoogleBillingListener listener : listeners()) {
                    // Comparing listener.tag against tag means a null tag simply yields false.
                    listener.onPurchaseSuccess(purchase, listener.tag.equals(tag));
                }
                if (isAutoAcknowledgePurchase && !purchase.isAcknowledged()) {
                    // Passes the flow's tag so the acknowledge outcome is attributed to the screen
                    // that bought.
                    acknowledge(purchase.getPurchaseToken(), tag);
                }
            }
        }
    };

    private void acknowledge(String purchaseToken, final String tag) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // Both outcomes reach every listener, with isSelf taken from the purchasing
                // screen's tag.
                if (billingResult.getResponseCode() == OK) {
                    for (OnGoogleBillingListener listener : listeners()) {
                        listener.onAcknowledgePurchaseSuccess(listener.tag.equals(tag));
                    }
                } else {
                    fail(GoogleBillingListenerTag.ACKNOWLEDGE, billingResult.getResponseCode(), tag);
                }
            }
        });
    }

    /** The store's in-app purchases; null when the store gave no answer. */
    public List<Purchase> queryPurchasesInApp(Activity activity) {
        return queryPurchases(activity, INAPP);
    }

    /** The store's subscriptions; null when the store gave no answer. */
    public List<Purchase> queryPurchasesSubs(Activity activity) {
        return queryPurchases(activity, SUBS);
    }

    private List<Purchase> queryPurchases(Activity activity, String skuType) {
        String tag = tag(activity);
        // A null result means the store was not asked or refused; an empty list means it answered
        // with no purchases.
        if (!isReady()) {
            error(GoogleBillingListenerTag.QUERY, tag);
            return null;
        }
        // This call is synchronous: the result comes back directly, unlike the other store calls
        // here.
        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
        if (result.getResponseCode() != OK) {
            fail(GoogleBillingListenerTag.QUERY, result.getResponseCode(), tag);
            return null;
        }
        return result.getPurchasesList();
    }

    /** Uses up a purchase in the store, so that it can be bought again. */
    public void consumeAsync(Activity activity, String purchaseToken) {
        final String tag = tag(activity);
        if (!isReady()) {
            error(GoogleBillingListenerTag.CONSUME, tag);
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // The consumed token is handed to the listeners so they can match it to their
                // purchase.
                if (billingResult.getResponseCode() == OK) {
                    for (OnGoogleBillingListener listener : listeners()) {
                        listener.onConsumeSuccess(token, listener.tag.equals(tag));
                    }
                } else {
                    fail(GoogleBillingListenerTag.CONSUME, billingResult.getResponseCode(), tag);
                }
            }
        });
    }

    private static void fail(GoogleBillingListenerTag what, int responseCode, String tag) {
        // Logs the step and code, then tells every listener, with isSelf set where its class
        // matches the asking screen's.
        EventLogger.log("billing: " + what + " failed, response " + responseCode);
        for (OnGoogleBillingListener listener : listeners()) {
            listener.onFail(what, responseCode, listener.tag.equals(tag));
        }
    }

    /** The store can't be reached: not connected, or the connection was ended. */
    private static void error(GoogleBillingListenerTag what, String tag) {
        // Same broadcast as fail but with no response code, since the store was never asked.
        EventLogger.log("billing: " + what + " without a store connection");
        for (OnGoogleBillingListener listener : listeners()) {
            listener.onError(what, listener.tag.equals(tag));
        }
    }

    private static List<OnGoogleBillingListener> listeners() {
        synchronized (listeners) {
            // Copied under the lock so the callbacks run without holding it and may register or
            // replace listeners during a broadcast.
            return new ArrayList<>(listeners.values());
        }
    }

    private static String tag(Activity activity) {
        // The fully qualified class name, so every instance of a screen class shares one tag.
        return activity.getClass().getName();
    }
}

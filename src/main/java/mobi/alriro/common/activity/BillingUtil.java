/*
 * Wraps the Play Billing client for an activity. clientConnection builds one client that all
 * instances share, connects it, reports that setup finished, and then loads owned purchases. Each
 * request (purchase query, purchase flow, SKU lookup, consume) goes through executeServiceRequest.
 * That method runs the request right away if connected, or after a new connection succeeds.
 * Results go to the BillingUpdatesListener passed to clientConnection, so clientConnection must be
 * called before any other request.
 */
package mobi.alriro.common.activity;

import android.app.Activity;
import android.util.Log;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library) and maintains connection to
 * it through BillingClient
 */
public class BillingUtil implements PurchasesUpdatedListener {
    /**
     * Sentinel held in mBillingClientResponseCode until the first connection attempt reports a
     * real code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    /**
     * Static and built only once, so every BillingUtil reuses it; its purchases listener stays the
     * instance that built it, so live purchase updates reach that instance's
     * mBillingUpdatesListener.
     */
    private static BillingClient mBillingClient;
    /**
     * Set true only when setup returns code 0 and false on disconnect; executeServiceRequest reads
     * it to decide whether to reconnect first.
     */
    private boolean mIsServiceConnected;
    private Activity mActivity;
    private final List<Purchase> mPurchases =new ArrayList<>();
    private BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Tokens already passed to consumeAsync; created on first use and only ever added to, so each
     * token is consumed at most once per instance.
     */
    private Set<String> mTokensToBeConsumed;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }



    /**
     * Returns a new instance on every call; only the BillingClient inside is shared.
     */
    public static BillingUtil getInstance(){
        return new BillingUtil();
    }

    /**
     * Builds the client only if none exists, meaning first use or after destroy. It then replaces
     * this instance's listener and activity; on connect, onBillingClientSetupFinished fires before
     * queryPurchases.
     */
    public void clientConnection(Activity mactivity, final BillingUpdatesListener billingUpdatesListener){
        if(mBillingClient==null){
            mBillingClient = BillingClient
                    .newBuilder(mactivity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }


        mBillingUpdatesListener=billingUpdatesListener;
        mActivity = mactivity;
         startServiceConnection(new Runnable() {
             @Override
             public void run() {
                 mBillingUpdatesListener.onBillingClientSetupFinished();
                 queryPurchases();
             }
         });

}

    /**
     * Connects asynchronously. executeOnSuccess runs only for code 0; any other code is just
     * recorded and the pending request is dropped. The code is stored after the runnable, so
     * mBillingClientResponseCode still holds the old value while it runs.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode=billingResult.getResponseCode();
                if (responseCode == 0) {
                    mIsServiceConnected = true;
                    executeOnSuccess.run();
                }
                mBillingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }
    /**
     * Handle a callback that purchases were updated from the Billing library
     *
     * @param billingResult result of the request
     * @param purchases     list of purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Code 0 forwards the list, including results replayed by onQueryPurchasesFinished; code 1
        // and any other code are only logged, so the listener hears nothing.
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
            }
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (billingResult.getResponseCode() == 1) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
        }
    }


    /**
     * Queries owned in-app items, then subscriptions if supported, appending them to the in-app
     * result's list. The merged result keeps the in-app response code, so a failed in-app query
     * makes onQueryPurchasesFinished discard everything.
     */
    public void queryPurchases() {
        Runnable queryToExecute=new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult  purchasesResult = mBillingClient.queryPurchases("inapp");
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");

                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult =
                            mBillingClient.queryPurchases("subs");
                    Log.i(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    Log.i(TAG, "Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode()  == 0) {
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode()  == 0) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: "
                            + purchasesResult.getResponseCode() );
                }
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * Runs the request on the caller's thread when connected; otherwise it runs only if the new
     * connection reports code 0.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable);
        }
    }

    /**
     * Code 0 means subscriptions are supported; any other code is logged and treated as
     * unsupported. Needs mBillingClient to be non-null.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult =
                mBillingClient.isFeatureSupported("subscriptions");
        if (billingResult.getResponseCode() != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: "
                    + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == 0;
    }


    /**
     * On success, empties mPurchases and replays the result as a synthetic code-0 update, so
     * queried and live purchases reach the listener through one onPurchasesUpdated path.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode()  != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), result.getPurchasesList());
    }


    /**
     * Ends and drops the client only when it reports ready; a client still connecting is kept and
     * reused by clientConnection. Being static, this affects every instance.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }



    /**
     * Purchase with no replacement: passes null old SKUs, which the three-argument version logs as
     * no replacement.
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails, final String oldSku) {
        initiatePurchaseFlow(skuDetails, null, oldSku);
    }

    /**
     * Launches the Play purchase screen over the activity given to clientConnection. The outcome
     * arrives later through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails,
                                      final ArrayList<String> oldSkus, final String oldSku) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails).setOldSkus(oldSkus).build();

                mBillingClient.launchBillingFlow(mActivity,purchaseParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Queries the Sku details from the Google Play Store and passes them to the given listener.
     *
     * @param skuType   The type of the Skus being requested, typically a
     *                  subscription or in-app item type.
     * @param skuList   The list of Skus to get Sku details for.
     * @param listener  The {@link SkuDetailsResponseListener} callback that receives the Sku details.
     */
    public void querySkuDetailsAsync(final String skuType,
                                     final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }


    /**
     * Example: two calls with the same token send one consume request. The token is recorded
     * before the request runs, so it stays blocked even if that request is dropped by a failed
     * reconnect.
     */
    public void consumeAsync(final ConsumeParams consumeAsync) {

        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(consumeAsync.getPurchaseToken())) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(consumeAsync.getPurchaseToken());
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener(){
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Passes on the token and raw response code; the token stays in
                // mTokensToBeConsumed whether consumption succeeded or not.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken,billingResult.getResponseCode());
            }
        };

        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                mBillingClient.consumeAsync(consumeAsync, onConsumeListener);            }
        };

        executeServiceRequest(consumeRequest);
    }

    private static final String TAG="ContentValues";
}

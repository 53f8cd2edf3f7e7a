package mobi.alriro.common.activity;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.d;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.android.billingclient.api.s;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library) and maintains connection to
 * it through BillingClient
 */
public class BillingUtil implements p {
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    private static d mBillingClient;
    private boolean mIsServiceConnected;
    private Activity mActivity;
    private final List<l> mPurchases =new ArrayList<>();
    private BillingUpdatesListener mBillingUpdatesListener;
    private Set<String> mTokensToBeConsumed;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<l> purchases);
    }



    public static BillingUtil getInstance(){
        return new BillingUtil();
    }

    public void clientConnection(Activity mactivity, final BillingUpdatesListener billingUpdatesListener){
        if(mBillingClient==null){
            mBillingClient = d
                    .a(mactivity)
                    .a(this)
                    .a()
                    .b();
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

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.a(new f() {
            @Override
            public void onBillingSetupFinished(h billingResult) {
                int responseCode=billingResult.a();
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
    public void onPurchasesUpdated(h billingResult, List<l> purchases) {
        if (billingResult.a() == 0) {
            for (l purchase : purchases) {
            }
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (billingResult.a() == 1) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.a());
        }
    }


    public void queryPurchases() {
        Runnable queryToExecute=new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                l.a  purchasesResult = mBillingClient.b("inapp");
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");

                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    l.a subscriptionResult =
                            mBillingClient.b("subs");
                    Log.i(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    Log.i(TAG, "Querying subscriptions result code: "
                            + subscriptionResult.b()
                            + " res: " + subscriptionResult.c().size());

                    if (subscriptionResult.b()  == 0) {
                        purchasesResult.c().addAll(subscriptionResult.c());
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.b()  == 0) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: "
                            + purchasesResult.b() );
                }
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable);
        }
    }

    public boolean areSubscriptionsSupported() {
        h billingResult =
                mBillingClient.a("subscriptions");
        if (billingResult.a() != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: "
                    + billingResult.a());
        }
        return billingResult.a() == 0;
    }


    private void onQueryPurchasesFinished(l.a result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.b()  != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.b()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        onPurchasesUpdated(h.c().a(0).a(), result.c());
    }


    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        if (mBillingClient != null && mBillingClient.a()) {
            mBillingClient.b();
            mBillingClient = null;
        }
    }



    public void initiatePurchaseFlow(final q skuDetails, final String oldSku) {
        initiatePurchaseFlow(skuDetails, null, oldSku);
    }

    public void initiatePurchaseFlow(final q skuDetails,
                                      final ArrayList<String> oldSkus, final String oldSku) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                g purchaseParams = g.j()
                        .a(skuDetails).a(oldSkus).a();

                mBillingClient.a(mActivity,purchaseParams);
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
     * @param listener  The {@link s} callback that receives the Sku details.
     */
    public void querySkuDetailsAsync(final String skuType,
                                     final List<String> skuList, final s listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                r.a params = r.c();
                params.a(skuList).a(skuType);
                mBillingClient.a(params.a(), new s() {
                    @Override
                    public void onSkuDetailsResponse(h billingResult, List<q> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }


    public void consumeAsync(final j consumeAsync) {

        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(consumeAsync.b())) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(consumeAsync.b());
        final k onConsumeListener = new k(){
            @Override
            public void onConsumeResponse(h billingResult, String purchaseToken) {
                mBillingUpdatesListener.onConsumeFinished(purchaseToken,billingResult.a());
            }
        };

        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                mBillingClient.a(consumeAsync, onConsumeListener);            }
        };

        executeServiceRequest(consumeRequest);
    }

    private static final String TAG="ContentValues";
}

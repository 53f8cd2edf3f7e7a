/*
 * Receives billing callbacks such as setup, purchase, consume, query, recheck, acknowledge,
 * failure, error and disconnect, with empty or false-returning defaults that can be overridden.
 * Only the failure and error callbacks act, and only when isSelf is true, by showing a toast
 * through dotoast. Those toasts run one second later on the handler's thread.
 */
package mobi.alriro.newsticker.bill;

import android.os.Handler;
import android.widget.Toast;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.download.EventLogger;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import mobi.alriro.newsticker.R;

public class OnGoogleBillingListener {
    public String tag=null;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this listener, so that
     * thread must have one, and toasts run there.
     */
    private Handler handler=new Handler();

    public void onSetupSuccess(boolean isSelf)
    {

    }

    /**
     * Returns false for every purchase unless overridden.
     */
    public boolean onPurchaseSuccess(Purchase purchase , boolean isSelf)
    {
        return false;
    }

    public void onFail(NewGoogleBillingUtil.GoogleBillingListenerTag tag, int resultCode, boolean isSelf)
    {
        EventLogger.log("isSelf:"+isSelf);
        // Calls without isSelf are only logged and give the user no toast.
        if(isSelf)
        {
            EventLogger.log("PurchaseFail"+resultCode);
            switch(resultCode)
            {
                // item unavailable
                case 4:
                    dotoast(R.string .forgooglebuy_item_unavailable);
                    break;
                // item already owned
                case 7:
                    dotoast(R.string .forgooglebuy_item_already_owned);
                    break;

                default:
                    break;
            }
        }
    }

    public void onConsumeSuccess(String purchase,boolean isSelf)
    {

    }

    public void onQuerySuccess(String querydetailsId,List<SkuDetails> skuDetailsList, boolean isSelf)
    {

    }

    public boolean onRecheck(String sku,Purchase purchasedItem,boolean isSelf)
    {
        return false;
    }

    public void onAcknowledgePurchaseSuccess(boolean isSelf)
    {

    }

    public void onError(NewGoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
        if(isSelf)
        {
            dotoast(R.string .forgoogleerrortoast);
        }
    }

    public void onBillingServiceDisconnected() {
    }

    private void dotoast(final int res)
    {
        // Any exception from making or showing the toast is caught and printed instead of
        // propagating.
        handler.postDelayed(new Runnable() {
            public void run() {

                try {
                    Toast.makeText(BaseConfig.context,res, Toast.LENGTH_SHORT).show();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        },1000);

    }
}

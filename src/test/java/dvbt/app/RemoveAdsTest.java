/*
 * Opens the remove-ads screen from settings row 9, either with no purchase or with a fake purchase
 * handed straight to onPurchasesUpdated. It then checks the button's text, the status line, and
 * whether a tap or long press returns to settings or opens the store's subscription page.
 */
package dvbt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.esys.dvbt.australia.MainActivity;
import com.esys.dvbt.australia.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The tall screen qualifier keeps row 9 laid out so App.row can find it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RemoveAdsTest {
    /**
     * Must equal MainActivity.REMOVE_ADS, or getRemoveAdsPurchase would not match the fake
     * purchase.
     */
    static final String PRODUCT = "com.esys.dvbt.australia.remove_ads_1yr";
    static final String STORE = "https://play.google.com/store/account/subscriptions?sku=" + PRODUCT + "&package=com.esys.dvbt.australia";

    static MainActivity removeAds(Purchase purchase) {
        MainActivity activity = App.start();
        // Stands in for the store's answer; without it the purchase list stays empty.
        if (purchase != null)
            activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        App.select(activity, "Settings");
        App.tap(App.row(activity, 9));
        return activity;
    }

    /**
     * Builds a purchase from JSON whose order id varies; the test with an empty order id expects
     * the generic "Subscription active" status instead of the id.
     */
    static Purchase purchase(String orderId) throws JSONException {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + PRODUCT + "\","
                + "\"purchaseTime\":1765000000000,\"purchaseState\":0,\"purchaseToken\":\"token\"}", "signature");
    }

    @Test
    public void unpaidScreenSubscribesAndGoesBackOrOpensTheStoreOnLongPress() {
        MainActivity activity = removeAds(null);
        Button button = activity.findViewById(R.id.removeAds);
        assertEquals("Remove ads", button.getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.subscriptionStatus)).getText().toString());

        // A long press opens the store page; the started intent is cleared so the later null check
        // sees only what the tap starts.
        button.performLongClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clearNextStartedActivities();
        // Without a purchase, a tap returns to settings and starts no activity.
        App.tap(button);
        assertTrue(App.content(activity) instanceof SettingsFragment);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseShowsItsStatusAndTheButtonOpensTheStore() throws JSONException {
        MainActivity activity = removeAds(purchase("GPA.1234-5678"));
        // With an order id, the status line begins with that id.
        assertTrue(((TextView) activity.findViewById(R.id.subscriptionStatus)).getText().toString().startsWith("GPA.1234-5678\n"));
        // With a purchase, a tap opens the store and the remove-ads screen stays in place.
        App.tap(activity.findViewById(R.id.removeAds));
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(App.content(activity) instanceof RemoveAdsFragment);

        activity = removeAds(purchase(""));
        assertEquals("Subscription active", ((TextView) activity.findViewById(R.id.subscriptionStatus)).getText().toString());
    }
}

/*
 * Builds the main screen, starts a Play Billing connection and, on first creation only, shows the
 * channel list for the current position. Once billing setup succeeds, two asynchronous queries
 * fill the productDetails and purchases fields. These are the remove-ads subscription's details
 * and the subscriptions already bought. getRemoveAdsPurchase, isSubscriptionActive,
 * startPurchaseFlow and getProductDetails only read those fields, so until the store answers they
 * see empty lists: no purchase, nothing to buy. The menu either shows the channel dialog again or
 * puts SettingsFragment into flContent on the back stack.
 */
package com.esys.dvbt.australia;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dvbt.app.ChannelListFragment;
import dvbt.app.SettingsFragment;
import dvbt.app.TransmitterDatabase;

// the start: the channel list for the user's position, the Channels and Settings menu, and the remove-ads subscription
public class MainActivity extends FragmentActivity implements BillingClientStateListener, PurchasesUpdatedListener,
        ProductDetailsResponseListener, PurchasesResponseListener {
    /**
     * Used when there is no GPS fix and no stored position; LocalisationFragment prefills its
     * fields with the same values, and the tests expect -33.87 as the starting latitude.
     */
    public static final float DEFAULT_LATITUDE = -33.87f, DEFAULT_LONGITUDE = 151.21f; // Sydney
    /**
     * Both the product query and getRemoveAdsPurchase match on this id; RemoveAdsTest repeats the
     * same string, so the two must change together.
     */
    static final String REMOVE_ADS = "com.esys.dvbt.australia.remove_ads_1yr";
    /**
     * onOptionsItemSelected dispatches on these ids.
     */
    static final int MENU_CHANNELS = 1, MENU_SETTINGS = 2;

    BillingClient billingClient;
    /**
     * Replaced as a whole on each successful details response; it starts empty so
     * getProductDetails returns an empty list before the store answers.
     */
    List<ProductDetails> productDetails = new ArrayList<>();
    /**
     * Replaced as a whole by onPurchasesUpdated, only on an OK result with a non-null list.
     */
    List<Purchase> purchases = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The listener set here is this activity, so purchases made through launchBillingFlow come
        // back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // The connection is asynchronous; the product and purchase queries wait for
        // onBillingSetupFinished.
        billingClient.startConnection(this);
        // When the activity is recreated, the fragment manager restores the dialog itself, so
        // showing it again here would stack a second copy.
        if (savedInstanceState == null) showChannels();
    }

    @Override
    protected void onDestroy() {
        // Ends the connection so the billing client does not outlive the activity.
        billingClient.endConnection();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The order of the adds is the menu order the tests check: Channels first, then Settings.
        menu.add(Menu.NONE, MENU_CHANNELS, Menu.NONE, R.string.channels);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CHANNELS) {
            showChannels();
        } else if (item.getItemId() == MENU_SETTINGS) {
            // Adding to the back stack lets Back leave the settings screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new SettingsFragment()).addToBackStack(null).commit();
        } else {
            // Unknown ids go to the default handling and report its result.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // the transmitters in range of the GPS fix, or else of the manual position, as a dialog
    void showChannels() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Location fix = null;
        // GPS is on by default; the stored flag is written by LocalisationFragment.
        if (prefs.getBoolean("useGPS", true)) {
            // Without permission, the code requests it and falls through to the stored position.
            // The answer is not waited for, so a granted permission only takes effect on a later
            // call, as gpsFixTakesThePlaceOfTheManualPositionOnceAllowed shows.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                fix = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        // A null fix (no permission, GPS off in settings, or no last known location) falls back to
        // the stored float, widened to double; for example the default -33.87f reads back as about
        // -33.8699989.
        double latitude = fix != null ? fix.getLatitude() : prefs.getFloat("latitude", DEFAULT_LATITUDE);
        double longitude = fix != null ? fix.getLongitude() : prefs.getFloat("longitude", DEFAULT_LONGITUDE);
        Bundle args = new Bundle();
        // The defaults are 100 km and 0 kW, so every transmitter within 100 km passes; the result
        // is ids joined by ';', or an empty string.
        args.putString("IDs", TransmitterDatabase.idsInRange(this, latitude, longitude,
                prefs.getFloat("MaximumDistance", 100.0f), prefs.getFloat("MinimumPower", 0.0f)));
        // The position travels with the ids so the list can compute distances from the same point.
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        ChannelListFragment list = new ChannelListFragment();
        list.setArguments(args);
        // The "channels" tag is how the tests find this dialog.
        list.show(getSupportFragmentManager(), "channels");
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // On a failed setup nothing is queried, and both lists stay as they were.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(REMOVE_ADS).setProductType(BillingClient.ProductType.SUBS).build()))
                .build(), this);
        // Existing subscriptions are answered in onQueryPurchasesResponse, which hands them to the
        // same code as live purchase updates.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), this);
    }

    /**
     * Nothing reconnects here; after a disconnect the last known details and purchases stay in
     * place.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        // A failed response keeps the previous details.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) productDetails = details;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
        onPurchasesUpdated(result, list);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // An error or a null list leaves the previous purchases untouched; otherwise the new list
        // replaces them entirely.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) purchases = list;
    }

    // the store's remove-ads purchase, or null
    public Purchase getRemoveAdsPurchase() {
        // Returns the first purchase whose product list contains the remove-ads id.
        for (Purchase purchase : purchases)
            if (purchase.getProducts().contains(REMOVE_ADS)) return purchase;
        return null;
    }

    public boolean isSubscriptionActive() {
        Purchase purchase = getRemoveAdsPurchase();
        // Only a purchase in the PURCHASED state counts; a pending one does not.
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    public void startPurchaseFlow() {
        List<ProductDetails> subscriptions = getProductDetails(BillingClient.ProductType.SUBS);
        if (subscriptions.isEmpty()) return; // the store has not answered: nothing to buy
        // The first subscription product and, below, its first offer are used; the store's reply
        // arrives later in onPurchasesUpdated.
        ProductDetails details = subscriptions.get(0);
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                        .setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken()).build())).build());
    }

    // the product details that the store gave for one product type
    public List<ProductDetails> getProductDetails(String productType) {
        // Builds a new list on every call by filtering on the product type; it is empty when
        // nothing has been received.
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : productDetails)
            if (details.getProductType().equals(productType)) found.add(details);
        return found;
    }
}

/*
 * Shows the ad-removal subscription screen: the button label carries the first offer's price, and
 * the status line shows the current purchase. The purchase, subscription state, product details
 * and purchase flow all come from MainActivity, so the fragment must be hosted there.
 * onViewCreated binds the views and listeners before onResume fills in the status text. onResume
 * runs again on each return to the screen.
 */
package dvbt.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.esys.dvbt.australia.MainActivity;
import com.esys.dvbt.australia.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RemoveAdsFragment extends Fragment {

    Button removeAdsButton;
    TextView subscriptionStatus;
    Purchase purchase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps the purchase field across configuration changes, while the
        // views are rebound in onViewCreated each time.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove_ads_iap, container, false);
    }

    @Override
    public void onResume() {
        // Sprawdź czy zakup został dokonany
        super.onResume();
        // A null result means no purchase, and the status text is then left as laid out.
        purchase = ((MainActivity) getActivity()).getRemoveAdsPurchase();

        if (purchase != null) {
            String subscriptionId = purchase.getOrderId();

            long subscriptionPurchased = purchase.getPurchaseTime();
            Date date = new Date(subscriptionPurchased);

            purchase.isAcknowledged();
            purchase.isAutoRenewing();

            // With an order id, the status shows that id and the purchase time on two lines;
            // without one it falls back to the string resource.
            if (subscriptionId != null && !subscriptionId.isEmpty())
                subscriptionStatus.setText(String.format(Locale.getDefault(), "%s\n%s", subscriptionId,  date.toString()));
            else
                subscriptionStatus.setText(String.format(Locale.getDefault(), "%s", getString(R.string.subscription_status_ndruga_linia)));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeAdsButton = view.findViewById(R.id.removeAds);
        subscriptionStatus = view.findViewById(R.id.subscriptionStatus);

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not subscribed, starts the billing flow and leaves this screen; when
                // subscribed, opens the store's subscription management page instead.
                if (!((MainActivity) getActivity()).isSubscriptionActive()) {
                    ((MainActivity) getActivity()).startPurchaseFlow();
                    getActivity().onBackPressed();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.esys.dvbt.australia.remove_ads_1yr&package=com.esys.dvbt.australia"));
                    startActivity(i);
                }
            }

        });
        // A long press always opens the management page and returns true to consume the event, so
        // no click follows it.
        removeAdsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.esys.dvbt.australia.remove_ads_1yr&package=com.esys.dvbt.australia"));
                startActivity(i);
                return true;
            }
        });

        // Assumes the first product has at least one offer with a pricing phase; the label reads
        // subscribe_for, the first phase's formatted price, then year, as "<subscribe_for>:
        // <price> / <year>".
        List<com.android.billingclient.api.ProductDetails> Details = ((MainActivity)getActivity()).getProductDetails("subs");
        if (Details!=null)
            if (Details.size()>0) {
                com.android.billingclient.api.ProductDetails details = Details.get(0);
                {
                    removeAdsButton.setText(getString(R.string.subscribe_for) + ": "
                            + details.getSubscriptionOfferDetails().get(0)
                            .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                            + " / " + getString(R.string.year));
                }
            }

    }

}

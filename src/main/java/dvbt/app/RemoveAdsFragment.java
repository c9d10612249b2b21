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
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        R1(true);
        Y1(true);

    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_ads_iap, container, false);
        return view;
    }

    @Override
    public void Y0() {
        // Sprawdź czy zakup został dokonany
        super.Y0();
        purchase = ((MainActivity) y()).i0();

        if (purchase != null) {
            String subscriptionId = purchase.a();

            long subscriptionPurchased = purchase.e();
            Date date = new Date(subscriptionPurchased);

            purchase.h();
            purchase.i();

            if (!subscriptionId.isEmpty())
                subscriptionStatus.setText(String.format(Locale.getDefault(), "%s\n%s", subscriptionId,  date.toString()));
            else
                subscriptionStatus.setText(String.format(Locale.getDefault(), "%s", f0(R.string.subscription_status_ndruga_linia)));
        }
    }

    @Override
    public void c1(View view, Bundle savedInstanceState) {
        super.c1(view, savedInstanceState);
        removeAdsButton = (Button) view.findViewById(R.id.removeAds);
        subscriptionStatus = (TextView) view.findViewById(R.id.subscriptionStatus);

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!((MainActivity) y()).m0()) {
                    ((MainActivity) y()).u0();
                    y().onBackPressed();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.esys.dvbt.australia.remove_ads_1yr&package=com.esys.dvbt.australia"));
                    c2(i);
                }
            }

        });
        removeAdsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.esys.dvbt.australia.remove_ads_1yr&package=com.esys.dvbt.australia"));
                c2(i);
                return true;
            }
        });

        List<k1.j_2> Details = ((MainActivity)y()).h0("subs");
        if (Details!=null)
            if (Details.size()>0) {
                k1.j_2 details = Details.get(0);
                {
                    removeAdsButton.setText(f0(R.string.subscribe_for) + ": "
                            + details.d().get(0)
                            .b().a().get(0).a()
                            + " / " + f0(R.string.year));
                }
            }

    }

}

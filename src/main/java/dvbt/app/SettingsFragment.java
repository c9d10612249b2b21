package dvbt.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esys.dvbt.australia.R;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsFragment extends Fragment implements SettingsAdapter.ItemClickListener, SettingsAdapter.ItemSelectionListener {
    private RecyclerView recyclerView;
    SettingsAdapter adapter;

    private LinearLayoutManager layoutManager;
    ArrayList items = new ArrayList();
    // wartości przechowywane w ustawieniach
    boolean useGps = false; // jeśli true lokalizuj wg gps, jeśli false wg pozycji w ustawieniach
    boolean firstOptionOff = false,
            secondOptionOff = false,
            thirdOptionOff = false,
            firstOptionOn = true,
            secondOptionOn = true,
            thirdOptionOn = true;
    int firstCounter = 0, secondCounter = 0;
    double antennaHeight=0,
            maximumDistance=100,
            minimumPower=0;
    boolean plMux13Enabled=true,
            plMux4Enabled=true,
            deMuxEnabled=true,
            skMuxEnabled=true,
            czMuxEnabled=true,
            northTop = false;


    @Override
    public void A0(Context context) {
        super.A0(context);
    }

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        R1(true);
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

    }

    @Override
    public View H0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_new, container, false);
    }

    @Override
    public void c1(View view, Bundle savedInstanceState) {
        super.c1(view, savedInstanceState);

        // set up the RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        adapter = new SettingsAdapter(y(), items);

        layoutManager = new LinearLayoutManager(y());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.j(new androidx.recyclerview.widget.d_2(recyclerView.getContext(),layoutManager.l2()));
        adapter.setItemClickListener(this);
        adapter.setItemSelectionListener(this);
    }

    // typy pozycji: 0 - nagłówek, 1 - pozycja, 3 - przełącznik
    private void buildItems(){
        if (items.size() > 0) items.clear();

        items.add(new SettingsItem(0, f0(R.string.localisation)));
        if (!useGps) {
            items.add(new SettingsItem(1, f0(R.string.localisation), f0(R.string.manual)));
        } else {
            items.add(new SettingsItem(1, f0(R.string.localisation), f0(R.string.automatic)));
        }

        items.add(new SettingsItem(0, f0(R.string.general_settings)));
        items.add(new SettingsItem(1, f0(R.string.maximum_distance), String.format(Locale.getDefault(), "%.1f km", maximumDistance)));
        items.add(new SettingsItem(1, f0(R.string.minimalPower), String.format(Locale.getDefault(), "%.1f kW", minimumPower)));
        items.add(new SettingsItem(1, f0(R.string.Antenna_Height), String.format(Locale.getDefault(), "%.1f m", antennaHeight)));
        items.add(new SettingsItem(1, f0(R.string.sensors), ""));

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(y());
        Boolean newList = prefs.getBoolean("newList", false);

        items.add(new SettingsItem(3, f0(R.string.north_top), northTop));

        items.add(new SettingsItem(0, f0(R.string.info)));
        items.add(new SettingsItem(1, f0(R.string.remove_ads), ""));
        items.add(new SettingsItem(1, f0(R.string.reference), ""));
        items.add(new SettingsItem(1, f0(R.string.about), ""));
    }

    @Override
    public void Y0() {
        super.Y0();
        loadPreferences();
        buildItems();
        adapter.l();
    }

    private void loadPreferences(){
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(y());

        useGps = prefs.getBoolean("useGPS", true);
        try {
            maximumDistance = prefs.getFloat("MaximumDistance", 100.0f);
            minimumPower = prefs.getFloat("MinimumPower", 0.0f);
            antennaHeight = prefs.getFloat("AntennaHeight", 10.0f);
        } catch (Exception e) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("MaximumDistance");
            edit.remove("MinimumPower");
            edit.remove("AntennaHeight");
            edit.putFloat("MaximumDistance",100.0f);
            edit.putFloat("MinimumPower",0.0f);
            edit.putFloat("AntennaHeight",10.0f);
            edit.apply();
            maximumDistance = 100.0;
            minimumPower = 0.0;
            antennaHeight = 10.0;
        }
        plMux13Enabled = prefs.getBoolean("plMux13", true);
        plMux4Enabled = prefs.getBoolean("plMux4", true);
        deMuxEnabled = prefs.getBoolean("deMux", true);
        skMuxEnabled = prefs.getBoolean("skMux", true);
        czMuxEnabled = prefs.getBoolean("czMux", true);
        northTop = prefs.getBoolean("north_top", true);
    }

    @Override
    public void G0(Menu menu, MenuInflater inflater) {
        super.G0(menu, inflater);
        menu.clear();

    }

    @Override
    public void onItemClick(View view, int position) {
        Fragment newFragment=null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(y());
        SharedPreferences.Editor edit = prefs.edit();
        switch (position){
            case 1: newFragment = new LocalisationFragment();
                        break;
            case 3: showEditDialog(f0(R.string.maximum_distance),
                        f0(R.string.maxDistance),
                        String.format("%.1f", maximumDistance), 1);
                        break;
            case 4: showEditDialog(f0(R.string.minimal_power),
                        f0(R.string.minimal_power_desc),
                        String.format("%.1f", minimumPower), 2);
                        break;
            case 5: showEditDialog(f0(R.string.height),
                        f0(R.string.AntHeight_desc),
                        String.format("%.1f", antennaHeight), 3);
                        break;
            case 6: newFragment = new SensorSettingsFragment();
                        break;

            case 7: boolean b = !northTop;
                        edit.putBoolean("north_top", northTop = b);
                        // aktualizuj menu
                        items.set(7, new SettingsItem(3, f0(R.string.north_top), northTop));
                        adapter.m(13);
                        edit.apply();
                        break;

            case 8: newFragment = new InfoFragment();
                        break;
            case 9: newFragment = new RemoveAdsFragment();
                        break;
            case 10: newFragment = new InfoFragment();
                        break;
            case 11: newFragment = new AboutFragment();
                        break;
            default:
                        break;

        }
        if (newFragment != null) {
            androidx.fragment.app.v_2 transaction = N().m();

            // Replace whatever is in the flContent view with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            transaction.p(R.id.flContent, newFragment);
            transaction.f("tag");

            // Commit the transaction
            transaction.h();
        }
        edit.apply();

    }

    private void showEditDialog(String title, String msg, String value, final Integer type){
        AlertDialog.Builder builder = new AlertDialog.Builder(y());
        builder.setTitle(title);
        builder.setMessage(msg);

        final EditText editText = new EditText(y());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setPadding(32, 0, 32, 32);
        editText.setLayoutParams(params);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setText(value);
        builder.setView(editText);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    double value = Double.parseDouble(editText.getText().toString().replace(",", "."));

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(y());
                    SharedPreferences.Editor edit = prefs.edit();
                    switch (type){
                        case 1:     items.set(3, new SettingsItem(1, f0(R.string.maximum_distance), String.format(Locale.getDefault(), "%.1f km", value)));
                                    maximumDistance = value;
                                    edit.putFloat("MaximumDistance",(float)value);
                                    adapter.m(3);
                                    break;
                        case 2:     items.set(4, new SettingsItem(1, f0(R.string.minimalPower), String.format(Locale.getDefault(), "%.1f kW", value)));
                                    minimumPower = value;
                                    edit.putFloat("MinimumPower", (float)value);
                                    adapter.m(4);
                                    break;
                        case 3:     items.set(5, new SettingsItem(1, f0(R.string.Antenna_Height), String.format(Locale.getDefault(), "%.1f m", value)));
                                    antennaHeight = value;
                                    edit.putFloat("AntennaHeight", (float)value);
                                    adapter.m(5);
                                    break;
                    }
                    edit.apply();


                } catch (Exception e) {
                    // nieprawidłowa wartość jest ignorowana
                }
            }
        });
        builder.setNegativeButton(f0(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        Dialog alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawableResource(R.color.lightGray);
    }

}

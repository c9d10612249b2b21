/*
 * Shows the app settings as a RecyclerView of header, value and switch rows built from
 * SharedPreferences. On each onResume, loadPreferences reads the stored values into fields and
 * buildItems turns them into items, whose order fixes the positions that onItemClick switches on.
 * A tap opens another fragment in flContent, toggles the north-top switch, or opens showEditDialog
 * for a number. The dialog's OK handler writes the preference, the field and the matching item
 * together. The adapter is refreshed by index, so items must keep the layout that buildItems
 * produces.
 */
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
    /**
     * Indices: 0 location header, 1 location, 2 general header, 3 distance, 4 power, 5 antenna
     * height, 6 sensors, 7 north-top switch, 8 info header, 9 remove ads, 10 reference, 11 about.
     */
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
    /**
     * These starting values hold only until loadPreferences runs in onResume, whose defaults are
     * 100 km, 0 kW and 10 m.
     */
    double antennaHeight=0,
            maximumDistance=100,
            minimumPower=0;
    /**
     * Loaded from the plMux13, plMux4, deMux, skMux, czMux and north_top keys, each defaulting to
     * true.
     */
    boolean plMux13Enabled=true,
            plMux4Enabled=true,
            deMuxEnabled=true,
            skMuxEnabled=true,
            czMuxEnabled=true,
            northTop = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set up the RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView);

        // Created here because onViewCreated precedes onResume, so the notifyDataSetChanged call
        // in onResume has an adapter to act on.
        adapter = new SettingsAdapter(getActivity(), items);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation()));
        // This fragment receives the taps and selections for the adapter's rows.
        adapter.setItemClickListener(this);
        adapter.setItemSelectionListener(this);
    }

    // typy pozycji: 0 - nagłówek, 1 - pozycja, 3 - przełącznik
    private void buildItems(){
        // Cleared first so repeated onResume calls rebuild the list instead of appending a second
        // copy.
        if (items.size() > 0) items.clear();

        items.add(new SettingsItem(0, getString(R.string.localisation)));
        if (!useGps) {
            items.add(new SettingsItem(1, getString(R.string.localisation), getString(R.string.manual)));
        } else {
            items.add(new SettingsItem(1, getString(R.string.localisation), getString(R.string.automatic)));
        }

        items.add(new SettingsItem(0, getString(R.string.general_settings)));
        // Values use the default locale, so 12.5 shows as "12,5 km" where the comma is the decimal
        // mark.
        items.add(new SettingsItem(1, getString(R.string.maximum_distance), String.format(Locale.getDefault(), "%.1f km", maximumDistance)));
        items.add(new SettingsItem(1, getString(R.string.minimalPower), String.format(Locale.getDefault(), "%.1f kW", minimumPower)));
        items.add(new SettingsItem(1, getString(R.string.Antenna_Height), String.format(Locale.getDefault(), "%.1f m", antennaHeight)));
        items.add(new SettingsItem(1, getString(R.string.sensors), ""));

        // onItemClick replaces position 7 in place, which relies on this being the eighth entry.
        items.add(new SettingsItem(3, getString(R.string.north_top), northTop));

        items.add(new SettingsItem(0, getString(R.string.info)));
        items.add(new SettingsItem(1, getString(R.string.remove_ads), ""));
        items.add(new SettingsItem(1, getString(R.string.reference), ""));
        items.add(new SettingsItem(1, getString(R.string.about), ""));
    }

    @Override
    public void onResume() {
        // Preferences are reloaded before building, so changes made in other screens show on
        // return.
        super.onResume();
        loadPreferences();
        buildItems();
        adapter.notifyDataSetChanged();
    }

    private void loadPreferences(){
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Defaults to GPS when the key is absent, unlike the field's initial false.
        useGps = prefs.getBoolean("useGPS", true);
        // getFloat throws ClassCastException when a key holds another type; the catch then
        // rewrites all three keys with their defaults and uses those values.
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes any activity menu items while this screen is shown; setHasOptionsMenu
        // in onCreate makes this method run.
        menu.clear();

    }

    @Override
    public void onItemClick(View view, int position) {
        Fragment newFragment=null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit = prefs.edit();
        // Cases follow the item order in buildItems, so adding or reordering items there means
        // moving the cases here to match. Header positions 0 and 2 fall to default and do nothing.
        switch (position){
            case 1: newFragment = new LocalisationFragment();
                        break;
            // The last argument, 1, 2 or 3, tells showEditDialog which field, key and item index
            // (3, 4 or 5) to update.
            case 3: showEditDialog(getString(R.string.maximum_distance),
                        getString(R.string.maxDistance),
                        String.format("%.1f", maximumDistance), 1);
                        break;
            case 4: showEditDialog(getString(R.string.minimal_power),
                        getString(R.string.minimal_power_desc),
                        String.format("%.1f", minimumPower), 2);
                        break;
            case 5: showEditDialog(getString(R.string.height),
                        getString(R.string.AntHeight_desc),
                        String.format("%.1f", antennaHeight), 3);
                        break;
            case 6: newFragment = new SensorSettingsFragment();
                        break;

            // Flips northTop, stores it and replaces item 7, so only that row redraws.
            case 7: boolean b = !northTop;
                        edit.putBoolean("north_top", northTop = b);
                        // aktualizuj menu
                        items.set(7, new SettingsItem(3, getString(R.string.north_top), northTop));
                        adapter.notifyItemChanged(7);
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
        // Only the navigation cases set newFragment; it replaces flContent and is pushed on the
        // back stack under "tag", so Back returns here.
        if (newFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

            // Replace whatever is in the flContent view with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            transaction.replace(R.id.flContent, newFragment);
            transaction.addToBackStack("tag");

            // Commit the transaction
            transaction.commit();
        }
        edit.apply();

    }

    /**
     * Shows a numeric input prefilled with value; on OK the parsed number goes to the field,
     * preference and list row chosen by type.
     */
    private void showEditDialog(String title, String msg, String value, final Integer type){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);

        final EditText editText = new EditText(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setPadding(32, 0, 32, 32);
        editText.setLayoutParams(params);
        // Numeric keyboard that also allows a decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setText(value);
        builder.setView(editText);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Commas become dots so locale-formatted input parses: "12,5" yields 12.5. The
                    // prefilled text is also formatted in the default locale.
                    double value = Double.parseDouble(editText.getText().toString().replace(",", "."));

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor edit = prefs.edit();
                    // Each case sets the row, the field and the float preference together; any
                    // other type only applies an empty edit.
                    switch (type){
                        case 1:     items.set(3, new SettingsItem(1, getString(R.string.maximum_distance), String.format(Locale.getDefault(), "%.1f km", value)));
                                    maximumDistance = value;
                                    edit.putFloat("MaximumDistance",(float)value);
                                    adapter.notifyItemChanged(3);
                                    break;
                        case 2:     items.set(4, new SettingsItem(1, getString(R.string.minimalPower), String.format(Locale.getDefault(), "%.1f kW", value)));
                                    minimumPower = value;
                                    edit.putFloat("MinimumPower", (float)value);
                                    adapter.notifyItemChanged(4);
                                    break;
                        case 3:     items.set(5, new SettingsItem(1, getString(R.string.Antenna_Height), String.format(Locale.getDefault(), "%.1f m", value)));
                                    antennaHeight = value;
                                    edit.putFloat("AntennaHeight", (float)value);
                                    adapter.notifyItemChanged(5);
                                    break;
                    }
                    edit.apply();


                } catch (Exception e) {
                    // nieprawidłowa wartość jest ignorowana
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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

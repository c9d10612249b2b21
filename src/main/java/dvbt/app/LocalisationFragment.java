/*
 * Fills a form from the stored GPS flag and the stored coordinates, using MainActivity's defaults
 * where nothing is stored. Save writes all three through one editor, applies them and goes back.
 * MainActivity.showChannels reads the same keys the next time it builds the list.
 */
package dvbt.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.esys.dvbt.australia.MainActivity;
import com.esys.dvbt.australia.R;

// GPS ("useGPS", shown as Automatic) or a manual latitude and longitude for the channel list
public class LocalisationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_localisation, container, false);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final Switch useGps = view.findViewById(R.id.useGps);
        final EditText latitude = view.findViewById(R.id.latitude), longitude = view.findViewById(R.id.longitude);
        // The defaults match those in showChannels, so the form shows the values the channel list
        // would use.
        useGps.setChecked(prefs.getBoolean("useGPS", true));
        latitude.setText(String.valueOf(prefs.getFloat("latitude", MainActivity.DEFAULT_LATITUDE)));
        longitude.setText(String.valueOf(prefs.getFloat("longitude", MainActivity.DEFAULT_LONGITUDE)));
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All writes share one editor, so they are applied together.
                SharedPreferences.Editor edit = prefs.edit().putBoolean("useGPS", useGps.isChecked());
                store(edit, "latitude", latitude);
                store(edit, "longitude", longitude);
                edit.apply();
                // Back pops this screen off the back stack and returns to the settings list.
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * The comma is turned into a dot so "-37,81" parses as -37.81. Text that still fails to parse,
     * such as "east", writes nothing, which keeps the earlier value or leaves the key absent.
     */
    private void store(SharedPreferences.Editor edit, String key, EditText field) {
        try {
            edit.putFloat(key, Float.parseFloat(field.getText().toString().replace(",", ".")));
        } catch (NumberFormatException e) {
            // a value that is not a number is not stored
        }
    }
}

/*
 * Tests the settings list: its twelve rows and their stored values, number editing through
 * dialogs, the north-on-top switch, the screens that rows open, and the localisation form whose
 * saved position the channel list then uses.
 */
package dvbt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.esys.dvbt.australia.MainActivity;
import com.esys.dvbt.australia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tall screen qualifier keeps all twelve rows laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsTest {

    static MainActivity settings() {
        MainActivity activity = App.start();
        App.select(activity, "Settings");
        return activity;
    }

    /**
     * Taps a row, types into the first child of the dialog's custom view and presses the given
     * dialog button.
     */
    static void edit(MainActivity activity, int row, String text, int button) {
        App.tap(App.row(activity, row));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(text);
        App.tap(dialog.getButton(button));
    }

    @Test
    public void listsTwelveRowsWithStoredValues() {
        // Preferences are written before the activity starts so the rows show them on first build.
        App.prefs().edit().putFloat("AntennaHeight", 12.5f).putBoolean("useGPS", false).apply();
        MainActivity activity = settings();
        assertEquals(12, ((SettingsFragment) App.content(activity)).adapter.getItemCount());
        // With useGPS false, the Localisation row reads Manual.
        assertEquals("Localisation\nManual\n", App.text(App.row(activity, 1)));
        assertEquals("Maximum distance\n100.0 km\n", App.text(App.row(activity, 3)));
        assertEquals("Antenna height\n12.5 m\n", App.text(App.row(activity, 5)));
        // The north-on-top switch is checked when nothing is stored.
        assertTrue(((CompoundButton) App.row(activity, 7).findViewById(R.id.toggle)).isChecked());
    }

    @Test
    public void editedNumberIsStoredAndShownAgainWhileNonNumbersAndCancelChangeNothing() {
        MainActivity activity = settings();
        // The OK button stores "50" as the float 50.
        edit(activity, 3, "50", DialogInterface.BUTTON_POSITIVE);
        assertEquals(50f, App.prefs().getFloat("MaximumDistance", 0), 0);
        // Leaving and reopening settings rebuilds the rows from the stored preferences.
        activity.onBackPressed();
        App.select(activity, "Settings");
        assertEquals("Maximum distance\n50.0 km\n", App.text(App.row(activity, 3)));

        edit(activity, 4, "abc", DialogInterface.BUTTON_POSITIVE);
        edit(activity, 4, "", DialogInterface.BUTTON_POSITIVE);
        edit(activity, 5, "7", DialogInterface.BUTTON_NEGATIVE);
        // Non-numbers, empty text and Cancel all leave the keys absent.
        assertFalse(App.prefs().contains("MinimumPower"));
        assertFalse(App.prefs().contains("AntennaHeight"));
        // An absent key shows its default, 0.0 kW.
        assertEquals("Minimum power\n0.0 kW\n", App.text(App.row(activity, 4)));
    }

    @Test
    public void northOnTopFlipsFromTheRowAndFromItsSwitch() {
        MainActivity activity = settings();
        // A tap on the row turns the stored value off, and the switch follows it.
        App.tap(App.row(activity, 7));
        assertFalse(App.prefs().getBoolean("north_top", true));
        CompoundButton toggle = App.row(activity, 7).findViewById(R.id.toggle);
        assertFalse(toggle.isChecked());
        // A tap on the switch itself turns it back on.
        App.tap(toggle);
        assertTrue(App.prefs().getBoolean("north_top", false));
        assertTrue(((CompoundButton) App.row(activity, 7).findViewById(R.id.toggle)).isChecked());
    }

    @Test
    public void rowsOpenTheirScreensAndBackReturns() {
        MainActivity activity = settings();
        // Rows set to null do not open a screen in the content frame; the others must open the
        // listed class.
        Class<?>[] screens = {null, LocalisationFragment.class, null, null, null, null, SensorSettingsFragment.class, null,
                InfoFragment.class, RemoveAdsFragment.class, InfoFragment.class, AboutFragment.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) continue;
            App.tap(App.row(activity, row));
            assertEquals(screens[row], App.content(activity).getClass());
            // Each screen must show some text.
            assertFalse(App.text(App.content(activity).getView()).trim().isEmpty());
            // Back pops the screen and returns to the settings list.
            activity.onBackPressed();
            App.idle();
            assertTrue(App.content(activity) instanceof SettingsFragment);
        }
    }

    @Test
    public void localisationStoresParsedNumbersAndTheChannelListUsesThem() {
        MainActivity activity = settings();
        App.tap(App.row(activity, 1));
        // GPS is on by default, so one tap turns it off.
        App.tap(activity.findViewById(R.id.useGps));
        ((EditText) activity.findViewById(R.id.latitude)).setText("-37.81");
        ((EditText) activity.findViewById(R.id.longitude)).setText("east");
        App.tap(activity.findViewById(R.id.save));
        assertFalse(App.prefs().getBoolean("useGPS", true));
        assertEquals(-37.81f, App.prefs().getFloat("latitude", 0), 0);
        assertFalse(App.prefs().contains("longitude"));
        // After saving, the list is back and the Localisation row reads Manual.
        assertEquals("Localisation\nManual\n", App.text(App.row(activity, 1)));

        App.tap(App.row(activity, 1));
        ((EditText) activity.findViewById(R.id.longitude)).setText("144.96");
        App.tap(activity.findViewById(R.id.save));
        App.select(activity, "Channels");
        assertEquals("14;15;16", App.channels(activity).getArguments().getString("IDs"));
    }
}

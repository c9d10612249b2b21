/*
 * Tests the main screen: the menu, the channel list built from the default position, the range and
 * power filters, the empty result, the switch to a GPS fix, and the detail screen for a tapped
 * row.
 */
package dvbt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.esys.dvbt.australia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    /**
     * Renders each row's first line, with "# header" before rows that start a new distance group,
     * the same rule the adapter uses to show the header.
     */
    static String rows(ChannelListFragment list) {
        String text = "";
        for (Object o : list.rows) {
            ChannelAdapter.ChannelRow row = (ChannelAdapter.ChannelRow) o;
            text += (row.newDist ? "# " + row.header + "\n" : "") + row.line1 + "\n";
        }
        return text;
    }

    @Test
    public void startsWithActionBarMenuAndSettings() {
        MainActivity activity = App.start();
        assertNotNull(activity.getActionBar());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        assertEquals("Channels", menu.getItem(0).getTitle());
        assertEquals("Settings", menu.getItem(1).getTitle());
        App.select(activity, "Settings");
        assertTrue(App.content(activity) instanceof SettingsFragment);
    }

    @Test
    public void listsTransmittersInRangeNearestFirstBySiteAndFrequency() {
        MainActivity activity = App.start();
        ChannelListFragment list = App.channels(activity);
        // The default position with 100 km and 0 kW selects ids 1 to 10.
        assertEquals("1;2;3;4;5;6;7;8;9;10", list.getArguments().getString("IDs"));
        // Groups come nearest first, and rows inside a site come in rising frequency.
        assertEquals("# 1.3 km: Sydney (Kings Cross)\nABC, k.41 [620.5 MHz]\nSBS, k.42 [627.5 MHz]\nSeven, k.43 [634.5 MHz]\n"
                + "# 6.2 km: Sydney (Gore Hill)\nSeven, k.6 [177.5 MHz]\nNine, k.8 [191.5 MHz]\nTen, k.11 [219.5 MHz]\nABC, k.12 [226.5 MHz]\nSBS, k.34 [571.5 MHz]\n"
                + "# 41.9 km: Central Coast (Bouddi)\nABC, k.35 [578.5 MHz]\nNine, k.36 [585.5 MHz]\n", rows(list));

        // With at least 1 kW required, ids 6, 7 and 8 drop out.
        App.prefs().edit().putFloat("MinimumPower", 1).apply();
        // Choosing Channels again rebuilds the list from the current preferences.
        App.select(activity, "Channels");
        assertEquals("1;2;3;4;5;9;10", App.channels(activity).getArguments().getString("IDs"));
    }

    @Test
    public void nothingInRangeShowsFoundNothing() {
        // The nearest site is 1.3 km away, so a 1 km limit leaves nothing: a toast and an empty
        // list.
        App.prefs().edit().putFloat("MaximumDistance", 1).apply();
        MainActivity activity = App.start();
        assertEquals("No transmitters found in range", ShadowToast.getTextOfLatestToast());
        assertTrue(App.channels(activity).rows.isEmpty());
    }

    @Test
    public void gpsFixTakesThePlaceOfTheManualPositionOnceAllowed() {
        MainActivity activity = App.start();
        // The first start has no location permission, so it is requested and the default latitude
        // is used.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(-33.87, App.channels(activity).getArguments().getDouble("latitude"), 1e-4);

        // Once the permission is granted and a last known GPS fix is set, the next list uses the
        // fix, giving ids 14, 15 and 16.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-37.81);
        fix.setLongitude(144.96);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        App.select(activity, "Channels");
        assertEquals("14;15;16", App.channels(activity).getArguments().getString("IDs"));
        // The fix's double comes through exactly, so this tolerance is tighter than the 1e-4 used
        // for the widened float default.
        assertEquals(-37.81, App.channels(activity).getArguments().getDouble("latitude"), 1e-9);
    }

    @Test
    public void tappingARowShowsTheTransmitterDetails() {
        MainActivity activity = App.start();
        ListView listView = App.channels(activity).listView;
        // Tapping the first row, the 1.3 km site, opens its details in the content frame.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        App.idle();
        String text = App.text(App.content(activity).getView());
        assertTrue(text, text.startsWith("Sydney (Kings Cross)\nMux: ABC\nChannel: 41\nFrequency: 620.5 MHz\nPolarisation: V\nEIRP: 0.1 kW\n"
                + "Type: Repeater\nPattern: DA\nDistance: 1.3 km\nDirection: 113° true, "));
        // Sydney's magnetic declination is about 12.5° east: the compass reads that much less than true north
        assertEquals(113 - 12.5, Integer.parseInt(text.replaceAll("(?s).*true, (\\d+)° on a compass.*", "$1")), 2);
        // two muxes on one mast are as far away as each other
        assertEquals(0, TransmitterDatabase.find(activity, "1", -33.87, 151.21).compareTo(TransmitterDatabase.find(activity, "2", -33.87, 151.21)));
    }
}

/*
 * Starts the app and prints the action bar title, the window's text, the channel dialog's text if
 * it is showing, and the menu titles.
 */
package dvbt.app;

import com.esys.dvbt.australia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

// Starts the app under Robolectric and prints what its screen shows (not a test: `mvn test` leaves it out).
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void start() {
        MainActivity activity = App.start();
        System.out.println("== window, action bar: " + activity.getActionBar().getTitle() + "\n" + App.text(activity.getWindow().getDecorView()));
        ChannelListFragment dialog = App.channels(activity);
        // The dialog may be missing or already dismissed, for example when nothing is in range.
        if (dialog != null && dialog.getDialog().isShowing())
            System.out.println("== dialog\n" + App.text(dialog.getDialog().getWindow().getDecorView()));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.println("== menu");
        for (int i = 0; i < menu.size(); i++) System.out.println(menu.getItem(i).getTitle());
    }
}

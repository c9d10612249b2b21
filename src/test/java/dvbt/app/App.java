/*
 * Test helpers that drive MainActivity under Robolectric the way a user would. Fragment
 * transactions and dialogs run on the main looper, so start, select and tap all drain it before
 * returning and the caller can assert on the result at once. content, channels and row find the
 * current screen, the channel dialog and a settings row; text flattens what a view shows.
 */
package dvbt.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.esys.dvbt.australia.MainActivity;
import com.esys.dvbt.australia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

// the tests' user: starts MainActivity and goes through its menu and rows
class App {
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as committed fragment transactions and
        // dialog shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(MainActivity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        // A new menu is built on each call, the same way the activity builds it.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(title)) activity.onOptionsItemSelected(menu.getItem(i));
        idle();
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    static ChannelListFragment channels(MainActivity activity) {
        return (ChannelListFragment) activity.getSupportFragmentManager().findFragmentByTag("channels");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only rows that have been laid out have a holder; the tests use a tall screen qualifier
        // so that all twelve settings rows are laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    // the texts of the visible views, one a line
    static String text(View view) {
        // Hidden views add nothing, so a channel row's hidden header never appears in the text.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        String text = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text += text(((ViewGroup) view).getChildAt(i));
        return text;
    }
}

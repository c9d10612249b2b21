/*
 * Supplies the about text to the shared single-text screen.
 */
package dvbt.app;

import com.esys.dvbt.australia.R;

public class AboutFragment extends InfoFragment {
    @Override
    CharSequence text() {
        return getString(R.string.about_text);
    }
}

package dvbt.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.esys.dvbt.australia.R;

// a plain screen that shows one text; the other text screens override text()
public class InfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        view.setText(text());
        return view;
    }

    CharSequence text() {
        return getString(R.string.info_text);
    }
}

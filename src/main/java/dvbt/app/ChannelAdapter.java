/*
 * Binds ChannelRow items to channel_row views and reuses recycled views, so every field, including
 * the header's visibility, is set on every bind.
 */
package dvbt.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.esys.dvbt.australia.R;

import java.util.List;

// the channel list's rows; a row shows its "N km: site" header only where newDist is true
public class ChannelAdapter extends ArrayAdapter<ChannelAdapter.ChannelRow> {

    public ChannelAdapter(Context context, List<ChannelRow> rows) {
        super(context, 0, rows);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated only when there is none to recycle.
        if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.channel_row, parent, false);
        ChannelRow row = getItem(position);
        TextView header = view.findViewById(R.id.header);
        header.setText(row.header);
        // Visibility is set in both cases because a recycled view may still carry the previous
        // row's visible header.
        header.setVisibility(row.newDist ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.line1)).setText(row.line1);
        ((TextView) view.findViewById(R.id.line2)).setText(row.line2);
        return view;
    }

    public static class ChannelRow {
        /**
         * A row's fields cannot change after construction; a new list of rows replaces old
         * content.
         */
        final String header, line1, line2;
        final Boolean newDist;

        public ChannelRow(String header, String line1, String line2, Boolean newDist) {
            this.header = header;
            this.line1 = line1;
            this.line2 = line2;
            this.newDist = newDist;
        }
    }
}

/*
 * A RecyclerView adapter over SettingsItem rows. Each item's type is its view type, which picks
 * the header, switch or plain row layout. Binding fills the title, the value and the switch where
 * the layout has them. Row taps and switch changes report the holder's current position to
 * listeners that the owner sets; the listeners are read when an event happens, so they may be set
 * after binding.
 */
package dvbt.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esys.dvbt.australia.R;

import java.util.List;

// the settings list: a tap on a row goes to the ItemClickListener, a toggle of a switch to the ItemSelectionListener
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Called with the switch itself as the view when its checked state changes.
     */
    public interface ItemSelectionListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final List<SettingsItem> items;
    /**
     * Either listener may stay null; events then go nowhere.
     */
    private ItemClickListener clickListener;
    private ItemSelectionListener selectionListener;

    public SettingsAdapter(Context context, List<SettingsItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setItemSelectionListener(ItemSelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is passed on unchanged as the view type that onCreateViewHolder
        // receives.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gives a header, 3 a switch, and any other value, such as 1, a plain row.
        int layout = viewType == 0 ? R.layout.settings_header : viewType == 3 ? R.layout.settings_switch : R.layout.settings_row;
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SettingsItem item = items.get(position);
        holder.title.setText(item.title);
        // Layouts without a value view leave the field null, so the value is skipped.
        if (holder.value != null) holder.value.setText(item.value);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it stays correct after the list shifts.
                if (clickListener != null) clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        // Rows without a switch are fully bound at this point.
        if (holder.toggle == null) return;
        // The old listener is removed first so that setting the checked state of a recycled holder
        // does not report a change the user never made.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(item.checked);
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (selectionListener != null) selectionListener.onItemClick(button, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * value and toggle are null in layouts that lack those views.
         */
        final TextView title, value;
        final CompoundButton toggle;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            value = view.findViewById(R.id.value);
            toggle = view.findViewById(R.id.toggle);
        }
    }
}

/*
 * Lists theme screenshots in a RecyclerView, marking the selected theme with a checked radio and
 * VIP themes with a star or a lock depending on an unlock flag. The item list is the caller's own;
 * selection and unlock state are plain fields read in bindItem, and a row click returns the
 * ThemeItem at the row's adapter position to the listener.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {
    private ArrayList<ThemeItem> items;
    private Context context;
    private OnThemeClickListener listener;
    /**
     * Starts at 0, so the theme with id 0 shows checked until setSelectedId is called.
     */
    private int selectedId = 0;
    private boolean unlocked;
    public interface OnThemeClickListener {
        void onThemeSelected(ThemeItem item);

    }
    public ThemeAdapter(Context context, ArrayList<ThemeItem> items, OnThemeClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }
    class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnThemeClickListener listener;
        public ImageView starView;
        public ImageView lockView;
        public ImageView screenshotView;
        public AppCompatRadioButton indicatorButton;

        public ThemeViewHolder(View itemLayout) {
            super(itemLayout);
            itemLayout.setOnClickListener(this);
        }
        public void setListener(final OnThemeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onThemeSelected(items.get(getAdapterPosition()));
            }
        }
    }

    public void bindItem(ThemeViewHolder holder, int position) {
        // Matches by theme id, not by position; if no item has that id, every radio is unchecked.
        if (items.get(position).id == selectedId){
            holder.indicatorButton.setChecked(true);
        } else {
            holder.indicatorButton.setChecked(false);
        }
        // Both views are set on every bind because a recycled row may still carry the other item's
        // badge state.
        if (items.get(position).vip) {
            holder.starView.setVisibility(unlocked ? View.VISIBLE : View.GONE);
            holder.lockView.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        } else {
            holder.starView.setVisibility(View.GONE);
            holder.lockView.setVisibility(View.GONE);
        }
        holder.screenshotView.setImageResource(items.get(position).imageRes);
        holder.setListener(this.listener);
    }
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.theme_item, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);
        // Views are looked up once here and reused through the holder fields in bindItem.
        holder.starView = view.findViewById(R.id.star_view);
        holder.lockView = view.findViewById(R.id.lock_view);
        holder.screenshotView = view.findViewById(R.id.screenshot);
        holder.indicatorButton = view.findViewById(R.id.indicator_btn);

        return holder;
    }
    /**
     * Neither setter notifies the adapter, so a new value shows only on rows bound after the call.
     */
    public void setSelectedId(final int id) {
        this.selectedId = id;
    }
    public void setUnlocked(final boolean unlocked) {
        this.unlocked = unlocked;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThemeViewHolder)holder, position) ;
    }
}

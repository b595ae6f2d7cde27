/*
 * Shows a fixed array of ARGB colors as clickable swatches in a RecyclerView and reports the
 * tapped color to one listener. onCreateViewHolder inflates a row and caches its swatch view,
 * bindItem paints the swatch and gives the holder the adapter's listener, and the holder's click
 * handler looks the color up again by the row's current layout position.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

public class ColorAdapter extends RecyclerView.Adapter {
    private Context context;
    private int[] colors;
    private OnColorClickListener listener;
    public interface OnColorClickListener {
        void onColorSelected(int color);

    }
    public ColorAdapter(Context context, int[] colors, OnColorClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }
    /**
     * The whole row layout is the click target; the holder's listener stays null until the row is
     * first bound, so a click before binding reports nothing.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnColorClickListener listener;
        public View colorView;

        public ColorViewHolder(final View itemLayout) {
            super(itemLayout);
            itemLayout.setOnClickListener(this);

        }
        public void setListener(final OnColorClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // The color is read by position from the shared array rather than stored at bind
                // time, so the value reported matches the slot the row now shows.
                listener.onColorSelected(ColorAdapter.this.colors[getLayoutPosition()]);
            }
        }
    }
    public void bindItem(ColorViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(this.colors[position]);
        holder.setListener(this.listener);
    }
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.text_color_item, parent, false);
        ColorViewHolder holder = new ColorViewHolder(view);
        // Assigned here rather than in the holder's constructor; bindItem relies on it being set.
        holder.colorView = view.findViewById(R.id.color_view);
        return holder;
    }
    @Override
    public int getItemCount() {
        return this.colors.length;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

}

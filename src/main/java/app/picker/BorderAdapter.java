/*
 * Shows border images, named by raw resource name, in a RecyclerView and reports the name of the
 * one tapped. onCreateViewHolder inflates an item and fills the holder's three image views.
 * bindItem loads the image for a position and sets the star and lock badges from the editable
 * flag. The holder's click handler turns its adapter position back into a name from the same
 * array.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

public class BorderAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Raw resource names; the array's order is the list order and its length is the item count.
     */
    private String[] borders;
    /**
     * Defaults to false. setEditable only changes this field, so rows already shown keep their
     * badges until they are bound again.
     */
    private boolean editable;
    private BorderSelectListener listener;

    public BorderAdapter(Context context, String[] borders, BorderSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.borders = borders;
    }

    public void bindItem(BorderViewHolder holder, int position) {
        // A name with no raw resource in this package gives 0.
        int res = context.getResources().getIdentifier(borders[position], "raw", context.getPackageName());
        holder.borderView.setImageResource(res);
        // Names containing "_vip" get a star when editable and a lock when not. For example,
        // "x_vip" with editable false shows the lock and hides the star; other names show neither
        // badge.
        boolean isVipBorder = borders[position].contains("_vip");
        if (isVipBorder) {
            holder.starView.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
            holder.lockView.setVisibility(editable ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.starView.setVisibility(View.INVISIBLE);
            holder.lockView.setVisibility(View.INVISIBLE);
        }
        holder.setListener(listener);
    }

    @Override
    public BorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.border_item, parent, false);
        BorderViewHolder holder = new BorderViewHolder(v);
        holder.borderView = v.findViewById(R.id.border_view);
        holder.starView = v.findViewById(R.id.star_view);
        holder.lockView = v.findViewById(R.id.lock_view);
        // Tints the lock icon with a fixed opaque ARGB color.
        holder.lockView.setColorFilter(0xFFFF9800);
        return holder;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        return borders.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BorderViewHolder) holder, position);
    }

    public interface BorderSelectListener {
        void onBorderSelected(String border);
    }

    class BorderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView borderView;
        public ImageView starView;
        public ImageView lockView;
        BorderSelectListener listener;

        public BorderViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        public void setListener(BorderSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The holder's adapter position indexes back into borders to give the tapped name.
                listener.onBorderSelected(borders[getAdapterPosition()]);
            }
        }
    }

}

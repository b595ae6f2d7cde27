/*
 * Shows mask images in a RecyclerView and reports the position of the one tapped. The masks are
 * drawable resource ids. onCreateViewHolder inflates an item and fills its three image views.
 * bindItem sets the image and the star and lock badges, which depend on lockFrom and the editable
 * flag. The holder's click handler sends its layout position to the MaskSelectListener.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

public class MaskAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Drawable resource ids passed straight to setImageResource; their order is the list order.
     */
    private int[] masks;
    /**
     * Defaults to false. setEditable only changes this field, so rows already shown keep their
     * badges until they are bound again.
     */
    private boolean editable;
    private MaskSelectListener listener;
    /**
     * First position that gets a badge. For example, with lockFrom 12 and 15 masks, positions 12
     * to 14 are badged and 0 to 11 never are.
     */
    private int lockFrom;

    public MaskAdapter(Context context, int[] masks, int lockFrom, MaskSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.masks = masks;
        this.lockFrom = lockFrom;
    }

    @Override
    public MaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.mask_item, parent, false);
        MaskViewHolder holder = new MaskViewHolder(v);
        holder.maskView = v.findViewById(R.id.mask_view);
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
        return masks.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MaskViewHolder)holder, position);
    }

    public void bindItem(MaskViewHolder holder, int position) {
        holder.maskView.setImageResource(masks[position]);
        // From position lockFrom on, for example the 13th mask, a star shows when editable and a
        // lock otherwise. Both views are set in every case because holders are recycled.
        if (position >= lockFrom) {
            holder.starView.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
            holder.lockView.setVisibility(editable ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.starView.setVisibility(View.INVISIBLE);
            holder.lockView.setVisibility(View.INVISIBLE);
        }
        holder.setListener(listener);
    }

    public interface MaskSelectListener {
        void onMaskSelected(int position);
    }

    class MaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView maskView;
        public ImageView starView;
        public ImageView lockView;
        MaskSelectListener listener;

        public MaskViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        public void setListener(MaskSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position as currently laid out is passed on unchanged; the dialog compares
                // it against its own threshold.
                listener.onMaskSelected(getLayoutPosition());
            }
        }
    }

}

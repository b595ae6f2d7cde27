/*
 * Shows saved MarqueeSettings entries as rows in a RecyclerView and reports which row was tapped.
 * onCreateViewHolder inflates a row, and BookmarkViewHolder looks up its six child views once.
 * onBindViewHolder hands each position to bindItem, which styles the row from its entry and
 * attaches a click handler through bindClick. An entry with an empty message is drawn as a
 * numbered placeholder; any other entry is drawn as a preview of its text, colors, direction icon,
 * mask, border and font style. The list, listener and save flag are fixed at construction and
 * shared by all rows.
 */
package app.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.marquee.ui.AppSettings;
import app.marquee.ui.MarqueeSettings;

import com.evlanor.tool.runningtext.R;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Passed to every holder through bindClick, which gives it the tapped entry and its list
     * position.
     */
    private OnBookmarkClickListener listener;
    /**
     * Read by position in bindItem and sized in getItemCount; a null list gives zero rows.
     */
    private ArrayList<MarqueeSettings> bookmarks;
    /**
     * When true, each row shows an indicator icon chosen by whether its slot is empty; when false,
     * the indicator is hidden.
     */
    private boolean saveMode;

    public BookmarkAdapter(Context context, ArrayList<MarqueeSettings> bookmarks, boolean saveMode, OnBookmarkClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.bookmarks = bookmarks;
        this.saveMode = saveMode;
    }

    /**
     * Uses the entry's own background and foreground colors, so the preview matches how that entry
     * looks.
     */
    private void bindColors(TextView text, MarqueeSettings setting) {
        text.setBackgroundColor(setting.backgroundColor);
        text.setTextColor(setting.foregroundColor);
    }

    public void bindItem(BookmarkViewHolder holder, int position) {
        MarqueeSettings setting = bookmarks.get(position);
        // The handler captures this position and entry when the row is bound; it is replaced on
        // every bind, so a recycled holder reports its current row.
        holder.bindClick(position, setting, listener);

        // An empty or null message shows the 1-based slot number instead of the direction icon;
        // for example, position 0 shows "1". It also shows a hint-colored placeholder text on the
        // list background.
        if (TextUtils.isEmpty(setting.message)) {
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText(String.valueOf(position + 1));
            holder.directionView.setVisibility(View.GONE);
            holder.textView.setText(context.getString(R.string.empty));
            holder.textView.setTextColor(context.getResources().getColor(R.color.evlanor_hints_text, context.getTheme()));
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.evlanor_list_item_background, context.getTheme()));
        } else {
            holder.numberView.setVisibility(View.GONE);
            holder.directionView.setVisibility(View.VISIBLE);
            holder.directionView.setImageResource(AppSettings.getDirectionIcon(setting.direction));
            // Line breaks become spaces so a multi-line message previews on one line; for example,
            // "A\nB" shows as "A B".
            holder.textView.setText(setting.message.replace("\n", " "));
            bindColors(holder.textView, setting);
        }

        // A TextView set to marquee ellipsizing scrolls only while selected.
        holder.textView.setSelected(true);

        // In save mode, empty slots and filled slots get different icons, so the row tells the
        // user which kind of slot a tap will use.
        if (saveMode) {
            if (TextUtils.isEmpty(setting.message)) {
                holder.indicatorView.setImageResource(R.drawable.outline_save_black_48);
            } else {
                holder.indicatorView.setImageResource(R.drawable.round_repeat_black_48);
            }
        } else {
            holder.indicatorView.setVisibility(View.GONE);
        }

        // Any nonzero mask style counts as a mask; INVISIBLE rather than GONE keeps the overlay's
        // space in the layout.
        boolean maskOn = (setting.maskStyle != 0);
        holder.maskView.setVisibility(maskOn ? View.VISIBLE : View.INVISIBLE);

        if (!TextUtils.isEmpty(setting.borderStyle)) {
            holder.borderView.setVisibility(View.VISIBLE);
            // The border style is looked up as a raw resource name in this package. getIdentifier
            // returns 0 when there is no such name, and then the image is left as it was.
            int resBorder = context.getResources().getIdentifier(setting.borderStyle, "raw", context.getPackageName());
            if (resBorder != 0) holder.borderView.setImageResource(resBorder);
        } else {
            holder.borderView.setVisibility(View.INVISIBLE);
        }

        // Typeface and fake bold are set in both branches because holders are recycled and would
        // otherwise keep the previous entry's style.
        if (setting.italic) {
            holder.textView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        } else {
            holder.textView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
        }

        if (setting.bold) {
            holder.textView.getPaint().setFakeBoldText(true);
        } else {
            holder.textView.getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_item, parent, false);

        return new BookmarkViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BookmarkViewHolder) holder, position);
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public ImageView directionView;
        public TextView textView;
        public ImageView maskView;
        public ImageView borderView;
        public ImageView indicatorView;

        public BookmarkViewHolder(View v) {
            super(v);
            numberView = v.findViewById(R.id.number);
            // The child views are made non-focusable so focus stays on the row, whose click
            // listener bindClick sets.
            numberView.setFocusable(false);
            directionView = v.findViewById(R.id.direction);
            directionView.setFocusable(false);
            textView = v.findViewById(R.id.text);
            textView.setFocusable(false);
            maskView = v.findViewById(R.id.mask);
            // Mask and border start hidden; bindItem sets their visibility for each entry.
            maskView.setVisibility(View.INVISIBLE);
            borderView = v.findViewById(R.id.border);
            borderView.setVisibility(View.INVISIBLE);
            indicatorView = v.findViewById(R.id.indicator);
        }

        /**
         * Forwards the entry and position captured in bindClick.
         */
        private static void notifyClick(OnBookmarkClickListener listener, MarqueeSettings setting, int position, View view) {
            listener.onBookmarkClick(setting, position);
        }

        public void bindClick(int position, MarqueeSettings setting, OnBookmarkClickListener listener) {
            itemView.setOnClickListener(view -> notifyClick(listener, setting, position, view));
        }
    }

    public interface OnBookmarkClickListener {
        void onBookmarkClick(MarqueeSettings setting, int position);
    }

}

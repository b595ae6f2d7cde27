/*
 * Fills a RecyclerView with a fixed set of text symbols and emoji and passes the tapped one to a
 * listener. The constructor wraps each entry of the static SYMBOLS array in a SymbolItem, in array
 * order, so list position i shows SYMBOLS[i]. Holders are inflated with the parent's context, and
 * each bind both sets the label text and replaces the row's click handler with one bound to that
 * row's item.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

import java.util.ArrayList;

public class SymbolAdapter extends RecyclerView.Adapter {
    private ArrayList<SymbolItem> items;
    private Context context;
    private OnSymbolClickListener listener;
    public interface OnSymbolClickListener {
        void onSymbolSelected(SymbolItem item);

    }
    public SymbolAdapter(Context context, OnSymbolClickListener listener) {
        this.context = context;
        this.listener = listener;
        populateItems();
    }

    /**
     * Called once from the constructor and the list is not changed afterwards, so its size stays
     * equal to SYMBOLS.length, which getItemCount reports.
     */
    private void populateItems() {
        items = new ArrayList<>();
        for (int i = 0; i < SYMBOLS.length; i++) {
            items.add(new SymbolItem(SYMBOLS[i]));
        }
    }
    public static class SymbolViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public SymbolViewHolder(View itemLayout) {
            super(itemLayout);
            label = itemLayout.findViewById(R.id.text);
        }


        /**
         * Runs on every bind, so a recycled row's earlier handler is overwritten and a tap reports
         * the item the row currently shows.
         */
        public void bind(final SymbolItem item, final OnSymbolClickListener listener) {
            itemView.setOnClickListener(v -> dispatchClick(listener, item, v));
        }

        /**
         * The clicked view is passed along but unused; only the item reaches the listener.
         */
        private static void dispatchClick(OnSymbolClickListener listener, SymbolItem item, View v) {
            listener.onSymbolSelected(item);
        }
    }
    public void bindItem(SymbolViewHolder holder, int position) {
        SymbolItem item = items.get(position);
        holder.bind(item, listener);
        holder.label.setText(item.text);

    }
    @Override
    public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.symbol_item, parent, false);
        return new SymbolViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // The count comes from the static SYMBOLS array rather than from items; both have the same
        // length because items is built from it one to one.
        if (SYMBOLS == null) {
            return 0;
        }
        return SYMBOLS.length;

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SymbolViewHolder) holder, position);
    }

    /**
     * Each entry is a whole string, not a char: several are UTF-16 surrogate pairs and some add
     * U+FE0F, so one entry spans one to three chars and is shown and returned as a unit.
     */
    private static final String[] SYMBOLS = {
            "\u2605", //★
            "\u2640", //♀
            "\u2642", //♂
            "\u2103", //℃
            "\u260f", //☏
            "\u2658", //♘
            "\u2710", //✐
            "\u2713", //✓
            "\u2717", //✗
            "\u270d", //✍
            "\u2664", //♤
            "\u2661", //♡
            "\u2667", //♧
            "\u2662", //♢
            "\u266a", //♪
            "\u32a3", //㊣
            "\u261c", //☜
            "\u261e", //☞
            "\u2592", //▒
            "\u2593", //▓
            "\uD83D\uDE00", //😀
            "\uD83D\uDE01", //😁
            "\uD83D\uDE02", //😂
            "\uD83E\uDD70", //🥰
            "\uD83E\uDD73", //🥳
            "\uD83E\uDD27", //🤧
            "\uD83D\uDE37", //😷
            "\uD83E\uDD76", //🥶
            "\uD83D\uDE0E", //😎
            "\uD83C\uDF83", //🎃
            "\uD83D\uDC9D", //💝
            "\uD83D\uDC93", //💓
            "\uD83C\uDF1F", //🌟
            "\uD83D\uDD25", //🔥
            "\uD83D\uDC98", //💘
            "\uD83C\uDFCB\uFE0F", //🏋️
            "\uD83E\uDD39", //🤹
            "\uD83C\uDFC2", //🏂
            "\uD83D\uDEB4", //🚴
            "\uD83C\uDFC3", //🏃
            "\u2603\uFE0F", //☃
            "\uD83C\uDF39", //🌹
            "\u2744\uFE0F", //❄️
            "\uD83C\uDFD4\uFE0F", //🏔️
            "\uD83C\uDF3C", //🌼
            "\uD83D\uDC28", //🐨
            "\uD83D\uDC39", //🐹
            "\uD83E\uDD84", //🦄
            "\uD83D\uDC2F", //🐯
            "\uD83D\uDC36", //🐶
    };
}

package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

/**
 * Shows SymbolAdapter in a five-column grid and passes the chosen symbol's text on.
 */
public class SymbolPickerDialog extends DialogFragment implements SymbolAdapter.OnSymbolClickListener {
    private Context context;
    private OnSymbolPickedListener listener;
    public interface OnSymbolPickedListener {
        void onSymbolPicked(String src);

    }
    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public SymbolPickerDialog() {
    }

    /**
     * The listener may be null, in which case picking a symbol reports nothing.
     */
    public SymbolPickerDialog(Context context, OnSymbolPickedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog closes: its listener and inputs come only from the host that showed it.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.symbol_dialog, null);

        RecyclerView recyclerView = view.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(new SymbolAdapter(context, this));

        return view;
    }
    @Override
    public void onSymbolSelected(SymbolItem item) {
        // The listener is only called after dismiss(), and only when one was supplied.
        dismiss();
        if (listener != null) {
            listener.onSymbolPicked(item.text);
        }

    }

}

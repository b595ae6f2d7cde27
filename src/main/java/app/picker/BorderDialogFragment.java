/*
 * Shows border names in a two-column grid and passes the user's choice to a BorderDialogListener.
 * The host creates it with a context and the names, may call setEditable and setListener, and then
 * shows it. onCreateView builds a BorderAdapter with this fragment as its select listener. A tap
 * on a border, or the clear button, goes through onBorderSelected, which closes the dialog and
 * then reports either a picked border or a clear.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

public class BorderDialogFragment
        extends DialogFragment
        implements View.OnClickListener, BorderAdapter.BorderSelectListener {
    private Context context;
    private BorderDialogListener listener;
    private String[] borders;
    private BorderAdapter adapter;
    private boolean editable;

    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public BorderDialogFragment() {
    }

    public BorderDialogFragment(Context context, String[] borders) {
        this.context = context;
        this.borders = borders;
        this.editable = false;
    }

    /**
     * Stored for the next onCreateView, and also passed to the adapter once it exists.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (adapter != null) adapter.setEditable(editable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog closes: its listener and inputs come only from the host that showed it.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached to or measured against a
        // container here.
        View view = inflater.inflate(R.layout.border_dialog, null);

        RecyclerView list = view.findViewById(R.id.recycle);
        list.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        adapter = new BorderAdapter(context, borders, this);
        adapter.setEditable(editable);
        list.setAdapter(adapter);

        AppCompatButton clearBtn = view.findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);

        AppCompatButton cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onBorderSelected(String border) {
        // dismiss() runs before the listener is told, and it runs even with no listener set.
        dismiss();
        if (this.listener != null) {
            // With editable false, a name containing "_vip" calls onClearBorder and any other name
            // calls onBorderPicked. With editable true, every name calls onBorderPicked.
            if (editable || !border.contains("_vip")) {
                this.listener.onBorderPicked(border);
            } else {
                listener.onClearBorder();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.clear_btn) {
            // The empty name contains no "_vip", so clear reaches the listener as
            // onBorderPicked("") rather than as onClearBorder.
            onBorderSelected("");
            dismiss();
        }
    }

    public void setListener(BorderDialogListener listener) {
        this.listener = listener;
    }

    public interface BorderDialogListener {
        void onClearBorder();

        void onBorderPicked(String border);
    }
}

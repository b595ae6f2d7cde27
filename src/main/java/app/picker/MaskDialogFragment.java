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

/**
 * Three-column mask grid. Masks from position 12 on can only be picked when editable.
 */
public class MaskDialogFragment
        extends DialogFragment
        implements View.OnClickListener, MaskAdapter.MaskSelectListener {
    private Context context;
    private MaskDialogListener listener;
    private int[] masks;
    private MaskAdapter adapter;
    private boolean editable;

    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public MaskDialogFragment() {
    }

    public MaskDialogFragment(Context context, int[] masks) {
        this.context = context;
        this.masks = masks;
        this.editable = false;
    }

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
        View view = inflater.inflate(R.layout.mask_dialog, null);

        RecyclerView list = view.findViewById(R.id.recycle);
        list.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
        // The 12 must match the literal 12 in onMaskSelected. Otherwise the locks shown and the
        // locks enforced would differ.
        adapter = new MaskAdapter(context, masks, 12, this);
        adapter.setEditable(editable);
        list.setAdapter(adapter);

        AppCompatButton cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onMaskSelected(int selected) {
        // dismiss() runs before the listener is told, and it runs even with no listener.
        dismiss();
        if (this.listener != null) {
            // Positions 0 to 11 always pass. Position 12 and above pass only when editable;
            // otherwise the listener gets onClearBorder.
            if (selected < 12 || editable) {
                this.listener.onMaskPicked(selected);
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
        }
    }

    public void setListener(MaskDialogListener listener) {
        this.listener = listener;
    }

    public interface MaskDialogListener {
        void onClearBorder();

        void onMaskPicked(int mask);
    }
}

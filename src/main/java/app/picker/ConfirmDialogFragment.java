package app.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.evlanor.tool.runningtext.R;

/**
 * Two-button confirmation. actionId is handed back unchanged, so one listener can tell several
 * confirmations apart.
 */
public class ConfirmDialogFragment
        extends DialogFragment
        implements View.OnClickListener {
    private ConfirmListener listener;
    private int actionId;

    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public ConfirmDialogFragment() {
    }

    public ConfirmDialogFragment(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is created. This applies the
        // no-title style with DialogTheme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        // A restored dialog closes: its listener and inputs come only from the host that showed it.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_dialog, container);

        AppCompatButton okBtn = view.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);

        AppCompatButton cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.ok_btn) {
            // dismiss() runs before onConfirm. Cancel never calls the listener.
            dismiss();
            if (this.listener != null) {
                listener.onConfirm(actionId);
            }
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(int actionId);
    }
}

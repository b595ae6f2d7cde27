package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

import java.util.ArrayList;

import app.marquee.ui.FavoriteManager;
import app.marquee.ui.MarqueeSettings;

/**
 * Picks a favorites slot. Save mode lists every slot, including empty ones, and a click reports
 * the position. Load mode lists getNonEmptyFavorites and a click reports the settings object.
 */
public class BookmarkDialogFragment
        extends DialogFragment
        implements View.OnClickListener, BookmarkAdapter.OnBookmarkClickListener {
    private Context context;
    private FavoriteManager repository;
    private BookmarkDialogListener listener;
    private boolean saveMode;

    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public BookmarkDialogFragment() {
    }

    public BookmarkDialogFragment(Context context, FavoriteManager repository, boolean saveMode) {
        this.context = context;
        this.repository = repository;
        this.saveMode = saveMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog closes: its listener and inputs come only from the host that showed it.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmark_dialog, container);

        RecyclerView list = view.findViewById(R.id.recycle);
        list.setLayoutManager(new LinearLayoutManager(context));
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(saveMode ? R.string.save_favorite_dialog_title : R.string.load_favorite_dialog_title);

        AppCompatButton cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        ArrayList<MarqueeSettings> items = saveMode ? repository.getFavorites() : repository.getNonEmptyFavorites();
        BookmarkAdapter adapter = new BookmarkAdapter(context, items, saveMode, this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onBookmarkClick(MarqueeSettings setting, int position) {
        // dismiss() runs before the listener is told, and it runs even when no listener is set.
        dismiss();
        if (this.listener != null) {
            if (saveMode) {
                listener.onBookmarkSave(position);
            } else {
                listener.onBookmarkLoad(setting);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        if (view.getId() == R.id.cancel_btn) {
            dismiss();
        }
    }

    /**
     * May be set after creation. While the listener is null, clicks only run dismiss().
     */
    public void setListener(BookmarkDialogListener listener) {
        this.listener = listener;
    }

    public interface BookmarkDialogListener {
        void onBookmarkLoad(MarqueeSettings setting);

        void onBookmarkSave(int position);
    }
}

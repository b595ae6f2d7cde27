/*
 * Shows the available themes in a vertical list and reports the one the user taps, dismissing
 * first. The Context constructor builds the fixed theme list; setSelectedId and setUnlocked store
 * their values and forward them to the adapter if it already exists, and onCreateView applies the
 * stored values to a new adapter before attaching it. The static helpers map a theme id to its VIP
 * flag and to the style resource to apply.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;

import java.util.ArrayList;

public class ThemePickerDialog extends DialogFragment implements View.OnClickListener, ThemeAdapter.OnThemeClickListener {
    private Context context;
    private int selectedId = 0;
    private boolean vipUnlocked;
    private ArrayList<ThemeItem> items;
    private ThemeAdapter adapter;
    private OnThemeChosenListener listener;
    public interface OnThemeChosenListener {
        void onThemeChosen(ThemeItem item);

    }
    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public ThemePickerDialog() {
    }

    public ThemePickerDialog(Context context) {
        this.context = context;
        populateThemes() ;
    }
    /**
     * Ids 0 to 6 plus 1001, in display order; of these only 1001 is VIP under isVipTheme.
     */
    private void populateThemes() {
        items = new ArrayList<>();
        items.add(new ThemeItem(0, R.drawable.theme_sc_classic, isVipTheme(0)));
        items.add(new ThemeItem(1, R.drawable.theme_sc_01, isVipTheme(1)));
        items.add(new ThemeItem(2, R.drawable.theme_sc_02, isVipTheme(2)));
        items.add(new ThemeItem(3, R.drawable.theme_sc_03, isVipTheme(3)));
        items.add(new ThemeItem(4, R.drawable.theme_sc_04, isVipTheme(4)));
        items.add(new ThemeItem(5, R.drawable.theme_sc_05, isVipTheme(5)));
        items.add(new ThemeItem(6, R.drawable.theme_sc_06, isVipTheme(6)));
        items.add(new ThemeItem(1001, R.drawable.theme_sc_1001, isVipTheme(1001)));
    }
    // theme ids from 1000 upwards are VIP themes
    public static boolean isVipTheme(int id) {
        return id >= 1000;
    }
    /**
     * Ids without a case fall back to the classic style: 0, 7 and 1000 all give MainTheme_Classic.
     */
    public static int themeStyle(int id) {
        int style = R.style.MainTheme_Classic;
        switch (id) {
            case 1:
                style = R.style.MainTheme_01;
                break;
            case 2:
                style = R.style.MainTheme_02;
                break;
            case 3:
                style = R.style.MainTheme_03;
                break;
            case 4:
                style = R.style.MainTheme_04;
                break;
            case 5:
                style = R.style.MainTheme_05;
                break;
            case 6:
                style = R.style.MainTheme_06;
                break;
            case 1001:
                style = R.style.MainTheme_1001;
                break;
        }
        return style;
    }
    public void setListener(final OnThemeChosenListener listener) {
        this.listener = listener;
    }
    /**
     * Stored so a later onCreateView can apply it; forwarded without a refresh when the adapter
     * exists, so rows already bound keep their old check mark.
     */
    public void setSelectedId(final int id) {
        this.selectedId = id;
        if (adapter != null) {
            adapter.setSelectedId(id);
        }
    }
    /**
     * Same pattern as setSelectedId: kept for onCreateView and pushed to a live adapter without a
     * redraw.
     */
    public void setUnlocked(final boolean unlocked) {
        this.vipUnlocked = unlocked;
        if (adapter != null) {
            adapter.setUnlocked(unlocked);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog closes: its listener and inputs come only from the host that showed it.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_picker_dialog, null);

        RecyclerView recyclerView = view.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new ThemeAdapter(context, items, this);
        // Both values are set before setAdapter so the first bind already shows the right check
        // mark and VIP badges.
        adapter.setUnlocked(vipUnlocked);
        adapter.setSelectedId(selectedId);
        recyclerView.setAdapter(adapter);

        AppCompatButton cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        return view;
    }
    @Override
    public void onThemeSelected(ThemeItem item) {
        // The listener is only called after dismiss(), and only when one was set.
        dismiss();
        if (listener != null) {
            listener.onThemeChosen(item);
        }
    }
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Only the cancel button is registered with this handler; other ids are ignored.
        if (v.getId() == R.id.cancel_btn) {
            dismiss();
        }
    }
}

/*
 * Lets the user pick text foreground/background colors, or a text shadow color and size, from a
 * grid of swatches with a live marquee preview. The mode, fixed at construction, decides in
 * onCreateView which radio group and message appear; swatch taps in onColorSelected and shadow
 * radio clicks in onClick update the stored color fields and redraw the preview through
 * applyPreview. Setters may run before or after the view exists, because applyPreview and
 * syncShadowRadio return early while their views are null. Confirm, clear and cancel each dismiss
 * first; confirm and clear then report the stored values to the optional listener.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.tool.runningtext.R;
import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

public class TextColorDialog extends DialogFragment implements View.OnClickListener, ColorAdapter.OnColorClickListener {
    private Context context;
    // 1 edits text foreground/background colors, 3 edits the text shadow
    private int mode;
    private AppCompatRadioButton fgRadio;
    private AppCompatRadioButton bgRadio;
    private MarqueeSurfaceView marqueeView;
    private AppCompatRadioButton smallShadowRadio;
    private AppCompatRadioButton middleShadowRadio;
    private AppCompatRadioButton largeShadowRadio;
    private int fgColor;
    private int bgColor;
    private int shadowColor;
    // 10 = small, 5 = middle, 3 = large shadow
    private int shadowFactor;
    private TextColorListener listener;
    public interface TextColorListener {
        void onTextColorConfirmed(int fgColor, int bgColor);

        void onShadowConfirmed(int shadowColor, int shadowFactor);

        void onClear();
    }
    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public TextColorDialog() {
    }

    /**
     * Defaults are foreground 0xFFFFFF, background 0, shadow color 0xAA0000 and the middle shadow
     * factor 5; setTextColors and setShadow override them before or after showing.
     */
    public TextColorDialog(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.fgColor = 0xFFFFFF;
        this.bgColor = 0;
        this.shadowColor = 0xAA0000;
        this.shadowFactor = 5;
    }
    /**
     * The preview is null until onCreateView runs, so calls made earlier only store values;
     * onCreateView calls this again once the preview exists. Shadow settings are pushed only in
     * mode 3.
     */
    private void applyPreview() {
		if (marqueeView == null) {
            return;
        }
        marqueeView.setForegroundColor(this.fgColor);
        marqueeView.setBackgroundColor(this.bgColor);
        if (mode == 3) {
            marqueeView.setShadowColor(this.shadowColor);
        marqueeView.setShadowFactor(this.shadowFactor);
        }
    }
    /**
     * Maps the stored factor to a radio: 10 checks small, 3 checks large, and anything else, such
     * as 5 or 7, checks middle. All three radios are assigned together in mode 3, so testing one
     * for null covers the others.
     */
    public void syncShadowRadio() {
        if (middleShadowRadio == null) {
            return;
        }
        if (this.shadowFactor == 10) {
            smallShadowRadio.setChecked(true);
        }
        else if (this.shadowFactor == 3) {
            largeShadowRadio.setChecked(true);
        }
        else {
            middleShadowRadio.setChecked(true);
        }
    }
    public void setListener(final TextColorListener listener) {
        this.listener = listener;
    }
    public void setTextColors(int fgColor, int bgColor) {
        this.fgColor = fgColor;
        this.bgColor = bgColor;
        applyPreview();
    }
    /**
     * The radio is synced before the preview so both reflect the new factor.
     */
    public void setShadow(int shadowColor, int shadowFactor) {
        this.shadowColor = shadowColor;
        this.shadowFactor = shadowFactor;
        syncShadowRadio();
        applyPreview();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog closes: its listener and inputs come only from the host that showed it.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_color_dialog, null);

        marqueeView = view.findViewById(R.id.marquee_view);
        marqueeView.setDirection(0);

        RecyclerView recyclerView = view.findViewById(R.id.recycle);
        // Four swatches per row; the colors array is laid out four per line to match.
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        recyclerView.setAdapter(new ColorAdapter(context, colors, this));

        AppCompatButton posBtn = view.findViewById(R.id.positive_btn);
        AppCompatButton clearBtn = view.findViewById(R.id.clear_btn);
        AppCompatButton negBtn = view.findViewById(R.id.cancel_btn);
        posBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        negBtn.setOnClickListener(this);
        // Only the group for the current mode is made visible; the fg radio starts checked, so the
        // first swatch tap sets the foreground.
        if (mode == 1) {
            marqueeView.setMessage("COLOR");
            marqueeView.setMessageSize(150.0f);

            RadioGroup radioGroup = view.findViewById(R.id.text_radio_group);
            radioGroup.setVisibility(View.VISIBLE);
            fgRadio = radioGroup.findViewById(R.id.fg_radio);
            bgRadio = radioGroup.findViewById(R.id.bg_radio);
			fgRadio.setChecked(true);
        }
		else if (mode == 3) {
            marqueeView.setMessage("SHADOW");
            marqueeView.setMessageSize(130.0f);
            marqueeView.setShadowEnabled(true);

            RadioGroup shadowRadioGroup = view.findViewById(R.id.shadow_radio_group);
            shadowRadioGroup.setVisibility(View.VISIBLE);
            smallShadowRadio = shadowRadioGroup.findViewById(R.id.small_shadow_radio);
            middleShadowRadio = shadowRadioGroup.findViewById(R.id.middle_shadow_radio);
            largeShadowRadio = shadowRadioGroup.findViewById(R.id.large_shadow_radio);
            // Must run after the three radios are looked up, otherwise it returns early and none
            // is checked.
            syncShadowRadio();
            smallShadowRadio.setOnClickListener(this);
            middleShadowRadio.setOnClickListener(this);
            largeShadowRadio.setOnClickListener(this);

            // Clear is shown only in mode 3, matching onClick, which calls onClear only in that
            // mode.
            clearBtn.setVisibility(View.VISIBLE);
        }
        applyPreview();
        marqueeView.setActive(true);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// Turns off the preview that onCreateView activated once the view is torn down.
		if (marqueeView != null) {
			marqueeView.setActive(false);
        }
    }
	@Override
	public void onClick(View view) {
		if (view == null) {
            return;
        }
        // The shadow radios are routed here as plain clicks; their branches store the matching
        // factor (small 10, middle 5, large 3) and refresh the preview without telling the
        // listener.
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        }
        else if (id == R.id.positive_btn) {
            dismiss();
            // Any mode other than 3, including 1, confirms the text colors.
            if (listener != null) {
                if (mode == 3) {
                    listener.onShadowConfirmed(this.shadowColor, this.shadowFactor);
                }
                else {
                    listener.onTextColorConfirmed(this.fgColor, this.bgColor);
                }
            }
        }
        else if (id == R.id.clear_btn) {
            dismiss();
            if (listener != null && mode == 3) {
                listener.onClear();
            }
        }
        else if (id == R.id.small_shadow_radio) {
            this.shadowFactor = 10;
            applyPreview();
        }
        else if (id == R.id.middle_shadow_radio) {
            this.shadowFactor = 5;
            applyPreview();
        }
        else if (id == R.id.large_shadow_radio) {
            this.shadowFactor = 3;
            applyPreview();
        }
    }

    @Override
    public void onColorSelected(int color) {
		// In mode 3 the factor is re-read from whichever radio is checked, with large as the
		// fallback when neither small nor middle is, and the tapped color becomes the shadow
		// color. In mode 1 it goes to the foreground if fg is checked, otherwise to the
		// background; other modes change nothing but still refresh the preview.
		if (this.mode == 3) {
            if (smallShadowRadio.isChecked()) {
                this.shadowFactor = 10;
            }
            else if (middleShadowRadio.isChecked()) {
                this.shadowFactor = 5;
            }
            else {
                this.shadowFactor = 3;
            }
            this.shadowColor = color;
        }
		else if (this.mode == 1) {
			if (fgRadio.isChecked()) {
                this.fgColor = color;
            }
            else {
                this.bgColor = color;
            }
        }
        applyPreview();
    }
    /**
     * Opaque ARGB swatches (alpha 0xFF), shown in grid order four per row.
     */
    private final int[] colors = {
            0xFFFFCDD2, 0xFFEF9A9A, 0xFFE57373, 0xFFEF5350,
            0xFFF8BBD0, 0xFFF48FB1, 0xFFF06292, 0xFFEC407A,
            0xFFE1BEE7, 0xFFCE93D8, 0xFFBA68C8, 0xFFAB47BC,
            0xFFD1C4E9, 0xFFB39DDB, 0xFF9575CD, 0xFF7E57C2,
            0xFFC5CAE9, 0xFF9FA8DA, 0xFF7986CB, 0xFF5C6BC0,
            0xFFBBDEFB, 0xFF90CAF9, 0xFF64B5F6, 0xFF42A5F5,
            0xFFB3E5FC, 0xFF81D4FA, 0xFF4FC3F7, 0xFF29B6F6,
            0xFFB2EBF2, 0xFF80DEEA, 0xFF4DD0E1, 0xFF26C6DA,
            0xFFB2DFDB, 0xFF80CBC4, 0xFF4DB6AC, 0xFF26A69A,
            0xFFC8E6C9, 0xFFA5D6A7, 0xFF81C784, 0xFF66BB6A,
            0xFFDCEDC8, 0xFFC5E1A5, 0xFFAED581, 0xFF9CCC65,
            0xFFF0F4C3, 0xFFE6EE9C, 0xFFDCE775, 0xFFD4E157,
            0xFFFFF9C4, 0xFFFFF59D, 0xFFFFF176, 0xFFFFEE58,
            0xFFFFECB3, 0xFFFFE082, 0xFFFFD54F, 0xFFFFCA28,
            0xFFFFE0B2, 0xFFFFCC80, 0xFFFFB74D, 0xFFFFA726,
            0xFFFFCCBC, 0xFFFFAB91, 0xFFFF8A65, 0xFFFF7043,
            0xFFD7CCC8, 0xFFBCAAA4, 0xFFA1887F, 0xFF8D6E63,
            0xFFF5F5F5, 0xFFEEEEEE, 0xFFE0E0E0, 0xFFBDBDBD,
            0xFFCFD8DC, 0xFFB0BEC5, 0xFF90A4AE, 0xFF78909C,
            0xFF4A148C, 0xFF311B92, 0xFF1A237E, 0xFF0D47A1,
            0xFF006064, 0xFF004D40, 0xFF1B5E20, 0xFF827717,
            0xFFF57F17, 0xFFFF6F00, 0xFFE65100, 0xFFB71C1C,
            0xFF3E2723, 0xFF263238, 0xFF212121, 0xFF000000,
    };
}

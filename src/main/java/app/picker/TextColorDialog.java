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

/**
 * Colour editor with two modes: mode 1 picks text foreground or background, mode 3 picks shadow
 * colour and size. Other modes show neither radio group, and confirming reports text colours.
 */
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
     * These defaults are what the preview and the confirm button use until setTextColors or
     * setShadow is called.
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
     * Does nothing before onCreateView, so setters called early only store values; onCreateView
     * applies them later.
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
     * Guarded on middleShadowRadio alone because mode 3 assigns all three shadow radios together.
     * Any factor other than 10 or 3 checks the middle radio, for example 7.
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
     * Safe to call before the view exists; the radio and preview are synced again in onCreateView.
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
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        recyclerView.setAdapter(new ColorAdapter(context, colors, this));

        AppCompatButton posBtn = view.findViewById(R.id.positive_btn);
        AppCompatButton clearBtn = view.findViewById(R.id.clear_btn);
        AppCompatButton negBtn = view.findViewById(R.id.cancel_btn);
        posBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        negBtn.setOnClickListener(this);
        // fgRadio starts checked, so in mode 1 a colour picked before touching the radios changes
        // the foreground.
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
            // Must run after the three radios are looked up, or it returns without checking any of
            // them.
            syncShadowRadio();
            smallShadowRadio.setOnClickListener(this);
            middleShadowRadio.setOnClickListener(this);
            largeShadowRadio.setOnClickListener(this);

            // The clear button is shown only in mode 3, which matches onClick calling onClear only
            // in that mode.
            clearBtn.setVisibility(View.VISIBLE);
        }
        // Pushes values stored before the view existed into the preview.
        applyPreview();
        marqueeView.setActive(true);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// Guarded because this can run when onCreateView never created the preview.
		if (marqueeView != null) {
			marqueeView.setActive(false);
        }
    }
	@Override
	public void onClick(View view) {
		if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        }
        else if (id == R.id.positive_btn) {
            dismiss();
            // Any mode other than 3 confirms text colours, including modes with no radio group.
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

    /**
     * Needs onCreateView to have run, because it reads the radios of the current mode. In mode 3
     * the factor is taken again from the checked radio, so it always matches what the user sees.
     */
    @Override
    public void onColorSelected(int color) {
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
     * Must hold at least one entry per grid cell shown; ColorAdapter reports exactly these values,
     * indexed by position.
     */
    private final int[] colors = {
            -12846, -1074534, -1739917, -1092784,
            -476208, -749647, -1023342, -1294214,
            -1982745, -3238952, -4560696, -5552196,
            -3029783, -5005861, -6982195, -8497214,
            -3814679, -6313766, -8812853, -10720320,
            -4464901, -7288071, -10177034, -12409355,
            -4987396, -8268550, -11549705, -14043402,
            -5051406, -8331542, -11677471, -14235942,
            -5054501, -8336444, -11684180, -14244198,
            -3610935, -5908825, -8271996, -10044566,
            -2298424, -3808859, -5319295, -6501275,
            -985917, -1642852, -2300043, -2825897,
            -1596, -2659, -3722, -4520,
            -4941, -8062, -10929, -13784,
            -8014, -13184, -18611, -22746,
            -13124, -21615, -30107, -36797,
            -2634552, -4412764, -6190977, -7508381,
            -657931, -1118482, -2039584, -4342339,
            -3155748, -5194043, -7297874, -8875876,
            -11922292, -13558894, -15064194, -15906911,
            -16752540, -16757440, -14983648, -8227049,
            -688361, -37120, -1683200, -4776932,
            -12703965, -14273992, -14606047, -16777216,
    };
}

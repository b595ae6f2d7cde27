/*
 * Shows a reward offer with a collect button and a cancel button, and tells an optional listener
 * when collect is tapped. onCreateView inflates the layout, sets the collect icon, wires both
 * buttons to onClick and loads two border images from raw resources found by name. The Context
 * from the constructor is used for that lookup, so the view relies on a dialog built with it.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.evlanor.tool.runningtext.R;

public class VipRewardDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private OnRewardCollectListener listener;
    public interface OnRewardCollectListener {
        void onCollect();

    }
    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public VipRewardDialog() {
    }

    public VipRewardDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog closes: its listener and inputs come only from the host that showed it.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.vip_reward_dialog, container);

        AppCompatImageButton collectButton = view.findViewById(R.id.collect_btn);
        // The icon is set in code, replacing any image the layout gives the button.
        collectButton.setImageResource(R.drawable.outline_ondemand_video_black_24);
        collectButton.setOnClickListener(this);

        AppCompatButton cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        ImageView imageView012 = view.findViewById(R.id.border_one);
        // getIdentifier resolves the name within the app's own package at run time and returns 0
        // when no such raw resource exists.
        imageView012 .setImageResource(context.getResources().getIdentifier("border_012_vip", "raw", context.getPackageName()));
        ImageView imageView022 = view.findViewById(R.id.border_two);
        imageView022.setImageResource(context.getResources().getIdentifier("border_022_vip", "raw", context.getPackageName()));
        return view;
    }
    public void setListener(final OnRewardCollectListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Cancel only dismisses and never notifies the listener.
        if (id == R.id.cancel_btn) {
            dismiss();
        }
        else if (id == R.id.collect_btn) {
            // The listener is optional; with none set, collect only runs dismiss().
            dismiss();
            if (listener != null) {
                listener.onCollect();
            }
        }
    }
}

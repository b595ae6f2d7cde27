/*
 * Lets the user pick one of five direction choices and reports it as a number to a
 * DirectionListener. onCreateView sends two tappable views per choice to this fragment and starts
 * a sliding animation on four sample messages. onClick maps the tapped id to a number, and
 * notifyDirection closes the dialog before telling the listener. A choice is delivered only if
 * setListener was called before the tap.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;

import com.evlanor.tool.runningtext.R;

public class DirectionDialogFragment
        extends DialogFragment
        implements View.OnClickListener {
    private DirectionListener listener;
    private Context context;

    /**
     * Used by the system to restore the dialog, which then closes itself in onCreate.
     */
    public DirectionDialogFragment() {
    }

    public DirectionDialogFragment(Context context) {
        this.context = context;
    }

    /**
     * Shared by every choice. The dialog closes before the listener hears, and with no listener a
     * tap only closes it.
     */
    private void notifyDirection(int direction) {
        dismiss();
        if (this.listener != null) {
            this.listener.onDirectionSelected(direction);
        }
    }

    public void setListener(DirectionListener listener) {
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
        View view = inflater.inflate(R.layout.direction_dialog, null);
        // Each choice has two tappable views, an arrow and its surrounding area, and both go to
        // the same onClick.
        view.findViewById(R.id.left).setOnClickListener(this);
        view.findViewById(R.id.left_area).setOnClickListener(this);
        // The left, up, down and right samples each get the animation whose resource name matches
        // their direction; center gets none.
        view.findViewById(R.id.left_msg).startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_right_to_left));
        view.findViewById(R.id.up).setOnClickListener(this);
        view.findViewById(R.id.up_area).setOnClickListener(this);
        view.findViewById(R.id.up_msg).startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_bottom_to_up));
        view.findViewById(R.id.center).setOnClickListener(this);
        view.findViewById(R.id.center_area).setOnClickListener(this);
        view.findViewById(R.id.down).setOnClickListener(this);
        view.findViewById(R.id.down_area).setOnClickListener(this);
        view.findViewById(R.id.down_msg).startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top_to_bottom));
        view.findViewById(R.id.right).setOnClickListener(this);
        view.findViewById(R.id.right_area).setOnClickListener(this);
        view.findViewById(R.id.right_msg).startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_left_to_right));
        return view;
    }

    @Override
    public void onClick(View view) {
        // The mapping is left 1, up 2, center 3, down 4, right 5; an id outside these ten views
        // does nothing.
        int id = view.getId();
        if (id == R.id.left || id == R.id.left_area) {
            notifyDirection(1);
        } else if (id == R.id.up || id == R.id.up_area) {
            notifyDirection(2);
        } else if (id == R.id.center || id == R.id.center_area) {
            notifyDirection(3);
        } else if (id == R.id.down || id == R.id.down_area) {
            notifyDirection(4);
        } else if (id == R.id.right || id == R.id.right_area) {
            notifyDirection(5);
        }
    }

    public interface DirectionListener {
        void onDirectionSelected(int direction);
    }
}

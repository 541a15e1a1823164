/*
 * A Fragment holding a NumberPicker of floor names, with cancel and OK buttons. setData and
 * scrollToPosition only store their values, and bind pushes them into the picker once onCreateView
 * has made it. Turning the wheel reports each floor to the item listener at once, and OK reports
 * the selected floor to the dialog listener.
 */
package com.veltara.mapkit.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.jalbemex.common.model.Floor;
import com.veltara.mapkit.R;
import com.veltara.mapkit.view.loopview.OnBottomDialogClickListner;
import com.veltara.mapkit.view.loopview.OnStringItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor picker at the bottom of the map: a wheel of the building's floors, with cancel and OK.
 */
public class BottomWheelFragment extends Fragment {

    private OnBottomDialogClickListner dialogListener;
    private OnStringItemListener itemListener;
    private final List<String> floors = new ArrayList<String>();
    private String wanted;
    private NumberPicker picker;

    public void setActivity(Activity activity, OnBottomDialogClickListner listener) {
        dialogListener = listener;
    }

    public void setData(List<Floor> list, OnStringItemListener listener) {
        itemListener = listener;
        floors.clear();
        // Null entries are skipped, so wheel indices follow floors rather than the given list.
        for (Floor f : list) {
            if (f != null) floors.add(f.getFloor());
        }
        bind();
    }

    /** Turns the wheel to the floor, when the list has it. */
    public void scrollToPosition(String floor) {
        wanted = floor;
        bind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_bottom_wheel, container, false);
        picker = (NumberPicker) view.findViewById(R.id.np_wheel);
        // No wrapping: the wheel stops at the first and last floor.
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                // newVal indexes floors directly, because bind sets the range to 0..size−1.
                if (itemListener != null) itemListener.onClick(floors.get(newVal));
            }
        });
        view.findViewById(R.id.tv_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) dialogListener.clickMiss();
            }
        });
        view.findViewById(R.id.tv_wheel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no floors the wheel shows one blank entry, so OK then does nothing.
                if (dialogListener != null && !floors.isEmpty()) dialogListener.clickOk(floors.get(picker.getValue()));
            }
        });
        bind();
        return view;
    }

    private void bind() {
        if (picker == null) return;
        // Detaches the old names before changing the range, so the old array is never paired with
        // a larger range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still gets the range 0..0 with one blank name, so the picker always has a
        // value to show.
        picker.setMaxValue(Math.max(floors.size() - 1, 0));
        picker.setDisplayedValues(floors.isEmpty() ? new String[]{""} : floors.toArray(new String[0]));
        // A floor the list lacks is ignored, and the wheel keeps its current value clamped to the
        // new range.
        if (wanted != null && floors.contains(wanted)) picker.setValue(floors.indexOf(wanted));
    }
}

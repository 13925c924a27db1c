/*
 * Builds a multiple-choice list of part names from the "alarmBoxInfo" device in the arguments, and
 * ticks each part according to AlarmBoxHelper for the "mode" argument. Each tap flips that mode's
 * bit in the part's mode state, while the ListView flips the tick on its own; getAlarmParts reads
 * the parts from the same argument.
 */
package com.mm.android.pad.alarmboxcontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;

import java.util.List;

/**
 * The parts of an alarm box with a tick for those active in one mode; a tap turns the part's mode
 * on or off.
 */
public class BoxModeFragment_pad extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AlarmBoxMode mode = (AlarmBoxMode) getArguments().getSerializable("mode");
        final List<AlarmPart> parts = getAlarmParts();
        ListView listView = (ListView) inflater.inflate(R.layout.alarmbox_mode_fragment_pad, container, false);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice);
        for (int i = 0; i < parts.size(); i++) {
            adapter.add(parts.get(i).getName());
        }
        listView.setAdapter(adapter);
        // Ticks are set after setAdapter because setItemChecked works on the list's rows; row i is
        // part i because the names were added in list order.
        for (int i = 0; i < parts.size(); i++) {
            listView.setItemChecked(i, AlarmBoxHelper.isPartEnabledInMode(mode, parts.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlarmPart part = parts.get(position);
                // The mode's bit is 1 shifted left by its ordinal: ordinal 2 gives 4, so a state
                // of 5 becomes 1, and a second tap makes it 5 again.
                part.setModeState(part.getModeState() ^ (1 << mode.ordinal()));
            }
        });
        return listView;
    }

    /** The box's parts, with the modes as ticked so far. */
    public List<AlarmPart> getAlarmParts() {
        return ((AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo")).getChildDevices();
    }
}

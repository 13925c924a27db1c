package com.mm.android.pad.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.setting.local.LocalSettingManager;

import java.util.ArrayList;

/**
 * A choice list: "title", the choices "item_titles", the current one first in "item_selected_ids".
 * A choice for the local settings ("fromLocalSetting", "eventId") is stored, then the page goes back.
 */
public class CommonSpinnerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(args.getString("title"));
        root.addView(title);

        ListView list = new ListView(inflater.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayList<String> titles = args.getStringArrayList("item_titles");
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, titles));
        ArrayList<Integer> selected = args.getIntegerArrayList("item_selected_ids");
        if (selected != null && !selected.isEmpty()) {
            list.setItemChecked(selected.get(0), true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (args.getBoolean("fromLocalSetting")) {
                    storeLocalSetting(args.getInt("eventId"), position);
                    getFragmentManager().popBackStack();
                }
            }
        });
        root.addView(list);
        return root;
    }

    private void storeLocalSetting(int eventId, int position) {
        LocalSettingManager settings = LocalSettingManager.getInstance(getContext());
        switch (eventId) {
            case 132:
                settings.setPtzStep(position + 1);
                break;
            case 134:
                settings.setCaptureMode(position);
                break;
            case 136:
                settings.setPushTime(position);
                break;
            case 138:
                settings.setPrePlaybackTime(position);
                break;
            case 139:
                settings.setDenoise(position);
                break;
        }
    }
}

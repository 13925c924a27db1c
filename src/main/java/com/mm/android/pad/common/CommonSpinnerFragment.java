/*
 * Builds one of two choice lists from the arguments: with "items" present, the list form from
 * createItemList, otherwise a titled single-choice list of plain strings. In the plain form a tap
 * either writes a local setting through storeLocalSetting or posts an ActionEvent, and both paths
 * pop the back stack. In the list form every tap posts a BundleEvent and the page stays open. Both
 * events are named "common_spinner_select_action" and carry the "eventId" from the arguments, so a
 * receiver tells callers apart by that id.
 */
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

import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.action.BundleEvent;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.setting.local.LocalSettingManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A choice list: "title", the choices "item_titles", the current one first in "item_selected_ids".
 * A choice for the local settings ("fromLocalSetting", "eventId") is stored; any other choice with an
 * "eventId" is posted as an ActionEvent ("eventId", "Device", "item_selected_ids"); then the page goes back.
 */
public class CommonSpinnerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The presence of "items" alone picks the form, and the keys used further down are then
        // not read.
        if (args.containsKey("items")) {
            return createItemList(inflater, args);
        }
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
            // Only the first entry counts, as a row position in "item_titles"; a null or empty
            // list leaves no row checked.
            list.setItemChecked(selected.get(0), true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap with neither "fromLocalSetting" nor "eventId" does nothing, and the page
                // stays open.
                if (args.getBoolean("fromLocalSetting")) {
                    storeLocalSetting(args.getInt("eventId"), position);
                    getFragmentManager().popBackStack();
                } else if (args.containsKey("eventId")) {
                    Bundle result = new Bundle();
                    result.putInt("eventId", args.getInt("eventId"));
                    result.putSerializable("Device", args.getSerializable("Device"));
                    // The chosen row is sent as a one-element list, in the same shape in which the
                    // current choice arrived.
                    result.putIntegerArrayList("item_selected_ids", new ArrayList<Integer>(Arrays.asList(position)));
                    new ActionEvent("common_spinner_select_action", result).post();
                    getFragmentManager().popBackStack();
                }
            }
        });
        root.addView(list);
        return root;
    }

    private void storeLocalSetting(int eventId, int position) {
        LocalSettingManager settings = LocalSettingManager.getInstance(getContext());
        // An unknown id writes nothing. Only the PTZ step is stored as position plus one, so the
        // first row stores 1; the other settings store the row index as it is.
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

    /**
     * The message pages' form: "items" (CommonSpinnerItem, the hidden ones left out), one or several
     * checked ("isMutSelect"); each tap posts the checked positions in "items" with the "eventId".
     */
    private View createItemList(LayoutInflater inflater, final Bundle args) {
        final ArrayList<CommonSpinnerItem> items = (ArrayList<CommonSpinnerItem>) args.getSerializable("items");
        // Maps each shown row to its index in items: with A shown, B hidden and C shown it holds
        // [0, 2], so row 1 stands for C.
        final ArrayList<Integer> shown = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isVisible) {
                shown.add(i);
                names.add(items.get(i).name);
            }
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(args.getString("title"));
        root.addView(title);
        final ListView list = new ListView(inflater.getContext());
        boolean multiple = args.getBoolean("isMutSelect");
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < shown.size(); i++) {
            // Each row is checked from the item at its mapped index, not from item i, which would
            // point at the wrong item once any item is hidden.
            list.setItemChecked(i, items.get(shown.get(i)).isChecked);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Integer> checked = new ArrayList<Integer>();
                // The checked set is rebuilt on every tap and reported as indexes into items. In
                // single mode it holds only the tapped row; in multiple mode it holds every row
                // ticked so far.
                for (int i = 0; i < shown.size(); i++) {
                    if (list.isItemChecked(i)) {
                        checked.add(shown.get(i));
                    }
                }
                Bundle result = new Bundle();
                result.putInt("eventId", args.getInt("eventId"));
                result.putIntegerArrayList("item_selected_ids", checked);
                new BundleEvent("common_spinner_select_action", result).post();
            }
        });
        root.addView(list);
        return root;
    }
}

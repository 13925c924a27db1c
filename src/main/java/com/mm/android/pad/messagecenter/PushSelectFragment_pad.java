/*
 * Shows the push categories passed in "data" and lets the user change which children of each
 * category are checked. A tap either opens a nested select page (node id 15) or posts a
 * multi-select spinner page built from the node's children. The spinner's answer comes back
 * through onMessageEvent and rewrites the children's checked flags on selectedNode. selectedNode
 * is the state that links a tap to its returning result. The back button posts the whole edited
 * pushNodes list and pops this fragment.
 */
package com.mm.android.pad.messagecenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.push.PushNode;
import com.mm.android.direct.commonmodule.action.BundleEvent;
import com.mm.android.direct.commonmodule.action.Action;
import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.messagecenter.adapter.PushNodeAdapter;

import java.util.ArrayList;

/**
 * Lists the top-level push nodes passed in the "data" argument. Tapping a node opens a selection
 * page through an Action. The result comes back as a BundleEvent, and the back button
 * posts the edited list.
 */
public class PushSelectFragment_pad extends BaseMvpFragment {

    private PushNodeAdapter adapter;
    private ArrayList<PushNode> pushNodes;
    /**
     * Node whose row was tapped last; it stays null until the first tap, so no result is applied
     * before one.
     */
    private PushNode selectedNode;
    private String title;
    private ListView listView;
    /**
     * Channel numbers (getNum values) that toAlarmBoxItems shows and renames; when null, every
     * AlarmBox child is hidden.
     */
    private ArrayList<Integer> alarmBoxChannels;
    private ArrayList<Integer> alarmBoxChannelCount;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        if (event instanceof BundleEvent) {
            Bundle bundle = ((BundleEvent) event).getBundle();
            // Every open select page gets the spinner's eventId 0; a page whose last tap opened a
            // nested select page (id 15) did not open the spinner and leaves the result to it.
            if (bundle.getInt("eventId") == 0 && selectedNode != null && selectedNode.getId() != 15) {
                ArrayList<Integer> selectedIds = bundle.getIntegerArrayList("item_selected_ids");

                if ("FaceOverHeating".equals(selectedNode.getType())) {
                    // Positions of the children checked before this result; they must be gathered
                    // before applySelection overwrites the flags.
                    ArrayList<Integer> oldSelectedIds = new ArrayList<>();

                    for (int i = 0; i < selectedNode.getPushItems().size(); i++) {
                        PushNode node = selectedNode.getPushItems().get(i);
                        if (node.isChecked()) {
                            oldSelectedIds.add(i);
                        }
                    }

                    // Shows the fever prompt once, either when the user goes from nothing checked
                    // to something or when any position is newly checked; e.g. old [1] and new [1,
                    // 3] prompts because of 3, while old [1, 3] and new [1] does not.
                    if (selectedIds.size() > 0 && oldSelectedIds.size() == 0) {
                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.push_subscribe_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                    } else {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            if (!oldSelectedIds.contains(selectedIds.get(i))) {
                                new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.push_subscribe_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                                break;
                            }
                        }
                    }
                }

                // Writes the new selection into the children of selectedNode, an element of
                // pushNodes, and then refreshes the list.
                applySelection(selectedNode.getPushItems(), selectedIds);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the title and the lists that initView and initTitleBar read; getArguments() must
        // not be null.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_pad, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        listView = (ListView) view.findViewById(R.id.list);
        // The adapter gets the pushNodes list itself, so later flag changes show after
        // notifyDataSetChanged.
        adapter = new PushNodeAdapter(getActivity(), pushNodes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedNode = pushNodes.get(position);

                // Id 15 nodes open another select page with their children as its "data", tagged
                // with the select-page flag instead of the spinner flag; onMessageEvent skips
                // results while such a node is selected.
                if (selectedNode.getId() == 15) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", selectedNode.getPushItems());
                    bundle.putInt("eventId", 0);
                    bundle.putString("title", selectedNode.getTitle());
                    bundle.putString("message_3page_flag_key", "message_push_select_flag");
                    Action pageAction = new Action("message_3page_action", bundle);
                    pageAction.post();
                } else if ("AlarmBoxAlarm".equals(selectedNode.getType())) {
                    openSpinner(toAlarmBoxItems(selectedNode.getPushItems()), true, selectedNode.getTitle(), 0);
                } else {
                    openSpinner(toSpinnerItems(selectedNode.getPushItems()), true, selectedNode.getTitle(), 0);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onReleaseData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    private void readArguments() {
        title = getArguments().getString("title");
        // Unchecked cast: "data" must hold an ArrayList of PushNode, because the nodes are edited
        // in place and posted back on exit.
        pushNodes = (ArrayList<PushNode>) getArguments().getSerializable("data");
        alarmBoxChannels = getArguments().getIntegerArrayList("AlarmBoxChannels");
        alarmBoxChannelCount = getArguments().getIntegerArrayList("AlarmBoxChannelCount");
    }

    private void initTitleBar(View view) {
        View titleBar = view.findViewById(R.id.title_layout);
        TextView titleCenter = (TextView) titleBar.findViewById(R.id.title_center);
        titleCenter.setText(title);

        ImageView back = (ImageView) titleBar.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit(-1);
            }
        });
    }

    private void openSpinner(ArrayList<CommonSpinnerItem> items, boolean isMutSelect, String title, int eventId) {
        // The spinner page receives "items", "isMutSelect", "eventId" and "title"; the flag added
        // next differs from the one used for the nested page in initView.
        Bundle bundle = buildSpinnerBundle(items, title, isMutSelect, eventId);
        bundle.putString("message_3page_flag_key", "message_commonspinner_flag");
        Action pageAction = new Action("message_3page_action", bundle);
        pageAction.post();
    }

    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutSelect, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> pushItems) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();

        for (PushNode node : pushItems) {
            // Copies each node's title, id and checked flag, so the spinner opens with the current
            // selection.
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }

        return items;
    }

    private ArrayList<CommonSpinnerItem> toAlarmBoxItems(ArrayList<PushNode> pushItems) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();

        for (PushNode node : pushItems) {
            // Listed children are renamed to the alarm box text followed by num + 1 (num 0 shows
            // as the text followed by 1), and the new title is stored on the node itself.
            if (alarmBoxChannels != null && alarmBoxChannels.contains(node.getNum())) {
                node.setTitle(getResources().getString(R.string.fun_alarm_box) + (node.getNum() + 1));
                CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
                item.isChecked = node.isChecked();
                items.add(item);
            } else {
                CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
                item.isChecked = node.isChecked();
                item.isVisible = false;
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Unchecks every child, then checks each position in selectedIds; e.g. three children with ids
     * [0, 2] leave 0 and 2 checked and 1 unchecked. An id outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    private void applySelection(ArrayList<PushNode> pushItems, ArrayList<Integer> selectedIds) {
        for (PushNode node : pushItems) {
            node.setChecked(false);
        }

        for (Integer id : selectedIds) {
            pushItems.get(id).setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    private void saveAndExit(int result) {
        Bundle bundle = new Bundle();
        // Posts the top-level list with its edited flags under the modify-config action, then pops
        // the back stack.
        bundle.putSerializable("data", pushNodes);
        ActionEvent action = new ActionEvent("modify_local_push_select_config_action", bundle);
        action.post();
        getFragmentManager().popBackStack();
    }

}

/*
 * Turns a list of push nodes into ListView rows. Each row shows the node's title, a select arrow
 * and a state line naming its checked children. Rows are recycled through a ViewHolder kept in the
 * view's tag, so getView resets every field it touches before filling it.
 */
package com.mm.android.pad.messagecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cctv.push.PushNode;
import com.mm.android.direct.gdmsspadLite.R;

import java.util.ArrayList;

public class PushNodeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PushNode> pushNodes;

    @Override
    public Object getItem(int position) {
        return getPushNode(position);
    }

    public PushNodeAdapter(Context context, ArrayList<PushNode> pushNodes) {
        inflater = LayoutInflater.from(context);
        // Stores the given list reference, so in-place changes to its nodes appear after
        // notifyDataSetChanged.
        this.pushNodes = pushNodes;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception here.
        return pushNodes == null ? 0 : pushNodes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_item_pad, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.device_state);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PushNode pushNode = pushNodes.get(position);
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.stateText.setVisibility(View.VISIBLE);
        // Cleared first so that a recycled row never keeps an earlier row's summary when this node
        // has no checked child.
        viewHolder.stateText.setText("");
        viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        viewHolder.arrowIcon.setImageResource(R.drawable.devicemanager_arrow_select);
        viewHolder.descText.setText(pushNode.getTitle());

        ArrayList<String> nums = new ArrayList<>();

        if ("AlarmBoxAlarm".equals(pushNode.getType())) {
            for (PushNode node : pushNode.getPushItems()) {
                if (node.isChecked()) {
                    // AlarmBoxAlarm children are named from their one-based channel number, not
                    // their titles; e.g. num 2 shows as the alarm box text followed by 3.
                    nums.add(convertView.getContext().getString(R.string.fun_alarm_box) + (node.getNum() + 1));
                }
            }
        } else {
            for (PushNode node : pushNode.getPushItems()) {
                if (node.isChecked()) {
                    nums.add(node.getTitle());
                }
            }
        }

        // Id 15 rows never show a summary, even when children are checked.
        if (pushNode.getId() == 15) {
            nums.clear();
        }

        if (nums.size() > 0) {
            StringBuffer buffer = new StringBuffer();

            // Joins the names with two spaces between them and none after the last; e.g. "A", "B",
            // "C" gives "A  B  C".
            for (int i = 0; i < nums.size(); i++) {
                buffer.append(nums.get(i));

                if (i == nums.size() - 1) {
                    break;
                }

                buffer.append("  ");
            }

            viewHolder.stateText.setText(buffer.toString());
        }

        return convertView;
    }

    public PushNode getPushNode(int position) {
        return pushNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView icon;
        TextView descText;
        TextView stateText;
        ImageView arrowIcon;
    }

}

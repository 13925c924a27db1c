package com.mm.android.direct.cctv.push;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a device's push configuration: a group (an alarm type with its channels as
 * items) or a channel of such a group, checked when its pushes are wanted.
 */
public class PushNode implements Serializable {
    private int id;
    private String title;
    private String type;
    private int num;
    private boolean checked;
    private ArrayList<PushNode> pushItems = new ArrayList<PushNode>();

    public PushNode() {
    }

    public PushNode(int id, String title, String type, int num) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The channel (or alarm-box) number, 0-based. */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<PushNode> getPushItems() {
        return pushItems;
    }

    public void setPushItems(ArrayList<PushNode> pushItems) {
        this.pushItems = pushItems;
    }

    public boolean hasChildren() {
        return pushItems != null && !pushItems.isEmpty();
    }

    /** Whether an item of this node has items of its own (a group of groups). */
    public boolean hasGrandson() {
        if (pushItems != null) {
            for (PushNode item : pushItems) {
                if (item.hasChildren()) {
                    return true;
                }
            }
        }
        return false;
    }

    public PushNode getPushChildByChildId(int childId) {
        for (PushNode item : pushItems) {
            if (item.getId() == childId) {
                return item;
            }
        }
        return null;
    }

    public PushNode getPushChildByChildNum(int childNum) {
        for (PushNode item : pushItems) {
            if (item.getNum() == childNum) {
                return item;
            }
        }
        return null;
    }
}

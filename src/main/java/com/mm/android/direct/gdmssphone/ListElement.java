package com.mm.android.direct.gdmssphone;

/**
 * A row of a device tree: a top-level row (a device, a favourite group or a section header) or a
 * channel under it. A channel row names its parent's id and name; the favourite flag (1) tells
 * rows inside favourite groups from the others. The check state of a top-level row sums up its
 * channels. A channel row's previewNum is -1 unless it is a device's combined view.
 */
public class ListElement {

    public enum SELECT_STATE {
        ALL_SELECTED,
        HALF_SELECTED,
        NO_SELECTED
    }

    private final int id;
    private final int num;
    private final String name;
    private final boolean mhasParent;
    private final boolean mhasChild;
    private final int parent;
    private final String parentName;
    private int level;
    private boolean expanded;
    private final int isFavorite;
    private final int deviceType;
    private SELECT_STATE selectState = SELECT_STATE.NO_SELECTED;
    public int previewNum = -1;

    /** A row outside the tabs (device type 0). kind and groupId are the phone tree's and not kept. */
    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent, String parentName,
                       int level, boolean expanded, int kind, int isFavorite, int groupId) {
        this(id, num, name, mhasParent, mhasChild, parent, parentName, level, expanded, kind, isFavorite, groupId, 0);
    }

    /** A row of a tab: device type 1 favourite, 2 cloud, 3 local. */
    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent, String parentName,
                       int level, boolean expanded, int kind, int isFavorite, int groupId, int deviceType) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = expanded;
        this.isFavorite = isFavorite;
        this.deviceType = deviceType;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public int getParent() {
        return parent;
    }

    public String getParentName() {
        return parentName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public SELECT_STATE getSelectState() {
        return selectState;
    }

    public void setSelectState(SELECT_STATE selectState) {
        this.selectState = selectState;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }
}

package com.mm.android.direct.cctv.push;

/**
 * What the next choice of a push editor applies to: the level (0 the display type, 1 a group of
 * the tree) and the group's position.
 */
public class PushSelector {
    private int level;
    private int position;

    public PushSelector(int level, int position) {
        setSelection(level, position);
    }

    public void setSelection(int level, int position) {
        this.level = level;
        this.position = position;
    }

    public int getLevel() {
        return level;
    }

    public int getPosition() {
        return position;
    }
}

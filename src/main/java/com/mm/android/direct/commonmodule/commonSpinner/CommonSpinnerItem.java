package com.mm.android.direct.commonmodule.commonSpinner;

import java.io.Serializable;

/** A row of the shared spinner page: its text, its id, and whether it is checked and shown. */
public class CommonSpinnerItem implements Serializable {
    public String name;
    public int id;
    public boolean isChecked;
    public boolean isVisible = true;

    public CommonSpinnerItem(String name, int id) {
        this.name = name;
        this.id = id;
    }
}

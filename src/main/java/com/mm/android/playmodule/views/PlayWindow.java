/*
 * Keeps one Cell view per window and shows rows x columns of them at a time, rebuilding its rows
 * for the current page. setLayout sets the grid, grows or trims the cell list, then reshows a page
 * clamped to the last page that has cells. Each cell redraws its text and background from its
 * channel name, tip and selection. Each cell turns touches into drag, refresh, open or select
 * calls on the shared listener. The dragging flag is shared by all cells and can also be cleared
 * from outside through setDragging.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The play window: rows x columns cells, one a window, a page of them at a time. A cell shows the
 * name of its channel and its state (empty, playing, a tip to refresh, an error). It draws no video
 * (that is the device's and a renderer's). Taps and drags on the cells go to the listener.
 */
public class PlayWindow extends LinearLayout {
    /**
     * Cells are appended or removed only at the end, so each cell's fixed index always equals its
     * position in this list.
     */
    private final List<Cell> cells = new ArrayList<Cell>();
    private WindowOperationDispatcher.OnWindowOperationListener listener;
    private int rows = 1;
    private int columns = 1;
    private int page;
    private boolean dragging;

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(WindowOperationDispatcher.OnWindowOperationListener listener) {
        this.listener = listener;
    }

    /** Lays out count windows, rows x columns a page. */
    public void setLayout(int rows, int columns, int count) {
        this.rows = rows;
        this.columns = columns;
        // New cells take the next index, keeping index and position equal.
        while (cells.size() < count) {
            cells.add(new Cell(getContext(), cells.size()));
        }
        // Trimming drops the highest-numbered windows first, along with their state.
        while (cells.size() > count) {
            cells.remove(cells.size() - 1);
        }
        // The last page is (count - 1) / perPage, floored at 0 so a count of 0 gives page 0.
        // Example: 10 windows on a 2x2 grid give last page 9 / 4 = 2, so a current page of 3
        // becomes 2.
        showPage(Math.min(page, Math.max(0, (count - 1) / (rows * columns))));
    }

    public int getWindowCount() {
        return cells.size();
    }

    public int getPerPage() {
        return rows * columns;
    }

    public int getPage() {
        return page;
    }

    public void showPage(int page) {
        this.page = page;
        // Rows are rebuilt from scratch on every call.
        removeAllViews();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < columns; c++) {
                // Example: page 1 of a 2x2 grid, r = 1, c = 0 gives 4 + 2 + 0 = 6.
                int index = page * rows * columns + r * columns + c;
                // Past the last cell the slot is left out. With 10 windows on page 2 of a 2x2
                // grid, row 0 gets cells 8 and 9, and row 1 is empty but still takes its share of
                // height.
                if (index < cells.size()) {
                    Cell cell = cells.get(index);
                    // removeAllViews detaches only the rows, so a cell can still sit in a row from
                    // the previous page, and addView would throw while it has a parent.
                    if (cell.getParent() != null) {
                        ((LinearLayout) cell.getParent()).removeView(cell);
                    }
                    row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
            }
            // Height 0 with weight 1 gives every row an equal share of the height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /** The cell of a window, or null for an index the window does not have. */
    public Cell getCell(int index) {
        return index >= 0 && index < cells.size() ? cells.get(index) : null;
    }

    /** Ends a drag that is going on. */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * One window's view: its text and background come from name, tip and selection, and it turns
     * touches on itself into calls on the outer view's listener.
     */
    public class Cell extends TextView implements View.OnTouchListener {
        private final int index;
        private String name;
        private String tip;
        private boolean refresh;
        private boolean selectedWindow;
        private float downX;
        private float downY;

        Cell(Context context, int index) {
            super(context);
            this.index = index;
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            setOnTouchListener(this);
            update();
        }

        /** Shows the channel playing, or an empty window for null. */
        public void showChannel(String name) {
            this.name = name;
            // Showing a channel, or null for an empty window, also clears any tip and the refresh
            // flag.
            tip = null;
            refresh = false;
            update();
        }

        public String getChannelName() {
            return name;
        }

        public void showErrorTip(boolean show) {
            // The error tip also turns on refresh, so the next plain tap asks for a refresh.
            tip = show ? getContext().getString(R.string.play_window_error) : null;
            refresh = show;
            update();
        }

        public void showEventTip(boolean show, int event) {
            // Leaves the refresh flag as it was.
            tip = show ? getContext().getString(R.string.play_window_event, event) : null;
            update();
        }

        public void setRefreshVisible(boolean visible) {
            tip = visible ? getContext().getString(R.string.play_window_refresh) : null;
            refresh = visible;
            update();
        }

        public void showError(boolean show, int error) {
            // Unlike showErrorTip, leaves the refresh flag as it was, so what a tap does depends
            // on earlier calls.
            tip = show ? getContext().getString(R.string.play_window_error) + " (" + error + ")" : null;
            update();
        }

        public void setSelectedWindow(boolean selected) {
            selectedWindow = selected;
            update();
        }

        /** The state the user sees. */
        public String getState() {
            // A tip takes precedence over the empty or playing text.
            if (tip != null) {
                return tip;
            }
            return getContext().getString(name == null ? R.string.play_window_empty : R.string.play_window_playing);
        }

        private void update() {
            // An empty window shows only its state; a playing one shows its name above its state.
            setText(name == null ? getState() : name + "\n" + getState());
            // The colour is chosen by the tip first, then by whether a channel is set; a selected
            // window instead uses a second pair of colours, one with a tip and one without.
            setBackgroundColor(tip != null ? 0xFF5D4037 : name != null ? 0xFF263238 : 0xFF37474F);
            if (selectedWindow) {
                setBackgroundColor(tip != null ? 0xFF8D6E63 : 0xFF455A64);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without a listener the cell does not consume the touch.
            if (listener == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Each press clears the dragging flag shared by all cells.
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A drag starts only on a window with a channel, once the finger moves past
                    // the system touch slop on either axis. After that, every move is reported,
                    // even back within the slop. Raw screen coordinates let positions be compared
                    // across cells.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (name != null && (dragging || Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop)) {
                        dragging = true;
                        listener.onWindowDragging(index, event.getRawX(), event.getRawY());
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // On release the first match wins: drag end, refresh click, select plus open
                    // on an empty window, otherwise select only.
                    if (dragging) {
                        dragging = false;
                        listener.onWindowDragEnd(index, event.getRawX(), event.getRawY());
                    } else if (refresh) {
                        listener.onWindowClick(index, WindowOperationDispatcher.WinClickType.refresh);
                    } else if (name == null) {
                        listener.onWindowSelected(index);
                        listener.onWindowClick(index, WindowOperationDispatcher.WinClickType.open);
                    } else {
                        listener.onWindowSelected(index);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}

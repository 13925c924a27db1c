/*
 * Builds one of three popups by type: the stream and channel types get their own subclasses, and
 * any other type gets a full-width base popup wrapping a text label. The focusable argument
 * applies only to that last popup, since the other two set their own focus. Dimming sets the alpha
 * of the activity window's attributes: onPopWindowShow sets 0.7 and onPopWindowDismiss restores 1.
 * Callers must pair them, or the page stays dim.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

/**
 * Makes the popups of the play pages: the stream choice, the channel list and the delete area a
 * window is dragged onto. While a popup shows, the page behind it is dimmed.
 */
public class PopWindowFactory {

    public enum PopWindowType {
        stream, channel, delete
    }

    public BasePopWindow createPopWindow(Activity activity, PopWindowType type, boolean focusable, BasePlayPresenter presenter) {
        switch (type) {
            case stream:
                return new StreamPopWindow(activity);
            case channel:
                return new ChannelPopWindow(activity);
            default:
                TextView delete = new TextView(activity);
                delete.setText(R.string.play_drag_delete);
                delete.setBackgroundResource(R.drawable.play_delete_area);
                // Full width, height wrapping the label.
                BasePopWindow popup = new BasePopWindow(delete, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setFocusable(focusable);
                return popup;
        }
    }

    public void onPopWindowDismiss(Activity activity) {
        dim(activity, 1f);
    }

    static void dim(Activity activity, float alpha) {
        // The attributes object is changed and then set back, since changing it alone does not
        // update the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static class BasePopWindow extends PopupWindow {
        public BasePopWindow(android.view.View content, int width, int height) {
            super(content, width, height);
        }

        BasePopWindow(Context context) {
            super(context);
        }

        /**
         * Dims the page behind until onPopWindowDismiss restores alpha 1.
         */
        public void onPopWindowShow(Activity activity) {
            dim(activity, 0.7f);
        }
    }
}

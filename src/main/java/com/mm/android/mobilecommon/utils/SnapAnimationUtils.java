package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

/**
 * The snapshot's animation: the picture flies from the window it was taken of to its own place,
 * stays a while and fades out. A touch on it cancels the fade.
 */
public class SnapAnimationUtils {
    private static ViewPropertyAnimator fade;

    public static void show(Activity activity, String deviceSn, final ImageView view, float x, float y, int width, int height) {
        cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.setTranslationX(x - view.getX());
        view.setTranslationY(y - view.getY());
        view.animate().setStartDelay(0).translationX(0).translationY(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                fade = view.animate().alpha(0f).setStartDelay(3000).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    public static void cancel() {
        if (fade != null) {
            fade.cancel();
            fade = null;
        }
    }
}

/*
 * Shows picture playback for a device in one large source window and three smaller gesture
 * windows, with a bottom control bar, as the view side of a PlaybackPicturePresenter. The
 * presenter is created in onCreate and must exist before initView, because view setup reads its
 * device type, mode and bitmap. The presenter drives the screen through the contract callbacks: it
 * supplies bitmaps through showPicture and updateWindow, state codes through onStateChanged, and
 * time data through the control view. Several of these callbacks post their work with
 * runOnUiThread, so they may be called from other threads. Window state and the selected window
 * live in the presenter, and this class only reads them to decide clicks and backgrounds. On stop,
 * playback is halted unless no window is open; destroying the view closes the window and onDestroy
 * releases the presenter.
 */
package com.mm.android.playpad.playback.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_TIME;
import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.utils.SnapAnimationUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper.PlayDeviceType;
import com.mm.android.playmodule.mvp.contract.PlaybackPictureContract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playpad.playback.image.controlviews.PBPicControlView;

import java.util.ArrayList;

public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends BaseMvpFragment<T> implements View.OnClickListener, PlaybackPictureContract.IView, GestureImageView.OnGestureClickListener {

    /**
     * Each view id here is paired by index with gestureIds and with the gestureParents and
     * gestureImages arrays, so all four must keep the same length and order.
     */
    private static final int[] gestureParentIds = new int[]{R.id.gesture1_parent,
            R.id.gesture2_parent, R.id.gesture3_parent};
    private static final int[] gestureIds = new int[]{R.id.gesture1,
            R.id.gesture2, R.id.gesture3};
    private LinearLayout[] gestureParents = new LinearLayout[3];
    private GestureImageView[] gestureImages = new GestureImageView[3];
    /**
     * The plain image view shows placeholder drawables (add-device, replay, refresh); switchSource
     * swaps it with sourceImageView, which shows real pictures.
     */
    private ImageView sourceImage;
    private GestureImageView sourceImageView;
    private LinearLayout sourceParent;
    /**
     * Half of the area left for the windows, computed once in initViews; grid windows use these
     * sizes and single mode uses double them.
     */
    private int halfWidth;
    private int halfHeight;
    private PopWindowFactory popWindowFactory;
    protected PBPicControlView controlView;
    private CornerRectImageView snapPicture;
    private TextView smartPicText;

    public PlaybackPicureFragment() {
    }

    /**
     * With null params no arguments are set, so initData later skips the presenter dispatch.
     */
    public static PlaybackPicureFragment newInstance(Bundle params) {
        PlaybackPicureFragment fragment = new PlaybackPicureFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_pic_fragment, container, false);
    }

    @Override
    protected void initView(View contentView) {
        popWindowFactory = new PopWindowFactory();

        initViews(contentView);
        initControlView(contentView);
        initSnapPicture(contentView);
    }

    @Override
    public void onResume() {
        // Both source views are redrawn on every resume, before the base class resumes.
        sourceImage.invalidate();
        sourceImageView.invalidate();
        super.onResume();
    }

    @Override
    public void onStop() {
        // stopPlayback is only asked for when a window has been opened.
        if (mPresenter.getWinState() != PlaybackPicturePresenter.WinState.notOpen) {
            mPresenter.stopPlayback();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mPresenter.closeWindow(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.release();
        super.onDestroy();
    }


    private void initControlView(View contentView) {
        View rootView = contentView.findViewById(R.id.root);
        controlView = contentView.findViewById(R.id.bottom_control_view);
        controlView.setPresenter(mPresenter);
        // The control view shares the same presenter and popup factory, and uses the root view to
        // anchor its popups.
        controlView.init(getActivity(), popWindowFactory, rootView);
    }

    private void initSnapPicture(View contentView) {
        snapPicture = contentView.findViewById(R.id.snap_picture);
        // The snapshot thumbnail stays invisible until showSnapshot animates it in.
        snapPicture.setVisibility(View.INVISIBLE);

        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press cancels the running snapshot animation, makes the thumbnail fully
                // opaque and opens the snapshot screen; returning true consumes every touch event,
                // so views underneath never see them.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    SnapAnimationUtils.cancel();
                    snapPicture.setAlpha(1f);
                    AccountConfig.getPlayProvider().openSnapshot(getActivity(), null);
                }
                return true;
            }
        });
    }

    private void initViews(View contentView) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Window space is the display minus the left menu width and 98 dp of height; for example
        // 1920×1200 px with a 320 px menu, density 2 and a 40 px text strip gives halfWidth = 1600
        // / 2 = 800 and halfHeight = (1200 - 196) / 2 - 40 / 2 = 482.
        int screenWidth = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.left_menu_width);
        int screenHeight = dm.heightPixels - CommonUtils.dp2px(getActivity(), 98.0f);
        halfHeight = screenHeight / 2 - getResources().getDimensionPixelOffset(R.dimen.playback_picture_text_height) / 2;
        halfWidth = screenWidth / 2;

        sourceParent = (LinearLayout) contentView.findViewById(R.id.source_parent);
        sourceParent.setBackgroundColor(getResources().getColor(R.color.color_common_window_edit_default_bg));
        sourceImage = (ImageView) contentView.findViewById(R.id.source);
        sourceImage.setOnClickListener(this);
        // For the two push device types the source starts with no picture.
        if (mPresenter.getPlayDeviceType().equals(PlayDeviceType.alarmbox_push) || mPresenter.getPlayDeviceType().equals(PlayDeviceType.common_push)) {
            sourceImage.setImageBitmap(null);
        }
        sourceImageView = (GestureImageView) contentView.findViewById(R.id.source_img);

        RelativeLayout smartPicTextBack = contentView.findViewById(R.id.smartpic_text_back);
        smartPicText = smartPicTextBack.findViewById(R.id.smartpic_text);

        // Each gesture window gets its size and visibility through updateWindow(i); the final call
        // with -1 then lays out the source window and hides or shows the gesture windows according
        // to the mode.
        for (int i = 0; i < gestureParents.length; i++) {
            gestureParents[i] = (LinearLayout) contentView.findViewById(gestureParentIds[i]);
            gestureParents[i].setOnClickListener(this);
            gestureImages[i] = (GestureImageView) contentView.findViewById(gestureIds[i]);
            gestureImages[i].setOnGestureClickListener(this);
            updateWindow(i);
        }
        updateWindow(-1);
    }

    private void switchSource(boolean show) {
        if (show) {
            sourceImageView.setVisibility(View.VISIBLE);
            sourceImage.setVisibility(View.GONE);
        } else {
            sourceImageView.setVisibility(View.GONE);
            sourceImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position -1 means the source window, and 0 to 2 index the gesture windows; any other value
     * would overrun the arrays.
     */
    @Override
    public void updateWindow(int position) {
        if (position == -1) {
            Bitmap t = mPresenter.getBitmap();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sourceParent.getLayoutParams();
            LinearLayout.LayoutParams sp = (LinearLayout.LayoutParams) sourceImage.getLayoutParams();
            // Single mode gives the source twice the half sizes (1600×964 in the example above),
            // and grid mode gives it one quarter of that area (800×482); the inner image is always
            // 4 px smaller than its parent in each dimension.
            if (mPresenter.isSingleMode()) {
                lp.width = halfWidth * 2;
                lp.height = halfHeight * 2;
                sourceParent.setLayoutParams(lp);
                sp.width = lp.width  - 4;
                sp.height = lp.height - 4;
                if (t != null) {
                    // Both views are cleared before the bitmap is set, so if the presenter's
                    // bitmap has been recycled they are left empty rather than holding it.
                    sourceImage.setImageBitmap(null);
                    sourceImageView.setBitmap(null);
                    if (!t.isRecycled()) {
                        sourceImage.setImageBitmap(t);
                        sourceImageView.setBitmap(t);
                    }
                }

                for (int i = 0; i < gestureParents.length; i++) {
                    gestureParents[i].setVisibility(View.GONE);
                    gestureImages[i].setVisibility(View.GONE);
                }
            } else {
                lp.width = halfWidth;
                lp.height = halfHeight;
                sourceParent.setLayoutParams(lp);
                sp.width = lp.width - 4;
                sp.height = lp.height - 4;

                if (t != null) {
                    sourceImage.setImageBitmap(null);
                    sourceImageView.setBitmap(null);
                    if (!t.isRecycled()) {
                        sourceImage.setImageBitmap(t);
                        sourceImageView.setBitmap(t);
                        // Only grid mode switches to the gesture view here; single mode leaves the
                        // current visibility of the two source views unchanged.
                        switchSource(true);
                    }
                }

                for (int i = 0; i < gestureParents.length; i++) {
                    gestureParents[i].setVisibility(View.VISIBLE);
                    gestureImages[i].setVisibility(View.VISIBLE);
                    if (t != null && !t.isRecycled()) {
                        gestureImages[i].setBitmap(t);
                        if (getResources() != null) {
                            gestureImages[i].setBackgroundColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            }

            // sp was changed in place in both branches and only takes effect with this call.
            sourceImage.setLayoutParams(sp);
            sourceImage.setScaleType(ImageView.ScaleType.CENTER);
            // View bounds follow the image only while a usable bitmap is shown; placeholders keep
            // the fixed window size.
            if (t != null && !t.isRecycled()) {
                sourceImage.setAdjustViewBounds(true);
            } else {
                sourceImage.setAdjustViewBounds(false);
            }
            sourceImage.invalidate();
        } else {
            // A gesture window gets the grid size and is made visible; updateWindow(-1) may later
            // hide it again in single mode.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gestureParents[position].getLayoutParams();
            LinearLayout.LayoutParams gp = (LinearLayout.LayoutParams) gestureImages[position].getLayoutParams();
            lp.width = halfWidth;
            lp.height = halfHeight;
            gestureParents[position].setLayoutParams(lp);
            gp.width = lp.width - 4;
            gp.height = lp.height - 4;
            gestureImages[position].setLayoutParams(gp);

            gestureParents[position].setVisibility(View.VISIBLE);
            gestureImages[position].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPicture(final Bitmap t, final boolean isReplay) {
        // Posting to the UI thread lets the presenter deliver frames from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sourceParent.invalidate();
                if (!t.isRecycled()) {
                    sourceImage.setImageBitmap(t);
                    sourceImageView.setBitmap(t);
                    switchSource(true);
                }
                sourceImage.setBackgroundColor(getResources().getColor(R.color.black));
                sourceImage.setAdjustViewBounds(true);

                // On replay only the source window is updated, and the gesture windows keep their
                // current pictures.
                if (!isReplay) {
                    for (int i = 0; i < gestureImages.length; i++) {
                        if (!t.isRecycled()) {
                            gestureImages[i].setBitmap(t);
                            gestureImages[i].setBackgroundColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setTimeRange(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> dates) {
        // Unlike the state callbacks, the time-range and current-time calls are forwarded directly
        // without switching to the UI thread.
        controlView.setTimeRange(startTime, endTime, dates);
    }

    @Override
    public void onStateChanged(final int type, final int channel, final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 0, 4, 5 and 7 write to the status text, 1 to 3 show a toast, 3 turns the
                // channel value into an error message, and 6 resets the window without clearing
                // the text; all codes except 0 and 6 close the window, passing true for codes 2, 3
                // and 5 and false for 1, 4 and 7, and other values are ignored.
                switch (type) {
                    case 0:
                        smartPicText.setText(text);
                        break;
                    case 1:
                        showToast(R.string.pb_no_record, Toast.LENGTH_SHORT);
                        mPresenter.closeWindow(false);
                        break;
                    case 2:
                        showToast(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
                        mPresenter.closeWindow(true);
                        break;
                    case 3:
                        String noVideoTxt = ErrorMessages.getErrorMessage(channel, getActivity());
                        showToast(noVideoTxt, Toast.LENGTH_SHORT);
                        mPresenter.closeWindow(true);
                        break;
                    case 4:
                        mPresenter.closeWindow(false);
                        smartPicText.setText(R.string.push_chn_not_exist);
                        break;
                    case 5:
                        mPresenter.closeWindow(true);
                        smartPicText.setText(R.string.dev_state_disconnected);
                        break;
                    case 6:
                        resetWindow(false);
                        break;
                    case 7:
                        mPresenter.closeWindow(false);
                        smartPicText.setText(R.string.common_msg_no_permission);
                        break;
                }
            }
        });
    }

    @Override
    public void setCurrentTime(NET_TIME date) {
        controlView.setCurrentTime(date);
    }

    @Override
    public void onPlayStateChanged(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controlView.setPlayState(show);
            }
        });
    }

    @Override
    protected void initPresenter() {
        // the views are given the presenter (onCreate makes it, before the base's initView)
        if (mPresenter == null) mPresenter = (T) new PlaybackPicturePresenter(this);
    }

    @Override
    protected void initData() {
        Bundle params = getArguments();
        // Empty or missing arguments leave the presenter without device data; controlView is used
        // here, so initView must already have run.
        if (params != null && !params.isEmpty()) {
            mPresenter.dispatchBundleData(params);
            if (mPresenter.getPlayDeviceType() == PlayDeviceType.alarmbox_push || mPresenter.getPlayDeviceType() == PlayDeviceType.common_push) {
                controlView.setPushMode();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 120 carrying non-empty extras is passed on to the
        // presenter.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Bundle params = data.getExtras();
            if (params != null && !params.isEmpty()) {
                mPresenter.dispatchBundleData(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped.
        if (CommonUtils.isFastClick()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.source || id == R.id.gesture1_parent || id == R.id.gesture2_parent || id == R.id.gesture3_parent) {
            // A finished playback is replayed from any of the four windows, while refresh applies
            // only to the source.
            if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                mPresenter.replay();
            } else if (id == R.id.source && mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
                mPresenter.refresh();
            } else if (v instanceof ImageView) {
                if (mPresenter.getPlayDeviceType() != PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayDeviceType.common_push ) {
                    if (!mPresenter.isPlaying()) {
                        showSingleOpenDialog();
                    }
                }
            } else {
                selectGestureWindow(v);
            }
        } else if (id == R.id.gesture1 || id == R.id.gesture3 || id == R.id.gesture3) {
            selectGestureWindow(v);
        }
    }

    // Selected window numbers are 1-based; 0 means no window is selected.
    private void selectGestureWindow(View v) {
        for (int i = 0; i < gestureParents.length; i++) {
            // Clicking the window that is already selected changes nothing; for example, with
            // window 2 selected, tapping the first parent highlights index 0, resets index 1 to
            // the default background and stores 1.
            if (v == gestureParents[i] && mPresenter.getSelectedWindow() != i + 1) {
                gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                if (mPresenter.getSelectedWindow() != 0) {
                    gestureParents[mPresenter.getSelectedWindow() - 1].setBackgroundColor(getResources().getColor(R.color.color_common_window_edit_default_bg));
                }
                mPresenter.setSelectedWindow(i + 1);
            }
        }
    }

    /**
     * The resource is decoded, scaled on both axes by the matrix with filtering, and the unscaled
     * original is recycled, so only the copy is kept; for example, a 90×90 decode at scale
     * 0.6666667 becomes about 60×60. A failed decode returns null, and callers then fall back to
     * setImageResource.
     */
    public Bitmap decodeScaledBitmap(float scale, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (bitmap != null) {
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return tmpBitmap;
        }
        return bitmap;
    }

    @Override
    public void setPicture(Bitmap t) {
        sourceImage.setImageBitmap(t);
        sourceImageView.setBitmap(t);
    }


    public void showSingleOpenDialog(){
        ArrayList<Integer> msgs = new ArrayList<>();
        AccountConfig.getCommonService().showGuide(getActivity(), msgs, "singleopen_pic", getParentFragment());
    }

    @Override
    public void resetWindow(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // Resetting with show true clears the status text and, further down, always
                    // ends on the add-device drawable whatever the window state.
                    smartPicText.setText("");
                }
                // The source is emptied and switched back to the plain image view, so the
                // placeholder chosen next is what becomes visible.
                controlView.resetState(show, false);
                sourceImage.setImageBitmap(null);
                sourceImageView.setBitmap(null);
                switchSource(false);
                if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                    Bitmap bitmap = decodeScaledBitmap(0.6666667f, R.drawable.hd_livepreview_body_replay_n);
                    if (bitmap != null) {
                        sourceImage.setImageBitmap(bitmap);
                    } else {
                        sourceImage.setImageResource(R.drawable.hd_livepreview_body_replay_n);
                    }
                } else if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
                    Bitmap bitmap = decodeScaledBitmap(0.6666667f, R.drawable.hd_livepreview_body_refresh_n);
                    if (bitmap != null) {
                        sourceImage.setImageBitmap(bitmap);
                    } else {
                        sourceImage.setImageResource(R.drawable.hd_livepreview_body_refresh_n);
                    }
                } else {
                    sourceImage.setImageResource(R.drawable.livepreview_window_adddevice_n);
                }

                if (show) {
                    sourceImage.setImageResource(R.drawable.livepreview_window_adddevice_n);
                }

                sourceImage.setBackgroundColor(getResources().getColor(R.color.color_common_window_edit_default_bg));
                for (int i = 0; i < gestureImages.length; i++) {
                    gestureImages[i].setBitmap(null);
                    // The stored selection is 1-based, so with no selection (0) the index -1
                    // matches no window and all gesture windows get the default background.
                    if (i == mPresenter.getSelectedWindow() - 1) {
                        gestureImages[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                    } else {
                        gestureImages[i].setBackgroundColor(getResources().getColor(R.color.color_common_window_edit_default_bg));
                    }
                }
                sourceImage.setScaleType(ImageView.ScaleType.CENTER);
                sourceImage.setAdjustViewBounds(false);
            }
        });
    }

    /**
     * windowId is used directly as an index into gestureImages, so it must be 0 to 2.
     */
    @Override
    public void onGestureClick(boolean isSelectPtz, int windowId) {
        if (isSelectPtz) {
            gestureImages[windowId].selectPtz();
        } else {
            gestureImages[windowId].unselectPtz();
        }
    }


    @Override
    public void showSnapshot(String deviceSn) {
        // The thumbnail animates from the source window's current position and size, so the view
        // must already be laid out; nothing happens without an activity or a non-empty serial.
        if (snapPicture != null && getActivity() != null && !TextUtils.isEmpty(deviceSn)) {
            SnapAnimationUtils.show(getActivity(), deviceSn, snapPicture, sourceParent.getX(), sourceParent.getY(), sourceParent.getWidth(), sourceParent.getHeight());
        }
    }
}

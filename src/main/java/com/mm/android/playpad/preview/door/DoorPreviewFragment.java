/*
 * Hosts the door-station live preview: a title bar, a play window bound to a DoorPreviewPresenter,
 * and a bottom control bar that shares that presenter. The presenter reports back through the
 * DoorPreviewContract callbacks to update the title, mute, sound, play state and call mode. Window
 * events such as play errors, clicks, selection and drags become presenter calls like refresh,
 * stopPlay, removeChannel and handleOpenDoor. Launch arguments can hide parts of the title for
 * alarm-box push cases. A result with request code 120 adds a channel, a device by id, or a cloud
 * device found by serial number.
 */
package com.mm.android.playpad.preview.door;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.DoorPreviewContract;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playpad.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playpad.views.DoorLockDialogFragment;
import com.mm.db.DeviceManager;

import java.util.List;

public class DoorPreviewFragment<T extends DoorPreviewPresenter> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener, DoorPreviewContract.IView {
    CommonTitle titleBar;
    PlayBottomControlView bottomControlView;

    DoorLockDialogFragment lockDialog;

    /**
     * Only the PlayEvent TITLE_RIGHT_VISIBLE code is handled, matched case-insensitively. A
     * missing "bool_param" reads as false and hides the right title button.
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof PlayEvent) {
            String action = baseEvent.getCode();
            if (PlayEvent.TITLE_RIGHT_VISIBLE.equalsIgnoreCase(action)) {
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                boolean visible = bundle.getBoolean("bool_param");
                titleBar.setVisibleRight(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static DoorPreviewFragment newInstance(Bundle extras) {
        DoorPreviewFragment fragment = new DoorPreviewFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_door_fragment, container, false);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitle(view);
        initBottomControl(view);
    }

    /**
     * This reads the presenter's device type, so the presenter must already exist when initView
     * runs. The right button is hidden only for the alarmbox type.
     */
    private void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        boolean visibleRight = ((DoorPreviewPresenter) presenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox;
        titleBar.init(0, R.drawable.title_dev_list_btn, R.string.mian_menu_door);
        titleBar.setVisibleRight(visibleRight ? View.VISIBLE : View.GONE);
        titleBar.setOnTitleClickListener(this);
    }

    private void initBottomControl(View view) {
        bottomControlView = (PlayBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter((DoorPreviewPresenter) presenter);
        // The bar starts in common mode; setCallMode switches it between call and common.
        bottomControlView.setMode(PlayBottomControlView.Mode.common);
    }

    @Override
    protected void initWindow(View view) {
        ((DoorPreviewPresenter) presenter).bindPlayWindow(1, 1, playWindow);
    }

    @Override
    protected void createPresenter() {
        presenter = (T) new DoorPreviewPresenter(this);
    }

    /**
     * This uses titleBar, so it depends on initTitle having run. An alarm-box push event hides the
     * whole title. A push alarm box hides only the right button and swaps the left icon to a back
     * arrow. The base handling runs only when arguments exist.
     */
    @Override
    protected void handleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
            boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
            if (isPushAlarmBox || isAlarmBoxPushEvent) {
                if (isAlarmBoxPushEvent) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibleRight(View.GONE);
                    titleBar.setIconLeft(R.drawable.common_nav_back_n);
                }
            }
            super.handleArguments();
        }
    }

    @Override
    protected void initData() {
        ((DoorPreviewPresenter) presenter).initData(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((DoorPreviewPresenter) presenter).release();
    }

    @Override
    public void onPlayEvent(final int windowIndex, final int eventType) {
        super.onPlayEvent(windowIndex, eventType);
        // The work is posted to uiHandler so the view changes run on that handler's thread. The
        // parameters are final so the Runnable can capture them.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Codes 1001, 1003, 1004, 1005 and 1007 are handled as given. 1001 shows refresh
                // and stops the window. 1003 only stops it. 1004 and 1005 stop it, then show an
                // error carrying the code. -2147483269 and 1007 only show refresh. Any other code
                // is ignored. The window view is null-checked before each use.
                switch (eventType) {
                    case -2147483269:
                        if (((DoorPreviewPresenter) presenter).getWindowView(windowIndex) != null) {
                            ((DoorPreviewPresenter) presenter).getWindowView(windowIndex).setRefreshVisible(true);
                        }
                        break;
                    case 1001:
                        if (((DoorPreviewPresenter) presenter).getWindowView(windowIndex) != null) {
                            ((DoorPreviewPresenter) presenter).getWindowView(windowIndex).setRefreshVisible(true);
                        }
                        ((DoorPreviewPresenter) presenter).stopPlay(windowIndex);
                        break;
                    case 1003:
                        ((DoorPreviewPresenter) presenter).stopPlay(windowIndex);
                        break;
                    case 1004:
                    case 1005:
                        ((DoorPreviewPresenter) presenter).stopPlay(windowIndex);
                        if (((DoorPreviewPresenter) presenter).getWindowView(windowIndex) != null) {
                            ((DoorPreviewPresenter) presenter).getWindowView(windowIndex).showError(true, eventType);
                        }
                        break;
                    case 1007:
                        if (((DoorPreviewPresenter) presenter).getWindowView(windowIndex) != null) {
                            ((DoorPreviewPresenter) presenter).getWindowView(windowIndex).setRefreshVisible(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(index, clickType);

        // Open clicks call handleOpenDoor with true, while title command 2 passes false.
        if (WindowOperationDispatcher.WinClickType.open == clickType) {
            ((DoorPreviewPresenter) presenter).handleOpenDoor("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            ((DoorPreviewPresenter) presenter).refresh(index);
        }
    }

    @Override
    public void onWindowSelected(int index) {
        super.onWindowSelected(index);
        // Push device types never leave their window mode when a window is selected.
        if(((DoorPreviewPresenter) presenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || ((DoorPreviewPresenter) presenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push){
            return;
        }
        // Switching happens only from common mode; other modes keep their layout on selection.
        if (((DoorPreviewPresenter) presenter).getWindowMode() == PlayHelper.WindowMode.common){
            switchWindowMode();
        }
    }

    @Override
    public void onWindowDragging(int index, float x, float y) {
        super.onWindowDragging(index, x, y);
        // While the delete popup shows, a drag counts as over it when y is at or above the play
        // window's screen top plus the popup height. With a top of 200 and a height of 80, y = 280
        // selects it and y = 281 clears it.
        if(deletePopupWindow.isShowing()) {
            int[] pos = new int[2];
            playWindow.getLocationOnScreen(pos);
            if(y <= pos[1] + deletePopupWindow.getContentView().getHeight()) {
                deletePopupWindow.getContentView().setSelected(true);
            } else {
                deletePopupWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean onWindowDragEnd(int index, float x, float y) {
        // Returning true while the activity is finishing marks the drop as handled without
        // touching the presenter.
        if(getActivity().isFinishing()) {
            return true;
        }
        // Dropping on the selected popup removes the channel, ends the drag and resets the title
        // to the door menu string.
        if(deletePopupWindow != null && deletePopupWindow.getContentView().isSelected()) {
            ((DoorPreviewPresenter) presenter).removeChannel(index);
            setDragging(false);
            deletePopupWindow.dismiss();
            updateTitle(getString(R.string.mian_menu_door));
            return true;
        } else {
            if(deletePopupWindow != null) {
                deletePopupWindow.dismiss();
            }
            // For any other drop the base class decides the result once the popup is gone.
            return super.onWindowDragEnd(index, x, y);
        }
    }

    @Override
    public void onPlayStateChanged(boolean isCalling) {
        // Once playing, the bar leaves call mode. Its buttons are enabled exactly while isCalling
        // is true.
        if (isCalling) {
            setCallMode(false);
        }
        bottomControlView.setPlayState(isCalling);
        bottomControlView.setButtonsEnabled(isCalling);
    }

    @Override
    public void onTalkStarted() {

    }

    @Override
    public void onTalkStopped() {

    }

    @Override
    public void showChannelSelect(List<Integer> channels, String username) {
        AccountConfig.getDeviceModule().selectChannels(this, channels, username);
    }

    @Override
    public void onCommonTitleClick(int command) {
        switch (command) {
            case 0:
                // The router gets Position "6" for the alarmbox type and "4" for every other type.
                String from = ((DoorPreviewPresenter) presenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox ? "6" : "4";
                Bundle extras = new Bundle();
                extras.putString("Position", from);
                AccountConfig.getRouterProvider().startPage(getActivity(), extras);
                break;
            case 2:
                ((DoorPreviewPresenter) presenter).handleOpenDoor("singleopen_door", false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fallbacks run in order. If addChannel returns false, the gIds device is tried, but
        // only when DeviceManager knows it. If that device is unknown or addDevice returns false,
        // a "cloud" result is looked up by deviceSN in the DeviceDao for getUsername(3). A null
        // data or another request code is ignored.
        if (requestCode == 120 && data != null) {
            int channelId = data.getExtras().getInt("channelId");
            if (!((DoorPreviewPresenter) presenter).addChannel(channelId)) {
                int gId = data.getExtras().getInt("gIds");
                if (DeviceManager.getInstance().getDeviceById(gId) != null) {
                    if (((DoorPreviewPresenter) presenter).addDevice(gId))
                        return;
                }

                String previewType = data.getStringExtra("previewType");
                String deviceSN = "";
                if (previewType != null && previewType.equals("cloud")) {
                    deviceSN = data.getStringExtra("deviceSN");
                    DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), AccountConfig.getAccountProvider().getUsername(3));
                    DeviceEntity entity = deviceDao.getDeviceBySN(deviceSN);
                    if (entity != null) {
                        ((DoorPreviewPresenter) presenter).addDevice(entity.toDevice().getId());
                    }
                }
            }
        }
    }

    @Override
    public void showOpenDoorConfirm(final int windowIndex) {
        // The dialog cannot be cancelled by back or outside taps. Confirm opens the door for
        // windowIndex, and cancel only dismisses.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.door_open_makesure)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ((DoorPreviewPresenter) presenter).openDoor(windowIndex);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onScreenModeChanged(int screenMode) {

    }

    @Override
    public void showDoorLockDialog() {
        // The lock dialog is created and wired to the presenter once, then reused on later calls.
        // It is shown with an empty tag.
        if (lockDialog == null) {
            lockDialog = new DoorLockDialogFragment();
            lockDialog.setPresenter((DoorPreviewPresenter) presenter);
        }
        lockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void setMuteSelected(boolean enable) {
        bottomControlView.setMuteBtnSelected(enable);
    }

    @Override
    public void onSoundStateChanged(boolean enable) {
        super.onSoundStateChanged(enable);
        bottomControlView.setSoundState(enable);
    }

    @Override
    public void updateTitle(String title) {
        titleBar.setTitleTextCenter(title);
    }

    @Override
    public void setCallMode(boolean isTalking) {
        // true selects the call layout, false the common one.
        bottomControlView.setMode(isTalking ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
    }

    @Override
    public void onTalkStateChanged(boolean enable) {

    }
}

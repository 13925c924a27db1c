/*
 * Provides the shared main screen: a draggable side menu whose items switch the content fragment,
 * plus routing of navigation events, intents, key presses and login state. The presenter owns the
 * menu model. This activity builds fragments through AccountConfig.getMainModule, hands each one
 * to showFragment, which subclasses implement, and then highlights the matching menu entry. Menu
 * reordering uses an ItemTouchHelper whose callbacks update the presenter and save the order when
 * a drag ends. A back press opens an exit confirmation unless the current fragment's key handler
 * returns false.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.contract.MainContract;
import com.mm.android.base.devicemain.presenter.MainPresenter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.helper.CloudCleaner;
import com.mm.android.direct.commonmodule.action.ActionRequest;
import com.mm.android.direct.commonmodule.utility.CountrySettings;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.direct.gdmssphone.adapter.OnRecyclerItemClickListener;
import com.mm.android.direct.gdmssphone.adapter.SwipeRecyclerView;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.NavigationEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountUpdateEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.provider.AccountConfig;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply showFragment and onLoginInvalid, and initPresenter creates a MainPresenter for
 * this view.
 */
public abstract class BaseCCTVMainActivity<T extends MainPresenter>
        extends BaseMvpFragmentActivity<T> implements MainContract.MainView {
    protected MenuListSwipeRecyclerAdapter menuAdapter;
    protected Fragment currentFragment;
    public static boolean sIsForeground = false;
    protected SwipeRecyclerView menuRecyclerView;
    /**
     * Created in initView and used by the long-click listener to start drags, so a drag can begin
     * only after initView has run.
     */
    ItemTouchHelper itemTouchHelper;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(AccountUpdateEvent event) {
        if (event.getCode().equals("0")) {
            CloudCleaner.showToast(this, getResources().getString(R.string.user_login_token_invalid), 0);
            onLoginInvalid();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Navigation events carry the target FunctionMode under seria_param. Cloud playback, file
        // play, message playback, and playback coming from preview_nav open their fragments
        // directly without touching the menu selection, while all other modes go through
        // switchFunction.
        String eventAction = event.getCode();
        if (event instanceof NavigationEvent) {

            if (NavigationEvent.ACTION_NAVIGATION.equalsIgnoreCase(eventAction)) {
                MainNativationHelper.FunctionMode functionMode = (MainNativationHelper.FunctionMode) ((NavigationEvent) event).getBundle().getSerializable("seria_param");
                Bundle bundle = ((NavigationEvent) event).getBundle();


                if (functionMode.equals(MainNativationHelper.FunctionMode.cloud_playback)) {
                    openCloudPlayback(bundle);
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.file_play)) {
                    openFile(bundle.getString("string_param"));
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.message_playback)) {
                    openMessagePlayback(bundle);
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.playback)) {
                    String data_form = bundle.getString("data_form_param");
                    // A playback request whose data_form_param names preview_nav opens the preview
                    // navigation fragment instead of the normal playback screen.
                    if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(data_form)) {
                        openPreviewNav(bundle);
                    } else {
                        switchFunction(functionMode, bundle);
                    }
                } else {
                    switchFunction(functionMode, bundle);
                }
            }
        } else if (event instanceof ActionRequest) {
            // A country change reapplies the country settings, then has the presenter reload the
            // menu.
            if ("change_country_action".equalsIgnoreCase(eventAction)) {
                CountrySettings.applyCountry(this);
                ((MainPresenter) mPresenter).reloadMenu();
            }
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the same intent that the
        // presenter handles here.
        this.setIntent(intent);
        ((MainPresenter) mPresenter).handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to currentFragment, so it must be set before any started activity
        // returns.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        menuRecyclerView = (SwipeRecyclerView) findViewById(R.id.mainmenu_leftmenu);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A tap hands the layout position to the presenter. A long press starts a drag only while
        // the menu is unlocked, with a 70 ms vibration as feedback.
        menuRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(menuRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                ((MainPresenter) mPresenter).onMenuItemClick(vh.getLayoutPosition());

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (!AccountConfig.getMainModule().isMenuLocked()) {
                    itemTouchHelper.startDrag(vh);
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                }
            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //封装的类似GridView 多行多列的
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // Grid layouts may drag in all four directions and lists only up and down.
                    // Swipe flags are 0, so swiping never removes a menu item and onSwiped stays
                    // empty.
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
                //封装的类似ListView 只有单行多列的
                else {
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder dstViewHolder) {
                // The presenter's menu order is changed before notifyItemMoved, so the adapter
                // animates a move the model already holds. Returning true accepts each step of the
                // drag.
                int srcPosition = srcViewHolder.getAdapterPosition();
                int tagPosition = dstViewHolder.getAdapterPosition();
                ((MainPresenter) mPresenter).moveMenuItem(srcPosition, tagPosition);
                menuAdapter.notifyItemMoved(srcPosition, tagPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            // Returning false leaves startDrag in the long-click listener as the only way to begin
            // a drag, and that is where the menu lock is checked.
            @Override
            public boolean isLongPressDragEnabled() {

                //true drag第一次长按item触发拖拽  否则不会
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                LogHelper.d("blue", "onSelectedChanged", null);
                // Any active drag state highlights the row and shows its drag handle, and
                // clearView undoes both.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.menu_select_bg);
                    MenuListSwipeRecyclerAdapter.ViewHolder holder = (MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder;
                    holder.dragView.setVisibility(View.VISIBLE);
                }
                super.onSelectedChanged(viewHolder, actionState);

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                LogHelper.d("blue", "clearView", null);
                super.clearView(recyclerView, viewHolder);
                // The layout position is mapped through the presenter before it is compared with
                // the adapter's selected position. The selected row keeps its highlight, colored
                // by lock state, and every other row gets no background.
                int position = ((MainPresenter) mPresenter).getMenuIndex(viewHolder.getLayoutPosition());
                if (position == menuAdapter.getSelectedPosition()) {
                    if (AccountConfig.getMainModule().isMenuLocked()) {
                        viewHolder.itemView.setBackgroundResource(R.color.color_common_btn_main_bg_h);
                    } else {
                        viewHolder.itemView.setBackgroundResource(R.color.color_common_all_list_bg_h);
                    }

                } else {
                    viewHolder.itemView.setBackgroundResource(0);
                }

                // After each drag the handle is hidden and the presenter saves the new order.
                MenuListSwipeRecyclerAdapter.ViewHolder holder = (MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder;
                holder.dragView.setVisibility(View.GONE);

                ((MainPresenter) mPresenter).saveMenuOrder();

            }

        });
        itemTouchHelper.attachToRecyclerView(menuRecyclerView);


    }

    @Override
    protected void initPresenter() {
        // The preview screen opens right away with a null bundle, so showFragment stays true and
        // the preview menu item is selected.
        mPresenter = new MainPresenter(this);
        switchFunction(MainNativationHelper.FunctionMode.preivew, null);
    }

    /**
     * The launching intent goes to the presenter here, and later intents arrive through
     * onNewIntent.
     */
    @Override
    protected void initData() {
        ((MainPresenter) mPresenter).handleIntent(getIntent());
    }

    @Override
    public void showMenuList(List<MenuItem> list) {
        // The adapter is created on the first call and reused afterwards, so menuRecyclerView must
        // already be set by initView.
        if (menuAdapter == null) {
            menuAdapter = new MenuListSwipeRecyclerAdapter(list, this);
            menuRecyclerView.setAdapter(menuAdapter);
        } else {
            menuAdapter.setData(list);
        }

    }

    @Override
    public void switchFunction(MainNativationHelper.FunctionMode mode, Bundle bundle) {
        // The showFragment flag here only controls whether the menu item for mode is highlighted;
        // the open methods show the fragment either way.
        boolean showFragment = true;
        switch (mode) {
            case preivew:
                openPreview(bundle);
                // For preview, an isPushAlarmBox value of true skips the menu highlight, while a
                // null bundle keeps it.
                if (bundle != null)
                    showFragment = bundle.getBoolean("isPushAlarmBox", false) ? false : true;
                break;
            case playback:
                openPlayback(bundle);
                break;
            case cloud:
                openCloud();
                break;

            case devicemanager:
                openDeviceManager();
                break;
            case message:
                openMessage(bundle);
                break;
            case door:
                openDoor(bundle);
                // For door, the highlight is skipped when either isPushAlarmBox or
                // isAlarmBoxPushEvent is true. For example, a bundle with only isAlarmBoxPushEvent
                // true gives showFragment false.
                if (bundle != null) {
                    showFragment = !bundle.getBoolean("isPushAlarmBox", false);
                    if (showFragment) {
                        showFragment = !bundle.getBoolean("isAlarmBoxPushEvent", false);
                    }
                }
                break;
            case alarmbox:
                openAlarmBox(bundle);
                break;
            case settings:
                openSettings(bundle);
                break;
            case localfile:
                openLocalFile(bundle);
                break;
            case favorite:
                openFavorite();
                break;
            case user:
                openUser(bundle);
                break;
        }
        // Modes with no case above, such as cloud_playback, open nothing but still highlight their
        // menu position.
        if (showFragment) {
            selectMenuItem(((MainPresenter) mPresenter).getMenuPosition(mode));
        }

    }

    private void openPreview(Bundle bundle) {
        Fragment fragment = AccountConfig.getMainModule().createPreviewFragment(bundle);
        showFragment(fragment);
    }

    private void openPlayback(Bundle bundle) {
        // Playback always receives a bundle, an empty one when none is given.
        Fragment fragment = AccountConfig.getMainModule().createPlaybackFragment(bundle != null ? bundle : new Bundle(), PlayParentFragment.PLAY_MODE_PLAYBACK);
        showFragment(fragment);
    }

    private void openPreviewNav(Bundle bundle) {
        Fragment fragment = AccountConfig.getMainModule().createPreviewNavFragment(bundle);
        showFragment(fragment);
    }

    private void openCloud() {
        Fragment fragment = AccountConfig.getMainModule().createCloudFragment();
        showFragment(fragment);
    }


    private void openAlarmBox(Bundle bundle) {
        Fragment fragment = AccountConfig.getMainModule().createAlarmBoxFragment();
        // Without a bundle, the first device of type 2 is used, or null when there is none.
        if (bundle == null) {
            bundle = new Bundle();
            List<Device> deviceList = DeviceManager.getInstance().getDevicesByType(2);

            bundle.putSerializable("alarmBoxInfo", deviceList.size() != 0 ? deviceList.get(0) : null);
        } else {
            // A box_id that matches no device falls back to the first type 2 device and drops the
            // rest of the incoming bundle. A missing box_id reads as 0.
            int boxId = bundle.getInt("box_id");
            Device device = DeviceManager.getInstance().getDeviceById(boxId);
            if (device != null) {
                bundle.putSerializable("alarmBoxInfo", device);
            } else {
                bundle = new Bundle();
                List<Device> deviceList = DeviceManager.getInstance().getDevicesByType(2);

                bundle.putSerializable("alarmBoxInfo", deviceList.size() != 0 ? deviceList.get(0) : null);
            }
        }
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void openDeviceManager() {
        Fragment fragment = AccountConfig.getMainModule().createDeviceManagerFragment();
        showFragment(fragment);
    }

    protected void openMessage(Bundle bundle, int... msgType) {
        Fragment fragment = AccountConfig.getMainModule().createMessageFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // The usca flag is set only when the OEM module needs no cloud account.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        // The fragment gets a copy and the caller's bundle is then emptied, so reusing that bundle
        // carries none of its old extras.
        fragment.setArguments((Bundle) bundle.clone());
        bundle.clear();
        showFragment(fragment);
    }

    private void openDoor(Bundle bundle) {
        Fragment fragment = AccountConfig.getMainModule().createDoorFragment(bundle);
        showFragment(fragment);
    }

    private void openSettings(Bundle bundle) {
        Fragment fragment = AccountConfig.getMainModule().createSettingsFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    protected void openCloudPlayback(Bundle bundle) {
        Fragment fragment = AccountConfig.getMainModule().createCloudPlaybackFragment(bundle);
        showFragment(fragment);
    }

    protected void openMessagePlayback(Bundle bundle) {
        Fragment fragment;
        // The push_mode flag picks the push-message playback mode over the ordinary message mode.
        // The bundle must not be null here.
        if (bundle.getBoolean("push_mode")) {
            fragment = AccountConfig.getMainModule().createPlaybackFragment(bundle, PlayParentFragment.PLAY_MODE_PUSH_MESSAGE);
        } else {
            fragment = AccountConfig.getMainModule().createPlaybackFragment(bundle, PlayParentFragment.PLAY_MODE_MESSAGE);
        }
        showFragment(fragment);

    }

    protected void openFile(String path) {
        Fragment fragment = AccountConfig.getMainModule().createFilePlayFragment(path);
        showFragment(fragment);
    }


    private void openUser(Bundle bundle) {
        // The user entry opens the same settings fragment with the same bundle.
        openSettings(bundle);
    }

    private void openLocalFile(Bundle bundle) {
        Fragment fragment = AccountConfig.getMainModule().createLocalFileFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void openFavorite() {
        Fragment fragment = AccountConfig.getMainModule().createFavoriteFragment();
        showFragment(fragment);
    }


    public void selectMenuItem(int position) {
        // Requires menuAdapter, which exists only after showMenuList. The whole list is redrawn so
        // the old highlight is cleared too.
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Subclasses place the fragment on screen, and every open method above depends on this for
     * each screen change.
     */
    protected abstract void showFragment(Fragment fragment);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // keyBack becomes true only when the current fragment is a KeyDownHandler whose
        // handleKeyDown returns false, and then the press is consumed with no dialog. A true
        // result, or a fragment that is not a handler, leads to the exit dialog.
        boolean keyBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                if (currentFragment instanceof CCTVMainActivity.KeyDownHandler) {
                    if (!((CCTVMainActivity.KeyDownHandler) currentFragment).handleKeyDown(keyCode, event))
                        keyBack = true;
                }
            }

            if (keyBack) {
                return true;
            }
            LogHelper.d("fragement", "外部onKeyDown", null);
            new CommonAlertDialog.Builder(this).setMessage(R.string.common_msg_exit_app).setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            exitApp(true);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            // Back is always consumed on this path, so the system never finishes the activity by
            // itself.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void exitApp(boolean currentOpen) {
        // Only currentOpen true does anything. It logs out first, then finishes this and the top
        // activity before System.exit(0) ends the process.
        if (currentOpen) {
            LoginModule.getInstance().logout();
            finish();
            Activity activity = MyApplication.getInstance().getTopActivity();
            if (activity != null) {
                activity.finish();
            }
            System.exit(0);
        }
    }

    /**
     * Called after the token-invalid toast in onReLogin.
     */
    protected abstract void onLoginInvalid();


}

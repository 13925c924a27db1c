/*
 * Shows one user push message in full, with its title, formatted time and content. initPresenter
 * creates the presenter, and initData gives it the argument bundle. The presenter then calls back
 * showMessage for the title, showLoading for the spinner and showMessageDetail for the content.
 * For the two strategy-expiry message types a purchase link appears, and its route path and
 * parameter bundle are kept as view tags that onClick reads to navigate with ARouter.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.mm.android.provider.AccountConfig;
import com.mm.android.messagedetail.contract.MessageDetailContract;
import com.mm.android.messagedetail.presenter.MessageDetailPresenterImpl;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.logic.utility.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DetailUserMessageFragment<P extends MessageDetailContract.MessageDetailPresenter> extends BaseMvpFragment<P> implements View.OnClickListener, MessageDetailContract.MessageDetailView, CommonTitle.OnTitleClickListener {
    private TextView titleView;
    private TextView contentTitleView;
    private TextView contentTimeView;
    private TextView contentView;

    private View strategyLayout;
    private TextView strategyText;
    ProgressBar progressBar;

    /**
     * These resource ids serve as keys for View.setTag(int, Object), which requires application
     * resource ids as keys.
     */
    private final int routePathKey = R.id.message_module_hyperlink_route_path;
    private final int routeParamsKey = R.id.message_module_hyperlink_route_params;

    public static DetailUserMessageFragment newInstance(Bundle param) {
        DetailUserMessageFragment fragment = new DetailUserMessageFragment();
        // With a null bundle no arguments are set, so initData passes whatever getArguments
        // returns to the presenter.
        if (null != param) {
            fragment.setArguments(param);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_moudle_detail_msg, container, false);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);

        contentTitleView = (TextView) view.findViewById(R.id.tv_content_title);
        contentTimeView = (TextView) view.findViewById(R.id.tv_content_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        initStrategyViews(view);
    }

    private void initTitleBar(View root) {
        ((ImageView)root.findViewById(R.id.title_left_image)).setBackgroundResource(R.drawable.title_manage_back_btn);
        root.findViewById(R.id.title_left_image).setOnClickListener(this);
        titleView = (TextView) root.findViewById(R.id.title_center);
    }

    private void initStrategyViews(View rootView) {
        strategyLayout = rootView.findViewById(R.id.buy_strategy_lv);
        strategyText = (TextView) rootView.findViewById(R.id.buy_strategy_tv);
    }
    @Override
    protected void initPresenter() {
        // The unchecked cast relies on P being the presenter type that MessageDetailPresenterImpl
        // implements.
        mPresenter = (P) new MessageDetailPresenterImpl(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        ((MessageDetailContract.MessageDetailPresenter) mPresenter).handleBundle(bundle);
    }

    @Override
    public void onCommonTitleClick(int resId)
    {
        switch (resId)
        {
        // Only id 0 pops the back stack; any other title id is ignored.
        case 0:
            getFragmentManager().popBackStack();
            break;
        }
    }

    @Override
    public void showMessage(String msg)
    {
        titleView.setText(msg);
    }

    @Override
    public void showMessageDetail(com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo entity)
    {
        contentTitleView.setText(entity.getTitle());
        // The time is formatted with a fixed year/month/day hour:minute:second pattern.
        contentTimeView.setText(TimeUtils.formatTime(entity.getTime(), "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(entity.getContent());
        String type = entity.getType();
        // The message type is matched against the enum constant names while ignoring case, so any
        // casing of a known type selects its branch.
        if (com.mm.android.mobilecommon.entity.message.UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(type)) {
            // 云存储策略过期通知
            strategyLayout.setVisibility(View.VISIBLE);
            strategyText.setText(Html.fromHtml(this.getString(R.string.message_personalpush_clickbuycloudstorage)));
            strategyText.setVisibility(View.VISIBLE);
            strategyText.setOnClickListener(this);
            // The route path and parameters are stored on the link view itself and read back in
            // onClick, so nothing else has to hold them.
            strategyText.setTag(routePathKey, AccountConfig.getInstance().getCloudStorageBuyPath());
            // Cloud-storage purchase routes take the channel bundle, while the share-plan branch
            // below takes the device bundle.
            strategyText.setTag(routeParamsKey, ((MessageDetailContract.MessageDetailPresenter)mPresenter).getChannelBundle());
        } else if (com.mm.android.mobilecommon.entity.message.UniAlarmMessageType.shareStrategyDueExpire.name().equalsIgnoreCase(type)) {
            // 云分享策略过期
            strategyLayout.setVisibility(View.VISIBLE);
            strategyText.setText(Html.fromHtml(this.getString(R.string.message_personalpush_clickbuyshareplan)));
            strategyText.setVisibility(View.VISIBLE);
            strategyText.setOnClickListener(this);
            strategyText.setTag(routePathKey, AccountConfig.getInstance().getSharePlanBuyPath());
            strategyText.setTag(routeParamsKey, ((MessageDetailContract.MessageDetailPresenter)mPresenter).getDeviceBundle());


        } else {
            // 其他情况
            strategyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(boolean show)
    {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.buy_strategy_tv) {
            // The tags read here are the ones set in showMessageDetail; they stay null if no
            // strategy type was ever shown.
            String path = (String) v.getTag(routePathKey);
            Bundle bundle = (Bundle) v.getTag(routeParamsKey);
            // Navigation happens only when the path is not empty and a parameter bundle was stored.
            if (!TextUtils.isEmpty(path) && null != bundle) {
                // 通过路由打开购买页面
                ARouter.getInstance().build(path).with(bundle).navigation();
            }
        } else if (id == R.id.title_left_image) {
            // The title's left image works as a back key by popping this fragment.
            getFragmentManager().popBackStack();

        }
    }
}

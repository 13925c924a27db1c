/*
 * Shows an incoming door-station call: one play window bound to a DoorCallingPresenter with
 * autoplay on, plus answer and hang-up buttons. The class fills in the BasePreviewFragment hooks,
 * so it creates the presenter, binds the window, and passes the launch arguments to it. Answering
 * opens the page described by the presenter's preview bundle, then answers and closes the
 * activity. Any other click releases the presenter and closes. Most view-contract callbacks are
 * left empty.
 */
package com.mm.android.playpad.preview.door;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.mvp.contract.DoorCallingContract;
import com.mm.android.playmodule.mvp.presenter.DoorCallingPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;

import java.util.List;

public class DoorCallingFragment<T extends DoorCallingPresenter> extends BasePreviewFragment<T> implements
		OnClickListener, DoorCallingContract.IView {
	ImageView answerButton;
	ImageView hangupButton;

	/**
	 * Arguments are set only for non-null extras; without them initData never calls the
	 * presenter's initData.
	 */
	public static DoorCallingFragment newInstance(Bundle extras) {
		DoorCallingFragment fragment = new DoorCallingFragment();
		if (extras != null) {
			fragment.setArguments(extras);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.play_door_calling_fragment, container,
				false);
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		answerButton = (ImageView) view.findViewById(R.id.call_answer_btn);
		hangupButton = (ImageView) view.findViewById(R.id.call_hungup_btn);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
	}

	/**
	 * The shared playWindow is bound with the arguments 1, 1, and autoplay is turned on.
	 */
	@Override
	protected void initWindow(View view) {
		((DoorCallingPresenter) presenter).bindPlayWindow(1, 1, playWindow);
		((DoorCallingPresenter) presenter).setAutoPlay(true);
	}

	@Override
	protected void createPresenter() {
		// The unchecked cast to T holds because T is bounded by DoorCallingPresenter.
		presenter = (T) new DoorCallingPresenter(this);

	}

	@Override
	protected void initData() {
		if (getArguments() != null) {
			((DoorCallingPresenter) presenter).initData(getArguments());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((DoorCallingPresenter) presenter).release();
	}

	@Override
	public void showOpenDoorConfirm(int num) {

	}

	@Override
	public void onScreenModeChanged(int screenMode) {

	}

	@Override
	public void showDoorLockDialog() {

	}

	@Override
	public void setMuteSelected(boolean isMute) {

	}

	@Override
	public void updateTitle(String title) {

	}

	@Override
	public void setCallMode(boolean isCalling) {

	}

	@Override
	public void onTalkStateChanged(boolean isTalking) {

	}

	@Override
	public void onPlayStateChanged(boolean enable) {

	}

	@Override
	public void onTalkStarted() {

	}

	@Override
	public void onTalkStopped() {

	}

	@Override
	public void showChannelSelect(List<Integer> channelIds, String deviceId) {

	}

	@Override
	public void onWindowClick(int screenId, WindowOperationDispatcher.WinClickType type) {
		super.onWindowClick(screenId, type);
		// Only refresh clicks reach the presenter, together with the clicked screenId.
		if (WindowOperationDispatcher.WinClickType.refresh == type) {
			((DoorCallingPresenter) presenter).refresh(screenId);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.call_answer_btn) {
			// The preview page is started before answer() and finishPage(), so it is launched
			// while this activity is still alive.
			AccountConfig.getRouterProvider().startPage(getActivity(), ((DoorCallingPresenter) presenter).getPreviewBundle());
			((DoorCallingPresenter) presenter).answer();
			finishPage();
		} else {
			((DoorCallingPresenter) presenter).release();
			finishPage();
		}
	}

	@Override
	public void finishPage() {
		getActivity().finish();
	}
}

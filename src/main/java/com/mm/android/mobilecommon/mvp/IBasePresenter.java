package com.mm.android.mobilecommon.mvp;

/**
 * Marker of the presenters that the MVP pages and activities hold.
 */
public interface IBasePresenter {
}

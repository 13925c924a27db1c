package com.mm.android.unifiedapimodule.device;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * The device data of type T.
 */
public interface IDevice<T> extends IProvider {
    T getDeviceInfoBySnCode(String snCode) throws BusinessException;

    Object getChannelInfo(String snCode, String channelId) throws BusinessException;

    boolean isDeleteForbidden(String snCode);

    String getDeviceName(String snCode);

    List<T> getAllDevices(boolean withLocal, boolean withShared);

    /** Opens the channel picker for a door station's channel, for the fragment's result (request 120). */
    void selectChannels(android.support.v4.app.Fragment fragment, List<Integer> channels, String username);
}

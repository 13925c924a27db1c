package com.mm.buss.commonmodule.login;

import com.cloud.db.entity.DeviceEntity;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.db.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * The logins of this app on its local devices: one login handle per device id.
 */
public class LoginModule {
    private static final LoginModule INSTANCE = new LoginModule();
    private final Map<Integer, Long> loginHandles = new HashMap<Integer, Long>();

    public static LoginModule getInstance() {
        return INSTANCE;
    }

    /** Logs out of every device. */
    public synchronized void logout() {
        for (Long handle : loginHandles.values()) {
            INetSDK.Logout(handle);
        }
        loginHandles.clear();
    }

    /**
     * Logs in to the device through the SDK, or hands back the handle of its current login. An
     * alarm box is reached by its serial, which its ip field holds.
     */
    public synchronized LoginHandle login(Device device) {
        LoginHandle result = getLoginHandle(device);
        if (result.handle != 0) {
            return result;
        }
        int port = 37777;
        try {
            port = Integer.parseInt(device.getPort());
        } catch (NumberFormatException e) {
            // no port kept: the SDK's default
        }
        NET_DEVICEINFO info = new NET_DEVICEINFO();
        result.handle = INetSDK.Login(device.getIp(), port, device.getUserName(), device.getPassWord(), info);
        if (result.handle == 0) {
            result.errorCode = INetSDK.GetLastError();
            result.leftLogTimes = info.leftLoginTimes;
        } else {
            loginHandles.put(device.getId(), result.handle);
        }
        return result;
    }

    /** The handle of the device's current login; handle 0 when it is not logged in. */
    public synchronized LoginHandle getLoginHandle(Device device) {
        LoginHandle result = new LoginHandle();
        Long handle = loginHandles.get(device.getId());
        result.handle = handle == null ? 0 : handle;
        return result;
    }

    public synchronized void logout(int deviceId) {
        Long handle = loginHandles.remove(deviceId);
        if (handle != null) {
            INetSDK.Logout(handle);
        }
    }

    /** Logs in to a cloud device, whose password the cloud keeps encrypted with the account's device key. */
    public synchronized LoginHandle login(DeviceEntity cloudDevice, String devAesKey) {
        Device device = cloudDevice.toDevice();
        device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(devAesKey, cloudDevice.getPassWord()));
        return login(device);
    }
}

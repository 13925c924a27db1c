/*
 * Binds the whole process to a Wi-Fi network and unbinds it again, choosing the API by Android
 * version, and reads the current Wi-Fi connection info. Binding is asynchronous: the request
 * returns at once, and the bind happens in the callback when the system offers a matching network.
 */
package com.mm.android.deviceaddbase.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.provider.AccountConfig;

public class WifiNetworkHelper {

    private static int modeOne = 1;
    private static int modeTwo = 2;
    private static int modeThree = 3;

    public static WifiInfo getWifiInfo(){
        // Uses the context held by AccountConfig, so it needs no caller context but relies on that
        // context being set.
        WifiManager wifiManager = (WifiManager) AccountConfig.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo;
    }

    /**
     * Below Lollipop nothing happens, since the network-request API is not there.
     */
    public static void bindToWifiNetwork(Context context){
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Asks for a network that uses Wi-Fi transport and is not a VPN.
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @TargetApi(23)
                @Override
                public void onAvailable(Network network) {
                    LogHelper.d("blue", "指定系统使用wifi网络", null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Clears any earlier binding before binding to the offered network.
                        connectivityManager.bindProcessToNetwork(null);
                        //获取到Wifi网络状态后，绑定网络到当前进程，后面所有的请求都会走WiFi
                        connectivityManager.bindProcessToNetwork(network);
                    }else {
                        ConnectivityManager.setProcessDefaultNetwork(null);
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    // Unregistering after the first onAvailable makes each call bind at most once;
                    // later network changes do not rebind.
                    connectivityManager.unregisterNetworkCallback(this);


                }
            });
        }

    }

    /**
     * Returns the process to the system default network: on Marshmallow and later through
     * bindProcessToNetwork, on Lollipop through setProcessDefaultNetwork, and below that nothing.
     */
    public static void unbindFromNetwork(Context context){
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
        }else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }



}

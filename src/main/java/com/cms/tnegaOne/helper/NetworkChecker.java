package com.cms.tnegaOne.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity using the ConnectivityManager from the given context.
 */
public class NetworkChecker {
    private Context context;
    public NetworkChecker(Context c)
    {
        this.context=c;
    }
    public boolean isNetworkAvailable() {
        boolean available = false;
        /** Getting the system's connectivity service */
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        /** Getting all network interfaces to check their status */
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        boolean isWifiConnected=false;
        boolean isMobileConnected=false;
        /** Only WIFI or MOBILE interfaces in the connected state count */
        for (NetworkInfo info : networkInfo)
        {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
                if (info.isConnected())
                    isWifiConnected=true;
            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                if (info.isConnected())
                    isMobileConnected=true;
        }

        // Any single connected WIFI or MOBILE interface is enough. Other types, such as ethernet,
        // are never counted.
        if (isWifiConnected || isMobileConnected)
        {
            /** Network is available */
            available=true;
        }
        else
        {
            /** Network is not available */
            available=false;
        }
        return available;
    }
}

/* Stand-in for the navigation SDK's network settings: global HTTP timeouts in ms. */
package com.amap.api.navi.core.network;

public class NetworkConfig {
    public static int connectionTimeout = 10000;
    public static int soTimeout = 10000;
}

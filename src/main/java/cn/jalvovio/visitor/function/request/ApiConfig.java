/*
 * Builds the register endpoint once at class load: the debug flag picks the host, and a system
 * property named host.<host> can replace the https base.
 */
package cn.jalvovio.visitor.function.request;

import cn.jalvovio.visitor.MiaoVisitorManager;

public class ApiConfig {

    private static final String host;
    private static final String baseUrl;
    private static boolean debug = MiaoVisitorManager.Debug;
    static {
        host = debug ? "stats-test.example" : "stats.example";
        baseUrl = System.getProperty("host." + host, "https://" + host) + "/";
    }

    public static final String registerUrl = baseUrl + "statistics/register";
}

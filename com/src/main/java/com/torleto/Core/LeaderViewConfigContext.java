/*
 * Keeps a per-thread leader-board configuration map so code later on the same request thread can
 * read values by key without passing the map along.
 */
package com.torleto.Core;

import java.util.Map;

/**
 * 领导看板用户视图应用程序配置数据Context
 *
 */
public class LeaderViewConfigContext {
    //DB查询的用户视图应用程序配置数据将被存在此ts变量
    private static ThreadLocal<Map<Object, String>> leaderViewApplicationConfig = new ThreadLocal<>();

    public static Map<Object, String> getLeaderViewApplicationConfig() {
        return leaderViewApplicationConfig.get();
    }

    public static void setLeaderViewApplicationConfig(Map<Object, String> appConfig){
        leaderViewApplicationConfig.set(appConfig);
    }

    /**
     * Returns null both when no map is set for this thread and when the key is absent.
     */
    public static String getApplicationConfig(Object key){
        String ret = null;
        Map<Object, String> leaderViewAppConfig = getLeaderViewApplicationConfig();
        if(leaderViewAppConfig != null){
            ret = leaderViewAppConfig.get(key);
        }
        return ret;
    }

    public static void removeLeaderViewApplicationConfig() {
        leaderViewApplicationConfig.remove();
    }
}

/*
 * Keeps one app config in memory; each setAppConfig replaces the one before.
 */
package com.ralreza.prototype.base;

import com.ralreza.prototype.data.proto.AppProto.AppConfig;

/**
 * What the app keeps in memory while it runs: the app config, once it is fetched.
 */
public class HLCache {
    /**
     * volatile makes a set on one thread visible to reads on other threads.
     */
    private volatile AppConfig appConfig;

    /**
     * Null until the config is fetched.
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}

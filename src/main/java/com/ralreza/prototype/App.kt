/*
 * Builds the app's Dagger graph and, at each process start, fetches the app config into the shared
 * HLCache.
 */
package com.ralreza.prototype

import com.ralreza.prototype.base.HLCache
import com.ralreza.prototype.data.ApiClient
import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication
import javax.inject.Inject

class App : DaggerApplication() {
    @Inject
    lateinit var hlCache: HLCache
    @Inject
    lateinit var apiClient: ApiClient

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return DaggerAppComponent.builder().create(this)
    }

    override fun onCreate() {
        // DaggerApplication injects the fields in its onCreate, so apiClient and hlCache are
        // usable only after this call.
        super.onCreate()
        // The config is fetched once a start; until it arrives HLCache answers null.
        apiClient.enqueue({ apiClient.appConfig() }) { config, _ ->
            if (config != null) {
                hlCache.setAppConfig(config)
            }
        }
    }
}

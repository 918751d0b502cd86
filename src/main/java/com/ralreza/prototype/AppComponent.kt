/*
 * Wires the app's object graph: the component injects App and, through
 * AndroidSupportInjectionModule and ScreenModule, the fragments. AppModule makes one SharedPres,
 * HLCache, HLRouter and ApiClient per component, and a fresh presenter on each request, so every
 * presenter shares the one ApiClient.
 */
package com.ralreza.prototype

import com.ralreza.library.storage.SharedPres
import com.ralreza.news.shark.R
import com.ralreza.prototype.base.HLCache
import com.ralreza.prototype.base.HLRouter
import com.ralreza.prototype.data.ApiClient
import com.ralreza.prototype.hongbaolist.HongBaoListContact
import com.ralreza.prototype.hongbaolist.HongBaoListFragment
import com.ralreza.prototype.hongbaolist.HongBaoListPresenter
import com.ralreza.prototype.readtask.ReadTaskContact
import com.ralreza.prototype.readtask.ReadTaskFragment
import com.ralreza.prototype.readtask.ReadTaskPresenter
import dagger.Component
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.android.ContributesAndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, ScreenModule::class])
interface AppComponent : AndroidInjector<App> {
    /**
     * The builder from AndroidInjector.Builder binds the App passed to create(), which is how the
     * providers below can take app: App.
     */
    @Component.Builder
    abstract class Builder : AndroidInjector.Builder<App>()
}

@Module
class AppModule {
    /**
     * All settings share one SharedPres, built from the application context.
     */
    @Provides
    @Singleton
    fun sharedPres(app: App): SharedPres = SharedPres(app)

    @Provides
    @Singleton
    fun hlCache(): HLCache = HLCache()

    @Provides
    @Singleton
    fun router(): HLRouter = HLRouter()

    @Provides
    @Singleton
    fun apiClient(app: App): ApiClient = ApiClient(app.getString(R.string.api_base_url))

    /** A new presenter for each screen. */
    @Provides
    fun readTaskPresenter(apiClient: ApiClient): ReadTaskContact.Presenter = ReadTaskPresenter(apiClient)

    @Provides
    fun hongBaoListPresenter(apiClient: ApiClient): HongBaoListContact.Presenter = HongBaoListPresenter(apiClient)
}

/** The fragments that inject themselves with AndroidSupportInjection. */
@Module
abstract class ScreenModule {
    @ContributesAndroidInjector
    abstract fun readTaskFragment(): ReadTaskFragment

    @ContributesAndroidInjector
    abstract fun hongBaoListFragment(): HongBaoListFragment
}

/*
 * Provides the app-wide basics: the Context, shared preferences, the storage helper, the IO
 * dispatcher, and one Retrofit on one OkHttpClient from which every service interface is created.
 */
package com.vallelix.dagger

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.vallelix.api.webservice.UserService
import com.vallelix.util.SharedStorageUtils
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class AppModule {

    /**
     * Unscoped, but it always returns the same Application instance.
     */
    @Provides
    fun context(application: Application): Context = application

    @Provides
    @Singleton
    fun sharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(SharedStorageUtils.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Unscoped, so each injection gets a new SharedStorageUtils over the singleton preferences.
     */
    @Provides
    fun sharedStorageUtils(context: Context, preferences: SharedPreferences) = SharedStorageUtils(context, preferences)

    /**
     * Qualified, so only injection points that carry IoDispatcher receive this dispatcher.
     */
    @Provides
    @IoDispatcher
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * One client for the whole app, so all services share its connections.
     */
    @Provides
    @Singleton
    fun okHttpClient() = OkHttpClient()

    /**
     * Built on first use, from the base URL setting stored at that time.
     */
    @Provides
    @Singleton
    fun retrofit(client: OkHttpClient, sharedStorageUtils: SharedStorageUtils): Retrofit = Retrofit.Builder()
        .baseUrl(sharedStorageUtils.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Unscoped, so each injection creates a new service proxy from the singleton Retrofit.
     */
    @Provides
    fun userService(retrofit: Retrofit): UserService = retrofit.create(UserService::class.java)
}

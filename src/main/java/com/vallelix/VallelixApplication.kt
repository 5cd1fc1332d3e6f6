/*
 * Builds the app's dependency graph when the process starts and injects the application, whose
 * injector then serves the activities and fragments that inject themselves.
 */
package com.vallelix

import android.app.Application
import com.vallelix.dagger.DaggerAppComponent
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class VallelixApplication : Application(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        DaggerAppComponent.factory().create(this).inject(this)
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector
}

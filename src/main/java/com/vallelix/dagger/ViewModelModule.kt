/*
 * Declares the view model map, binds the factory that reads it, and adds FragmentBridgeViewModel
 * to that map.
 */
package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.MapKey
import dagger.Module
import com.vallelix.viewmodel.FragmentBridgeViewModel
import dagger.multibindings.IntoMap
import dagger.multibindings.Multibinds
import kotlin.reflect.KClass

/**
 * MapKey lets this annotation's class value serve as the map key, which the map holds as a Java
 * Class.
 */
@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)

/**
 * Each view model, built with its real interactor, is bound here under its class.
 */
@Module
abstract class ViewModelModule {

    /**
     * Multibinds declares the map, so it still exists when no module contributes an entry.
     */
    @Multibinds
    abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>

    @Binds
    abstract fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(FragmentBridgeViewModel::class)
    abstract fun fragmentBridgeViewModel(viewModel: FragmentBridgeViewModel): ViewModel
}

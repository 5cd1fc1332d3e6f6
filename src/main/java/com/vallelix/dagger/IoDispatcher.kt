/*
 * Qualifier that tells apart the IO dispatcher binding and the places that inject it.
 */
package com.vallelix.dagger

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher

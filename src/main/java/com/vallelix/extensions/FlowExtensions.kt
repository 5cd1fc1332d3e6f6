package com.vallelix.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Only the values that are present.
 */
fun <T : Any> Flow<T?>.filterSome(): Flow<T> = filterNotNull()

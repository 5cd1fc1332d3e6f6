package com.vallelix.viewmodel.rx

/**
 * Marker for what an interactor reports back to the view model's reducer.
 */
interface Result

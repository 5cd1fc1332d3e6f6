/*
 * Screen state made of one-shot events, one for a started download and one for the last failure,
 * each replaced as a whole by the reducer.
 */
package com.vallelix.feature.filepreview

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

data class AttachmentOptionsState(val downloadStarted: OneShot<Unit>,
                                  val error: OneShot<Throwable>) : UiStateWithId by UiStateWithIdDelegate()

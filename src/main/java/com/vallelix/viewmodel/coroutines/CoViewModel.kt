package com.vallelix.viewmodel.coroutines

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

/**
 * Posted actions go through the interactor; each result is folded into the state by stateReducer,
 * starting from getDefaultState. The state is offered as LiveData and as a Compose State.
 */
abstract class CoViewModel<A, R, S : UiStateWithId>(private val interactor: CoInteractor<A, R>) : ViewModel() {

    private val actions = MutableSharedFlow<A>(extraBufferCapacity = Int.MAX_VALUE)
    private val liveState = MutableLiveData<S>()
    private val composeState = mutableStateOf<S?>(null)

    /**
     * Started on first use rather than in init, so the subclass is fully built when
     * getDefaultState runs. On the main thread the interactor subscribes before this returns.
     */
    private val pipeline by lazy {
        viewModelScope.launch {
            interactor.actionProcessor(actions)
                .scan(getDefaultState()) { state, result -> stateReducer().invoke(state, result) }
                .collect { state ->
                    liveState.value = state
                    composeState.value = state
                }
        }
    }

    abstract fun getDefaultState(): S

    abstract fun stateReducer(): (S, R) -> S

    fun postAction(action: A) {
        pipeline
        actions.tryEmit(action)
    }

    fun observeUiState(owner: LifecycleOwner, observer: Observer<in S>) {
        pipeline
        liveState.observe(owner, observer)
    }

    fun observeUiState(): State<S?> {
        pipeline
        return composeState
    }
}

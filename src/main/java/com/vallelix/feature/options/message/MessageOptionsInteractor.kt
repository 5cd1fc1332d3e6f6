/*
 * Turns a stream of message-option actions into results by loading the options of a message,
 * choosing the confirmation a picked option needs, and reading a message's current pin details.
 * actionProcessor splits the incoming flow by action type. Each branch uses flatMapLatest, so a
 * newer action of one type cancels the unfinished work of the previous action of that type, while
 * the three branches run alongside each other. Errors raised inside the lookup flows are emitted
 * as Error results, and upstream work runs on the injected IO dispatcher.
 */
package com.vallelix.feature.options.message

import com.vallelix.dagger.IoDispatcher
import com.vallelix.extensions.filterSome
import com.vallelix.module.data.model.domain.HasPinModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.MessageOptionModel
import com.vallelix.module.data.model.domain.fromLegacy
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.usecase.GetCurrentPinnedMessageUseCase
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.*

class MessageOptionsInteractor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val getMessageOptionsUseCase: GetMessageOptionsUseCase,
    private val getCurrentPinnedMessageUseCase: GetCurrentPinnedMessageUseCase,
    private val messageRepository: MessageRepository,
    private val sharedPreferenceObserverRepository: SharedPreferenceObserverRepository,
) : CoInteractor<MessageOptionAction, MessageOptionResult> {
    // Each list emitted by the options use case becomes an Options result. An error in that inner
    // stream becomes an Error result, so the outer flow keeps running.
    private fun loadMessageOptions(data: MessageOptionAction.LoadData): Flow<MessageOptionResult> =
        sharedPreferenceObserverRepository.observeKey<String>("network_eid")
            // Only the network stored at the time of loading is used
            .take(1)
            .flatMapLatest { networkEid ->
                getMessageOptionsUseCase.execute(
                    messageEid = data.messageEid,
                    networkEid = networkEid!!,
                    ignoringOptions = data.ignoringOptions,
                )
                    .map<List<MessageOptionModel>, MessageOptionResult> { MessageOptionResult.Options(it) }
                    .catch { emit(MessageOptionResult.Error(it)) }
            }

    private fun checkOptions(option: MessageOptionAction.CheckOption): Flow<MessageOptionResult> =
        flow<MessageOptionResult> {
            // An option that needs confirmation takes the confirmation path; any other option is
            // checked against the currently pinned message.
            if (option.option.hasConfirmation) {
                emit(deleteConfirmation(option.option))
            } else {
                emit(checkPinnedMessage(option.option))
            }
        }
            .catch { emit(MessageOptionResult.Error(it)) }

    // Task messages skip the dialog and are applied directly, while every other message type gets
    // a Confirmation result.
    private fun deleteConfirmation(option: MessageOption): MessageOptionResult =
        if (option.messageType == MessageModel.Type.TASK) {
            MessageOptionResult.ApplyAction(option.toModel())
        } else {
            MessageOptionResult.Confirmation(option.toModel())
        }

    // Waits for the first stored value of the message that is a HasPinModel and skips earlier
    // emissions. take(1) then completes the flow, so later updates to the message do not re-emit
    // ConfigurePin.
    private fun configurePin(pin: MessageOptionAction.ConfigurePin): Flow<MessageOptionResult> =
        messageRepository.observeByEidCo(pin.option.messageEid)
            .filterSome()
            .filterIsInstance<HasPinModel>()
            .take(1)
            .map<HasPinModel, MessageOptionResult> { message ->
                MessageOptionResult.ConfigurePin(
                    option = pin.option.toModel(),
                    pinner = message.pinner,
                    date = message.pinnedUntil,
                )
            }
            .catch { emit(MessageOptionResult.Error(it)) }

    override fun actionProcessor(action: Flow<MessageOptionAction>): Flow<MessageOptionResult> =
        merge(
            action.filterIsInstance<MessageOptionAction.LoadData>()
                .flatMapLatest { loadMessageOptions(it) },
            action.filterIsInstance<MessageOptionAction.CheckOption>()
                .flatMapLatest { checkOptions(it) },
            action.filterIsInstance<MessageOptionAction.ConfigurePin>()
                .flatMapLatest { configurePin(it) },
        ).flowOn(ioDispatcher)

    // With no pinned message returned for this eid, a plain pin confirmation is shown. Otherwise
    // the replace dialog gets that message's pinned-until date and pinner name, both null when it
    // is not a HasPinModel.
    private suspend fun checkPinnedMessage(option: MessageOption): MessageOptionResult =
        when (val currentPinnedMessage = getCurrentPinnedMessageUseCase.execute(option.messageEid)?.fromLegacy()) {
            null -> MessageOptionResult.PinConfirmation(option.toModel())
            else -> MessageOptionResult.ReplacePinConfirmation(
                option = option.toModel(),
                info = MessageOptionResult.ReplacePinConfirmation.UpdateToBeReplacedInfo(
                    date = (currentPinnedMessage as? HasPinModel)?.pinnedUntil,
                    name = (currentPinnedMessage as? HasPinModel)?.pinner?.name,
                ),
            )
        }
}

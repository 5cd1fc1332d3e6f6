/*
 * Builds MessageOptionsInteractor instances for Dagger. The constructor stores one provider per
 * dependency, and get() asks each provider for a value at call time and passes the five values, in
 * constructor order, to newInstance. newInstance then calls the interactor's constructor. create
 * is a static shortcut to the constructor, and newInstance can also be called directly with
 * dependencies that are already resolved.
 */
package com.vallelix.feature.options.message;

import com.vallelix.storage.repository.MessageRepository;
import com.vallelix.storage.repository.SharedPreferenceObserverRepository;
import com.vallelix.usecase.GetCurrentPinnedMessageUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MessageOptionsInteractor_Factory implements Factory<MessageOptionsInteractor> {
  /**
   * The dispatcher is passed to the interactor as its first argument; which dispatcher it is comes
   * from the binding, not from this class.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<GetMessageOptionsUseCase> getMessageOptionsUseCaseProvider;

  private final Provider<GetCurrentPinnedMessageUseCase> getCurrentPinnedMessageUseCaseProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<SharedPreferenceObserverRepository>
      sharedPreferenceObserverRepositoryProvider;

  public MessageOptionsInteractor_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<GetMessageOptionsUseCase> getMessageOptionsUseCaseProvider,
      Provider<GetCurrentPinnedMessageUseCase> getCurrentPinnedMessageUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<SharedPreferenceObserverRepository> sharedPreferenceObserverRepositoryProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.getMessageOptionsUseCaseProvider = getMessageOptionsUseCaseProvider;
    this.getCurrentPinnedMessageUseCaseProvider = getCurrentPinnedMessageUseCaseProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.sharedPreferenceObserverRepositoryProvider = sharedPreferenceObserverRepositoryProvider;
  }

  /**
   * Resolves all five providers on every call, so each call builds a new interactor; whether the
   * dependencies themselves are shared depends on how each provider is bound.
   */
  @Override
  public MessageOptionsInteractor get() {
    return newInstance(
        ioDispatcherProvider.get(),
        getMessageOptionsUseCaseProvider.get(),
        getCurrentPinnedMessageUseCaseProvider.get(),
        messageRepositoryProvider.get(),
        sharedPreferenceObserverRepositoryProvider.get());
  }

  /**
   * Stores the providers without resolving any of them, so nothing is created until get() is
   * called.
   */
  public static MessageOptionsInteractor_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<GetMessageOptionsUseCase> getMessageOptionsUseCaseProvider,
      Provider<GetCurrentPinnedMessageUseCase> getCurrentPinnedMessageUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<SharedPreferenceObserverRepository>
          sharedPreferenceObserverRepositoryProvider) {
    return new MessageOptionsInteractor_Factory(
        ioDispatcherProvider,
        getMessageOptionsUseCaseProvider,
        getCurrentPinnedMessageUseCaseProvider,
        messageRepositoryProvider,
        sharedPreferenceObserverRepositoryProvider);
  }

  /**
   * Forwards its arguments unchanged to the interactor constructor; get() calls it with the
   * provider values in the same order, dispatcher first.
   */
  public static MessageOptionsInteractor newInstance(
      CoroutineDispatcher ioDispatcher,
      GetMessageOptionsUseCase getMessageOptionsUseCase,
      GetCurrentPinnedMessageUseCase getCurrentPinnedMessageUseCase,
      MessageRepository messageRepository,
      SharedPreferenceObserverRepository sharedPreferenceObserverRepository) {
    return new MessageOptionsInteractor(
        ioDispatcher,
        getMessageOptionsUseCase,
        getCurrentPinnedMessageUseCase,
        messageRepository,
        sharedPreferenceObserverRepository);
  }
}

/*
 * A Dagger factory for MoreMenuInteractor, which depends on thirteen services, repositories and
 * use cases. The factory holds one provider for each dependency. On every get() it resolves all of
 * them and passes the results in a fixed order to newInstance, which calls the interactor's
 * constructor. The create method is the static entry point that builds the factory from the
 * providers, and newInstance serves callers that already hold the dependency instances.
 */
package com.vallelix.feature.moremenu;

import com.vallelix.feature.journeys.menu.ListenForJourneyUpdatesUseCase;
import com.vallelix.service.MembershipsService;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.repository.SharedPreferenceObserverRepository;
import com.vallelix.storage.repository.UserRepository;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo;
import com.vallelix.storage.repository.menu.MenuRepositoryCo;
import com.vallelix.storage.repository.network.NetworkRepositoryCo;
import com.vallelix.usecase.CheckPermissionsUseCase;
import com.vallelix.usecase.DownloadFileUseCaseCo;
import com.vallelix.usecase.FetchAndStoreMenuUseCaseCo;
import com.vallelix.usecase.GetFileUseCaseCo;
import com.vallelix.usecase.ListenForTaskUpdatesUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoreMenuInteractor_Factory implements Factory<MoreMenuInteractor> {
  /**
   * Supplies the UserRepository passed as the first constructor argument. The providers that
   * follow are each resolved only inside get().
   */
  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Supplies the NetworkRepositoryCo passed as the second constructor argument.
   */
  private final Provider<NetworkRepositoryCo> networkRepositoryProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  private final Provider<MembershipsService> membershipsServiceProvider;

  private final Provider<MenuRepositoryCo> menuRepositoryProvider;

  private final Provider<FetchAndStoreMenuUseCaseCo> fetchAndStoreMenuUseCaseProvider;

  private final Provider<FeatureToggleRepositoryCo> toggleRepositoryProvider;

  private final Provider<CheckPermissionsUseCase> checkPermissionsUseCaseProvider;

  private final Provider<DownloadFileUseCaseCo> downloadFileUseCaseProvider;

  private final Provider<GetFileUseCaseCo> getFileUseCaseProvider;

  private final Provider<SharedPreferenceObserverRepository> sharedPreferenceObserverRepositoryProvider;

  private final Provider<ListenForTaskUpdatesUseCase> listenForTaskUpdatesUseCaseProvider;

  private final Provider<ListenForJourneyUpdatesUseCase> listenForJourneyUpdatesUseCaseProvider;

  /**
   * Only stores the thirteen providers and calls get() on none of them. Building the factory
   * therefore never triggers creation of any dependency, and dependencies that are costly to
   * create are not built until an interactor is first requested.
   */
  public MoreMenuInteractor_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<NetworkRepositoryCo> networkRepositoryProvider,
      Provider<IDBHandler> dbHandlerProvider,
      Provider<MembershipsService> membershipsServiceProvider,
      Provider<MenuRepositoryCo> menuRepositoryProvider,
      Provider<FetchAndStoreMenuUseCaseCo> fetchAndStoreMenuUseCaseProvider,
      Provider<FeatureToggleRepositoryCo> toggleRepositoryProvider,
      Provider<CheckPermissionsUseCase> checkPermissionsUseCaseProvider,
      Provider<DownloadFileUseCaseCo> downloadFileUseCaseProvider,
      Provider<GetFileUseCaseCo> getFileUseCaseProvider,
      Provider<SharedPreferenceObserverRepository> sharedPreferenceObserverRepositoryProvider,
      Provider<ListenForTaskUpdatesUseCase> listenForTaskUpdatesUseCaseProvider,
      Provider<ListenForJourneyUpdatesUseCase> listenForJourneyUpdatesUseCaseProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.dbHandlerProvider = dbHandlerProvider;
    this.membershipsServiceProvider = membershipsServiceProvider;
    this.menuRepositoryProvider = menuRepositoryProvider;
    this.fetchAndStoreMenuUseCaseProvider = fetchAndStoreMenuUseCaseProvider;
    this.toggleRepositoryProvider = toggleRepositoryProvider;
    this.checkPermissionsUseCaseProvider = checkPermissionsUseCaseProvider;
    this.downloadFileUseCaseProvider = downloadFileUseCaseProvider;
    this.getFileUseCaseProvider = getFileUseCaseProvider;
    this.sharedPreferenceObserverRepositoryProvider = sharedPreferenceObserverRepositoryProvider;
    this.listenForTaskUpdatesUseCaseProvider = listenForTaskUpdatesUseCaseProvider;
    this.listenForJourneyUpdatesUseCaseProvider = listenForJourneyUpdatesUseCaseProvider;
  }

  @Override
  public MoreMenuInteractor get() {
    // Resolves the providers one after another in parameter order, from the user repository
    // through to the journey-updates use case. If any provider throws, the exception propagates
    // and no interactor is returned. The thirteen parameter types are all distinct, so an argument
    // placed in the wrong position fails to compile rather than being passed silently.
    return newInstance(userRepositoryProvider.get(), networkRepositoryProvider.get(), dbHandlerProvider.get(), membershipsServiceProvider.get(), menuRepositoryProvider.get(), fetchAndStoreMenuUseCaseProvider.get(), toggleRepositoryProvider.get(), checkPermissionsUseCaseProvider.get(), downloadFileUseCaseProvider.get(), getFileUseCaseProvider.get(), sharedPreferenceObserverRepositoryProvider.get(), listenForTaskUpdatesUseCaseProvider.get(), listenForJourneyUpdatesUseCaseProvider.get());
  }

  /**
   * Static entry point that takes the same thirteen providers in the same order as the
   * constructor. It returns a new factory on each call and resolves nothing.
   */
  public static MoreMenuInteractor_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<NetworkRepositoryCo> networkRepositoryProvider,
      Provider<IDBHandler> dbHandlerProvider,
      Provider<MembershipsService> membershipsServiceProvider,
      Provider<MenuRepositoryCo> menuRepositoryProvider,
      Provider<FetchAndStoreMenuUseCaseCo> fetchAndStoreMenuUseCaseProvider,
      Provider<FeatureToggleRepositoryCo> toggleRepositoryProvider,
      Provider<CheckPermissionsUseCase> checkPermissionsUseCaseProvider,
      Provider<DownloadFileUseCaseCo> downloadFileUseCaseProvider,
      Provider<GetFileUseCaseCo> getFileUseCaseProvider,
      Provider<SharedPreferenceObserverRepository> sharedPreferenceObserverRepositoryProvider,
      Provider<ListenForTaskUpdatesUseCase> listenForTaskUpdatesUseCaseProvider,
      Provider<ListenForJourneyUpdatesUseCase> listenForJourneyUpdatesUseCaseProvider) {
    return new MoreMenuInteractor_Factory(userRepositoryProvider, networkRepositoryProvider, dbHandlerProvider, membershipsServiceProvider, menuRepositoryProvider, fetchAndStoreMenuUseCaseProvider, toggleRepositoryProvider, checkPermissionsUseCaseProvider, downloadFileUseCaseProvider, getFileUseCaseProvider, sharedPreferenceObserverRepositoryProvider, listenForTaskUpdatesUseCaseProvider, listenForJourneyUpdatesUseCaseProvider);
  }

  /**
   * Builds the interactor directly from instances, bypassing the providers. This is useful where
   * dependencies are already at hand, for example when constructing an interactor by hand in a
   * test.
   */
  public static MoreMenuInteractor newInstance(UserRepository userRepository,
      NetworkRepositoryCo networkRepository, IDBHandler dbHandler,
      MembershipsService membershipsService, MenuRepositoryCo menuRepository,
      FetchAndStoreMenuUseCaseCo fetchAndStoreMenuUseCase, FeatureToggleRepositoryCo toggleRepository,
      CheckPermissionsUseCase checkPermissionsUseCase, DownloadFileUseCaseCo downloadFileUseCase,
      GetFileUseCaseCo getFileUseCase,
      SharedPreferenceObserverRepository sharedPreferenceObserverRepository,
      ListenForTaskUpdatesUseCase listenForTaskUpdatesUseCase,
      ListenForJourneyUpdatesUseCase listenForJourneyUpdatesUseCase) {
    // Argument order must match MoreMenuInteractor's constructor exactly. Adding or reordering a
    // dependency means updating this method, get(), create and the factory's constructor together.
    return new MoreMenuInteractor(userRepository, networkRepository, dbHandler, membershipsService, menuRepository, fetchAndStoreMenuUseCase, toggleRepository, checkPermissionsUseCase, downloadFileUseCase, getFileUseCase, sharedPreferenceObserverRepository, listenForTaskUpdatesUseCase, listenForJourneyUpdatesUseCase);
  }
}

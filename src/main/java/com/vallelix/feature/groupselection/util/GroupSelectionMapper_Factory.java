/*
 * A Dagger factory that builds a GroupSelectionMapper from three injected string providers. Each
 * call to get() asks every provider for a value and hands the three results to newInstance, so
 * each call returns a new mapper. The static create method wraps providers in a factory, while
 * newInstance builds a mapper directly from instances that are already in hand.
 */
package com.vallelix.feature.groupselection.util;

import com.vallelix.controller.recipient.RecipientsStringProvider;
import com.vallelix.usecase.IconStringProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupSelectionMapper_Factory implements Factory<GroupSelectionMapper> {
  private final Provider<IconStringProvider> iconStringProvider;

  private final Provider<RecipientsStringProvider> recipientsStringProvider;

  private final Provider<GroupSelectionStringProvider> groupSelectionStringProvider;

  public GroupSelectionMapper_Factory(Provider<IconStringProvider> iconStringProvider,
      Provider<RecipientsStringProvider> recipientsStringProvider,
      Provider<GroupSelectionStringProvider> groupSelectionStringProvider) {
    this.iconStringProvider = iconStringProvider;
    this.recipientsStringProvider = recipientsStringProvider;
    this.groupSelectionStringProvider = groupSelectionStringProvider;
  }

  @Override
  public GroupSelectionMapper get() {
    // The providers are resolved here and not in the constructor, so a dependency is looked up
    // only when a mapper is requested. Whether a value is shared between calls depends on how each
    // provider is scoped.
    return newInstance(iconStringProvider.get(), recipientsStringProvider.get(), groupSelectionStringProvider.get());
  }

  public static GroupSelectionMapper_Factory create(Provider<IconStringProvider> iconStringProvider,
      Provider<RecipientsStringProvider> recipientsStringProvider,
      Provider<GroupSelectionStringProvider> groupSelectionStringProvider) {
    return new GroupSelectionMapper_Factory(iconStringProvider, recipientsStringProvider, groupSelectionStringProvider);
  }

  /**
   * Lets callers that already hold the three dependencies build a mapper without going through
   * providers. The arguments are passed on in the same order the mapper's constructor takes them.
   */
  public static GroupSelectionMapper newInstance(IconStringProvider iconStringProvider,
      RecipientsStringProvider recipientsStringProvider,
      GroupSelectionStringProvider groupSelectionStringProvider) {
    return new GroupSelectionMapper(iconStringProvider, recipientsStringProvider, groupSelectionStringProvider);
  }
}

/*
 * Supplies FolioActivity with its FolioViewModel.AssistedFactory through Dagger's MembersInjector:
 * injectMembers asks the provider for a factory and hands it to injectViewModelFactory, which
 * writes the activity's viewModelFactory field.
 */
package com.gallelio.activity;

import com.gallelio.viewmodel.FolioViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FolioActivity_MembersInjector implements MembersInjector<FolioActivity> {
  private final Provider<FolioViewModel.AssistedFactory> viewModelFactoryProvider;

  public FolioActivity_MembersInjector(
      Provider<FolioViewModel.AssistedFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FolioActivity> create(
      Provider<FolioViewModel.AssistedFactory> viewModelFactoryProvider) {
    return new FolioActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FolioActivity instance) {
    // The provider is queried on every call, so each injection gets whatever it returns at that
    // moment.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(
      FolioActivity instance, FolioViewModel.AssistedFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

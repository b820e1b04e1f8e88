/*
 * Adapts FolioViewModel_Factory to FolioViewModel.AssistedFactory, so the caller supplies BookData
 * at creation time while the app and repository come from injection; the static create wraps a
 * single adapter in a Provider that returns that same object.
 */
package com.gallelio.viewmodel;

import com.gallelio.model.BookData;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class FolioViewModel_AssistedFactory_Impl implements FolioViewModel.AssistedFactory {
  private final FolioViewModel_Factory delegateFactory;

  FolioViewModel_AssistedFactory_Impl(FolioViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public FolioViewModel create(BookData bookData) {
    return delegateFactory.get(bookData);
  }

  public static Provider<FolioViewModel.AssistedFactory> create(
      FolioViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new FolioViewModel_AssistedFactory_Impl(delegateFactory));
  }
}

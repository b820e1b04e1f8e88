/*
 * Builds a FolioViewModel from a BookData given by the caller, plus an Application and a
 * BookRepository taken from providers. get queries both providers on each call, so whether
 * repositories are shared depends on how those providers are scoped. newInstance bypasses the
 * providers for direct construction with ready objects.
 */
package com.gallelio.viewmodel;

import android.app.Application;

import com.gallelio.domain.repository.BookRepository;
import com.gallelio.model.BookData;

import javax.inject.Provider;

public final class FolioViewModel_Factory {
  private final Provider<Application> appProvider;

  private final Provider<BookRepository> bookRepositoryProvider;

  public FolioViewModel_Factory(Provider<Application> appProvider,
      Provider<BookRepository> bookRepositoryProvider) {
    this.appProvider = appProvider;
    this.bookRepositoryProvider = bookRepositoryProvider;
  }

  public FolioViewModel get(BookData bookData) {
    return newInstance(appProvider.get(), bookData, bookRepositoryProvider.get());
  }

  public static FolioViewModel_Factory create(Provider<Application> appProvider,
      Provider<BookRepository> bookRepositoryProvider) {
    return new FolioViewModel_Factory(appProvider, bookRepositoryProvider);
  }

  public static FolioViewModel newInstance(Application app, BookData bookData,
      BookRepository bookRepository) {
    return new FolioViewModel(app, bookData, bookRepository);
  }
}

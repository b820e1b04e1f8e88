/*
 * Builds SearchWebViewRepositoryImpl objects for Dagger from two providers, one for the
 * BookRepository and one for the SearchWebViewDataSource. get pulls one value from each and passes
 * them to newInstance in that order.
 */
package com.gallelio.data.repository;

import com.gallelio.data.source.SearchWebViewDataSource;
import com.gallelio.domain.repository.BookRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchWebViewRepositoryImpl_Factory implements Factory<SearchWebViewRepositoryImpl> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<SearchWebViewDataSource> dataSourceProvider;

  public SearchWebViewRepositoryImpl_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<SearchWebViewDataSource> dataSourceProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public SearchWebViewRepositoryImpl get() {
    // Both providers are queried on each get, and each call returns a new repository because
    // newInstance always constructs one.
    return newInstance(bookRepositoryProvider.get(), dataSourceProvider.get());
  }

  /**
   * Wraps the providers without calling them; their values are fetched only when get runs.
   */
  public static SearchWebViewRepositoryImpl_Factory create(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<SearchWebViewDataSource> dataSourceProvider) {
    return new SearchWebViewRepositoryImpl_Factory(bookRepositoryProvider, dataSourceProvider);
  }

  public static SearchWebViewRepositoryImpl newInstance(BookRepository bookRepository,
      SearchWebViewDataSource dataSource) {
    return new SearchWebViewRepositoryImpl(bookRepository, dataSource);
  }
}

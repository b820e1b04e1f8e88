/*
 * Supplies SearchWebViewRepository instances for Dagger. get asks its two providers for a
 * BookRepository and a SearchWebViewDataSource, then passes them to the module's companion method.
 * Generated component code can use create to build the factory, or call the static provision
 * method directly with dependencies it already holds.
 */
package com.gallelio.di.module;

import com.gallelio.data.source.SearchWebViewDataSource;
import com.gallelio.domain.repository.BookRepository;
import com.gallelio.domain.repository.SearchWebViewRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_Companion_ProvideSearchWebViewRepositoryFactory implements Factory<SearchWebViewRepository> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<SearchWebViewDataSource> dataSourceProvider;

  public ViewModelModule_Companion_ProvideSearchWebViewRepositoryFactory(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<SearchWebViewDataSource> dataSourceProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public SearchWebViewRepository get() {
    // Both providers are queried on every call, so whether instances are shared depends on how
    // those providers are scoped.
    return provideSearchWebViewRepository(bookRepositoryProvider.get(), dataSourceProvider.get());
  }

  public static ViewModelModule_Companion_ProvideSearchWebViewRepositoryFactory create(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<SearchWebViewDataSource> dataSourceProvider) {
    return new ViewModelModule_Companion_ProvideSearchWebViewRepositoryFactory(bookRepositoryProvider, dataSourceProvider);
  }

  public static SearchWebViewRepository provideSearchWebViewRepository(
      BookRepository bookRepository, SearchWebViewDataSource dataSource) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get never returns null.
    return Preconditions.checkNotNullFromProvides(ViewModelModule.Companion.provideSearchWebViewRepository(bookRepository, dataSource));
  }
}

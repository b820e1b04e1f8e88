/*
 * Supplies SearchActivityViewModel through Dagger's Factory interface with no runtime argument.
 * create only stores the two providers, so nothing is resolved until get runs. get then queries
 * the Application and SearchWebViewRepository providers on every call and hands the results to
 * newInstance. newInstance lets a caller build the view model directly from objects it already
 * holds.
 */
package com.gallelio.viewmodel;

import android.app.Application;

import com.gallelio.domain.repository.SearchWebViewRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchActivityViewModel_Factory implements Factory<SearchActivityViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<SearchWebViewRepository> searchWebViewRepositoryProvider;

  public SearchActivityViewModel_Factory(Provider<Application> appProvider,
      Provider<SearchWebViewRepository> searchWebViewRepositoryProvider) {
    this.appProvider = appProvider;
    this.searchWebViewRepositoryProvider = searchWebViewRepositoryProvider;
  }

  @Override
  public SearchActivityViewModel get() {
    return newInstance(appProvider.get(), searchWebViewRepositoryProvider.get());
  }

  public static SearchActivityViewModel_Factory create(Provider<Application> appProvider,
      Provider<SearchWebViewRepository> searchWebViewRepositoryProvider) {
    return new SearchActivityViewModel_Factory(appProvider, searchWebViewRepositoryProvider);
  }

  public static SearchActivityViewModel newInstance(Application app,
      SearchWebViewRepository searchWebViewRepository) {
    return new SearchActivityViewModel(app, searchWebViewRepository);
  }
}

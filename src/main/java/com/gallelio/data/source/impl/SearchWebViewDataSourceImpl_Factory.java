/*
 * Builds SearchWebViewDataSourceImpl objects for Dagger, taking the Context from a provider at
 * each get and handing it to newInstance.
 */
package com.gallelio.data.source.impl;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchWebViewDataSourceImpl_Factory implements Factory<SearchWebViewDataSourceImpl> {
  private final Provider<Context> contextProvider;

  public SearchWebViewDataSourceImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SearchWebViewDataSourceImpl get() {
    // A new data source is constructed on every call; the factory keeps only the provider.
    return newInstance(contextProvider.get());
  }

  public static SearchWebViewDataSourceImpl_Factory create(Provider<Context> contextProvider) {
    return new SearchWebViewDataSourceImpl_Factory(contextProvider);
  }

  public static SearchWebViewDataSourceImpl newInstance(Context context) {
    return new SearchWebViewDataSourceImpl(context);
  }
}

/*
 * Exposes KeyModule.provide as a Dagger Factory of String, shared as a single lazily created
 * instance held by the nested holder class. provide throws rather than pass on a null from the
 * module method.
 */
package com.gallelio.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SearchActivityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SearchActivityViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SearchActivityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchActivityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

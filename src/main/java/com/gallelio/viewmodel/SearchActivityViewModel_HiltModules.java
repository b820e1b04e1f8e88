/*
 * Registers SearchActivityViewModel with Hilt: BindsModule adds it to a ViewModel map keyed by a
 * string, and KeyModule adds the same string to a string set. Both literals equal the class's full
 * name, so moving or renaming the class means editing both.
 */
package com.gallelio.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SearchActivityViewModel_HiltModules {
  private SearchActivityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.gallelio.viewmodel.SearchActivityViewModel")
    public abstract ViewModel binds(SearchActivityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.gallelio.viewmodel.SearchActivityViewModel";
    }
  }
}

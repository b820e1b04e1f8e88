/*
 * Builds BookRepositoryImpl objects for Dagger from a Context provider; get fetches the Context
 * and passes it to newInstance.
 */
package com.gallelio.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookRepositoryImpl_Factory implements Factory<BookRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public BookRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BookRepositoryImpl get() {
    return newInstance(contextProvider.get());
  }

  public static BookRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new BookRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Constructs a new repository on every call; nothing is cached here.
   */
  public static BookRepositoryImpl newInstance(Context context) {
    return new BookRepositoryImpl(context);
  }
}

package com.gallelio.di.module

import com.gallelio.data.repository.BookRepositoryImpl
import com.gallelio.domain.repository.BookRepository

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

/**
 * Application-wide bindings.
 */
@Module
abstract class ApplicationModule {
    /**
     * Every request for BookRepository gets the same single BookRepositoryImpl instance.
     */
    @Binds
    @Singleton
    abstract fun bindBookRepository(impl: BookRepositoryImpl): BookRepository
}

/*
 * Binds the BookRepository interface to BookRepositoryImpl in the singleton component, so
 * injections from that component share one repository instance.
 */
package com.gallelio.di.module

import com.gallelio.data.repository.BookRepositoryImpl
import com.gallelio.domain.repository.BookRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * Application-wide bindings.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class ApplicationModule {
    @Binds
    @Singleton
    abstract fun bindBookRepository(impl: BookRepositoryImpl): BookRepository
}

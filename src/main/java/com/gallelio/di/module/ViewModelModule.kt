/*
 * Supplies view-model-scoped search dependencies. The data source interface is bound to its
 * implementation, and the search repository is built from that source plus the singleton
 * BookRepository. Neither binding carries a scope, so each injection creates a new instance.
 */
package com.gallelio.di.module

import com.gallelio.data.repository.SearchWebViewRepositoryImpl
import com.gallelio.data.source.SearchWebViewDataSource
import com.gallelio.data.source.impl.SearchWebViewDataSourceImpl
import com.gallelio.domain.repository.BookRepository
import com.gallelio.domain.repository.SearchWebViewRepository

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@Module
@InstallIn(ViewModelComponent::class)
abstract class ViewModelModule {
    @Binds
    abstract fun bindSearchDataSource(impl: SearchWebViewDataSourceImpl): SearchWebViewDataSource

    companion object {
        /**
         * The repository is constructed by hand here, which fixes the constructor arguments Dagger
         * passes.
         */
        @Provides
        fun provideSearchWebViewRepository(
            bookRepository: BookRepository,
            dataSource: SearchWebViewDataSource,
        ): SearchWebViewRepository = SearchWebViewRepositoryImpl(bookRepository, dataSource)
    }
}

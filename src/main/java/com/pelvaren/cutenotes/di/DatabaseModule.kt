/*
 * Hilt module that supplies one AppDatabase for the whole singleton component and derives MemoDao
 * from it, so every injected MemoDao is backed by that same database instance.
 */
package com.pelvaren.cutenotes.di

import android.content.Context
import com.pelvaren.cutenotes.data.AppDatabase
import com.pelvaren.cutenotes.data.MemoDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase{
        return AppDatabase.getInstance(context)

    }
    /**
     * Unscoped, so memoDao() is called again for each injection, always on the singleton database.
     */
    @Provides
    fun provideMemoDao(
        appDatabase: AppDatabase): MemoDao{
        return appDatabase.memoDao()
    }
}

/*
 * Builds MemoViewModel instances for injection from two providers: one supplies a MemoRepository
 * and the other a SavedStateHandle. get resolves both providers on every call and hands the values
 * to newInstance, which calls the constructor with the repository first and the handle second.
 * create is the static way to wrap the two providers.
 */
package com.pelvaren.cutenotes.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import com.pelvaren.cutenotes.data.MemoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MemoViewModel_Factory implements Factory<MemoViewModel> {
  private final Provider<MemoRepository> memoRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public MemoViewModel_Factory(Provider<MemoRepository> memoRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.memoRepositoryProvider = memoRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MemoViewModel get() {
    // Both providers are read anew on each call, and the order matches the constructor:
    // repository, then saved state.
    return newInstance(memoRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static MemoViewModel_Factory create(Provider<MemoRepository> memoRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MemoViewModel_Factory(memoRepositoryProvider, savedStateHandleProvider);
  }

  public static MemoViewModel newInstance(MemoRepository memoRepository,
      SavedStateHandle savedStateHandle) {
    return new MemoViewModel(memoRepository, savedStateHandle);
  }
}

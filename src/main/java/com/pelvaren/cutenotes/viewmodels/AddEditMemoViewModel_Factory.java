/*
 * Builds AddEditMemoViewModel instances for injection. get asks the stored MemoRepository provider
 * for a repository and passes it to newInstance, which calls the constructor, while create wraps a
 * provider into a new factory.
 */
package com.pelvaren.cutenotes.viewmodels;

import com.pelvaren.cutenotes.data.MemoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddEditMemoViewModel_Factory implements Factory<AddEditMemoViewModel> {
  private final Provider<MemoRepository> memoRepositoryProvider;

  public AddEditMemoViewModel_Factory(Provider<MemoRepository> memoRepositoryProvider) {
    this.memoRepositoryProvider = memoRepositoryProvider;
  }

  @Override
  public AddEditMemoViewModel get() {
    // The provider is consulted on every call, and each call constructs a separate view model.
    return newInstance(memoRepositoryProvider.get());
  }

  public static AddEditMemoViewModel_Factory create(Provider<MemoRepository> memoRepositoryProvider) {
    return new AddEditMemoViewModel_Factory(memoRepositoryProvider);
  }

  public static AddEditMemoViewModel newInstance(MemoRepository memoRepository) {
    return new AddEditMemoViewModel(memoRepository);
  }
}

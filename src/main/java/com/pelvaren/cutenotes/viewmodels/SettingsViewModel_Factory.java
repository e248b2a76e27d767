/*
 * Builds SettingsViewModel instances for injection. get asks the stored MemoRepository provider
 * for a repository on every call and passes it to newInstance, which invokes the constructor,
 * while create wraps a provider into a new factory.
 */
package com.pelvaren.cutenotes.viewmodels;

import com.pelvaren.cutenotes.data.MemoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<MemoRepository> memoRepositoryProvider;

  public SettingsViewModel_Factory(Provider<MemoRepository> memoRepositoryProvider) {
    this.memoRepositoryProvider = memoRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    return newInstance(memoRepositoryProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<MemoRepository> memoRepositoryProvider) {
    return new SettingsViewModel_Factory(memoRepositoryProvider);
  }

  // Needs no factory instance, so it works when a repository is already at hand.
  public static SettingsViewModel newInstance(MemoRepository memoRepository) {
    return new SettingsViewModel(memoRepository);
  }
}

package com.pelvaren.cutenotes.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MemoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MemoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide() throws here instead of entering the string set.
    return Preconditions.checkNotNullFromProvides(MemoViewModel_HiltModules.KeyModule.provide());
  }

  // The holder delays creating the single stateless instance until create() first runs.
  private static final class InstanceHolder {
    private static final MemoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MemoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

package com.pelvaren.cutenotes.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddEditMemoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddEditMemoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide() throws here instead of being passed into the string set.
    return Preconditions.checkNotNullFromProvides(AddEditMemoViewModel_HiltModules.KeyModule.provide());
  }

  // The holder delays creating the single stateless instance until create() first runs.
  private static final class InstanceHolder {
    private static final AddEditMemoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddEditMemoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

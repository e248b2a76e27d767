package com.pelvaren.cutenotes.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AddEditMemoViewModel_HiltModules {
  private AddEditMemoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.pelvaren.cutenotes.viewmodels.AddEditMemoViewModel")
    public abstract ViewModel binds(AddEditMemoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey on BindsModule.binds character for character.
      return "com.pelvaren.cutenotes.viewmodels.AddEditMemoViewModel";
    }
  }
}

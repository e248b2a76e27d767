package com.pelvaren.cutenotes.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MemoViewModel_HiltModules {
  private MemoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.pelvaren.cutenotes.viewmodels.MemoViewModel")
    public abstract ViewModel binds(MemoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the StringKey on BindsModule.binds, since both name MemoViewModel.
      return "com.pelvaren.cutenotes.viewmodels.MemoViewModel";
    }
  }
}

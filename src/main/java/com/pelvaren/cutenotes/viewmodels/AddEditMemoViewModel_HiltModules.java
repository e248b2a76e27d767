/*
 * Registers AddEditMemoViewModel with Hilt's view-model lookup in two halves. BindsModule, in the
 * view-model component, puts the injected instance into a string-keyed ViewModel map. KeyModule,
 * in the activity-retained component, adds the same key string to a key set.
 */
package com.pelvaren.cutenotes.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AddEditMemoViewModel_HiltModules {
  private AddEditMemoViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.pelvaren.cutenotes.viewmodels.AddEditMemoViewModel")
    public abstract ViewModel binds(AddEditMemoViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Same text as the map key in BindsModule, so the set entry and the map entry name the same
      // view model.
      return "com.pelvaren.cutenotes.viewmodels.AddEditMemoViewModel";
    }
  }
}

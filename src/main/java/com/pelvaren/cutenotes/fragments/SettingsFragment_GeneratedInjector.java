package com.pelvaren.cutenotes.fragments;

/**
 * The injecting component implements this; one call fills SettingsFragment's injected members.
 */
public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}

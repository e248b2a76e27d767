package com.pelvaren.cutenotes.fragments;

/**
 * The injecting component implements this; one call fills AddMemoFragment's injected members.
 */
public interface AddMemoFragment_GeneratedInjector {
  void injectAddMemoFragment(AddMemoFragment addMemoFragment);
}

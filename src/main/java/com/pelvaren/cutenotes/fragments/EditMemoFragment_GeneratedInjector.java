package com.pelvaren.cutenotes.fragments;

/**
 * The injecting component implements this; one call fills EditMemoFragment's injected members.
 */
public interface EditMemoFragment_GeneratedInjector {
  void injectEditMemoFragment(EditMemoFragment editMemoFragment);
}

package com.pelvaren.cutenotes.fragments;

/**
 * The injecting component implements this; one call fills MemoListFragment's injected members.
 */
public interface MemoListFragment_GeneratedInjector {
  void injectMemoListFragment(MemoListFragment memoListFragment);
}

package com.facebook.iorg.app.lib;

/**
 * Interface used to perform transactions to other fragments.
 */
public interface ContainerCallbacks {

  /**
   * Informs container to transact to a new fragment
   *
   * @param fragment Fragment to switch to
   */
  void onFragmentSelected(ServiceBaseFragment fragment);

  /**
   * Moves back in the fragment stack.
   */
  void navigateBack();

  void navigateForward();

  /**
   * @return true if the user has accepted the terms of service
   */
  boolean hasAcceptedTerms();
}

/*
 * Common base for this app's fragments; adds nothing to BaseFragment.
 */
package com.raltatro.receptionists.Fragments;

import galbeza.framework.fragments.BaseFragment;

public abstract class AppBaseFragment extends BaseFragment {
}

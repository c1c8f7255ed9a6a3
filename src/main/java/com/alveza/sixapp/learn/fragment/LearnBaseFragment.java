/*
 * Empty abstract base that adds nothing to NetControlFragment.
 */
package com.alveza.sixapp.learn.fragment;

import com.alveza.sixapp.ui.extend.NetControlFragment;

public abstract class LearnBaseFragment extends NetControlFragment {

}

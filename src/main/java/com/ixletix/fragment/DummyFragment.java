/*
 * Fragment with no members of its own; everything comes from BaseFragment.
 */
package com.ixletix.fragment;

public class DummyFragment extends BaseFragment {

}

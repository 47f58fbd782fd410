/*
 * Binds the tablet fragment's plain ListView from the source view, and reset nulls it. The layout
 * must contain R.id.listView, or findRequiredView fails.
 */
package com.ixletix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixletix.R;

/**
 * Field and method binding for ButterKnife's annotation processor.
 */
public class SectionsFragmentTablet$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.ixletix.fragment.SectionsFragmentTablet target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (android.widget.ListView) view;
  }

  public static void reset(com.ixletix.fragment.SectionsFragmentTablet target) {
    target.listView = null;
  }
}

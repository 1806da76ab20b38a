package com.da.lon.wang.xlg.fragment;

/**
 * The category tab of the home screen: the category types with their sub-categories.
 */
public class ClassyFragment extends ClassyTypeFragment {
}

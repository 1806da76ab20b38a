/*
 * Gives web activities built on OChatBaseActivity a shared ImageLoader taken from the library
 * singleton.
 */
package com.galritra.activity.web;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.OChatBaseActivity;

public abstract class BaseActivity extends OChatBaseActivity {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}

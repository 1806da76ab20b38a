package com.galritra.activity.silk.mission;

import com.galritra.activity.web.ShowByGetUrlAndNameActivity;

/**
 * The silk mission pages (the games): the page of the "url" extra, shown as ShowByGetUrlAndNameActivity
 * shows a page, with its bridges.
 */
public class SilkWebActivity extends ShowByGetUrlAndNameActivity {
}

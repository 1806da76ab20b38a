package com.galritra.activity.web;

import com.galritra.ChooseTranslatorActivity;

/**
 * Picks a translator for a chat ("isCreatRoom", "Login" extras): the translator picker.
 */
public class WebTranslatorActivity extends ChooseTranslatorActivity {
}

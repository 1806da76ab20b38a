/*
 * Gson reads the O2OHost key into o2oHost; no other keys are kept.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

/** One of the servers the app may use. */
public class Hosts {

    @SerializedName("O2OHost")
    public String o2oHost;
}

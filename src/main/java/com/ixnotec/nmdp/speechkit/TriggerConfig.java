package com.ixnotec.nmdp.speechkit;

/**
 * Configures one recorder trigger; a recognizer builds a trigger only for a non-null config.
 */
public final class TriggerConfig {
}

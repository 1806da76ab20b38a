/*
 * Plain holder of a red packet's amount and numeric state.
 */
package com.galritra.util;

/** The state of a red packet; the answer's state tells whether it can still be opened. */
public class RedPacketStatu {
    public double Amount;
    public int Status;
}

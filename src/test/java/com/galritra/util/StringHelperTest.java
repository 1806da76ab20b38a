package com.galritra.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** StringHelper's number parts; no screen calls them, so they are checked here on their own. */
@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void aWholeNumberIsAllIntegerPart() {
        assertEquals("5", StringHelper.integerPartOf("5"));
    }
}

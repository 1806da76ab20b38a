/*
 * Declares an empty class with no fields or methods.
 */
package com.galritra.activity.integral;

public class IntegralPresentChooseActivity {
}

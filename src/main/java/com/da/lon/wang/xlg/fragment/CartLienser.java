/*
 * Callback contract from the cart list to the page that holds it; this file fixes only the method
 * shapes.
 */
package com.da.lon.wang.xlg.fragment;

/**
 * What the cart list tells the cart page: the last row was built, the total of the checked rows
 * changed by an amount, a row is to be deleted, and whether every row is now checked.
 */
public interface CartLienser {
    void can();

    void soleChage(double num);

    void delete(String id);

    void selectAll(boolean checked);
}

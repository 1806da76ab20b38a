package com.da.lon.wang.xlg.bean;

/**
 * Reply of a cart count change: the new count and totals of the changed line.
 */
public class CartUpDateBean {
}

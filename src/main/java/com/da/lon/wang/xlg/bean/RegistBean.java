package com.da.lon.wang.xlg.bean;

/**
 * The account a registration answers with: the same fields as the log-in's answer.
 */
public class RegistBean extends LoginNewBean {
}

/*
 * Holds one key string and five distinct state strings as public constants, so senders and
 * receivers share the same literal values.
 */
package com.galritra.service.type;

/**
 * 服务状态
 */
public class XmppType
{
	public static final String XMPP_KEY = "xskey";
	
	public static final String XMPP_STATE_START = "xsstart";
    public static final String XMPP_STATE_STOP = "xsstop";
	public static final String XMPP_STATE_AUTHENTICATION = "xsauth";
    public static final String XMPP_STATE_AUTHERR = "xserauth";
	public static final String XMPP_STATE_REAUTH = "xsreauth";
}

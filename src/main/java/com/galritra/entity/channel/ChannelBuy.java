/*
 * Holds values in which count starts at 5, season at 1, id at 0 and hallName at null.
 */
package com.galritra.entity.channel;

public class ChannelBuy {
	public int count = 5;
	public int season = 1;
	public int id;
	public String hallName;
}

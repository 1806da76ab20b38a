/*
 * Callback taking a ticker text and a content title to show.
 */
package com.galritra.receiver;

public interface NotifyMessage {
	public void notifyMessage(String tickerText, String contentTitle);
}

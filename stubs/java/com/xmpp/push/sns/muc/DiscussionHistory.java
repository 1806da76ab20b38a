// Stand-in for the XMPP chat client's DiscussionHistory: which of a room's earlier messages a joining occupant asks for.
package com.xmpp.push.sns.muc;

import java.util.Date;

public class DiscussionHistory {
	private int maxStanzas = -1;
	private Date since;

	public void setMaxStanzas(int maxStanzas) {
		this.maxStanzas = maxStanzas;
	}

	public void setSince(Date since) {
		this.since = since;
	}
}

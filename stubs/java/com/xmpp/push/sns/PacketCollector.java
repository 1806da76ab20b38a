// Stand-in for the XMPP chat client's PacketCollector: queues the received packets its filter accepts until they are read.
package com.xmpp.push.sns;

import com.xmpp.push.sns.filter.PacketFilter;
import com.xmpp.push.sns.packet.Packet;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {
	private final XMPPConnection connection;
	private final PacketFilter filter;
	/**
	 * Unbounded here, whereas Smack's collector holds a limited number and drops the oldest when
	 * full.
	 */
	private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<>();

	PacketCollector(XMPPConnection connection, PacketFilter filter) {
		this.connection = connection;
		this.filter = filter;
	}

	void offer(Packet packet) {
		if (filter == null || filter.accept(packet)) {
			queue.add(packet);
		}
	}

	/** The next packet, or null at once when none is queued. */
	public Packet pollResult() {
		return queue.poll();
	}

	/** The next packet, waiting up to timeout milliseconds; null when none came. */
	public Packet nextResult(long timeout) {
		try {
			return queue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Stops collecting. */
	public void cancel() {
		connection.removeCollector(this);
	}
}

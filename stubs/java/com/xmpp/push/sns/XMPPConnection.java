// Stand-in for the XMPP chat client's XMPPConnection: a connection to LocalChatServer (stubs/), the stand-in chat server in this process.
package com.xmpp.push.sns;

import com.xmpp.push.sns.filter.PacketFilter;
import com.xmpp.push.sns.packet.Packet;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class XMPPConnection {
	private final String serviceName;
	private final Map<PacketListener, PacketFilter> listeners = new ConcurrentHashMap<>();
	private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<>();
	private volatile ExecutorService listenerExecutor;
	private volatile String connectionID;
	private volatile String user;

	/** serviceName is the server's domain, e.g. the part after '@' in a user's address. */
	public XMPPConnection(String serviceName) {
		this.serviceName = serviceName;
	}

	public synchronized void connect() throws XMPPException {
		if (connectionID == null) {
			connectionID = UUID.randomUUID().toString().substring(0, 8);
			listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "xmpp-listener-" + connectionID);
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	public void login(String username, String password) throws XMPPException {
		// The default resource is "android" here, while Smack's two-argument login uses "Smack".
		login(username, password, "android");
	}

	/** Signs in as username@serviceName/resource; the stand-in server takes any password. */
	public synchronized void login(String username, String password, String resource) throws XMPPException {
		if (!isConnected()) {
			throw new XMPPException("Not connected to server.");
		}
		if (username == null || username.isEmpty()) {
			throw new XMPPException("not-authorized");
		}
		user = username + "@" + serviceName + "/" + resource;
		LocalChatServer.get().signIn(this);
	}

	public boolean isConnected() {
		return connectionID != null;
	}

	public boolean isAuthenticated() {
		return user != null;
	}

	public String getConnectionID() {
		return connectionID;
	}

	public String getServiceName() {
		return serviceName;
	}

	/** The full address username@service/resource once signed in, else null. */
	public String getUser() {
		return user;
	}

	/** Hands the packet to the server, which delivers it (see LocalChatServer). */
	public void sendPacket(Packet packet) {
		if (!isConnected()) {
			throw new IllegalStateException("Not connected to server.");
		}
		if (packet.getFrom() == null) {
			packet.setFrom(user);
		}
		LocalChatServer.get().route(packet, this, true);
	}

	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		listeners.put(listener, filter != null ? filter : new PacketFilter() {
			public boolean accept(Packet p) {
				return true;
			}
		});
	}

	public void removePacketListener(PacketListener listener) {
		listeners.remove(listener);
	}

	public PacketCollector createPacketCollector(PacketFilter filter) {
		PacketCollector c = new PacketCollector(this, filter);
		collectors.add(c);
		return c;
	}

	void removeCollector(PacketCollector c) {
		collectors.remove(c);
	}

	/** A packet from the server: collectors get it at once, listeners in order on the connection's own thread. */
	void receive(final Packet packet) {
		ExecutorService executor = listenerExecutor;
		if (executor == null) {
			return;
		}
		for (PacketCollector c : collectors) {
			c.offer(packet);
		}
		for (final Map.Entry<PacketListener, PacketFilter> e : listeners.entrySet()) {
			if (e.getValue().accept(packet)) {
				try {
					executor.execute(new Runnable() {
						public void run() {
							e.getKey().processPacket(packet);
						}
					});
				} catch (RejectedExecutionException closed) {
					return;
				}
			}
		}
	}

	public synchronized void disconnect() {
		LocalChatServer.get().signOut(this);
		if (listenerExecutor != null) {
			listenerExecutor.shutdown();
			listenerExecutor = null;
		}
		connectionID = null;
		user = null;
	}
}

/*
 * Owns one TCP connection and up to three workers on it: a receive thread that hands whole frames
 * to onRecvComplete, a send thread that pulls packets from a shared queue through getUnSendPacket,
 * and a timer that sends heartbeat requests. sendPacket only queues, so nothing is written before
 * connectToServer succeeds. The closed flag, read by every worker, lets close() tear down once:
 * stop the timer, let the send thread drain the queue for up to CLOSE_FLUSH_WAIT, stop the receive
 * thread, then close the socket.
 */
package com.nd.sdp.lib.trantor.connection.impl;

import com.nd.sdp.im.transportlayer.ITransportConfigManager;
import com.nd.sdp.im.transportlayer.SDPTransportConfigManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.lib.trantor.codec.IPacketHeader;
import com.nd.sdp.lib.trantor.codec.IPacketProcessor;
import com.nd.sdp.lib.trantor.codec.IRecvPacket;
import com.nd.sdp.lib.trantor.codec.ISendPacket;
import com.nd.sdp.lib.trantor.connection.ISessionEventObserver;
import com.nd.sdp.lib.trantor.connection.ISocketInputOperation;
import com.nd.sdp.lib.trantor.connection.ISocketOutputOperation;
import com.nd.sdp.lib.trantor.connection.ISocketSession;
import com.nd.sdp.lib.trantor.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一个Socket会话：连接、收发线程、心跳
 * Every heartbeat interval a heartbeat request goes out; one still unanswered at the next tick is
 * reported as a heartbeat time-out. A close from the server side or a read failure closes the
 * session and tells the observer; a close asked for by close() does not.
 */
public class TrantorSession implements ISocketSession, ISocketInputOperation, ISocketOutputOperation {
	private static final String TAG = "TrantorSession";
	/**
	 * Shared by all sessions; incrementAndGet makes the first ID 1.
	 */
	private static final AtomicLong ID_CREATOR = new AtomicLong(0);
	/** How long a close waits for the queued packets (e.g. the logout) to be written. */
	private static final long CLOSE_FLUSH_WAIT = 1000;

	private final long mID = ID_CREATOR.incrementAndGet();
	private final ISessionEventObserver mObserver;
	private final IPacketProcessor mProcessor;
	private final LinkedBlockingQueue<ISendPacket> mSendQueue = new LinkedBlockingQueue<ISendPacket>();
	/**
	 * Set once by close() and checked by every thread before it queues, sends or reports.
	 */
	private final AtomicBoolean mClosed = new AtomicBoolean(false);
	/**
	 * Set by the timer when a request goes out and cleared by the receive thread on an ack;
	 * volatile so each thread sees the other's write.
	 */
	private volatile boolean bWaitHeartbeatAck = false;
	private Socket mSocket;
	private TrantorRecvPacketThread mRecvThread;
	private TrantorSendPacketThread mSendThread;
	private ScheduledExecutorService mHeartbeatTimer;

	public TrantorSession(ISessionEventObserver observer, IPacketProcessor processor) {
		if (observer == null || processor == null) {
			throw new IllegalArgumentException("Session observer or processor can not be null");
		}
		mObserver = observer;
		mProcessor = processor;
	}

	@Override
	public long getID() {
		return mID;
	}

	@Override
	public synchronized boolean connectToServer(InetSocketAddress address) throws Exception {
		// A session connects at most once: a second call, a closed session or a null address
		// returns false without touching the network.
		if (mClosed.get() || address == null || mSocket != null) {
			return false;
		}
		ITransportConfigManager config = TransportLayerFactory.getInstance().getTransportConfigManager();
		Socket socket = new Socket();
		try {
			// The connect timeout comes from the transport config; TCP_NODELAY sends small frames
			// at once instead of holding them back.
			socket.connect(address, (int) config.getConnectTimout());
			socket.setTcpNoDelay(true);
		} catch (IOException e) {
			LogUtils.warning(TAG, "connect " + address + " failed: " + e.getMessage());
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			return false;
		}
		if (mClosed.get()) {
			// Closed while connecting: nothing may start on it.
			socket.close();
			return false;
		}
		mSocket = socket;
		mRecvThread = new TrantorRecvPacketThread(new BufferedInputStream(socket.getInputStream()), this,
				SDPTransportConfigManager.PACKETHEADLEN, mProcessor);
		mSendThread = new TrantorSendPacketThread(new BufferedOutputStream(socket.getOutputStream()), this);
		mRecvThread.start();
		mSendThread.start();
		startHeartbeat(config.getHeartBeatInterval());
		return true;
	}

	private void startHeartbeat(int nIntervalSec) {
		// An interval of zero or less turns the heartbeat off, and the session then never reports
		// a heartbeat time-out.
		if (nIntervalSec <= 0) {
			return;
		}
		mHeartbeatTimer = Executors.newSingleThreadScheduledExecutor();
		// Fixed delay with the interval as the first delay: for 30 seconds the first request goes
		// out at 30 s, and if no ack has arrived, the tick at 60 s reports the time-out and sends
		// a new request.
		mHeartbeatTimer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				if (mClosed.get()) {
					mHeartbeatTimer.shutdown();
					return;
				}
				if (bWaitHeartbeatAck) {
					mObserver.onHeartBeatTimeOut(TrantorSession.this);
				}
				// Checked again because the observer's time-out handler may have closed the
				// session.
				if (!mClosed.get()) {
					bWaitHeartbeatAck = true;
					sendPacket(mProcessor.generateHeartbeatRequestPacket());
				}
			}
		}, nIntervalSec, nIntervalSec, TimeUnit.SECONDS);
	}

	@Override
	public boolean sendPacket(ISendPacket packet) {
		if (packet == null || mClosed.get()) {
			return false;
		}
		// The queue is unbounded, so offer returns true whenever it is reached.
		return mSendQueue.offer(packet);
	}

	@Override
	public void close() {
		// Only the first caller continues, so teardown runs once even when close() is reached from
		// several threads.
		if (!mClosed.compareAndSet(false, true)) {
			return;
		}
		if (mHeartbeatTimer != null) {
			mHeartbeatTimer.shutdownNow();
		}
		TrantorSendPacketThread sendThread = mSendThread;
		// When close runs on the send thread itself, a join would only wait out the timeout, since
		// a thread cannot end while waiting on itself, so the join and stopRun are skipped.
		if (sendThread != null && sendThread != Thread.currentThread()) {
			// The send thread writes what is queued and then ends (getUnSendPacket sees the close).
			try {
				sendThread.join(CLOSE_FLUSH_WAIT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			sendThread.stopRun();
		}
		if (mRecvThread != null) {
			mRecvThread.stopRun();
		}
		if (mSocket != null) {
			try {
				// Closing the socket also ends a blocking read in progress on the receive thread.
				mSocket.close();
			} catch (IOException ignored) {
			}
		}
		mSendQueue.clear();
	}

	@Override
	public String getSessionInfo() {
		Socket socket = mSocket;
		return "Session " + mID + (socket == null ? " not connected"
				: " " + socket.getLocalSocketAddress() + " -> " + socket.getRemoteSocketAddress());
	}

	/************************ 接收 ************************/
	@Override
	public void onRecvData(byte[] bytes, int nLen) {
	}

	@Override
	public void onRecvComplete(IPacketHeader header, byte[] bytesBody) {
		// A heartbeat request gets an ack queued before the observer hears of it; an ack clears
		// the wait flag so the next timer tick reports no time-out; every other operation goes to
		// the processor.
		IRecvPacket packet = mProcessor.generatePacketFromRawData(header, bytesBody);
		if (packet.getOp() == IRecvPacket.OP_HEARTBEAT_REQUEST) {
			sendPacket(mProcessor.generatrHeartbeatAckPacket());
			mObserver.onHeartBeatRequest(this);
		} else if (packet.getOp() == IRecvPacket.OP_HEARTBEAT_ACK) {
			bWaitHeartbeatAck = false;
			mObserver.onHeartBeatResponsed(this);
		} else {
			mProcessor.onNewPacketReceived(this, packet);
		}
	}

	@Override
	public void onRecvException() {
		// The stream ended or broke without close(): the server closed it or the network is gone.
		if (!mClosed.get()) {
			// close() runs before the observer is told, so the observer sees a session that no
			// longer accepts packets; the check above keeps a close() of our own from reaching the
			// observer.
			close();
			mObserver.onSessionClosed(this);
		}
	}

	/************************ 发送 ************************/
	@Override
	public ISendPacket getUnSendPacket() throws InterruptedException {
		while (true) {
			// Polling with a 100 ms timeout lets the thread notice a close: packets still queued
			// are returned after close until the queue is empty, and only then does the exception
			// end the thread.
			ISendPacket packet = mSendQueue.poll(100, TimeUnit.MILLISECONDS);
			if (packet != null) {
				return packet;
			}
			if (mClosed.get()) {
				throw new InterruptedException("session closed");
			}
		}
	}

	@Override
	public void onWriteComplete(ISendPacket packet) {
		mObserver.onSendPacketSuccess(this, packet);
	}

	@Override
	public void onWriteException(ISendPacket packet) {
		mObserver.onSendPacketFailed(this, packet);
	}
}

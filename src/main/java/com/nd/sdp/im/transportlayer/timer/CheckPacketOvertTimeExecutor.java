/*
 * Runs a periodic check on one background thread that finds packets in the acking pool whose wait
 * for an acknowledgement has run out, counts a retry for each and reports it to the transport
 * observer. checkPacketOverTime starts the schedule on first use and after that only wakes the
 * task, which parks on objSync while the pool is empty. shutdown wakes the task and cancels the
 * schedule. The interval is in seconds, one by default. The flag bWait and the lock objSync are
 * the state shared between callers and the task.
 */
package com.nd.sdp.im.transportlayer.timer;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.innnerManager.IPacketTransportObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.container.IAckingPacketPool;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 检测包是否超时，可修改周期，默认1秒
 * 
 */
public class CheckPacketOvertTimeExecutor {
	public final static String TAG = "CheckPacketOvertTimeExecutor";
	private ScheduledExecutorService executor;
	private ScheduledFuture<?> future;
	private OvertTimeCheckTask checkTask;
	private int nCheckInterval = 1;
	private final Object objSync = new Object();
	private boolean bWait = false;
	
	public CheckPacketOvertTimeExecutor() {
		executor = Executors.newSingleThreadScheduledExecutor();
	}
	
	/**
	 * Zero and negative intervals are both rejected here.
	 */
	public CheckPacketOvertTimeExecutor(int nInterval) {
		if(nInterval <= 0) {
			throw new IllegalArgumentException("Check interval can not less than 0");
		}

		executor = Executors.newSingleThreadScheduledExecutor();
		nCheckInterval = nInterval;		
	}
	
	private void createCheckTask() {
		// Cancelling any earlier schedule first keeps only one periodic run alive; cancel(true)
		// also interrupts a run that is blocked in wait.
		if(future != null) {
			future.cancel(true);
			future = null;
		}
		
		// The seconds are converted to nanoseconds, e.g. an interval of 2 becomes 2,000,000,000
		// ns, and the first run starts with no delay.
		long interval = TimeUnit.SECONDS.toNanos(nCheckInterval);
		bWait = false;

		if(checkTask == null) {
			checkTask = new OvertTimeCheckTask();
		}

		future = executor.scheduleWithFixedDelay(checkTask, 0, interval, TimeUnit.NANOSECONDS);
	}
		
	public synchronized void shutdown() {
		if(bWait) {
			synchronized (objSync) {
				TransportLogUtils.I("Shutdown Notify");
				objSync.notify();				
			}
		}
		
		if(future != null) {
			future.cancel(true);
			future = null;
		}
	}
	
	public void checkPacketOverTime() {
		if(future == null) {
			createCheckTask();
		}else {
			synchronized(objSync) {
				if(bWait) {				
					objSync.notify();
				}			
			}
		}
	}
	
	private final class OvertTimeCheckTask implements Runnable {
		
		public OvertTimeCheckTask() {
			
		}
		
		@Override
		public void run() {
			IAckingPacketPool ackingPacketPool = TransportLayerInnerFactory.getInstance().getAckingPacketPool();
			
			// With an empty pool this blocks the single executor thread until a notify arrives. A
			// fixed-delay schedule waits for run to return, so no other run starts meanwhile.
			// The pool is checked under the lock that checkPacketOverTime notifies with, so a packet
			// added meanwhile is not missed.
			try {
				synchronized(objSync) {
					if(ackingPacketPool.isEmpty()) {
						bWait = true;
						objSync.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restoring the interrupt flag and returning lets a cancel from shutdown end a run
				// that was parked on an empty pool.
				Thread.currentThread().interrupt();
				return;
			}
			
			List<SDPBaseSendPacket> listAckingPacket = ackingPacketPool.getPacketPoolCopy();	

			TransportLogUtils.UploadLogW(TAG, "Checking AckingPool, size :" + listAckingPacket.size());

			
			IPacketTransportObserver packetObserver = TransportLayerInnerFactory.getInstance().getPacketTransportObserver();
			
			for(SDPBaseSendPacket packet : listAckingPacket) {				
				if(packet.isOverTime()) {
					packet.addRetryTimes();
					packetObserver.onPacketSendOverTime(packet);
				}				
			}
		}		
	}
}

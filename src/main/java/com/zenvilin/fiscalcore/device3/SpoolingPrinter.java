/*
 * Channel base that queues written arrays and sends them from a background thread. Writes add to
 * jobs under its lock and raise signal; the worker started by open moves everything queued into a
 * batch and hands it to the subclass's printJob outside the lock, so writers are not held up while
 * data is sent. Write order is kept, and close interrupts the worker.
 */
package com.zenvilin.fiscalcore.device3;

import com.zenvilin.SyncFlag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SpoolingPrinter implements PrinterChannel {
	private String name;
	@Override
	public String getName() { return name; }
	@Override
	public void setName(String value) { this.name = value; }
	
	private List<byte[]> jobs = new ArrayList<byte[]>();
	private SyncFlag signal = new SyncFlag();
	private Thread worker;
	
	protected abstract void printJob(List<byte[]> jobs);
	
	@Override
	public void open() {
		// Background worker: waits for queued data and passes it on in batches
		Runnable task = new Runnable() {
			private List<byte[]> batch = new ArrayList<byte[]>();

			@Override
			public void run() {
				while(!worker.isInterrupted()) {
					// A false result from await ends the worker.
					if (!signal.await())
						return;
					synchronized(jobs) {
						batch.addAll(jobs);
						jobs.clear();
					}
					// batch is reused and is not cleared here, so anything printJob leaves in it
					// is passed again on the next round.
					printJob(batch);
				}
			}			
		};
		worker = new Thread(task);
		worker.start();
	}

	@Override
	public void close() {
		worker.interrupt();	
	}

	@Override
	public void writeByte(byte value) throws IOException {
		synchronized(jobs) {
			jobs.add(new byte[] { value });
			signal.signal();
		}		
	}
	
	@Override
	public void writeBytes(byte[] data) throws IOException {
		// The array is queued without a copy, so a change the caller makes before the worker sends
		// it reaches the printer.
		synchronized(jobs) {
			jobs.add(data);
			signal.signal();
		}	
	}	
}

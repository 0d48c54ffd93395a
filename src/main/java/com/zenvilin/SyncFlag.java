package com.zenvilin;

/**
 * One-shot signal: await() blocks until signal() is called and then resets the flag.
 */
public class SyncFlag {

	private class Monitor{	
	}	
	
	Monitor lock = new Monitor();	
	boolean signaled = false;	
	
	public boolean await(){
		
		// Looping rechecks the flag, so a spurious wakeup never returns early.
		synchronized (lock) {			
			while(!signaled){
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// An interrupt gives up waiting and returns false without clearing the flag.
					return false;
				}
			}
			
			// Clearing here makes each signal release one await.
			signaled = false;
			return true;
		}		
	}
	
	public void signal(){		
		synchronized (lock) {
			signaled = true;
			lock.notify();
		}
	}
	
	public boolean isSignaled(){
		synchronized (lock) {
			return signaled;
		}
	}
	
}

package com.zenvilin.fiscalcore.transport;

/**
 * The Class PortLock - class, allowing put lock to serial port
 */
public abstract class PortLock {
    /**
     * Reads and writes lock separate static monitors, so a read never waits for a write.
     */
    public static Object writeLock = new Object();
    public static Object readLock = new Object();
    public static void lockWrite(byte[] buffer, String portName, int baudRate) {
        synchronized (writeLock) {
            //TODO: implement port locking
        }
    }
    
    public static int lockRead(byte[] buffer, String portName, int baudRate) {
        synchronized (readLock) {
            int res = 0;
            while (res < buffer.length && res > 0) {
                //TODO: implement port locking
            }
            return res;
        }
    }
}

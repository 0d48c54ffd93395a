/*
 * Base for configured hardware: run performs the subclass check and records whether the device is
 * ready. Any exception from the check gives a not-ready state, and the exception is kept as the
 * last error.
 */
package com.zenvilin.fiscalcore.device;

public abstract class Device {
    private boolean ready;
    private Exception lastError;

    public final boolean run() {
        try {
            setReady( check());
        } catch (Exception ex) {
            setLastError(ex);
            // lastError is not cleared by a later successful run.
            setReady( false);
        }

        return isReady();
    }

    public final void execute() { start(); }

    public abstract boolean check();
    public abstract void start();
    public abstract void stop();

    public final boolean isReady(){
        return ready;
    }
    protected final void setReady(boolean value){
        ready= value;
    }
    public final Exception getLastError(){
        return lastError;
    }
    protected final void setLastError(Exception value){
        lastError= value;
    }

    public abstract String getName();
}

/*
 * A fiscal module with a fixed identity: it returns the serial and firmware given to its
 * constructor unchanged. check() and isDebug() always report true without touching any device.
 */
package com.zenvilin.fiscalcore.device2;

public class DebugFiscalModule extends FiscalModule {

    private String uuid;
    private String firmware;

    public DebugFiscalModule(String uuid, String firmware) {
        this.uuid = uuid;
        this.firmware = firmware;
    }

    @Override
    public boolean check() {
        return true;
    }

    @Override
    public void stop() {

    }

    @Override
    public String getName() {
        return "Fiscal Module Debug";
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getFirmware() {
        return firmware;
    }

    @Override
    public boolean isDebug() { return true; }
}

/*
 * Device base for fiscal modules; start() does nothing, and subclasses supply the serial, firmware
 * and debug flag.
 */
package com.zenvilin.fiscalcore.device2;

import com.zenvilin.fiscalcore.device.Device;

public abstract class FiscalModule extends Device {
    public abstract String getUuid();
    public abstract String getFirmware();
    public abstract boolean isDebug();

    @Override
    public void start() {

    }
}

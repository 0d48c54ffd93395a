/*
 * Named hardware link that can report whether it is open.
 */
package com.zenvilin.fiscalcore.device;

public interface HardwareInterface {
    boolean isOpen() throws Exception;

    String getName();
    void setName(String name);
}

/*
 * Exposes command transmission with a timeout, together with the open check that HardwareInterface
 * declares.
 */
package com.zenvilin.protocol.core;

import com.zenvilin.fiscal.command.Command;
import com.zenvilin.fiscalcore.device.HardwareInterface;
import com.zenvilin.response.Response;

public interface Transport extends HardwareInterface
{
    Response transmit(Command request, int timeout);

    @Override
    boolean isOpen();
}

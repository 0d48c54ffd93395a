/*
 * Sends the version request "V" and stores every reply line. isOpen() returns true only when the
 * exchange finishes without a SecurityException or IOException.
 */
package com.zenvilin.fiscalcore.transport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadVersionCommand extends SerialCommand {
    /**
     * Lines are only ever added, so lines from earlier isOpen() calls stay here, and
     * getResponses() returns this same list.
     */
    private List<String> responses = new ArrayList<String>();

    public ReadVersionCommand(SerialConnection connection, int timeoutMs) {
        super(connection, timeoutMs);
    }

    @Override
    public boolean isOpen() {
        String response = "";
        try {
            flush();
            String request = "V\n";
            response = writeRequest(request);
            responses.add(response);
            // Reads only lines whose bytes have already arrived; the loop ends as soon as the
            // input is momentarily empty.
            while (hasData()) {
                responses.add(readResponse());
            }
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            release();
        }
        return false;
    }

    public List<String> getResponses() {
        return responses;
    }
}

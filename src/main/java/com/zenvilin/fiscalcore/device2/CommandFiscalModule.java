/*
 * Reads a fiscal module's serial number and firmware version from the text lines a
 * ReadVersionCommand collects. Each check() call makes the command query the device, then scans
 * every stored line with two case-insensitive patterns, keeping the first firmware match and the
 * first serial match. Once a field is set, it is never replaced. isDebug() reports whether both
 * values were found, and check() returns that result. The getters give "" until their value is
 * found.
 */
package com.zenvilin.fiscalcore.device2;

import com.zenvilin.fiscalcore.transport.ReadVersionCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandFiscalModule extends FiscalModule {
    /**
     * Matches four groups of 8 hex digits, each followed by a space, and group 1 keeps the last
     * trailing space. For example, "Serial Number : 0123ABCD 4567EF01 89ABCDEF 01234567 " yields a
     * 36-character value that ends in a space.
     */
    private static final Pattern serialPattern = Pattern.compile("Serial Number\\s+: ((([A-F0-9a-f]{8}) ){4})", Pattern.CASE_INSENSITIVE);
    /**
     * "Firmware : 1.2.3" yields "1.2.3"; exactly three dot-separated numeric parts are required.
     */
    private static final Pattern firmwarePattern = Pattern.compile("Firmware\\s+: (([0-9]+\\.)([0-9]+\\.)([0-9]+))", Pattern.CASE_INSENSITIVE);
    private ReadVersionCommand command;
    private String serial;
    private String firmware;

    public CommandFiscalModule(ReadVersionCommand command) {
        this.command = command;
    }

    @Override
    public boolean check() {
        if (command.isOpen()) {
            for (String info : command.getResponses()) {
                if (firmware == null) {
                    Matcher match = firmwarePattern.matcher(info);
                    if (match.find()) {
                        this.firmware = match.group(1);
                        if (serial != null) {
                            break;
                        }
                        // After a firmware match, the serial pattern is not tried on the same
                        // line, so one line supplies at most one value.
                        continue;
                    }
                }

                if (serial == null) {
                    Matcher match = serialPattern.matcher(info);
                    if (match.find()) {
                        serial = match.group(1);
                        if (firmware != null) {
                            break;
                        }
                        continue;
                    }
                }
            }
            return isDebug();
        }
        // The device query failed; values found by earlier calls are left as they were.
        return false;
    }

    @Override
    public String getUuid() {
        return serial == null ? "" : serial;
    }

    @Override
    public String getFirmware() {
        return firmware == null ? "" : firmware;
    }

    @Override
    public void stop() {

    }

    @Override
    public String getName() {
        return "Fiscal Module";
    }

    @Override
    public boolean isDebug() {
        return (serial != null && firmware != null);
    }
}

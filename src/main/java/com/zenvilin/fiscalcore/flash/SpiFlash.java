/*
 * Drives a serial flash chip over an SpiBus and exposes it as a FlashStorage of fixed capacity.
 * Erase, read, write and id operations first poll the status register through waitForIdle. Each
 * erase, and each page written, sends write enable and checks the latch bit before the real
 * command. Commands are one opcode byte, followed for addressed commands by a three-byte
 * big-endian address built by buildCommand. isOpen identifies the chip from its JEDEC id and
 * throws StorageException for parts it does not recognize.
 */
package com.zenvilin.fiscalcore.flash;

import com.zenvilin.fiscalcore.device.StorageException;
import com.zenvilin.fiscalcore.transport.SpiBus;

import java.io.IOException;
import java.util.HashMap;

public class SpiFlash implements FlashStorage {

    private static final int POWER_TIMEOUT = 20000 * 1000;
    private static final int SHORT_TIMEOUT = 20000;

    private static final int POLL_DELAY    = 1250;

    private static final byte MFR_ID_MICRON   = (byte) 0x20;
    private static final byte MEM_TYPE_A      = (byte) 0x80;
    private static final byte MFR_ID_MACRONIX = (byte) 0xc2;
    private static final byte MEM_TYPE_B      = (byte) 0x24;
    private static final byte CAPACITY_CODE   = (byte) 0x15;    // 2MB

    /**
     * Sizes in bytes. Sector and block sizes are powers of two, so alignment is checked by masking
     * with size minus one. CAPACITY is what capacity reports, whatever the chip's id says.
     */
    private static final int BLOCK_SIZE    = 65536;
    private static final int SECTOR_SIZE   = 4096;
    private static final int PAGE_SIZE     = 256;
    private static final int CAPACITY      = 2097152;

    /**
     * Bits of the status byte returned by readStatus; only BUSY and WRITE_ENABLE_LATCH are tested
     * in this class.
     */
    private enum StatusBit
    {
        BUSY(0x01),
        WRITE_ENABLE_LATCH(0x02),
        BLOCK_PROTECT_0(0x04),
        BLOCK_PROTECT_1(0x08),
        BLOCK_PROTECT_2(0x10),
        TOP_BOTTON_WP(0x20),
        REGISTER_PROTECT(0x80);

        private byte mask;

        /**
         * Has no initializer, because the constructors run before static fields are assigned and
         * an initializer would then replace the map they filled.
         */
        private static HashMap<Integer, StatusBit> maskMap;

        /**
         * Enum constructors may not refer directly to a non-constant static field, so they reach
         * the map through this lazily creating getter.
         */
        private static synchronized HashMap<Integer, StatusBit> getMaskMap() {
            if (maskMap == null) {
                maskMap = new HashMap<Integer, StatusBit>();
            }
            return maskMap;
        }

        StatusBit(int mask) {
            this.mask = (byte) mask;
            StatusBit.getMaskMap().put(mask, this);
        }

        /**
         * Masks off the sign extension, so for example REGISTER_PROTECT gives 128 rather than
         * -128.
         */
        public int getMask() {
            return (int) (mask & 0xFF);
        }

        /**
         * Keys are the int values passed to the constructors, so lookups must use the unsigned
         * value; a mask that matches no bit returns null.
         */
        public static StatusBit fromMask(int mask) {
            return StatusBit.getMaskMap().get(mask);
        }

    }

    /**
     * Opcodes sent as the first byte of each bus transaction; the address, if any, follows from
     * buildCommand.
     */
    private enum Command
    {
        WRITE_ENABLE(0x06),
        WRITE_DISABLE(0x04),
        READ_STATUS(0x05),
        WRITE_STATUS(0x01),
        READ_DATA(0x03),
        FAST_READ(0x0b),
        PAGE_PROGRAM(0x02),
        BLOCK_ERASE(0xd8),
        SECTOR_ERASE(0x20),
        CHIP_ERASE(0xc7),
        POWER_DOWN(0xb9),
        POWER_UP(0xab),
        MAN_DEV_ID(0x90),
        JEDEC_ID(0x9f);

        private byte opcode;

        private static HashMap<Integer, Command> codeMap;

        private static synchronized HashMap<Integer, Command> getCodeMap() {
            if (codeMap == null) {
                codeMap = new HashMap<Integer, Command>();
            }
            return codeMap;
        }

        Command(int opcode) {
            this.opcode = (byte) opcode;
            Command.getCodeMap().put(opcode, this);
        }

        public int getCode() {
            return (int) (opcode & 0xFF);
        }

        public static Command fromCode(int code) {
            return Command.getCodeMap().get(code);
        }
    }

    /**
     * Single-byte command frames, reused for the commands that carry no address.
     */
    private static final byte[] READ_STATUS_CMD = new byte[] {Command.READ_STATUS.opcode};
    private static final byte[] JEDEC_ID_CMD = new byte[] {Command.JEDEC_ID.opcode};
    private static final byte[] CHIP_ERASE_CMD = new byte[] {Command.CHIP_ERASE.opcode};

    /**
     * Retry limits for waitForIdle. Each retry is one status read with no delay between reads, so
     * these limit the number of polls, not a time.
     */
    private static final int RETRY_LIMIT = 100;
    private static final int SECTOR_ERASE_TIMEOUT = 312500;
    private static final int BLOCK_ERASE_TIMEOUT = 1250000;
    private static final int CHIP_ERASE_TIMEOUT = 12500000;
    private static final int PAGE_PROGRAM_TIMEOUT = 3750;

    private SpiBus bus;

    private String name;

    public SpiFlash(SpiBus spi) { bus = spi; }

    /**
     * Sends READ_STATUS and takes the first byte of the bus reply as the status register.
     */
    private byte readStatus() throws IOException {
        byte[] pucResult = bus.read(READ_STATUS_CMD, 2, 1);
        return pucResult[0];
    }

    // Polls the status register until the device is idle or the retries run out
    private boolean waitForIdle(long ulMaxRetries) throws IOException {

        // Counts down once per status read. With a limit of 0 the first decrement makes it -1, so
        // the count does not end the loop, and polling in effect continues until the busy bit
        // clears.
        long ulDelay = ulMaxRetries;
        boolean bBusy;

        do {
            bBusy = isBusy();
            ulDelay--;

        } while (bBusy && ulDelay != 0);

        // True only when the last status read showed the chip idle; false means the retries ran
        // out while it was busy.
        return !bBusy;
    }

    /**
     * Returns false if the chip stays busy for RETRY_LIMIT polls or the latch bit is still clear
     * afterwards; callers then give up without sending their command.
     */
    private boolean writeEnable() throws IOException {
        boolean bRetcode = true;
        byte ucStatus;

        // Send write enable request
        bus.write(new byte[][]{{Command.WRITE_ENABLE.opcode}});

        // The latch is checked only once the chip has gone idle after the enable request.
        bRetcode = waitForIdle(RETRY_LIMIT);

        // Verify the write enable latch bit
        if (bRetcode) {
            ucStatus = readStatus();
            bRetcode = (ucStatus & StatusBit.WRITE_ENABLE_LATCH.mask) != 0;
        }

        return bRetcode;
    }

    /**
     * Holds the first three bytes of the JEDEC id reply, filled in by readId.
     */
    private class DeviceId {
        public byte manufacturer;
        public byte memoryType;
        public byte capacityCode;
    }

    /**
     * Returns false only when the chip stays busy. A recognized id returns readId's result. Any
     * other manufacturer, memory type or capacity code throws StorageException; for example, a
     * known manufacturer and memory type with a different capacity code still throws.
     */
    public final boolean verifyDevice() throws IOException {
        boolean bRetcode;
        DeviceId id;

        // Make sure we have no writes pending before attempting to access the flash
        bRetcode = waitForIdle(RETRY_LIMIT);

        if (!bRetcode) {
            return bRetcode;
        }

        // See if we recognize the JEDEC id
        id = new DeviceId();
        bRetcode = readId(id);
        switch (id.manufacturer) {
            case MFR_ID_MICRON:
            case MFR_ID_MACRONIX: {
                switch (id.memoryType) {
                    case MEM_TYPE_A:
                    case MEM_TYPE_B: {
                        switch (id.capacityCode) {
                            case CAPACITY_CODE: {
                                break;
                            }

                            default: {

                                // Unknown capacity
                                throw new StorageException(StorageException.StorageErrorCode.Unrecognized, "UNRECOGNIZED SPI FLASH DEVICE");
                            }
                        }

                        break;
                    }

                    default: {

                        // Unknown memory type
                        throw new StorageException(StorageException.StorageErrorCode.Unrecognized, "UNRECOGNIZED SPI FLASH DEVICE");
                    }
                }
                break;
            }

            default: {

                // Unknown manufacturer
                throw new StorageException(StorageException.StorageErrorCode.Unrecognized, "UNRECOGNIZED SPI FLASH DEVICE");
            }
        }

        return bRetcode;
    }

    private boolean isBusy() throws IOException {
        byte ucStatus = readStatus();

        if ((ucStatus & StatusBit.BUSY.mask) != 0) {
            // Device is busy
            return true;
        }

        return false;
    }

    /**
     * Packs the opcode and the low 24 bits of the address, most significant byte first, and drops
     * any higher bits. For example, address 0x012345 gives the opcode followed by 0x01, 0x23 and
     * 0x45.
     */
    private final byte[] buildCommand(Command instr, int addr) {
        byte[] ucInstr = new byte[4];

        // Instruction
        ucInstr[0] = instr.opcode;

        // Address
        ucInstr[1] = (byte) (0xff & addr >> 16);
        ucInstr[2] = (byte) (0xff & addr >> 8);
        ucInstr[3] = (byte) (0xff & addr);

        return ucInstr;
    }

    /**
     * Reads a four-byte reply to JEDEC_ID and uses its first three bytes; on a busy timeout it
     * returns false and leaves id unchanged.
     */
    public final boolean readId(DeviceId id) throws IOException {
        boolean bRetcode;
        byte[] pucBuffer;

        // Wait for any writes to complete before we do anything
        bRetcode = waitForIdle(RETRY_LIMIT);

        if (!bRetcode) {
            return bRetcode;
        }

        // Send the JEDEC ID command
        pucBuffer = bus.read(JEDEC_ID_CMD, 4, 1);
        id.manufacturer = pucBuffer[0];
        id.memoryType = pucBuffer[1];
        id.capacityCode = pucBuffer[2];

        return bRetcode;
    }

    public final int getCapacity() {
        return CAPACITY;
    }

    /**
     * Rejects addresses not on a 4096-byte boundary without touching the bus: 8192 is accepted,
     * while 8200 returns false. With bSync false the method returns as soon as the command is
     * sent, and the next operation's idle wait absorbs the erase time.
     */
    public final boolean eraseSector(int ulAddress, boolean bSync) throws Exception {
        boolean bRetcode = true;

        // Check the address range
        if ((ulAddress & (SECTOR_SIZE - 1)) != 0) {
            return false;
        }

        // Wait for any writes to complete before we do anything
        bRetcode = waitForIdle(0);

        if (!bRetcode) {
            return bRetcode;
        }

        // Enable writes
        bRetcode = writeEnable();

        if (!bRetcode) {
            return false;
        }

        // Send the sector erase command
        bus.write(new byte[][]{buildCommand(Command.SECTOR_ERASE, ulAddress)});

        // Wait for command to complete, if they want us to...
        if (bSync) {
            bRetcode = waitForIdle(SECTOR_ERASE_TIMEOUT);
        }

        return bRetcode;
    }

    /**
     * Same sequence as eraseSector, but with 65536-byte alignment and a longer poll limit: 0x10000
     * is accepted, while 0x11000 returns false.
     */
    public final boolean eraseBlock(int ulAddress, boolean bSync) throws Exception {
        boolean bRetcode;

        // Check the address range
        if ((ulAddress & (BLOCK_SIZE - 1)) != 0) {
            return false;
        }

        // Wait for any writes to complete before we do anything
        bRetcode = waitForIdle(0);

        if (!bRetcode) {
            return bRetcode;
        }

        // Enable writes
        bRetcode = writeEnable();

        if (!bRetcode) {
            return false;
        }

        // Send the block erase command
        bus.write(new byte[][]{buildCommand(Command.BLOCK_ERASE, ulAddress)});

        // Wait for command to complete, if they want us to...
        if (bSync) {
            bRetcode = waitForIdle(BLOCK_ERASE_TIMEOUT);
        }

        return bRetcode;
    }

    /**
     * Erases the whole chip, so it sends the opcode alone with no address; erase calls it with
     * bSync true.
     */
    public boolean eraseChip(boolean bSync) throws IOException {
        boolean bRetcode;

        // Wait for any writes to complete before we do anything
        bRetcode = waitForIdle(0);

        if (!bRetcode) {
            return bRetcode;
        }

        // Enable writes
        bRetcode = writeEnable();

        if (!bRetcode) {
            return false;
        }

        // Send the chip erase command
        bus.write(new byte[][]{ CHIP_ERASE_CMD });

        // Wait for command to complete, if they want us to...
        if (bSync) {
            bRetcode = waitForIdle(CHIP_ERASE_TIMEOUT);
        }

        return bRetcode;
    }

    /**
     * Returns null if the chip never goes idle. Otherwise it sends READ_DATA with the address
     * through bus.transfer, which is given this same buffer, and returns that buffer.
     */
    public final byte[] readBytes(int addr, byte[] buffer) throws IOException {
        boolean bRetcode;

        // Wait for any writes to complete before we do anything
        bRetcode = waitForIdle(0);

        if (!bRetcode) {
            return (null);
        }

        // Send the read command
        byte[] ucInstr = buildCommand(Command.READ_DATA, addr);
        bus.transfer(ucInstr, buffer, ucInstr.length);

        return buffer;
    }

    /**
     * Returns the number of bytes written: iLength on success, or the count finished before a
     * write enable or page program failed. If the chip is busy at the start, it returns the BUSY
     * mask value instead.
     */
    public final int writeBytes(int iAddress, int iLength, byte[] pucSrc) throws IOException {
        boolean bRetcode;
        int ulStart;
        int ulLeft;

        int pucStartInPage = 0;

        bRetcode = waitForIdle(RETRY_LIMIT);

        if (!bRetcode) {
            return StatusBit.BUSY.mask;
        }

        // Write as much as needed at a time according to write chunk size

        ulStart = iAddress;
        ulLeft = iLength;
        byte[] pucStart = pucSrc;

        while (ulLeft > 0) {

            // A program command must stay within one 256-byte page, so each chunk runs to the end
            // of the page or to the end of the data. For example, address 250 with 10 bytes writes
            // 6 bytes at 250, then 4 bytes at 256.
            int ulPageLeft;

            // How much left on this page
            ulPageLeft = PAGE_SIZE - (ulStart & (PAGE_SIZE - 1));
            ulPageLeft = ulPageLeft >= ulLeft ? ulLeft : ulPageLeft;

            // Enable writes for this latest chunk
            bRetcode = writeEnable();

            if (!bRetcode) {
                return iLength - ulLeft;
            }

            byte[] ucInstr = buildCommand(Command.PAGE_PROGRAM, ulStart);

            // The frame is the four command bytes followed by the chunk's data, sent as a single
            // bus write.
            byte[] ucData = new byte[ulPageLeft + ucInstr.length];

            System.arraycopy(ucInstr, 0, ucData, 0, ucInstr.length);
            System.arraycopy(pucStart, pucStartInPage, ucData, ucInstr.length, ulPageLeft);

            bus.write(new byte[][]{ucData});

            // Wait for the command to finish before we continue
            bRetcode = waitForIdle(PAGE_PROGRAM_TIMEOUT);

            if (!bRetcode) {
                return iLength - ulLeft;
            }

            // Adjust our source and destination offsets and remaining length
            ulLeft -= ulPageLeft;
            ulStart += ulPageLeft;
            // pucStartInPage is the offset into the source array; it advances along with the
            // device address, so each chunk takes the next bytes.
            pucStartInPage += ulPageLeft;
        }

        return iLength;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adapts the storage interface's buffer-then-address argument order to readBytes.
     */
    @Override
    public void read(byte[] buffer, int address) throws IOException {
        readBytes(address, buffer);
    }

    /**
     * Writes the whole buffer starting at address; the count returned by writeBytes is not passed
     * on.
     */
    @Override
    public void write(byte[] buffer, int address) throws IOException {
        writeBytes(address, buffer.length, buffer);
    }

    @Override
    public boolean erase() throws IOException {
        return eraseChip(true);
    }

    @Override
    public int capacity() {
        return getCapacity();
    }

    /**
     * Identifies the chip, so an unrecognized id reaches the caller as StorageException;
     * FlashDevice.check turns that into a false result.
     */
    @Override
    public boolean isOpen() throws Exception {
        return verifyDevice();
    }

    /**
     * Only checks that a status read completes without an I/O error, so a chip that is still busy
     * counts as ready.
     */
    @Override
    public boolean isReady() {
        try {
            readStatus();
        } catch(IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}

/*
 * Implements PrinterChannel on a local file. open creates the file if it is missing, then opens an
 * output stream on it and an input stream on the same file; the output either appends or
 * truncates, depending on the append flag. Reads and writes made before open are skipped without
 * error, and readByte then returns 0. close closes each stream in its own try, so a failure
 * closing one still lets the other close. isOpen always reports true.
 */
package com.zenvilin.fiscalcore.device3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDevice implements PrinterChannel
{
    private File file;
    private boolean append;

    private OutputStream output;
    private InputStream  input;

    private String name;

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public FileDevice(File file, boolean append)
    {
        this.file = file;
        this.append = append;

    }

    @Override
    public void open()
    {
        // If the file cannot be created or opened, open throws, and the printer's check fails with
        // that error.
        if(!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e) { e.printStackTrace(); throw new RuntimeException(e); }
        }

        try
        {
            output = new FileOutputStream(file, append);
            input = new FileInputStream(file);
        }
        catch (FileNotFoundException e) { e.printStackTrace(); throw new RuntimeException(e); }
    }

    @Override
    public void close()
    {
        try
        {
            if(input!=null) {
                input.close();
            }
        } catch (IOException e) { e.printStackTrace(); }


        try
        {
            if(output!=null) {
                output.close();
            }
        } catch (IOException e) { e.printStackTrace(); }


    }

    @Override
    public byte readByte() throws IOException
    {
        int value = 0;
        if(input != null)
        {
            // At end of file read returns -1, which the cast below turns into the byte -1, the
            // same value as a stored 0xFF byte.
            value = input.read();
        }
        return (byte) value;
    }

    @Override
    public void writeByte(byte value) throws IOException
    {
        if(output != null)
        {
            output.write(value);
        }

    }

    @Override
    public void writeBytes(byte[] data) throws IOException
    {
        if(output != null)
        {
            output.write(data);
        }
    }

    @Override
    public void readBytes(byte[] data) throws IOException
    {
        if(input != null)
        {
            // The count actually read is not returned, so a short read near end of file leaves the
            // rest of the array as it was.
            input.read(data);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}

/*
 * Presents a FlashStorage as a Device. Reads, writes and erases pass straight through, and each
 * IOException is rethrown as an unchecked StorageException with the Inner code. check asks the
 * storage whether it is open and, instead of throwing, records any exception as the last error and
 * returns false. isAvailable only asks whether the storage is ready.
 */
package com.zenvilin.fiscalcore.flash;

import com.zenvilin.fiscalcore.device.Device;
import com.zenvilin.fiscalcore.device.StorageException;

import java.io.IOException;

public class FlashDevice extends Device
{
	//хранилище
	private FlashStorage storage;
	
	private final String name;
	public FlashDevice(FlashStorage storage, String name) 
	{
		this.storage = storage;
		this.name = name; 
	
	}
	
	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	public void read(byte[] buffer, int address)
	{
		try
		{
			storage.read(buffer, address);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new StorageException(StorageException.StorageErrorCode.Inner, e.getMessage(), e);
		}
	}

	public void write(byte[] buffer, int address)
	{
		try
		{
			storage.write(buffer, address);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new StorageException(StorageException.StorageErrorCode.Inner, e.getMessage(), e);
		}
	}

	public boolean erase()
	{
		try
		{
			return storage.erase();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new StorageException(StorageException.StorageErrorCode.Inner, e.getMessage(), e);
		}
	}

	public int getCapacity()
	{
		return storage.capacity();
	}

	@Override
	public boolean check()
	{
		//проверяем работу девайса, проверка доступности хранилища
		try
		{
			// For SpiFlash this identifies the chip, so an unrecognized id arrives here as a
			// caught StorageException and check returns false.
			return storage.isOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
			this.setLastError(e);
			return false;
		}
	}

    public boolean isAvailable()
    {
        return storage.isReady();
    }
}

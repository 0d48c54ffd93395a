package com.zenvilin.fiscalcore.flash;

import com.zenvilin.fiscalcore.device.HardwareInterface;

import java.io.IOException;

public interface FlashStorage extends HardwareInterface
{
	
	//запись в хранилище
	public abstract void write(byte[] buffer, int offset) throws IOException;
	
	//чтение из хранилища
	public abstract void read(byte[] buffer, int offset) throws IOException;
	
	//очистка хранилища
	public abstract boolean erase() throws IOException;
	
	//получаем емкость хранилища
	public abstract int capacity();

    /**
     * In SpiFlash this is true whenever the status register can be read, even while busy.
     */
    boolean isReady();
}

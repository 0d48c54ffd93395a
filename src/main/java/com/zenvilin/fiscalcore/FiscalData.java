/*
 * Stores fiscal records on a flash device as consecutive areas: a system record at address 0, then
 * areas of registration, Eklz and Z records whose slot counts come from the configuration's Rec
 * elements. loadConfig chooses the checksum and passes each Rec element to onElement. onElement
 * scans that element's area, keeps its last written record and counts the filled slots. Areas are
 * placed in the order the elements arrive, each starting where nextAddr was left. The add methods
 * encode a record, add the checksum and write it to the next free slot inside a TransactionManager
 * transaction. Getters read the cached last records, and the iterables walk an area slot by slot
 * until a void record.
 */
package com.zenvilin.fiscalcore;

import com.zenvilin.annotations.FixedStringEncoding;
import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Size;
import com.zenvilin.annotations.Struct;
import com.zenvilin.annotations.StructCodec;
import com.zenvilin.bcd.BcdUtils;
import com.zenvilin.fiscalcore.FiscalException.ErrorCode;
import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigParser;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.flash.FlashDevice;
import com.zenvilin.fiscalcore.integrity.checksum.Crc16Checksum;
import com.zenvilin.fiscalcore.integrity.checksum.EccChecksum;
import com.zenvilin.fiscalcore.integrity.checksum.RecordChecksum;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.Counter;
import com.zenvilin.fiscalcore.journal.receipt.totals.counters.SalesCounters;
import com.zenvilin.fiscalcore.transaction.TransactionManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class FiscalData implements ConfigElement.NodeListener
{
	/**
	 * Five characters long, so it passes the pswLen check in RegRecord.
	 */
	private static final String defaultPassword = "00000";

	/**
	 * Static, so it is shared by every instance and by the static read helpers; each constructor
	 * call rebinds it.
	 */
	private static FlashDevice device;
	/**
	 * Holds the shared empty sentinel until a record is read or loaded; isSysSet tells the two
	 * apart by identity, not content.
	 */
	private SysRecord sysRec = SysRecord.getEmpty();
	private RegRecord regRec = RegRecord.getEmpty();
	/**
	 * regIndex is the next free slot and the number of records found or written, regCount is the
	 * area's capacity in slots, and regStart is the area's byte address.
	 */
	private int regIndex;
	private int regStart;
	private int regCount;

	private EklzRecord eklzRec = EklzRecord.getEmpty();
	/**
	 * Same roles as the registration fields, for the Eklz area.
	 */
	private int eklzIndex;
	private int eklzStart;
	private int eklzCount;

	private ZRecord zRec = ZRecord.getEmpty();
	/**
	 * zIndex doubles as the number of the last Z written, which getGrossTotal uses as the upper
	 * bound of its sum.
	 */
	private int zStart;
	private int zIndex;
	private int zCount;

	/**
	 * Running byte address while onElement lays out the areas; each area begins where the previous
	 * one ended.
	 */
	private int nextAddr;
	
	// checksum implementation selected by the configuration
	private static RecordChecksum crc;

    public static final String TAG = "FiscalData";

	@Struct(padding=32)
	public static class SysRecord extends Record 
	{
		private static SysRecord emptyRecord;
		
		protected static final int SIZE = 32;
		@Offset(order = 0) public DateTime date;
		@Offset(order = 1) @FixedStringEncoding(size = 12) public String serial;

		/**
		 * Builds the sentinel once and then returns that same instance, so callers can compare
		 * against it with ==.
		 */
		public static SysRecord getEmpty()
		{
			if (emptyRecord == null)
			{
				emptyRecord = new SysRecord();
				emptyRecord.serial = "XXXXXXXXXXXX"; 
			}
			return emptyRecord;
		}	
		
		public final Date getDate() { return date.getDate(); }
		public final String getSerial() { return serial; }

		public SysRecord() { this(new DateTime().getDate(), ""); }
		public SysRecord(Date dateTime, String serial) { 
			super(RecordType.SysRec);
			this.date = new DateTime(dateTime);
			this.serial = serial; 
		}
	}

	@Struct(padding=48)
	public static class RegRecord extends Record 
	{
		private static RegRecord emptyRecord;
		
		protected static final int SIZE = 48;
		private static final int taxIdLen = 12;
		private static final int regNumLen = 12;
		private static final int pswLen  = 5;
		
		@Offset(order = 0) public DateTime date;
		@Offset(order = 1) @FixedStringEncoding(size = taxIdLen) public String taxId;			
		/**
		 * lastZ is a short, so the int passed to the constructor is truncated; 40000 would be
		 * stored as -25536.
		 */
		@Offset(order = 2) public short lastZ;			
		@Offset(order = 3) @FixedStringEncoding(size = regNumLen) public String regNum;
		@Offset(order = 4) @FixedStringEncoding(size = pswLen) public String psw;
		
		public static RegRecord getEmpty()
		{
			if (emptyRecord == null)
			{
				emptyRecord = new RegRecord();
				emptyRecord.regNum = "XXXXXXXXXXXX"; 
				emptyRecord.taxId = "XXXXXXXXXXXX"; 
			}
			return emptyRecord;
		}
		
		public final Date getDate() { return date.getDate(); }
		public final String getTaxId() { return taxId; }
		public final String getRegNum() { return regNum; }
		public final int getLastZ() {  return lastZ; }
		public final String getPsw(){ return psw; }
		
		public RegRecord(Date dateTime, int lastZ, String taxId, String regNum, String psw)
		{
			super(RecordType.RegRec);
			this.date = new DateTime(dateTime);
			this.taxId = taxId;
			this.lastZ = (short)lastZ;
			this.regNum = regNum;

			// Runs after the other fields are set; a null psw throws NullPointerException from
			// length(), and anything over five characters is rejected here.
			if (psw.length() > pswLen) throw new IllegalArgumentException("Password must be not greater than 5 sign");
			this.psw = psw;
		}

		public RegRecord() 
		{ 
			this(new DateTime().getDate(), 0, "", "", defaultPassword); 
		}
	}

	@Struct(padding=16)
	public static class EklzRecord extends Record 
	{
		private static EklzRecord emptyRecord;
		protected static final int SIZE = 16;
		private static final int numLen = 5;

		@Offset(order = 0) public ShortDate date;
		/**
		 * The number is kept as numLen BCD bytes, converted by BcdUtils when the record is built
		 * and when getEklzNum reads it back.
		 */
		@Offset(order = 1) @Size(size = numLen) public byte[] eklzNum;
		@Offset(order = 2) public short lastZ;
		
		public static EklzRecord getEmpty()
		{
			if (emptyRecord == null)
			{
				emptyRecord = new EklzRecord();
			}
			return emptyRecord;
		}
		
		public final String getEklzNum() { return BcdUtils.bcdToString(eklzNum); }
		public final Date getDate() { return date.getDate(); }
		public final int getLastZ() { return lastZ; }
		
		public EklzRecord(Date dateTime, String eklzNum, int lastZ)
		{
			super(RecordType.EklzRec);
			this.date = new ShortDate(dateTime);
			this.eklzNum = BcdUtils.stringToBcd(eklzNum, numLen);
			this.lastZ = (short)lastZ;
		}

		public EklzRecord() 
		{ 
			this(new ShortDate().getDate(), "", 0); 
		}

	}

	@Struct(padding=48)
	public static class ZRecord extends Record 
	{
		private static ZRecord emptyRecord;
		
		protected static final int SIZE = 48;
		@Offset(order = 0) public ShortDate date;
		@Offset(order = 1) public Amount sellTotal;
		@Offset(order = 2) public Amount buyTotal;
		@Offset(order = 3) public Amount sellRefundTotal;
		@Offset(order = 4) public Amount buyRefundTotal;
		
		public static ZRecord getEmpty()
		{
			if (emptyRecord == null)
			{
				emptyRecord = new ZRecord();
			}
			return emptyRecord;
		}	
		
		public final Date getDate() { return date.getDate(); }
		public final BigDecimal getSellTotal() { return sellTotal.getValue(); }
		public final BigDecimal getBuyTotal() {  return buyTotal.getValue();  }
		public final BigDecimal getSellRefundTotal() { return sellRefundTotal.getValue();	}
		public final BigDecimal getBuyRefundTotal() { return buyRefundTotal.getValue(); }
		
		public ZRecord(Date date, BigDecimal sellTotal, BigDecimal buyTotal, BigDecimal sellRefundTotal, BigDecimal buyRefundTotal)
		{
			super(RecordType.ZRec);
			this.date = new ShortDate(date); 
			this.sellTotal = new Amount(sellTotal);
			this.buyTotal = new Amount(buyTotal);
			this.sellRefundTotal = new Amount(sellRefundTotal);
			this.buyRefundTotal = new Amount(buyRefundTotal);
		}	

		public ZRecord() 
		{ 
			this(new ShortDate().getDate(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO); 
		}
	}


	public static abstract class Record 
	{ 
		public enum RecordType
		{
			SysRec(0x1), RegRec(0x2), EklzRec(0x3), ZRec(0x4), Void(0xFF);	
			
			private final int code; 
			/**
			 * No initializer on purpose: enum constants are built before the enum's other static
			 * fields are initialized, so an initializer would run afterwards and replace the map
			 * the constructors had already filled.
			 */
			private static HashMap<Integer, RecordType> codeMap; 
			
			private static synchronized HashMap<Integer, RecordType> getCodeMap()
			{
				if (codeMap == null) codeMap = new HashMap<Integer, RecordType>();
				return codeMap;				
			}
			
			private RecordType(int value)
			{ 
				this.code = value;
				// Each constant registers itself while being constructed, so fromCode works as
				// soon as the enum is loaded.
				getCodeMap().put(value, this);
			}

			public final int getCode() { return code; }
			
			/**
			 * Returns null for a code with no constant.
			 */
			public static RecordType fromCode(int value)
			{
				return getCodeMap().get(value);
			}
		}
		
		/**
		 * Looks only at the first byte of the raw buffer and compares it with the Void code
		 * truncated to a byte; readRecord and readRecordAt treat such a slot as the end of the
		 * written records.
		 */
		public static boolean isVoid(byte[] rec)
		{
			if (rec[0] == (byte) RecordType.Void.getCode()) return true;
			else  return false;   
		}
		
		protected Record(RecordType type){ this.type = (byte) type.getCode(); }
		
		@Offset public byte type;
		public final RecordType getType() { return RecordType.fromCode(type); }
		
		/**
		 * Encodes the record with StructCodec, then passes the buffer to the configured checksum's
		 * generate before returning it, so crc must be set first.
		 */
		public static byte[] toBytes(Record rec)
		{
			byte[] buffer = StructCodec.toBytes(rec);   
			crc.generate(buffer);
			return buffer;
		}

		/**
		 * The checksum is verified before decoding; a mismatch throws FiscalException with CrcErr
		 * and nothing is decoded.
		 */
		public static Record fromBytes(Class<?> recType, byte[] buffer)
		{
			if (!crc.verify(buffer)) throw new FiscalException(ErrorCode.CrcErr);
			return (Record) StructCodec.fromBytes(recType, buffer);
		}
	}
	
	/**
	 * Three bytes, each holding the BcdUtils.toBcdByte form of year minus 2000, the 1-based month
	 * and the day; 15 March 2024 stores 24, 3 and 15 before conversion.
	 */
	@Struct(padding=3)
	private static class ShortDate
	{		
		protected static final int SIZE = 3;
		
		private static final int baseYear = 2000;
		private static final int yearIdx = 0;
		private static final int monthIdx = 1;
		private static final int dayIdx = 2;
		
		@Size(size=SIZE) @Offset public byte[] bytes = new byte[SIZE];
		
		public final Date getDate() 
		{
			byte[] bytes = BcdUtils.fromBcd(this.bytes);

			Calendar cal = Calendar.getInstance();
			cal.set(baseYear + bytes[yearIdx], bytes[monthIdx] - 1, bytes[dayIdx], 0, 0, 0);
			// Calendar.getInstance starts from the current time and set leaves milliseconds alone,
			// so without this two decodes of the same bytes would give different Dates.
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
		
		public final void setDate(Date value)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(value);

			bytes[yearIdx] = BcdUtils.toBcdByte((byte) (cal.get(Calendar.YEAR) - baseYear));
			// Calendar months count from 0, so one is added here and subtracted again in getDate.
			bytes[monthIdx] = BcdUtils.toBcdByte((byte) (cal.get(Calendar.MONTH) + 1));
			bytes[dayIdx] = BcdUtils.toBcdByte((byte) cal.get(Calendar.DAY_OF_MONTH));
		}
		
		public ShortDate()
		{
			bytes[monthIdx] = 1;
		}
		
		public ShortDate(Date dateTime)
		{
			this();
			setDate(dateTime);
		}
	}
	
	/**
	 * Same scheme as ShortDate with hour and minute added, giving minute precision; seconds and
	 * milliseconds come back as zero.
	 */
	@Struct(padding=3)
	private static class DateTime
	{		
		protected static final int SIZE = 5;
		private static final int baseYear = 2000;
		private static final int yearIdx = 0;
		private static final int monthIdx = 1;
		private static final int dayIdx = 2;
		private static final int hourIdx = 3;
		private static final int minIdx = 4;
		
		@Size(size=SIZE) @Offset public byte[] bytes = new byte[SIZE];
		
		public final Date getDate() 
		{
			byte[] bytes = BcdUtils.fromBcd(this.bytes);

			Calendar cal = Calendar.getInstance();
			cal.set(baseYear + bytes[yearIdx], bytes[monthIdx] - 1, bytes[dayIdx], bytes[hourIdx], bytes[minIdx], 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
		
		public final void setDate(Date value)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(value);

			bytes[yearIdx] = BcdUtils.toBcdByte((byte) (cal.get(Calendar.YEAR) - baseYear));
			bytes[monthIdx] = BcdUtils.toBcdByte((byte) (cal.get(Calendar.MONTH) + 1));
			bytes[dayIdx] = BcdUtils.toBcdByte((byte) cal.get(Calendar.DAY_OF_MONTH));
			bytes[hourIdx] = BcdUtils.toBcdByte((byte) cal.get(Calendar.HOUR_OF_DAY));
			bytes[minIdx] = BcdUtils.toBcdByte((byte) cal.get(Calendar.MINUTE));
		}
		
		public DateTime()
		{
			bytes[monthIdx] = 1;
		}
		
		public DateTime(Date dateTime)
		{
			this();
			setDate(dateTime);
		}
	}
	
	@Struct(padding=7)
	private static class Amount
	{		
		protected static final int SIZE = 7; 
		private static final int BCD_LEN = 2;
		
		@Size(size=SIZE) @Offset public byte[] digits;

		/**
		 * BCD_LEN is passed in both directions, so a value written by setValue reads back with the
		 * same setting.
		 */
		public final BigDecimal getValue() { return BcdUtils.bcdToDecimal(digits, BCD_LEN); }
		
		private void setValue(BigDecimal value)
		{
			digits = BcdUtils.decimalToBcd(value, BCD_LEN, SIZE);
		}
		
		public Amount() 
		{ 
			digits = new byte[SIZE];	
		}
		
		public Amount(BigDecimal value) 
		{ 
			setValue(value);
		}
	}
	
	public final Date getSysDate() { return sysRec.getDate(); }
	public final String getSerial() { return sysRec.getSerial(); }

	public final String getTaxId() { return regRec.getTaxId(); }
	public final Date getRegDate() { return regRec.getDate(); }
	public final String getRegNum() { return regRec.getRegNum(); }
	public final String getPassword() { return regRec.getPsw(); }
	public final int getLastZ() { return regRec.getLastZ(); }	
	public Date getZRecDate() { return zRec.getDate(); }

	public final String getEklzNum() { return eklzRec.getEklzNum(); } 
	
	public final int getZIndex() { return zIndex; }
	public final Date getZDate() { return zRec.getDate(); }

	/**
	 * Arguments go in the order sell, sell refund, buy, buy refund, which differs from the field
	 * order of ZRecord.
	 */
	public final SalesCounters getSalesCounters()
	{
		return new SalesCounters(getSellTotal(), getSellRefundTotal(), getBuyTotal(), getBuyRefundTotal());
	}
	
	/**
	 * With all set, the sum runs from Z 1. Otherwise it runs from the first Z after the current
	 * registration record, whose lastZ is the count of Z records before it, up to the current Z
	 * index.
	 */
	public final BigDecimal getGrossTotal(boolean all) 
	{ 
		BigDecimal gross = BigDecimal.ZERO;
		// With lastZ 2 and zIndex 5 this sums the sell totals of Z 3 to 5; a void slot ends the
		// sum early, and an unreadable slot throws.
		for (ZRecord zRec: getZRecords(all ? 1 : getLastZ() + 1, getZIndex())) gross = gross.add(zRec.getSellTotal());					
		return gross; 
	}	

	public final BigDecimal getSellTotal() { return zRec.getSellTotal(); }
	public final BigDecimal getBuyTotal() { return zRec.getBuyTotal(); }
	public final BigDecimal getSellRefundTotal() { return zRec.getSellRefundTotal(); }	
	public final BigDecimal getBuyRefundTotal() { return zRec.getBuyRefundTotal(); }

	/**
	 * Identity check: a record read from flash is always a new object, even if its fields match
	 * the sentinel.
	 */
	public final boolean isRegSet()
	{		
		if (regRec != RegRecord.getEmpty()) return true;
		else return false;
	}
	
	public final boolean isSysSet()
	{		
		if (sysRec != SysRecord.getEmpty()) return true;
		else return false;
	}

	public String getRegPsw() { return regRec.psw; }
	
	public int getRegCount() { return regCount; }

	public final int getRegIndex() { return regIndex; }
	
	public int getEklzCount() { return eklzCount; }

	public int getZCount() { return zCount; }

	/**
	 * onElement reads the flash only when this is true, and otherwise falls back to empty records.
	 */
	public boolean isDeviceReady()
	{
		if (device.isReady())
			return device.isAvailable();
		else return false;
	}
	
	/**
	 * Uses each area's capacity in slots, not the number of records written.
	 */
	public final int totalSize() 
	{
		return  StructCodec.sizeOf(SysRecord.class) + 
				StructCodec.sizeOf(RegRecord.class) * regCount +
				StructCodec.sizeOf(EklzRecord.class) * eklzCount + 
				StructCodec.sizeOf(ZRecord.class) * zCount;
	}

	/**
	 * Wraps IOException in RuntimeException because it is called from Iterator.hasNext, which
	 * cannot throw checked exceptions; returns null for a void slot.
	 */
	private static Record readRecordAt(Class<?> recType, int addr, byte[] buffer) 
	{
		try { readBlock(addr, buffer); }
		catch (IOException e) 
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		if (Record.isVoid(buffer)) return null;
		else return Record.fromBytes(recType, buffer);
	}
	
	// Scans the area for the last written record; afterwards ctx.addr points past the area
	// and ctx.index holds the number of records found.
	private static Record readRecord(Class<?> recType, Cursor ctx, Record uninitRec) throws IOException
	{ 	
		int size = StructCodec.sizeOf(recType);
		byte[] buffer = new byte[size];
		byte[] lastBuffer = new byte[size];
		boolean uninit = true;
		int addr = ctx.addr;
		// ctx.index arrives as the area's slot count, so this moves ctx.addr to the end of the
		// area; it is then reused to count filled slots.
		ctx.addr += ctx.index * buffer.length;
		ctx.index = 0;
		while (addr < ctx.addr)
		{
			readBlock(addr, buffer);
			if (Record.isVoid(buffer)) break;
			else
			{
				// Swapping buffers keeps the last non-void record in lastBuffer without copying,
				// while the next read goes into the spare buffer.
				byte[] temp = lastBuffer;
				lastBuffer = buffer;
				buffer = temp;
				uninit = false;
				addr += buffer.length;
				ctx.index++;
			}	
		}
		// For a 4-slot area of 48-byte records at 48, with slots at 48 and 96 filled and 144 void,
		// ctx.index ends at 2 and the record at 96 is decoded; with no filled slot the sentinel is
		// returned and nothing is decoded.
		return uninit ? uninitRec : Record.fromBytes(recType, lastBuffer);
	}

	private static void readBlock(int addr, byte[] buffer) throws IOException 
	{
		device.read(buffer, addr);
	}
	
	/**
	 * The slot address is the area start plus index times record size, so the area must have been
	 * laid out by onElement first.
	 */
	private void writeRecord(Record rec) throws IOException
	{
		int addr = 0;
		switch (rec.getType())
		{
			case SysRec: throw new IllegalArgumentException("SysRec writes only by Format");
			case RegRec: 
			{
				// A full area throws RecCountOf before any write; the callers' state then stays
				// unchanged.
				if (regCount == regIndex) throw new FiscalException(ErrorCode.RecCountOf);
				addr = regStart + regIndex * StructCodec.sizeOf(RegRecord.class); 
			} break;
			case EklzRec:
			{
				if (eklzCount == eklzIndex) throw new FiscalException(ErrorCode.RecCountOf);
				addr = eklzStart + eklzIndex * StructCodec.sizeOf(EklzRecord.class); 
			} break;
			case ZRec: 
			{
				if (zCount == zIndex) throw new FiscalException(ErrorCode.RecCountOf);
				addr = zStart + zIndex * StructCodec.sizeOf(ZRecord.class);
			} break;
			default: assert false;
		}
		TransactionManager.begin();
		// The write is queued by method name, so Transactions.Write must keep its name and
		// parameters.
		TransactionManager.addMethod(Transactions.class, "Write", addr, Record.toBytes(rec));
		TransactionManager.end();
	}

	/**
	 * Its methods are called only by name through TransactionManager, so renaming one breaks the
	 * matching addMethod call.
	 */
	private abstract static class Transactions
	{
		public static void Erase() throws Exception
		{
			device.erase();	
		}
		/**
		 * Erases the whole device before writing the system record at address 0.
		 */
		public static void Format(byte[] sysRec) throws Exception
		{
			device.erase();
			device.write(sysRec, 0);
		}
		
		public static void Write(Integer addr, byte[] rec) throws Exception
		{
			device.write(rec, addr);
		}
	}
	
	@Override
	public void onElement(String name, ConfigReader context) throws XmlPullParserException 
	{
		String type = context.getAttribute("Type");
		String attr = context.getAttribute("Count");
		Cursor ctx = new Cursor();
		
		// Count defaults to 1 when the attribute is absent; a value that is not an integer fails
		// the whole parse.
		int count = 1;
		if (attr != null) 
		{
			try { count = Integer.parseInt(attr); } 
			catch (NumberFormatException e) { throw new XmlPullParserException("Cannot parse attribute Count"); }
		}
		
		// The switch on type has no default, so an unknown Type does nothing, and a missing Type
		// makes the String switch throw NullPointerException.
		if (isDeviceReady()) 
		{
			try
			{
				switch (type)
				{
					case "SysRec": 
					{
						// SysRec always starts at 0, whatever areas came before it.
						nextAddr = 0;
						ctx.set(nextAddr, count);
						sysRec = (SysRecord) readRecord(SysRecord.class, ctx, SysRecord.getEmpty());
						nextAddr = ctx.addr;
						count = ctx.index;
						// The next area starts 16 bytes past the end of the SysRec area.
						nextAddr += 16;
					} break;
					case "RegRec": 
					{
						// Index and capacity are both set to count first; readRecord then replaces
						// the index with the number of filled slots.
						regIndex = regCount = count;
						regStart = nextAddr;
						ctx.set(nextAddr, count);
						regRec = (RegRecord) readRecord(RegRecord.class, ctx, RegRecord.getEmpty());
						nextAddr = ctx.addr;
						regIndex = ctx.index;
					} break;
					case "EklzRec": 
					{
						eklzIndex = eklzCount = count;
						eklzStart = nextAddr;
						ctx.set(nextAddr, count);
						eklzRec = (EklzRecord) readRecord(EklzRecord.class, ctx, EklzRecord.getEmpty());
						nextAddr = ctx.addr;
						eklzIndex = ctx.index;
					} break;
					case "ZRec": 
					{
						zIndex = zCount = count;
						zStart = nextAddr;
						ctx.set(nextAddr, count);
						zRec = (ZRecord) readRecord(ZRecord.class, ctx, ZRecord.getEmpty());
						nextAddr = ctx.addr;
						zIndex = ctx.index;
					} break;
				}
			}
			catch(IOException e) { context.addError(e); }
		}
		else
		{
			// Without a usable device every area gets capacity 1, index 0 and the empty sentinel.
			switch (type)
			{
				case "SysRec": 
				{
					sysRec = SysRecord.getEmpty();
				} break;
				case "RegRec": 
				{
					regIndex = 0;
					regCount = 1;
					regRec = RegRecord.getEmpty();
				} break;
				case "EklzRec": 
				{
					eklzIndex = 0;
					eklzCount = 1;
					eklzRec = EklzRecord.getEmpty();
				} break;
				case "ZRec": 
				{
					zIndex = 0;
					zCount = 1;
					this.zStart = nextAddr;
					zRec = ZRecord.getEmpty();
				} break;
			}
		}
	}

	@Override
	public void onText(String name, String text) 
	{	
	}
	
	/**
	 * Assigns the static device and a default ECC checksum, affecting every instance and the
	 * static Record helpers.
	 */
	public FiscalData(FlashDevice device)
	{
		this.device = device;
		crc = new EccChecksum();
	}

	public final void loadConfig(ConfigReader context) throws XmlPullParserException
	{
		
		// ECC and CRC16 are recognised; any other value leaves the current checksum in place, and
		// a missing attribute selects ECC.
		String type = context.getAttribute("CRC");
		if (type != null) 
		{
			if (type.equals("ECC")) 
				crc = new EccChecksum();
			else if (type.equals("CRC16"))
				crc = new Crc16Checksum();
		} 
		else crc = new EccChecksum();
		
		// Parsing comes after the checksum choice because reading each area verifies records with
		// crc.
		ConfigParser cfgParser = new ConfigParser(
				new ConfigElement[] { new ConfigElement("Rec", this) },
				"FiscalData");
		cfgParser.parse(this, context);
	}

	/**
	 * Refuses once a system record has been loaded; the flash is erased and rewritten inside one
	 * transaction.
	 */
	public final void format(Date formatDate, String serial) throws IOException
	{
		if (isSysSet()) throw new FiscalException(ErrorCode.Initialized);

		TransactionManager.begin();
		TransactionManager.addMethod(Transactions.class, "Format", new Object[] { Record.toBytes(new SysRecord(formatDate, serial)) });
		TransactionManager.end();
		// In-memory records go back to the empty sentinels, the system record included, so getters
		// show placeholders until loadConfig reads the device again.
		sysRec = SysRecord.getEmpty();
		regRec = RegRecord.getEmpty();
		regIndex = 0;
		eklzRec = EklzRecord.getEmpty();
		eklzIndex = 0;
		zRec = ZRecord.getEmpty();
		zIndex = 0;
	}

	/**
	 * Erases the device only; the in-memory records and indices stay as they were.
	 */
	public final void erase() throws IOException
	{
		TransactionManager.begin();
		TransactionManager.addMethod(Transactions.class, "Erase");
		TransactionManager.end();
	}

	public final void addRegRecord(Date dateTime, int lastZ, String taxId, String regNum, String psw) throws IOException
	{
		RegRecord rec = new RegRecord(dateTime, lastZ, taxId, regNum, psw);
		writeRecord(rec);
		// State advances only after writeRecord returns, so a full area or a failed write leaves
		// the cached record and index untouched.
		regRec = rec;
		regIndex++;
	}
	
	public final void addEklzRecord(Date dateTime, String eklzNum, int lastZ) throws IOException
	{
		EklzRecord rec = new EklzRecord(dateTime, eklzNum, lastZ);
		writeRecord(rec);
		eklzRec = rec;
		eklzIndex++;
	}

	public final void addZRecord(Date zDateTime, SalesCounters totals) throws IOException
	{
		// Arguments follow the ZRecord order sell, buy, sell refund, buy refund.
		ZRecord rec = new ZRecord(zDateTime, totals.Get(Counter.SELL), totals.Get(Counter.BUY), totals.Get(Counter.SELL_REFUND),
				totals.Get(Counter.BUY_REFUND));
		writeRecord(rec);
		zRec = rec;
		zIndex++;
	}

	/**
	 * Carries an address and a slot count into readRecord and the end address and filled-slot
	 * count back out.
	 */
	private class Cursor
	{
		public int addr;
		public int index;

		public void set(int addr, int index)
		{
			this.addr = addr;
			this.index = index;
		}
	}
	
	/**
	 * Without loaded data these lines show the sentinel placeholders.
	 */
	public final void printState()
	{
		System.out.printf("======= Fiscal Data State ======%n");
		System.out.printf("Date %s Serial %s%n", getSysDate(), getSerial());		
		System.out.printf("RegDate %s TaxID %s RegNum %s LastZ %s Psw %s%n", getRegDate(), getTaxId(), getRegNum(), getLastZ(), getPassword());
		System.out.printf("EklzNum %s%n", getEklzNum());
		System.out.printf("ZRecDate %s ZRecIndex %s%n", getZDate(), getZIndex());			
		System.out.printf("   SellTotal %f%n", getSellTotal());
		System.out.printf("   BuyTotal %f%n", getBuyTotal());
		System.out.printf("   SellRefundTotal %f%n", getSellRefundTotal());	
		System.out.printf("   BuyRefundTotal %f%n", getBuyRefundTotal());	
		System.out.printf("======= Fiscal Data End ======%n");
	}
	
	public Iterable<RegRecord> getRegRecords()
	{
		// Walks every slot of the area from its start, stopping at the first void slot.
		return this.<RegRecord>recordIterable(RegRecord.class, regStart, 0, regCount);
	}
	
	public Iterable<EklzRecord> getEklzRecords()
	{
		return this.<EklzRecord>recordIterable(EklzRecord.class, eklzStart, 0, eklzCount);
	}
	
	public Iterable<ZRecord> getZRecords(int start, int stop)
	{
		// start is a 1-based Z number. For start 1, stop 3 and zCount 10, the limit is 3 and slots
		// 0 to 2 are returned, that is Z 1 to 3. Iteration also ends at the first void slot.
		start--;
		return this.<ZRecord>recordIterable(ZRecord.class, zStart + start * StructCodec.sizeOf(RegRecord.class), start, Math.min(stop, zCount));
	}
	
	private <T> Iterable<T> recordIterable(final Class<?> type, int position, int index, int count)
	{
		Iterable<T> iterable = new Iterable<T>() {
			// The cursor lives in the Iterable, not the Iterator, so every iterator() call
			// continues from the same position and a finished iterable yields nothing again.
			int addr = position;
			int limit = count;
			int recIndex = index;
			Class<?> recType = type;
			byte[] buffer = new byte[StructCodec.sizeOf(recType)];
			T current;
			
			@Override
			public Iterator<T> iterator() {
				return new Iterator<T>()
				{

					@SuppressWarnings("unchecked")
					@Override
					public boolean hasNext() {
						// hasNext does the read and moves the cursor, so each call consumes a
						// slot; a for-each loop calls it once per next.
						if (recIndex >= limit)
							return false;
						current = (T) readRecordAt(recType, addr, buffer);
						addr += buffer.length;
						recIndex++;
						return current != null;
					}

					@Override
					public T next() { return current; }

					@Override
					public void remove() {}
					
				};
			}
		};
		
		return iterable;
	}
}

/*
 * Builds the board's hardware from a MainBoard configuration section. Interface elements create
 * named links kept in a map, and Device elements create devices that look those links up by name
 * and are kept in order. After parsing, each device's check runs and failures are added to the
 * reader's errors. Accessors then wrap the configured printers, EKLZ device, clock, fiscal data
 * and fiscal module for the rest of the program. Because lookups happen while parsing, an element
 * can only use interfaces and storage devices declared above it.
 */
package com.zenvilin.fiscalcore.device;

import com.zenvilin.fiscalcore.DeviceClock;
import com.zenvilin.fiscalcore.DocPrinter;
import com.zenvilin.fiscalcore.Eklz;
import com.zenvilin.fiscalcore.FiscalData;
import com.zenvilin.fiscalcore.config.ConfigElement;
import com.zenvilin.fiscalcore.config.ConfigParser;
import com.zenvilin.fiscalcore.config.ConfigReader;
import com.zenvilin.fiscalcore.clock.Clock;
import com.zenvilin.fiscalcore.eklz.EklzDevice;
import com.zenvilin.fiscalcore.eklz.EklzTransport;
import com.zenvilin.fiscalcore.device2.CommandFiscalModule;
import com.zenvilin.fiscalcore.device2.DebugFiscalModule;
import com.zenvilin.fiscalcore.device2.FiscalModule;
import com.zenvilin.fiscalcore.device.flash.FileStorage;
import com.zenvilin.fiscalcore.flash.FlashDevice;
import com.zenvilin.fiscalcore.flash.FlashStorage;
import com.zenvilin.fiscalcore.flash.SpiFlash;
import com.zenvilin.fiscalcore.device3.AbstractPrinter;
import com.zenvilin.fiscalcore.device3.AclasPrinterChannel;
import com.zenvilin.fiscalcore.device3.BluetoothPrinterChannel;
import com.zenvilin.fiscalcore.device3.ConsolePrinterChannel;
import com.zenvilin.fiscalcore.device3.FileDevice;
import com.zenvilin.fiscalcore.device3.PrinterChannel;
import com.zenvilin.fiscalcore.device3.StreamDevice;
import com.zenvilin.fiscalcore.device3.TcpPrinter;
import com.zenvilin.fiscalcore.transport.I2cBus;
import com.zenvilin.fiscalcore.transport.I2cDevice;
import com.zenvilin.fiscalcore.transport.ReadVersionCommand;
import com.zenvilin.fiscalcore.transport.SerialConnection;
import com.zenvilin.fiscalcore.transport.SpiBus;
import com.zenvilin.fiscalcore.transport.SpiDevice;
import com.zenvilin.fiscalcore.ports.AbstractPort;
import com.zenvilin.kkm.LengthCode;
import com.zenvilin.protocol.core.DeviceBase;
import com.zenvilin.fiscal.session.FiscalDevice;
import com.zenvilin.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

public class MainBoard implements ConfigElement.NodeListener {

    public static final String NAME = "MainBoard";
    /**
     * Holds printers in configuration order; the same list backs every DocPrinter returned by
     * getDocPrinter.
     */
    private ArrayList<AbstractPrinter> printers = new ArrayList<>();
    /**
     * Links are keyed by their Name attribute, so a second Interface with the same name replaces
     * the first.
     */
    private HashMap<String, HardwareInterface> interfaces;
    private EklzDevice eklz;
    /**
     * Holds every device created from config, in declaration order; loadDevices, printState and
     * shutdown all go through it in this order.
     */
    private ArrayList<Device> devices = new ArrayList<>();

    private File filesDir;
    private FiscalData fiscalData;
    private Clock rtc;

    private FiscalModule fiscalModule;

    public final Date getRtcTime()
    {
        // Requires an RTC device in the configuration; otherwise rtc is null.
        return rtc.now();
    }

    public MainBoard( File filesDir){
        interfaces= new HashMap<>();
        this.filesDir = filesDir;
    }

    public final void loadConfig(ConfigReader context)
            throws XmlPullParserException {

        // Both element names share this object as listener, and the walk ends at the MainBoard end
        // tag.
        ConfigParser cfgParser= new ConfigParser(
                new ConfigElement[]{new ConfigElement("Interface", this),
                        new ConfigElement("Device", this)}, NAME
        );

        // If a handler throws XmlPullParserException, the parser records it and stops reading the
        // section, so later elements are not created, but devices already made are still checked
        // below.
        cfgParser.parse(this, context);
        loadDevices( context);
    }

    private void onInterfaceConfig(ConfigReader context) throws XmlPullParserException {
        String intfName= context.getAttribute("Name");
        Log.info(NAME, String.format("OnInterfaceConfig -> %s", intfName));

        // Names not listed here fall through and create nothing. A SecurityException while
        // building a link is recorded and the next element still loads, while a failed lookup in
        // findInterface throws and ends the section.
        switch (intfName){
            case "SerialCmdUART":{
                // Timeout defaults to 1000 when absent and is passed unchanged to the command
                // object.
                int timeout= context.getInt("Timeout", 1000);
                try {
                    // The Interface attribute must name a SerialConnection created earlier in the
                    // file.
                    SerialConnection xmitter = findInterface( context, SerialConnection.class);
                    ReadVersionCommand uartInterface = new ReadVersionCommand(xmitter, timeout);
                    uartInterface.setName(intfName);
                    interfaces.put(intfName, uartInterface);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }

            case "SerialCmdI2C":{
                int timeout= context.getInt("Timeout", 1000);
                try {
                    SerialConnection xmitter = findInterface( context, SerialConnection.class);
                    I2cDevice i2cInterface = new I2cDevice(xmitter, timeout);
                    i2cInterface.setName(intfName);
                    interfaces.put(intfName, i2cInterface);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }
            case "SerialCmdSPI":{
                int timeout= context.getInt("Timeout", 1000);
                try {
                    SerialConnection xmitter = findInterface( context, SerialConnection.class);
                    SpiDevice spiInterface = new SpiDevice(xmitter, timeout);
                    spiInterface.setName(intfName);
                    interfaces.put(intfName, spiInterface);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }

            case "EklzTestIo":{
                try {
                    // The Path attribute is resolved under filesDir, with a separator inserted.
                    String num= context.getAttribute("Num");
                    String path= context.getAttribute("Path");
                    FiscalDevice testIo = new FiscalDevice(num, filesDir + File.separator + path);
                    testIo.setName(intfName);
                    interfaces.put(intfName, testIo);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }

            case "FileStorageInterface":{
                try {
                    String path= context.getAttribute("Path");
                    // The default length is 4096 * 64 = 262144.
                    int length= context.getInt("Length", 4096 * 64);

                    FileStorage fileStorage = new FileStorage(filesDir + File.separator + path, length, (byte)-1);
                    fileStorage.setName(intfName);
                    interfaces.put(intfName, fileStorage);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }

            case "SpiFlashInterface":{
                try {
                    SpiBus xmitter= findInterface(context, SpiBus.class);
                    SpiFlash flashIo= new SpiFlash(xmitter);
                    flashIo.setName(intfName);
                    interfaces.put(intfName, flashIo);
                }catch( SecurityException e){
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }

            case "Serial":
            case "Serial1":
            case "Serial2":
            case "Serial3":{
                // Path names the port and Type selects the port implementation; the baud rate
                // defaults to 115200.
                String name = context.getAttribute("Path");
                int baudRate = context.getInt("BaudRate", 115200);
                String portType = context.getAttribute("Type");
                try {
                    AbstractPort serialPort = AbstractPort.create(portType, name, baudRate, context);
                    serialPort.setName(intfName);
                    interfaces.put(intfName, serialPort);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }

            case "EklzIoI2C":{
                try {
                    I2cBus xmitter= findInterface(context, I2cBus.class);
                    EklzTransport i2cEklz = new EklzTransport(xmitter);
                    i2cEklz.setName(intfName);
                    interfaces.put(intfName, i2cEklz);
                }catch( SecurityException e){
                    e.printStackTrace();
                    context.addError(e);
                }
                break;
            }
            case "PrinterUart":
                try {
                    SerialConnection xmitter = findInterface( context, SerialConnection.class);
                    StreamDevice printerInterface = new StreamDevice(xmitter);
                    printerInterface.setName(intfName);
                    interfaces.put(intfName, printerInterface);
                }catch( SecurityException | IOException  e){
                    e.printStackTrace();
                    context.addError(e);
                }
                break;

            case "PrinterBluetooth":{
                String btName= context.getAttribute("BTName");
                String devUUID= context.getAttribute("UUID");
                // The UUID attribute must be in the standard hyphenated text form that
                // UUID.fromString parses.
                UUID uuid = UUID.fromString(devUUID);

                BluetoothPrinterChannel bt= new BluetoothPrinterChannel(btName, uuid);
                bt.setName(intfName);
                interfaces.put(intfName, bt);
            }
            break;

            case "PrinterTCP":{
                String printerAddress= context.getAttribute("IP");
                // Port defaults to 9100 and timeout to 0 when the attributes are absent.
                int port= context.getInt("Port", 9100);
                int timeout= context.getInt("Timeout", 0);
                try {
                    TcpPrinter printerInterface = new TcpPrinter(printerAddress, port, timeout);
                    printerInterface.setName(intfName);
                    interfaces.put(intfName, printerInterface);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
            }
            break;

            case "PrinterDebug":{
                try {
                    ConsolePrinterChannel printerInterface = new ConsolePrinterChannel();
                    printerInterface.setName(intfName);
                    interfaces.put(intfName, printerInterface);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
            }
            break;

            case "PrinterFile":{
                String filePath = context.getAttribute("Path");
                String append = context.getAttribute("Append");
                // Append defaults to true; when the attribute is present, only "true" in any case
                // keeps it true.
                boolean isAppend= true;
                if(append != null)
                    isAppend= Boolean.parseBoolean(append);

                try {
                    // Path is joined directly to filesDir with no separator, so filesDir /data and
                    // Path /out.txt give /data/out.txt.
                    FileDevice printerInterface = new FileDevice(new File(filesDir + filePath), isAppend);
                    printerInterface.setName(intfName);
                    interfaces.put(intfName, printerInterface);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
            }
            break;

            case "PrinterAClass":{
                // Contrast defaults to 3 and Mode to 0.
                int contrast= context.getInt("Contrast", 3);
                int mode= context.getInt("Mode", 0);
                try {
                    AclasPrinterChannel printerInterface = new AclasPrinterChannel(contrast,  mode);
                    printerInterface.setName(intfName);
                    interfaces.put(intfName, printerInterface);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                    context.addError(e);
                }
            }
            break;
        }

        Log.info(NAME, "OnInterfaceConfig <-");
    }

    // Looks up the interface named by the "Interface" attribute and checks its type
    private <T> T findInterface(ConfigReader context, Class<T> intClass)
            throws XmlPullParserException {
        // If no interface has this name, intf is null and getClass() throws NullPointerException,
        // which gives the same config error as an interface of the wrong kind.
        String intfName = context.getAttribute("Interface");
        // A missing Interface attribute gives a null name, which also finds nothing here.
        HardwareInterface intf = interfaces.get(intfName);

        try {
            // asSubclass throws ClassCastException unless the link's class is intClass or a
            // subtype, which makes the unchecked cast below hold; for example, a link named
            // Printer1 that is not a SerialConnection gives "Invalid Printer1 config".
            intf.getClass().asSubclass(intClass);
            return (T) intf;
        }
        catch (ClassCastException | NullPointerException ex) {
            throw new XmlPullParserException(String.format("Invalid %s config", intfName));
        }

    }

    private void onDeviceConfig(ConfigReader context) throws XmlPullParserException {
        String type= context.getAttribute("Type");
        Log.info( NAME, String.format("OnDeviceConfig -> %s", type));

        // Types not listed create nothing. Each created device is appended to devices, except
        // FiscalData, which is kept only in its field.
        switch( type){
            case "EKLZ":
                DeviceBase io= findInterface( context, DeviceBase.class);
                // StringLen defaults to the code of LengthCode._40 and is converted back through
                // LengthCode.fromCode.
                int strLength= context.getInt("StringLen", LengthCode._40.getCode());
                int timeout= context.getInt("Timeout", 0);
                // A later EKLZ element replaces this field, while both devices stay in the list
                // and both are checked.
                eklz= new EklzDevice( LengthCode.fromCode(strLength), io, timeout);
                devices.add( eklz);
                break;
            case "RTC":
                String model= context.getAttribute("Model");
                rtc= Clock.create(model);
                devices.add( rtc);
                break;

            case "Storage": {
                String name = context.getAttribute("Name");
                FlashStorage storageIntf = findInterface( context, FlashStorage.class);
                // The Name attribute is passed to the flash device; FiscalData elements match
                // against each device's getName.
                FlashDevice storage= new FlashDevice( storageIntf, name);
                devices.add( storage);
                break;
            }

            case "FiscalData":{
                String name = context.getAttribute("Storage");
                // Only devices declared above this element are searched, and the first FlashDevice
                // whose name equals the Storage attribute is used; a missing Storage attribute
                // matches none.
                for(Device storage: devices){
                    if(storage.getName().equals(name) && storage instanceof FlashDevice){
                        fiscalData = new FiscalData( (FlashDevice)storage);
                        break;
                    }
                }
                // The check also sees a FiscalData set by an earlier element, so it fails only
                // when none has been set.
                if( fiscalData == null)
                    throw new XmlPullParserException("Invalid FiscalData config");
                break;
            }

            case "FiscalModuleDebug": {
                String uuid = context.getAttribute("UUID");
                String fw = context.getAttribute("Version");
                fiscalModule = new DebugFiscalModule(uuid, fw);
                devices.add(fiscalModule);
                break;
            }

            case "FiscalModuleUART": {
                // The link must be a ReadVersionCommand, which among the interface cases only
                // SerialCmdUART builds.
                ReadVersionCommand cmd = findInterface( context, ReadVersionCommand.class);
                fiscalModule = new CommandFiscalModule(cmd);
                devices.add(fiscalModule);
                break;
            }

            case "Printer": {
                String printerType= context.getAttribute("Model");

                PrinterChannel xmitter = findInterface( context, PrinterChannel.class);
                // The reader is passed on while it is still on this Device tag.
                AbstractPrinter printer= AbstractPrinter.create(printerType, xmitter, context);
                printers.add( printer);
                devices.add(printer);
            }
        }

        Log.info(NAME, "OnDeviceConfig <-");
    }

    public final DocPrinter getDocPrinter()
    {
        // Each call builds a new DocPrinter over the shared printers list.
        return new DocPrinter(printers);
    }

    public final Eklz getEklz()
    {
        // The wrapper is built even when no EKLZ device was configured, in which case it wraps
        // null.
        return new Eklz(eklz);
    }

    public final FiscalData getFiscalData(){ return fiscalData; }

    public final FiscalModule getFiscalModule() {
        // Without a configured module, a debug one is created on the first call. It is not in
        // devices, so loadDevices never checks it, and later calls return the same object.
        if (fiscalModule == null) {
            fiscalModule = new DebugFiscalModule("0", "0.0.0");
        }
        return fiscalModule;
    }

    public final DeviceClock getDeviceClock(){
        return new DeviceClock(rtc);
    }

    public final void loadDevices( ConfigReader context) {
        for( Device gd: devices){
            // run does not throw; false means check returned false or threw. Only a throw records
            // a new error, so a device that returns false without throwing adds its previous last
            // error, which is null at first.
            if( !gd.run()){
                context.addError( gd.getLastError());
            }
        }
    }

    public final void printState(){
        System.out.printf("================== MainBoard STATE =================%n");

        for( Device gd: devices){
            System.out.printf("\t*%s:%n", gd.getName());
            // stop is called on each device between its two name lines.
            gd.stop();
            System.out.printf("\t*END %s%n", gd.getName());
        }
        System.out.printf("================== END MainBoard STATE ==============%n");
    }

    @Override
    public void onElement(String name, ConfigReader context) throws XmlPullParserException {
        // Any other element name is ignored. Exact matching suffices here because the name passed
        // in is the ConfigElement's own name, not the tag text.
        if( name.equals("Interface")){
            onInterfaceConfig(context);
        }
        else {
            if (name.equals("Device")) {
                onDeviceConfig(context);
            }
        }
    }

    @Override
    public void onText(String name, String node) {}

    public void shutdown() {
        for (Device device : devices) {
            // execute calls each device's start, in configuration order.
            device.execute();
        }
    }
}

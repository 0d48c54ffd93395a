package com.zenvilin.example;

import com.zenvilin.drivers.FiscalCoreDriver;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * The host's part: starts the register from the shipped config in the data directory given on
 * the command line, sells one item for cash and prints an X report. The tape is tape.txt in that
 * directory.
 */
public class SaleExample
{
    public static void main(String[] args) throws Exception
    {
        File dir = new File(args[0]);
        dir.mkdirs();
        FiscalCoreDriver driver = new FiscalCoreDriver();
        try (InputStream config = SaleExample.class.getResourceAsStream("/fiscalcore.xml"))
        {
            driver.Initialize(config, dir, "");
        }
        for (Exception e : driver.getInitializeResult())
        {
            System.out.println("Initialize: " + e);
        }
        BigDecimal price = new BigDecimal("10.00");
        check(driver, "OpenDoc", driver.OpenDoc(FiscalCoreDriver.DOC_TYPE_SELL));
        check(driver, "PrintRecItem", driver.PrintRecItem(price, "ХЛЕБ"));
        check(driver, "PrintRecTotal", driver.PrintRecTotal(price));
        check(driver, "PrintRecItemPay", driver.PrintRecItemPay(FiscalCoreDriver.PAY_TYPE_CASH, price));
        check(driver, "CloseDoc", driver.CloseDoc());
        check(driver, "PrintXReport", driver.PrintXReport());
        driver.UnInitialize();
    }

    private static void check(FiscalCoreDriver driver, String call, boolean result)
    {
        if (!result)
        {
            System.out.println(call + " failed: " + driver.getLastError());
        }
    }
}

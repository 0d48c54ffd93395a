/*
 * EklzDevice drives the EKLZ unit through a DeviceBase transport. Status and total getters read
 * the transport's device and EKLZ info on each call, and operation methods build a command object
 * and pass it to transport.execute. Report methods send a request together with a Validator to
 * dispatchReport, which hands the report data to that validator's callbacks. check() sends a
 * cancel and, if the device is Active, runs the current-state report into a private StatusResponse
 * and copies the KKM data it captured into this object's fields. Protocol length and timeout are
 * static on Command: the constructor sets them and activate reads the protocol back.
 */
package com.zenvilin.fiscalcore.eklz;

import com.zenvilin.fiscalcore.device.Device;
import com.zenvilin.fiscalcore.device.EklzException;
import com.zenvilin.fiscalcore.device.EklzException.EklzErrorCode;
import com.zenvilin.kkm.BaudRate;
import com.zenvilin.kkm.DefaultValidator;
import com.zenvilin.kkm.LengthCode;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.kkm.ResponseCode;
import com.zenvilin.kkm.StatusFlags;
import com.zenvilin.kkm.Validator;
import com.zenvilin.fiscal.command.ActivateCommand;
import com.zenvilin.fiscal.command.ActivateLongCommand;
import com.zenvilin.fiscal.command.ActivateStatusCommand;
import com.zenvilin.fiscal.command.ArchiveCloseCommand;
import com.zenvilin.fiscal.command.KkmInfoCommand;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.fiscal.command.CommSetupCommand;
import com.zenvilin.fiscal.command.DateRangeReportRequest;
import com.zenvilin.fiscal.command.DayCloseCommand;
import com.zenvilin.fiscal.command.DepartmentTotalsRequest;
import com.zenvilin.fiscal.command.DiscountCommand;
import com.zenvilin.fiscal.command.DiscountStornoCommand;
import com.zenvilin.fiscal.command.DocCloseCommand;
import com.zenvilin.fiscal.command.DumpPageRequest;
import com.zenvilin.fiscal.command.GetDocRequest;
import com.zenvilin.fiscal.command.ItemStornoCommand;
import com.zenvilin.fiscal.command.MarkupCommand;
import com.zenvilin.fiscal.command.MarkupStornoCommand;
import com.zenvilin.fiscal.command.ShiftNumRangeReportRequest;
import com.zenvilin.fiscal.command.ShiftTotalsRequest;
import com.zenvilin.fiscal.command.TapeRequest;
import com.zenvilin.protocol.core.DeviceBase;
import com.zenvilin.response.DumpPageResponse;
import com.zenvilin.response.Response;

import java.math.BigDecimal;
import java.util.Date;

public class EklzDevice extends Device {

    private DeviceBase transport;
    /**
     * The constructor always replaces this initial value with Sell, so the fromCode(0) value is
     * held only while the object is being built.
     */
    private OperationType mode = OperationType.fromCode(0);
    /**
     * These KKM fields stay null, or 0 for zNum, until check() runs while the device is Active and
     * its status report is valid.
     */
    private String kkmType;
    private Date zDate;
    private int zNum;
    private String kkmSerial;
    private String kkmRegNum;
    private String inn;

    public EklzDevice(LengthCode strLength, DeviceBase io, int timeout) {
        this.transport = io;
        // Protocol length and timeout are set on the Command class, not on this instance.
        // Constructing another EklzDevice with other values changes them for every device, and
        // activate reads the protocol back from there.
        Command.setProtocol(strLength);
        Command.setTimeout(timeout);
        // Sell is the mode that getMode returns, and that sale and storno commands send, while no
        // document is open.
        mode = OperationType.Sell;
    }

    /**
     * Gets the name of protocol handler
     */
    @Override
    public String getName() {
        return "EKLZ";
    }

    public final boolean isConnected() {
        // Only the transport's record of the last response is read here, so no exchange with the
        // device takes place.
        return this.transport.lastResponseOk();
    }

    public final Date getDeviceDate() {
        // Each of these getters reads transport.getDeviceInfo() on every call, so it reports
        // whatever the transport last stored and keeps no copy in this object.
        return transport.getDeviceInfo().getDate();
    }

    public final int getDocNumber() {
        return transport.getDeviceInfo().getItemCount();
    }

    public final String getDeviceNumber() {
        return transport.getDeviceInfo().getName();
    }

    public final BigDecimal getBalance() {
        return transport.getDeviceInfo().getAmount();
    }

    public final boolean isActive() {
        // The status-flag getters each test one flag in the same StatusFlags set; for example,
        // isDocumentOpen tests Dopen, which controls getMode and setMode.
        return transport.getDeviceInfo().getStatusFlags().contains(StatusFlags.StatusFlag.Active);
    }

    public final boolean isArticleOpen() {
        return transport.getDeviceInfo().getStatusFlags().contains(StatusFlags.StatusFlag.Aopen);
    }

    public final boolean isDocumentOpen() {
        return transport.getDeviceInfo().getStatusFlags().contains(StatusFlags.StatusFlag.Dopen);
    }

    public final boolean isZOpen() {
        return transport.getDeviceInfo().getStatusFlags().contains(StatusFlags.StatusFlag.Zopen);
    }

    public final boolean isReportPending() {
        return transport.getDeviceInfo().getStatusFlags().contains(StatusFlags.StatusFlag.Report);
    }

    public final boolean isFaulted() {
        return transport.getDeviceInfo().getStatusFlags().contains(StatusFlags.StatusFlag.Fault);
    }

    public final OperationType getMode() {
        // While a document is open, the entry type the device reports wins over the locally set
        // mode, so setMode has no effect on a document already in progress.
        return isDocumentOpen() ? this.transport.getDeviceInfo().getEntryType() : this.mode;
    }

    public final void setMode(OperationType value) {
        // Changing mode with a document open throws WrongState with an empty message, so the local
        // mode can change only between documents.
        if (isDocumentOpen())
            throw new EklzException(EklzErrorCode.fromCode(ResponseCode.WrongState.getCode()), "");

        this.mode = value;
    }

    public final BigDecimal getSellTotal() {
        // The EKLZ info getters map as follows: getSellTotal returns the sales total, getBuyTotal
        // returns the refund total, getSellRefundTotal returns the discount total and
        // getBuyRefundTotal returns the void total.
        return this.transport.getEklzInfo().getSalesTotal();
    }

    public final BigDecimal getBuyTotal() {
        return this.transport.getEklzInfo().getRefundTotal();
    }

    public final BigDecimal getSellRefundTotal() {
        return this.transport.getEklzInfo().getDiscountTotal();
    }

    public final BigDecimal getBuyRefundTotal() {
        return this.transport.getEklzInfo().getVoidTotal();
    }

    public final int getShiftNumber() {
        return this.transport.getEklzInfo().getShiftNum();
    }

    /**
     * Возвращает тип ККМ
     */
    public final String getKkmType() {
        return this.kkmType;
    }

    private void setKkmType(String kkmType) {
        this.kkmType = kkmType;
    }

    /**
     * Возвращает дату последнего Z-отчета, сформированного ККМ.
     */
    public final Date getZDate() {
        // If no date has been stored, new Date(Long.MIN_VALUE) is saved and returned, so callers
        // never get null. If check() later stores null, the next call saves a new substitute.
        if (this.zDate == null)
            this.zDate = new Date(Long.MIN_VALUE);
        return this.zDate;
    }

    private void setZDate(Date value) {
        this.zDate = value;
    }

    /**
     * Возвращает номер последнего Z-отчета, сформированного ККМ.
     */
    public final int getZNum() {
        return this.zNum;
    }

    private void setZNum(int value) {
        this.zNum = value;
    }

    /**
     * Возвращает заводской номер ККМ
     */
    public final String getKkmSerial() {
        return this.kkmSerial;
    }

    private void setKkmSerial(String value) {
        this.kkmSerial = value;
    }

    /**
     * Возвращает регистрационный номер ККМ, выданный ФНС (РНМ)
     */
    public final String getKkmRegNum() {
        return this.kkmRegNum;
    }

    private void setKkmRegNum(String value) {
        this.kkmRegNum = value;
    }

    /**
     * Возвращает ИНН, установленный для ККМ
     */
    public final String getInn() {
        return this.inn;
    }

    private void setInn(String value) {
        this.inn = value;
    }

    @Override
    public boolean check() {

        this.transport.isOpen();
        // The cancel goes out before isActive reads the device flags and before the status report
        // is requested.
        this.transport.sendCancel();

        // If the device is not Active, the report is skipped and check returns true, leaving the
        // cached KKM fields as they were.
        if (this.isActive())
		/* Данные ККМ из отчета о текущем состоянии */ {
            StatusResponse response = new StatusResponse();
            // With text=false, dispatchReport feeds the status report into the StatusResponse
            // callbacks, which fill its fields.
            this.printCurrentReport(false, response);

            // valid is set only by the Z-report callback. If that callback never ran, check throws
            // ErrorEklzNoExpextedData. Fields whose callbacks did not run are copied as null or 0.
            if (!response.isValid()) {
                throw new EklzException(EklzErrorCode.ErrorEklzNoExpextedData, "");
            }

            this.setKkmType(response.getKkmType());
            this.setZDate(response.getZDate());
            this.setZNum(response.getZNum());
            this.setKkmSerial(response.getKkmSerial());
            this.setKkmRegNum(response.getKkmRegNum());
            this.setInn(response.getInn());
        }

        // Every path through check that does not throw returns true.
        return true;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        this.isActive();
        this.isActive();
    }

    public final String activate(boolean text, Date dateTime, String kkmSerial, String innNum, String regNum,
                                    int zNum, String kkmType) {
        KkmInfoCommand cmd = null;
        // The protocol checked here is the one most recently set by any EklzDevice constructor.
        // LengthCode._40 selects ActivateLongCommand, and any other value selects ActivateCommand
        // with the same arguments.
        if (Command.getProtocol() == LengthCode._40) {
            cmd = new ActivateLongCommand(text, dateTime, kkmSerial, innNum, regNum, zNum, kkmType);
        } else {
            cmd = new ActivateCommand(text, dateTime, kkmSerial, innNum, regNum, zNum, kkmType);
        }
        Response resp = this.transport.execute(cmd);
        // The caller receives only the response's string form.
        return resp.toString();
    }

    public final void setBaudRate(BaudRate baudRate, int timeout) {
        this.transport.execute(new CommSetupCommand(baudRate, timeout));
    }

    public final byte[] readPage(int pageNum) {
        // The cast requires the transport to return a DumpPageResponse for this request; any other
        // response type throws ClassCastException. The caller receives the pageData array held by
        // the response.
        DumpPageResponse resp = (DumpPageResponse) this.transport.execute(new DumpPageRequest(pageNum));
        return resp.pageData;
    }

    public final void resetLink() {
        this.transport.sendCancel();
    }

    public final boolean checkConnection() {
        // Returns true when checkEklzNumber completes and false only for ErrorEklzNack. Every
        // other EklzException is rethrown, so callers must still handle the other failures.
        try {
            this.transport.checkEklzNumber();
            return true;
        } catch (EklzException e) {
            EklzErrorCode code = e.getErrorCode();
            switch (code) {
                case ErrorEklzNack:
                    return false;
                default:
                    throw e;
            }
        }
    }

    public final void ping() {
        // Unlike checkConnection, ping maps no error, so a NACK reaches the caller as an
        // EklzException.
        this.transport.checkEklzNumber();
    }

    public final void dayClose(Date dateTime, int usrNum) {
        transport.execute(new DayCloseCommand(dateTime, usrNum));
    }

    public final void archiveClose() {
        transport.execute(new ArchiveCloseCommand());
    }

    public final void sellDepartment(int dpt, BigDecimal count, BigDecimal total) {
        // The operation type comes from getMode(), so inside an open document the device's type is
        // sent rather than the locally set mode. stornoDepartment follows the same rule.
        this.transport.execute(new DepartmentTotalsRequest(this.getMode(), dpt, count, total));
    }

    /**
     * Discount, markup and their storno commands send only the amount, with no operation type or
     * department.
     */
    public final void discount(BigDecimal total) {
        this.transport.execute(new DiscountCommand(total));
    }

    public final void markup(BigDecimal total) {
        this.transport.execute(new MarkupCommand(total));
    }

    public final void discountStorno(BigDecimal total) {
        this.transport.execute(new DiscountStornoCommand(total));
    }

    public final void markupStorno(BigDecimal total) {
        this.transport.execute(new MarkupStornoCommand(total));
    }

    public final void stornoDepartment(int dpt, BigDecimal count, BigDecimal total) {
        // Storno of a department line sends the same operation type as sellDepartment, taken from
        // getMode().
        this.transport.execute(new ItemStornoCommand(this.getMode(), dpt, count, total));
    }

    public final String docClose(boolean text, Date dateTime, int usrNum) {
        Response resp = this.transport.execute(new DocCloseCommand(text, dateTime, usrNum));
        return resp.toString();
    }

    public final void printZReport(boolean text, int zNum, Validator report) {
        // Each report method pairs one request with the caller's Validator. The text flag is
        // passed unchanged to the request, and the result reaches the caller only through the
        // validator's callbacks.
        this.transport.dispatchReport(new TapeRequest(text, zNum), report);
    }

    public final void printKpkReport(boolean text, int kpkNum, Validator report) {
        this.transport.dispatchReport(new GetDocRequest(text, kpkNum), report);
    }

    public final void printPeriodReportByNumber(boolean text, boolean full, int begin, int end,
                                                Validator report) {
        this.transport
                .dispatchReport(new ShiftNumRangeReportRequest(text, full, begin, end), report);
    }

    public final void printPeriodReportByDate(boolean text, boolean full, Date begin, Date end,
                                              Validator report) {
        this.transport.dispatchReport(new DateRangeReportRequest(text, full, begin, end), report);
    }

    public final void printZReportRecords(boolean text, int zNum, Validator report) {
        this.transport.dispatchReport(new ShiftTotalsRequest(text, zNum), report);
    }

    public final void printCurrentReport(boolean text, Validator recepient) {
        // check() calls this with text=false and a StatusResponse as the recipient.
        this.transport.dispatchReport(new ActivateStatusCommand(text), recepient);
    }

    public final void reset() {
        this.transport.sendReset();
    }

    /**
     * StatusResponse collects KKM data from the three callbacks below as a report is dispatched. A
     * successful check() needs doValidateZReport to have run.
     */
    private static class StatusResponse extends DefaultValidator {
        private boolean valid = false;
        private String kkmType;
        private Date zDate;
        private int zNum;
        private String kkmSerial;
        private String kkmRegNum;
        private String inn;

        public StatusResponse() {
        }

        public boolean isValid() {
            return valid;
        }

        /**
         * @return Тип ККМ
         */
        public final String getKkmType() {
            return this.kkmType;
        }

        /**
         * @return Дата последнего Z-отчета, сформированного ККМ
         */
        public final Date getZDate() {
            return this.zDate;
        }

        /**
         * @return Номер последнего Z-отчета, сформированного ККМ
         */
        public final int getZNum() {
            return this.zNum;
        }

        /**
         * @return Заводской номер ККМ
         */
        public final String getKkmSerial() {
            return this.kkmSerial;
        }

        /**
         * @return Регистрационный номер ККМ, выданный ФНС (РНМ)
         */
        public final String getKkmRegNum() {
            return this.kkmRegNum;
        }

        /**
         * @return ИНН, установленный для ККМ
         */
        public final String getInn() {
            return this.inn;
        }

        @Override
        public boolean doValidateText(String kkmType) {
            // The text callback's argument is stored as the KKM type, and the callback returns
            // false.
            this.kkmType = kkmType;
            return false;
        }

        @Override
        public boolean doValidateZReport(Date dateTime, int zNum, String kkmRegNum) {
            // doValidateZReport records the Z-report date, the Z-report number and the
            // registration number. Only this callback sets valid, and only it returns true.
            this.zDate = dateTime;
            this.zNum = zNum;
            this.kkmRegNum = kkmRegNum;
            this.valid = true;
            return true;
        }

        @Override
        public boolean doValidateRegistration(String kkmSerial, String inn, String eklzNum) {
            // The serial number and INN are kept, but the eklzNum argument is not stored, and the
            // callback returns false.
            this.kkmSerial = kkmSerial;
            this.inn = inn;
            return false;
        }
    }

}

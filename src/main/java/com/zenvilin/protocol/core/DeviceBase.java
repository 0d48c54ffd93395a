/*
 * Runs device commands through a subclass-supplied transmit and keeps two cached queries, the
 * state answer and the EKLZ totals, each with its own stale flag. Every command passes through
 * execute, which checks the response, marks caches stale according to the command kind and records
 * the last response. The cached getters query the device again only when their flag is set.
 * dispatchReport sends a request and feeds the reply and each following data fragment to a
 * Validator, cancelling as soon as a validator call returns true. applyCrc is a checksum helper
 * for subclasses.
 */
package com.zenvilin.protocol.core;

import com.zenvilin.kkm.record.ActivationRecord;
import com.zenvilin.kkm.record.AmountRecord;
import com.zenvilin.kkm.record.BaseRecord;
import com.zenvilin.kkm.record.CounterRecord;
import com.zenvilin.kkm.record.DocHeaderRecord;
import com.zenvilin.kkm.record.DocTypeRecord;
import com.zenvilin.kkm.record.KkmHeaderRecord;
import com.zenvilin.kkm.record.KpkRecord;
import com.zenvilin.kkm.record.PaymentRecord;
import com.zenvilin.kkm.record.ReportTotalsRecord;
import com.zenvilin.kkm.record.TaxAmountRecord;
import com.zenvilin.kkm.record.TaxRecord;
import com.zenvilin.kkm.record.TotalsRecord;
import com.zenvilin.fiscal.command.CancelCommand;
import com.zenvilin.fiscal.command.Command;
import com.zenvilin.fiscal.command.DayStateCommand;
import com.zenvilin.fiscal.command.DebugInitRequest;
import com.zenvilin.fiscal.command.DocStateRequest;
import com.zenvilin.fiscal.command.EklzNumRequest;
import com.zenvilin.fiscal.command.GetDataCommand;
import com.zenvilin.fiscal.command.GetDataFragmentCommand;
import com.zenvilin.fiscalcore.device.EklzException;
import com.zenvilin.kkm.ResponseCode;
import com.zenvilin.kkm.Validator;
import com.zenvilin.response.EklzNumResponse;
import com.zenvilin.response.Response;
import com.zenvilin.response.StateResponse;
import com.zenvilin.response.TotalsResponse;

import java.util.Iterator;

public abstract class DeviceBase
{
    private static final String eklzCrcError = "EKLZ CRC ERROR";
    private Response lastResponse;
    private StateResponse deviceInfo;
    /**
     * Starts true so that the first getDeviceInfo call queries the device; execute sets it again
     * after commands that change device state.
     */
    private boolean infoStale = true;
    private TotalsResponse eklzInfo;
    /**
     * Starts true so that the first getEklzInfo call queries the device; only the commands that
     * also touch the EKLZ set it again.
     */
    private boolean eklzStale = true;

    public DeviceBase()
    {
        lastResponse = null;
    }

    // XOR checksum over the bytes between the first and the last one; the last byte holds the checksum
    protected static void applyCrc(byte[] buffer, int length, boolean set)
    {
        byte crc = 0;

        // The range skips index 0 and the checksum byte itself; for length 4 with bytes 02 05 03
        // ?, the result is 05 XOR 03 = 06.
        for (int i = 1; i < length - 1; ++i)
        {
            crc ^= buffer[i];
        }

        if (set)
        {
            buffer[length - 1] = crc;
        }
        else
        {
            // In check mode a mismatch throws EklzException with ErrorEklzCrc and leaves the
            // buffer unchanged.
            if (buffer[length - 1] != crc)
            {
                throw new EklzException(EklzException.EklzErrorCode.ErrorEklzCrc, eklzCrcError);
            }
        }
    }

    /**
     * Returns the device's answer to one command within the given timeout; within this class only
     * execute calls it.
     */
    protected abstract Response transmit(Command command, int timeout);

    public abstract boolean isOpen();

    public final Response execute(Command command)
    {
        // If checkResponse throws, the stale flags and lastResponse keep their previous values.
        Response response = transmit(command, command.timeoutValue());
        command.checkResponse(response);

        // commands that change the device state invalidate the cached info
        switch (command.getCmd())
        {
            // Activation, day close and document close change both the EKLZ totals and the device
            // state, so both caches are refreshed on their next getter call.
            case Activate:
            case DayClose:
            case DocClose:
            case DocCloseText:
                eklzStale = true;
                infoStale = true;
                break;

            // Sale-type operations and data fetches only affect the state answer, so the cached
            // EKLZ totals stay in use.
            case GetData:
            case Sell:
            case Buy:
            case SellRefund:
            case BuyRefund:
            case Discount:
            case Markup:
            case Storno:
                infoStale = true;
                break;

            // Tape, document, report and status queries likewise mark only the state answer stale.
            case GetTape:
            case GetTapeText:
            case GetDoc:
            case GetDocText:
            case GetReport:
            case GetReportText:
            case ShiftTotals:
            case ShiftTotalsText:
            case ActivateStatus:
            case ActivateStatusText:
                infoStale = true;
                break;

            // A debug reset invalidates both caches.
            case DebugInitialize:
                eklzStale = true;
                infoStale = true;
                break;
        }

        // Stored only after checkResponse has passed; lastResponseOk reads it.
        lastResponse = response;

        return response;
    }

    /**
     * Stops at the first validator call that returns true; if none does, every fragment up to the
     * NoData reply is checked and no cancel is sent.
     */
    public final void dispatchReport(final Command command, Validator validator)
    {
        for (Response response : iterateResponses(command))
        {
            boolean retVal;

            if (response instanceof BaseRecord)
            {
                BaseRecord rec = (BaseRecord) response;

                switch (rec.getType())
                {
                    case KkmHeader:
                        // The record's type tag must match its class; on a mismatch the cast gives
                        // null, which the assert reports only when assertions are enabled,
                        // otherwise the following call throws NullPointerException.
                        KkmHeaderRecord kkmHeader = (response instanceof KkmHeaderRecord) ? (KkmHeaderRecord) response : null;
                        assert kkmHeader != null;
                        retVal = validator.validateRegistration(kkmHeader.getKkmSerial(), kkmHeader.getInnNumber(), kkmHeader.getEklzNumber());
                        break;

                    case Activization:
                        ActivationRecord activation = (response instanceof ActivationRecord) ? (ActivationRecord) response : null;
                        assert activation != null;
                        retVal = validator.validateZReport(activation.getDate(), activation.getZNum(), activation.getRegNum());
                        break;

                    case DocHeader:
                        DocTypeRecord docHeader = (response instanceof DocTypeRecord) ? (DocTypeRecord) response : null;
                        assert docHeader != null;
                        retVal = validator.validateDocument(docHeader.getDocType(), docHeader.getDate(), docHeader.getNumber());
                        break;

                    case DayHeader:
                        DocHeaderRecord dayHeader = (response instanceof DocHeaderRecord) ? (DocHeaderRecord) response : null;
                        assert dayHeader != null;
                        retVal = validator.validateShift(dayHeader.getNumber(), dayHeader.getDate(), dayHeader.getCount());
                        break;

                    case Dpt:
                        PaymentRecord dpt = (response instanceof PaymentRecord) ? (PaymentRecord) response : null;
                        assert dpt != null;
                        retVal = validator.validateDepartment(dpt.getCode(), dpt.getValue(), dpt.getAmount());
                        break;

                    case DptTotal:
                        ReportTotalsRecord dptTotal = (response instanceof ReportTotalsRecord) ? (ReportTotalsRecord) response : null;
                        assert dptTotal != null;
                        retVal = validator.validateTotals(dptTotal.getSellCount(), dptTotal.getSellTotal(), dptTotal.getBuyCount(),
                            dptTotal.getBuyTotal(), dptTotal.getSellRefundCount(), dptTotal.getSellRefundTotal(),
                            dptTotal.getBuyRefundCount(), dptTotal.getBuyRefundTotal());
                        break;

                    case DayClose:
                        TotalsRecord dayClose = (response instanceof TotalsRecord) ? (TotalsRecord) response : null;
                        assert dayClose != null;
                        retVal = validator.validateTotalsSum(dayClose.getSellAmount(), dayClose.getBuyAmount(),
                            dayClose.getSellRefundAmount(), dayClose.getBuyRefundAmount());
                        break;

                    case DayCloseTotal:
                        CounterRecord dayCloseTotal = (response instanceof CounterRecord) ? (CounterRecord) response : null;
                        assert dayCloseTotal != null;
                        retVal = validator.validateTotalsChain(dayCloseTotal.getSellCounter(), dayCloseTotal.getBuyCounter(),
                            dayCloseTotal.getSellRefundCounter(), dayCloseTotal.getBuyRefundCounter());
                        break;

                    case AdjDsc:
                        TaxRecord dsc = (response instanceof TaxRecord) ? (TaxRecord) response : null;
                        assert dsc != null;
                        retVal = validator.validateTotal(dsc.getAmount());
                        break;

                    case AdjMrk:
                        TaxAmountRecord mrk = (response instanceof TaxAmountRecord) ? (TaxAmountRecord) response : null;
                        assert mrk != null;
                        retVal = validator.validateAmount(mrk.getAmount());
                        break;

                    case Kpk:
                        KpkRecord kpk = (response instanceof KpkRecord) ? (KpkRecord) response : null;
                        assert kpk != null;
                        retVal = validator.validateNumberText(kpk.getNumber(), kpk.getText());
                        break;

                    case DocTotal:
                        AmountRecord docTotal = (response instanceof AmountRecord) ? (AmountRecord) response : null;
                        assert docTotal != null;
                        retVal = validator.validateLimit(docTotal.getAmount());
                        break;

                    // Record types without their own check go to validateText as text.
                    default:
                        retVal = validator.validateText(response.toString());
                        break;
                }
            }
            else
            {
                // Responses that are not records go to validateSerial.
                retVal = validator.validateSerial(response.toString());
            }

            // True means stop, so the device is told to cancel and no more fragments are
            // requested. Because next() already requested the following fragment before this
            // record was handed out, one extra fragment request has been sent by then.
            if (retVal)
            {
                sendCancel();
                break;
            }
        }
    }

    // yields the response to the request, then keeps fetching data fragments until the device reports no data
    private Iterable<Response> iterateResponses(final Command req)
    {
        return new Iterable<Response>()
        {
            // Text requests are continued with GetDataCommand and all others with
            // GetDataFragmentCommand.
            final Command fragmentRequest = req.isText() ? new GetDataCommand() : new GetDataFragmentCommand();

            Response response;

            {
                // Runs when iterateResponses is called, before any iteration starts, so a failure
                // of the first request reaches dispatchReport directly.
                response = execute(req);
            }

            @Override
            public Iterator<Response> iterator()
            {
                // Every iterator shares the one response field, so a second iterator continues
                // from where the first stopped instead of starting over.
                return new Iterator()
                {
                    @Override
                    public boolean hasNext()
                    {

                        // A NoData response ends the sequence and is never handed out; if the
                        // first reply is already NoData, the loop body never runs.
                        if (response.getResponseCode() != ResponseCode.NoData)
                        {
                            return true;
                        }

                        return false;
                    }

                    public Response advance()
                    {
                        // Prefetch: the next fragment is requested before the current one is
                        // returned, so hasNext can test its response code.
                        Response current = response;
                        response = execute(fragmentRequest);
                        return current;
                    }

                    @Override
                    public void remove()
                    {

                    }

                    @Override
                    public Object next()
                    {
                        return advance();
                    }
                };
            }
        };
    }

    /**
     * Goes through execute, so the reply is checked and becomes the last response.
     */
    public final void sendCancel()
    {
        execute(new CancelCommand());
    }

    public final void sendReset()
    {
        // Goes through execute, so any cache invalidation tied to this request's command applies.
        execute(new DebugInitRequest());
    }

    public final void checkEklzNumber()
    {
        // getDeviceInfo may query the device first if its cache is stale; when the names differ,
        // EklzException with ErrorEklzWrong is thrown.
        EklzNumResponse rsp = (EklzNumResponse) execute(new EklzNumRequest(false));

        if (!getDeviceInfo().getName().equals(rsp.getEklzNum()))
        {
            throw new EklzException(EklzException.EklzErrorCode.ErrorEklzWrong, "НОМЕР ЭКЛЗ НЕ СООТВЕТСТВУЕТ");
        }
    }

    public final boolean lastResponseOk()
    {
        return lastResponse.hasWarning();
    }

    public final StateResponse getDeviceInfo()
    {
        // The flag is cleared only after execute returns, so it stays clear even when the query's
        // own command marks state stale. If execute throws, the flag stays set and the next call
        // retries.
        if (infoStale)
        {
            deviceInfo = (StateResponse) execute(new DocStateRequest());
            infoStale = false;
        }

        return deviceInfo;
    }

    /**
     * A RuntimeException from the query reaches the caller and marks the device state stale; the
     * flag is cleared only after the query succeeds, so a failed query is retried on the next call.
     */
    public final TotalsResponse getEklzInfo()
    {
        if (eklzStale)
        {
            try
            {
                eklzInfo = (TotalsResponse) execute(new DayStateCommand());
            }
            catch (RuntimeException e)
            {
                infoStale = true;
                throw e;
            }

            eklzStale = false;
        }

        return eklzInfo;
    }

}

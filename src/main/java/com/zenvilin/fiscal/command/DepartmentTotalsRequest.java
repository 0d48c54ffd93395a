/*
 * Carries totals for one department and operation type: a department byte, a BcdCount4 count and
 * an Amount. The constructor converts the caller's int and BigDecimal values into these fields,
 * and the getters convert them back. The device answers with an OkResponse.
 */
package com.zenvilin.fiscal.command;

import com.zenvilin.annotations.Offset;
import com.zenvilin.annotations.Struct;
import com.zenvilin.kkm.Amount;
import com.zenvilin.kkm.BcdCount4;
import com.zenvilin.kkm.OperationType;
import com.zenvilin.response.OkResponse;

import java.math.BigDecimal;

@Struct(padding = DepartmentTotalsRequest.LENGTH)
public class DepartmentTotalsRequest extends Command {
    private static final long serialVersionUID = -4523757043701869016L;

    protected static final int LENGTH = 14;

    @Offset(order = 0)
    public byte department;

    @Offset(order = 1)
    public BcdCount4 count;

    @Offset(order = 2)
    public Amount total;

    public DepartmentTotalsRequest(OperationType type, int dpt, BigDecimal count, BigDecimal total) {
        // commandForDocType turns the operation type into the command code, so one class serves
        // every operation type that method accepts.
        super(commandForDocType(type), LENGTH);
        // The cast keeps only the low 8 bits, so department 200 is stored as -56 and getDepartment
        // then returns -56.
        this.department = (byte)dpt;
        this.count = new BcdCount4(count);
        this.total = new Amount(total);
    }

    public final int getDepartment() {
        return department;
    }

    public final BigDecimal getCount() {
        return count.getCount();
    }

    public final BigDecimal getTotal() {
        return total.getAmount();
    }

    @Override
    public Class<?> responseClass() {
        return OkResponse.class;
    }
}

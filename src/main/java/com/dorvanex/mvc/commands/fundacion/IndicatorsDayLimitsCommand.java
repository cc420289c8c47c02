/*
 * Command adapter that forwards execute to an IndicatorsDayLimitsImpl and returns its result
 * unchanged, propagating any exception.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class IndicatorsDayLimitsCommand implements Command {

    IndicatorsDayLimitsImpl ws = null;

    public IndicatorsDayLimitsCommand(IndicatorsDayLimitsImpl ws) {
        this.ws = ws;
    }

    @Override
    public Object execute() throws Exception {
        return ws.execute();
    }
}

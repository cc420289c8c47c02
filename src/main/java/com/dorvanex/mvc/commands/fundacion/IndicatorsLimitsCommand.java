/*
 * Adapts IndicatorsLimitsImpl to the Command interface by forwarding execute and its exceptions
 * unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class IndicatorsLimitsCommand implements Command {
	IndicatorsLimitsImpl ws = null;

	public IndicatorsLimitsCommand(IndicatorsLimitsImpl ws) {
       this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute(); 
	}
}

/*
 * Exposes ServingTypesImpl as a Command, forwarding execute and its exceptions unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class ServingTypesCommand implements Command {
	ServingTypesImpl ws = null;

	public ServingTypesCommand(ServingTypesImpl ws) {
       this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute(); 
	}
}

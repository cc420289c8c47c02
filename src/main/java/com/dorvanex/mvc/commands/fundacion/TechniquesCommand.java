/*
 * Adapts TechniquesImpl to Command, forwarding execute and its exceptions unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class TechniquesCommand implements Command {
	TechniquesImpl ws = null;

	public TechniquesCommand(TechniquesImpl ws) {
       this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute(); 
	}
}

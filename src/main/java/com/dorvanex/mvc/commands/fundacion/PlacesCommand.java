/*
 * Wraps PlacesImpl as a Command, forwarding execute and any exception unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class PlacesCommand implements Command {
	PlacesImpl ws = null;

	public PlacesCommand(PlacesImpl ws) {
       this.ws = ws;
	}
	
	public Object execute() throws Exception {
		return ws.execute(); 
	}
}

/*
 * Command adapter that forwards execute to an AppConfigImpl, returning its parsed AppConfig or
 * propagating its exception unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class AppConfigCommand implements Command {

    AppConfigImpl ws = null;

    public AppConfigCommand(AppConfigImpl ws) {
        this.ws = ws;
    }

    @Override
    public Object execute() throws Exception {
        return ws.execute();
    }
}

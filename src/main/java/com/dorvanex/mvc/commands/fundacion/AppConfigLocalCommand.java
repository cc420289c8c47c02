/*
 * Command adapter that forwards execute to an AppConfigLocalImpl, returning its parsed AppConfig
 * or propagating its exception unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class AppConfigLocalCommand implements Command {

    AppConfigLocalImpl ws = null;

    public AppConfigLocalCommand(AppConfigLocalImpl ws) {
        this.ws = ws;
    }

    @Override
    public Object execute() throws Exception {
        return ws.execute();
    }
}

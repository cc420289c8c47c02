/*
 * Command adapter that forwards execute to a FileDownloadImpl and returns its content-length
 * string, propagating any exception unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class FileDownloadCommand implements Command {

    FileDownloadImpl ws = null;

    public FileDownloadCommand(FileDownloadImpl ws) {
        this.ws = ws;
    }

    @Override
    public Object execute() throws Exception {
        return ws.execute();
    }
}

/*
 * Holds one Command and runs it on request; the command can be swapped before the next invoke.
 */
package com.dorvanex.mvc.commands;

public class NetworkInvoker {

    Command command;

    public NetworkInvoker(Command command) {
        this.command = command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public Object invoke() throws Exception {
        return command.execute();
    }
}

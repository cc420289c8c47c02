/*
 * Contract for a unit of work that returns an untyped result or throws.
 */
package com.dorvanex.mvc.commands;

public interface Command {

    Object execute() throws Exception;
}

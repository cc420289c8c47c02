/*
 * Command adapter that forwards execute to a FoodFamilyImpl, returning its parsed category list or
 * propagating its exception unchanged.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;

public class FoodFamilyCommand implements Command {

    FoodFamilyImpl ws = null;

    public FoodFamilyCommand(FoodFamilyImpl ws) {
        this.ws = ws;
    }

    @Override
    public Object execute() throws Exception {
        return ws.execute();
    }
}

/*
 * Builds the techniques file path from AppModel, loads the parsed Technique list through
 * TechniquesImpl, TechniquesCommand and NetworkInvoker, and stores it in AppModel. run wraps
 * execute and reports to an optional CallbackListener.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Technique;

import java.util.List;

public class TechniquesRunnable implements Runnable {

	private CallbackListener listener = null;
	
	public TechniquesRunnable() {
	
	}
	
	public TechniquesRunnable(CallbackListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			List<Technique> items = execute();
			// No listener means outcomes are discarded. An Exception thrown by onSuccess is passed
			// to onError.
			if (listener != null)
				listener.onSuccess(items);
		}catch (Exception e) {
			if (listener != null)
				listener.onError(e);
		}
	}
	
	public List<Technique> execute() throws Exception {
		// For example, offline path "/data" and parameter "tech.xml" give "/data/tech.xml".
		String url = AppModel.getInstance().getOfflinePath() + "/"  +
				     AppModel.getInstance().getAppConfig().getParameter("ws-techniques");		
		TechniquesImpl ws = new TechniquesImpl(url);
		TechniquesCommand wsc = new TechniquesCommand(ws);
		NetworkInvoker ni = new NetworkInvoker(wsc);
		@SuppressWarnings("unchecked")
		List<Technique> items = (List<Technique>)ni.invoke();
		// Replaces the technique list in the shared AppModel singleton.
		AppModel.getInstance().setTechniques(items);
		return items;
	}
	
}

/*
 * Builds the serving-types file path from AppModel, gets the parsed Category list through
 * ServingTypesImpl, ServingTypesCommand and NetworkInvoker, and returns it. The result is returned
 * without being written to AppModel, and run forwards it to an optional listener.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Category;

import java.util.List;

public class ServingTypesRunnable implements Runnable {

	private CallbackListener listener = null;
	
	public ServingTypesRunnable() {
	
	}
	
	public ServingTypesRunnable(CallbackListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			List<Category> items = execute();
			// With no listener, results and errors are dropped. An Exception raised by onSuccess
			// goes to onError.
			if (listener != null)
				listener.onSuccess(items);
		}catch (Exception e) {
			if (listener != null)
				listener.onError(e);
		}
	}
	
	public List<Category> execute() throws Exception {
		// For example, offline path "/data" and parameter "serving.xml" produce
		// "/data/serving.xml".
		String url = AppModel.getInstance().getOfflinePath() + "/"  +
				     AppModel.getInstance().getAppConfig().getParameter("ws-serving-types");		
		ServingTypesImpl ws = new ServingTypesImpl(url);
		ServingTypesCommand wsc = new ServingTypesCommand(ws);
		NetworkInvoker ni = new NetworkInvoker(wsc);
		@SuppressWarnings("unchecked")
		List<Category> items = (List<Category>)ni.invoke();
		return items;
	}
	
}

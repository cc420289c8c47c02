/*
 * Resolves the indicators-limits file path from AppModel settings, loads the parsed Indicator list
 * through IndicatorsLimitsImpl wrapped in IndicatorsLimitsCommand and NetworkInvoker, and saves it
 * in AppModel. run calls execute and notifies an optional CallbackListener of success or error.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Indicator;

import java.util.List;

public class IndicatorsLimitsRunnable implements Runnable {

	private CallbackListener listener = null;
	
	public IndicatorsLimitsRunnable() {
	
	}
	
	public IndicatorsLimitsRunnable(CallbackListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			List<Indicator> items = execute();
			// With a null listener nothing is reported. If onSuccess throws an Exception, the
			// catch passes it to onError.
			if (listener != null)
				listener.onSuccess(items);
		}catch (Exception e) {
			if (listener != null)
				listener.onError(e);
		}
	}
	
	public List<Indicator> execute() throws Exception {
		// The path is offline path, a slash and the configured file name, for example "/data" and
		// "ind.xml" give "/data/ind.xml".
		String url = AppModel.getInstance().getOfflinePath() + "/"  +
				     AppModel.getInstance().getAppConfig().getParameter("ws-indicators-limits");		
		IndicatorsLimitsImpl ws = new IndicatorsLimitsImpl(url);
		IndicatorsLimitsCommand wsc = new IndicatorsLimitsCommand(ws);
		NetworkInvoker ni = new NetworkInvoker(wsc);
		@SuppressWarnings("unchecked")
		List<Indicator> items = (List<Indicator>)ni.invoke();
		// Replaces the indicator list in the shared AppModel before returning.
		AppModel.getInstance().setIndicators(items);
		return items;
	}
	
}

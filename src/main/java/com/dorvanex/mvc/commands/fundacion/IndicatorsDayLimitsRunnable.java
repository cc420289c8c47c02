/*
 * Builds the indicators-day-limits file path from the shared AppModel and obtains the parsed list
 * through IndicatorsDayLimitsImpl, IndicatorsDayLimitsCommand and NetworkInvoker. It then stores
 * the list in AppModel and returns it, while run reports the outcome to an optional listener.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.IndicatorDay;

import java.util.List;

public class IndicatorsDayLimitsRunnable implements Runnable {

	private CallbackListener listener = null;
	
	public IndicatorsDayLimitsRunnable() {
	
	}
	
	public IndicatorsDayLimitsRunnable(CallbackListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			List<IndicatorDay> items = execute();
			// Without a listener both outcomes are dropped. An Exception thrown by onSuccess also
			// lands in the catch and is passed to onError.
			if (listener != null)
				listener.onSuccess(items);
		}catch (Exception e) {
			if (listener != null)
				listener.onError(e);
		}
	}
	
	public List<IndicatorDay> execute() throws Exception {
		// For example, offline path "/data" and a parameter value of "limits.xml" give
		// "/data/limits.xml".
		String url = AppModel.getInstance().getOfflinePath() + "/"  +
				     AppModel.getInstance().getAppConfig().getParameter("ws-indicators-day-limits");		
		IndicatorsDayLimitsImpl ws = new IndicatorsDayLimitsImpl(url);
		IndicatorsDayLimitsCommand wsc = new IndicatorsDayLimitsCommand(ws);
		NetworkInvoker ni = new NetworkInvoker(wsc);
		@SuppressWarnings("unchecked")
		List<IndicatorDay> items = (List<IndicatorDay>)ni.invoke();
		// Overwrites the indicators-day list held by the AppModel singleton, so later readers see
		// this result.
		AppModel.getInstance().setIndicatorsDay(items);
		return items;
	}
	
}

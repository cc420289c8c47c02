/*
 * Forms the places file path from AppModel, fetches the parsed Place list via PlacesImpl,
 * PlacesCommand and NetworkInvoker, and stores it in AppModel. run wraps execute and reports to an
 * optional listener.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Place;

import java.util.List;

public class PlacesRunnable implements Runnable {

	private CallbackListener listener = null;
	
	public PlacesRunnable() {
	
	}
	
	public PlacesRunnable(CallbackListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			List<Place> items = execute();
			// A missing listener drops both outcomes. An Exception from onSuccess is routed to
			// onError.
			if (listener != null)
				listener.onSuccess(items);
		}catch (Exception e) {
			if (listener != null)
				listener.onError(e);
		}
	}
	
	public List<Place> execute() throws Exception {
		// For example, offline path "/data" with parameter "places.xml" yields "/data/places.xml".
		String url = AppModel.getInstance().getOfflinePath() + "/"  +
				     AppModel.getInstance().getAppConfig().getParameter("ws-places");		
		PlacesImpl ws = new PlacesImpl(url);
		PlacesCommand wsc = new PlacesCommand(ws);
		NetworkInvoker ni = new NetworkInvoker(wsc);
		@SuppressWarnings("unchecked")
		List<Place> items = (List<Place>)ni.invoke();
		// Replaces the place list in the shared AppModel singleton.
		AppModel.getInstance().setPlaces(items);
		return items;
	}
	
}

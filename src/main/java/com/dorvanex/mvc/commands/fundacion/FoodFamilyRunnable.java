/*
 * Loads the food categories from the offline folder and stores them in AppModel. When run on a
 * thread, it reports the result to an optional CallbackListener. The file name comes from the
 * loaded app configuration, so an AppConfig must already be set on AppModel before execute runs.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Category;

import java.util.List;

public class FoodFamilyRunnable implements Runnable {

	private CallbackListener listener = null;

	public FoodFamilyRunnable() {
	}

	public FoodFamilyRunnable(CallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			List<Category> families = execute();

			if (listener != null) {
				listener.onSuccess(families);
			}

		} catch (Exception e) {

			if (listener != null) {
				listener.onError(e);
			}

		}
	}

	public List<Category> execute() throws Exception {
		// Example: an offline path "/data" and a ws-foods parameter "foods.xml" give
		// "/data/foods.xml".
		String url = AppModel.getInstance().getOfflinePath() + "/"
				+ AppModel.getInstance().getAppConfig().getParameter("ws-foods");

		FoodFamilyImpl ws = new FoodFamilyImpl(url);
		FoodFamilyCommand command = new FoodFamilyCommand(ws);

		NetworkInvoker invoker = new NetworkInvoker(command);
		// Unchecked cast; the list's element type is not verified at runtime.
		List<Category> categories = (List<Category>) invoker.invoke();

		AppModel.getInstance().setCategories(categories);

		return categories;
	}
}

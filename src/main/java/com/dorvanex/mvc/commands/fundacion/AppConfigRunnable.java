/*
 * Loads the app configuration, picks its source from AppModel's mode, and stores it in the
 * AppModel singleton. In online mode it fetches the configuration path over HTTP. In offline mode
 * it reads a local file. run wraps execute and reports the result or the exception to an optional
 * CallbackListener.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.Command;
import com.dorvanex.mvc.commands.NetworkInvoker;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.models.fundacion.AppModel;

public class AppConfigRunnable implements Runnable {

	private CallbackListener listener = null;

	public AppConfigRunnable() {
	}

	public AppConfigRunnable(CallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			// Any failure, including a download or parse error, goes to onError; without a
			// listener the outcome is dropped.
			AppConfig config = execute();

			if (listener != null) {
				listener.onSuccess(config);
			}

		} catch (Exception e) {

			if (listener != null) {
				listener.onError(e);
			}

		}
	}

	public AppConfig execute() throws Exception {
		Command command = null;

		// En modo online se descarga la configuración de la ruta de
		// configuración de la app.
		if (AppModel.getInstance().isOnlineMode()) {
			AppConfigImpl ws = new AppConfigImpl(AppModel.getInstance().getAppConfigPath());
			command = new AppConfigCommand(ws);
		}
		// En modo offline se lee el app-config.xml de la ruta offline, si
		// la hay.
		else {
			// Example: an offline path "/data" gives "/data/app-config.xml"; with no offline path,
			// the configuration path itself is opened as a local file.
			String path = AppModel.getInstance().getOfflinePath() != null
					? AppModel.getInstance().getOfflinePath() + "/app-config.xml"
					: AppModel.getInstance().getAppConfigPath();
			AppConfigLocalImpl ws = new AppConfigLocalImpl(path);
			command = new AppConfigLocalCommand(ws);
		}

		NetworkInvoker invoker = new NetworkInvoker(command);
		AppConfig config = (AppConfig) invoker.invoke();
		// The model is updated before returning, so later reads of AppModel see this
		// configuration.
		AppModel.getInstance().setAppConfig(config);

		return config;
	}
}

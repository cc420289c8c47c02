/*
 * Runs a file download through the command chain and retries once when the first attempt throws.
 * Errors from the second attempt are discarded, so run gives no sign of failure. Call execute
 * directly to get the exception or the content length.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.commands.NetworkInvoker;

import java.io.File;

public class FileDownloadRunnable implements Runnable {

	private String url = null;
	private File file = null;
	private int timeout = -1;

	public FileDownloadRunnable(String url, File file) {
		this.url = url;
		this.file = file;
	}

	public FileDownloadRunnable(String url, File file, int timeout) {
		this.url = url;
		this.file = file;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			try {
				execute();
			} catch (Exception e2) {
			}
		}
	}

	public String execute() throws Exception {

		FileDownloadImpl ws = new FileDownloadImpl(this.url, this.file, this.timeout);
		FileDownloadCommand command = new FileDownloadCommand(ws);
		NetworkInvoker invoker = new NetworkInvoker(command);

		return (String) invoker.invoke();
	}
}

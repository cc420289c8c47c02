package com.dorvanex.mvc.events;

/**
 * <p>Offers two basic response events. <code>onSuccess()</code>
 * when a request response was successful and <code>onError()</code> when the response
 * was not successful.</p>
 */
public interface CallbackListener {

	/**
	 * Event called when a request was successful.
	 * 
	 * @param response The response, only necessary when the request response is needed.
	 */
	public void onSuccess(Object response);
	
	/**
	 * Event called when the previous request failed or had an exception.
	 * 
	 * @param e Exception caught.
	 */
	public void onError(Exception e);
	
	/**
	 * Basic implementation of the event without the need to overwrite both
	 * <code>onSuccess</code> and <code>onError</code>.
	 */
	public static class GetCallback implements CallbackListener {
		/**
		 * <p>Default implementation of <code>onError</code>, it does nothing. You
		 * have to overwrite this if you want to perform some action when the
		 * request fails.</p>
		 */
		public void onError(Exception e) {

		}

		/**
		 * <p>Default implementation of <code>onSuccess</code>, it does nothing. You
		 * have to overwrite this if you want to perform some action when the
		 * request was successful.</p>
		 */
		public void onSuccess(Object response) {
			
		}		
	}
}

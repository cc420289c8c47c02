package com.dorvanex.mvc.events;

/**
 * <p>Introduces the messaging behaviour registered apps have. Add and removes
 * listeners and dispatches events when something on the app changes.</p>
 */
public interface Dispatcher {
	
	/**
	 * <p>Adds <code>listener</code> to the existing <code>type</code> listeners.
	 *  When an event is dispatched and its <code>type</code> matches with the <code>type</code>
	 *  of the <code>listener</code> it will be called.
	 *  
	 * @param type String
	 * @param listener EventListener
	 */
	public void addListener(String type, EventListener listener);
	
	/**
	 * <p>Removes <code>listener</code> of <code>type</code> from the app.</p>
	 * 
	 * @param type String
	 * @param listener EventListener
	 */
	public void removeListener(String type, EventListener listener);
	
	/**
	 * <p>When an event is dispatched every item that matches with <code>type</code> will
	 * be called through this method.</p>
	 * 
	 * @param evt Event
	 */
	public void dispatchEvent(Event evt);
	
	/**
	 * <p>Using this method is possible to check if a <code>listener</code> is already
	 * defined in the app the <code>type</code> specified.</p>
	 * 
	 * @param type String
	 * @param listener EventListener
	 * @return boolean
	 */
	public boolean hasListener(String type, EventListener listener);

}

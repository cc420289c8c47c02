package com.dorvanex.mvc.events;

/**
 * <p>Offers a basic structure for the Listener implementations.</p>
 */
public interface EventListener {
	
	/**
	 * Will get every event in the app were is defined.
	 * 
	 * @param evt Event
	 */
	public void onEvent(Event evt);

}

package com.dorvanex.mvc.events;

/**
 * <p>Defines an event across the series of apps.</p>
 */
public interface Event {

	/**
	 * Returns an identification number to differentiate one event to another.
	 * 
	 * @return int
	 */
	public int getId();

	/**
	 * Returns the class where the event was generated.
	 * 
	 * @return Object
	 */
	public Object getSource();

	/**
	 * Returns a sequence identifier for the event.
	 * @return String
	 */
	public String getType();
	
	/**
	 * Sets the source class of the event.
	 * 
	 * @param src Object
	 */
	public void setSource(Object src);
}

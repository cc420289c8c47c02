package com.dorvanex.mvc.events;

/**
 * <p>Basic event with an id, a type and the source that dispatched it.</p>
 */
public class SimpleEvent implements Event {

	private int id;

	private String type;

	private Object source = null;

	public SimpleEvent(int id, String type) {
		this.id = id;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object src) {
		this.source = src;
	}
}

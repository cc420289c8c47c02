package com.dorvanex.mvc.models.fundacion;

/**
 * <p>A name and value pair of the application configuration.</p>
 */
public class AppConfigParameter {

	private String name = null;

	private String value = null;

	public AppConfigParameter() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

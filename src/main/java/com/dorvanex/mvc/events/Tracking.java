/*
 * Declares one callback that takes a product, a category and a sub-category.
 */
package com.dorvanex.mvc.events;

public interface Tracking {
	
	public void track(String product, String category, String subCategory);

}

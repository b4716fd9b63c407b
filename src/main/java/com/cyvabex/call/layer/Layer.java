/*
 * Call layer whose package-private bit flag CallLayerManager uses to group and hide layers.
 */
package com.cyvabex.call.layer;

public abstract class Layer {

	int flag;
	
	public abstract void show();
	
	public abstract void hide();
	
	public abstract boolean isVisible();
	
}

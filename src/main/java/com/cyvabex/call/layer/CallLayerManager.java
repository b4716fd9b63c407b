/*
 * Decides which call layers are visible. Showing a layer hides the visible layers its flag
 * conflicts with, as set by a fixed flag-to-mask table, and pushes that hidden set onto a stack.
 * If a layer is shown again while a stack entry holds its bit, the stack is first cut back to that
 * entry. The base layer is given flag 1.
 */
package com.cyvabex.call.layer;

import com.cyvabex.sdk.Logger;

import java.util.ArrayList;

public final class CallLayerManager {

	private ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * Holds at most ten hidden-layer masks, so an eleventh push without any truncation throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] stack = new int[10];
	private int depth = 0;

	public CallLayerManager(BaseLayer baseLayer) {
		baseLayer.flag = 1;
		layers.add(baseLayer);
	}

	private int findLayerIndex(Layer target) {
		int flag = target.flag;
		for (int i = depth - 1; i >= 0; i--) {
			if ((stack[i] & flag) != 0) {
				return i;
			}
		}
		return -1;
	}

	public final void showLayer(Layer target) {
		Logger.logInfo("CallLayerManager", "showLayer.start: " + target.flag);
		if (!layers.contains(target)) {
			layers.add(target);
		}
		int index = findLayerIndex(target);
		if (index >= 0) {
			Logger.logInfo("CallLayerManager", "showLayer: found in stack: " + target.flag);
			// Discards the matching entry and every entry above it, so the new push reuses that
			// slot.
			depth = index;
		}
		final int visivles = collectActiveMask();
		// For example, showing flag 4 while layers 1 and 2 are visible gives toLayerMask(4) = 27
		// and a visible mask of 3. So 27 & 3 = 3, both layers are hidden, and 3 is pushed.
		final int layers2Hide = visivles & toLayerMask(target.flag);
		if (layers2Hide != 0) {
			for (Layer layer : layers) {
				if ((layer.flag & layers2Hide) != 0) {
					layer.hide();
				}
			}
			stack[depth] = layers2Hide;
			depth++;
			Logger.logInfo("CallLayerManager", "pushToStack: " + describeStack());
		}
		target.show();
		Logger.logInfo("CallLayerManager", "showLayer.end: " + target.flag);
	}

	private int collectActiveMask() {
		int mask = 0;
		for (Layer target : layers) {
			if (target.isVisible()) {
				mask |= target.flag;
			}
		}
		return mask;
	}

	// For each layer flag, the mask of layers that are hidden when that layer is shown.
	private static final LayerFlag[] layerFlags = new LayerFlag[] {
			new LayerFlag(1, 14),
			new LayerFlag(2, 5),
			new LayerFlag(4, 27),
			new LayerFlag(8, 5),
			new LayerFlag(16, 4)
	};

	private static final class LayerFlag {
		public int flag;
		public int mask;

		public LayerFlag(int flag, int mask) {
			this.flag = flag;
			this.mask = mask;
		}
	}

	private static int toLayerMask(int flag) {
		int result = 0;
		for (LayerFlag lf : layerFlags) {
			if ((lf.flag & flag) != 0) {
				result |= lf.mask;
			}
		}
		return result;
	}

	private String describeStack() {
		final StringBuilder sb = new StringBuilder();
		sb.append("stack: [").append(depth).append("]: {");
		for (int i = 0; i < depth; i++) {
			sb.append(Integer.toHexString(stack[i])).append(",");
		}
		sb.append("}");
		return sb.toString();
	}

}

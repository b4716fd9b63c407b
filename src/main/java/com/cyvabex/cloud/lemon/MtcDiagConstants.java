/*
 * An empty interface that brings in no constants or methods when implemented.
 */
package com.cyvabex.cloud.lemon;

public interface MtcDiagConstants {
}

/*
 * Declares a final class with no fields or methods.
 */
package com.cyvabex.data;

public final class RealmBlockUtils {
}

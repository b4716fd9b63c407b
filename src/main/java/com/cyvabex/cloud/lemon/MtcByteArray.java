/*
 * Declares no fields, methods or interfaces, so only the type name is available to code.
 */
package com.cyvabex.cloud.lemon;

public class MtcByteArray {
}

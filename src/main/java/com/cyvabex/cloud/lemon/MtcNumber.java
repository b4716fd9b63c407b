/*
 * Has no fields or methods; only the implicit public constructor exists.
 */
package com.cyvabex.cloud.lemon;

public class MtcNumber {
}

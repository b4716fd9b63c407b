/*
 * Makes the MtcConstants values reachable as Mtc.NAME and declares nothing itself.
 */
package com.cyvabex.cloud.lemon;

public class Mtc implements MtcConstants {
}

/*
 * Holds one custom permission name as a string constant.
 */
package com.velnora.readingcomp;

public final class Manifest {
	public static final class permission {
		public static final String PAYMENT_BROADCAST_PERMISSION = "com.velnora.androidiap.PAYMENT_BROADCAST_PERMISSION";
	}
}

package com.solsatra.android.ANMP.GloftIMHM.iab;

/**
 * One purchase as the store's billing service reports it: originalJson is the purchase data the
 * store signed and signature its signature.
 */
public class Purchase {
	public String sku;
	public String developerPayload;
	public String orderId;
	public String token;
	/**
	 * The signature covers these exact bytes as UTF-8, so originalJson must be kept unchanged.
	 */
	public String originalJson;
	public String signature;
}

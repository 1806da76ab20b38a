/*
 * Abstract steps for building request signatures and the authorization header from the HTTP
 * method, the normalized URL and the parameters; subclasses implement every step.
 */
package com.galritra.net;

/**
 * Makes the authorization header and the extra parameters of a request.
 */
public abstract class HttpHeaderFactory {
	public abstract void addAdditionalParams(GalriTraParameters network, GalriTraParameters outPut);

	public abstract GalriTraParameters generateSignatureList(GalriTraParameters networkParams);

	public abstract String generateSignature(String httpMethod);

	public abstract String getWeiboAuthHeader(String httpMethod, String normalizedUrl,
			GalriTraParameters networkParams);
}

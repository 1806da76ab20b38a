package com.galritra.net;

/**
 * Oauth2AccessTokenHeader, for oauth 2.0, it's not necessary to add extra info in the header of request.
 * the param access_token only need to add in http post parameters.
 */
public class Oauth2AccessTokenHeader extends HttpHeaderFactory{

	/**
	 * Adds nothing, so the output parameters are left as they were.
	 */
	@Override
	public void addAdditionalParams(GalriTraParameters network, GalriTraParameters outPut) {

	}

	@Override
	public GalriTraParameters generateSignatureList(GalriTraParameters networkParams) {
		// Returns null rather than an empty list, so callers must check before use.
		return null;
	}

	@Override
	public String generateSignature(String httpMethod) {
		return "";
	}

	@Override
	public String getWeiboAuthHeader(String httpMethod,
			String normalizedUrl, GalriTraParameters networkParams) {
		// The header is only the scheme with a trailing space, with no token appended.
		return "OAuth2 ";
	}

}

/*
 * An Apache HttpClient redirect handler that records each redirect target into a one-element array
 * the caller provides, so the caller can read the last URL reached.
 */
package com.elnoren.mobile.clouddisk;

import com.fanzhou.util.HttpUtils;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

class LocationRedirectHandler extends DefaultRedirectHandler {
	
	final CloudDiskRequest owner;
	final String[] locations;
	
	LocationRedirectHandler(CloudDiskRequest owner, String[] locations) {
		this.owner = owner;
		this.locations = locations;
	}
	
	// Keeps the latest redirect target in locations[0]
	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context)
			throws ProtocolException {
		// onRedirect receives the target from before this hop, because locations[0] is overwritten
		// only after super resolves the new Location header.
		HttpUtils.onRedirect(locations[0], response);
		URI location = super.getLocationURI(response, context);
		locations[0] = location.toString();
		return location;
	}
}

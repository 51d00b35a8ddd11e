package com.elnoren.mobile.clouddisk;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile;
import com.elnoren.network.ServerRedirect;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Finds where a cloud-disk file is downloaded from: the download address redirects, and the last
 * address it leads to is kept as the file's down URL. An address that does not end in the file
 * (an unknown file) is an error.
 */
public class CloudDiskRequest {

    public String resolveDownUrl(CloudDiskFile file, String url) throws IOException {
        // The one-element array lets LocationRedirectHandler replace the address as redirects are
        // followed. After execute, locations[0] is read as the final address.
        String[] locations = {ServerRedirect.apply(url)};
        DefaultHttpClient client = new DefaultHttpClient();
        client.setRedirectHandler(new LocationRedirectHandler(this, locations));
        HttpResponse response = client.execute(new HttpGet(locations[0]));
        // The body is consumed so the connection is released before the status is checked.
        EntityUtils.consume(response.getEntity());
        // A final status other than 200 throws, and the file's downUrl is left as it was.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new IOException(response.getStatusLine().toString());
        }
        file.setDownUrl(locations[0]);
        return locations[0];
    }
}

/*
 * Sends an HTTP POST with a URL-encoded form and returns the response body as text. postForm
 * builds the request, runs it on a new client for each call, and passes the response to
 * readResponseBody, which rebuilds the body line by line. Any exception in either step ends as
 * null instead of reaching the caller.
 */
package com.zalvarex.common.http;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public final class HttpClientHelper {

    public static String postForm(String url, List formValues) {
        String response = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            // A null list is replaced by an empty one, so the request is still sent, with an empty
            // form body.
            if(formValues == null)
                formValues = new ArrayList();

            post.setEntity(new UrlEncodedFormEntity(formValues, HTTP.UTF_8));
            HttpResponse httpResponse = client.execute(post);
            response = readResponseBody(httpResponse);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return response;
    }

    /**
     * Returns the body with every line ending in "\n", or null if reading throws.
     */
    private static String readResponseBody(HttpResponse httpResponse) {
        String response = null;
        // try-with-resources closes the entity stream whether or not reading succeeds; a missing
        // entity throws here and is caught below.
        try (InputStream inStream = httpResponse.getEntity().getContent()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            StringBuilder stringBuilder = new StringBuilder();

            String bufferedStrChunk = null;
            // readLine drops "\n", "\r\n" and "\r", so each line, including a last line without a
            // terminator, ends in a single "\n": "a\r\nb" becomes "a\nb\n". The reader decodes
            // with the platform default charset.
            while ((bufferedStrChunk = reader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk + "\n");
            }

            response = stringBuilder.toString();
        } catch
                (Exception e) {
            return response;
        }

        return response;
    }

}

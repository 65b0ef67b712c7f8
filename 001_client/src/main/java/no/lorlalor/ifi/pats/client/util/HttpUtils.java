package no.lorlalor.ifi.pats.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Utilities for talking HTTP with the service interfaces
 */
public class HttpUtils {

  /**
   * Does an HTTP GET on the provided URL
   * 
   * @param url
   *          the URL to get
   * @return the response body, read as UTF-8
   * @throws IOException
   *           if the connection fails or the server answers with an error status
   */
  public static String doHttpGet(URL url) throws IOException {
    InputStream in = url.openStream();
    try {
      return new String(in.readAllBytes(), "UTF-8");
    } finally {
      in.close();
    }
  }
}

/*
 * Wraps one HTTP or HTTPS request at a time, over HttpURLConnection or HttpsURLConnection, chosen
 * by the URL prefix. The expected order is connect, then sendRequest, then write calls followed by
 * endWrite for a POST or PUT body, then getResponseHeader and read calls, then disconnect. The
 * mIsHttps flag set by connect decides which of the two connection fields each later method uses.
 * The buffered streams are created lazily on the first write or read. Failures come back as false,
 * -1 or null rather than as exceptions.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

final class HttpConnection {
    private static final String TAG = "[HttpConnection]";
    /**
     * Ten seconds, applied to both the connect timeout and the read timeout in each send method.
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    /**
     * Taken from NativeEnv when the object is constructed.
     */
    private final Context mContext = NativeEnv.getContext();
    private HttpURLConnection mHttpConnection = null;
    private HttpsURLConnection mHttpsConnection = null;
    /**
     * Set only by the send methods. It is true for POST or PUT, and only then does write produce
     * output.
     */
    private boolean mIsWritable;
    /**
     * Cache for getResponseHeader. connect resets it so a reused object does not return the
     * previous response's header.
     */
    private String mRawResponseHeader = null;
    private BufferedOutputStream mBufferedOutputStream = null;
    private BufferedInputStream mBufferedInputStream = null;
    private String mUrl = null;
    private boolean mIsHttps = false;

    private boolean connect(String url) {
        mUrl = url;
        mRawResponseHeader = null;
        if (url.startsWith("https")) {
            try {
                // 从SSLContext对象中得到SSLSocketFactory对象，使用系统默认的证书校验
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers and null trust managers make the context use the platform
                // defaults. The resulting factory is installed as the default for every later
                // HttpsURLConnection in the process, not just this one.
                sslContext.init(null, null, new SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                // 设置默认的SSLSocketFactory
                HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
                URL requestURL = new URL(url);
                mHttpsConnection = (HttpsURLConnection)requestURL.openConnection();
                mIsHttps = true;
                return true;
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }

            // Any exception while setting up TLS or parsing the URL is swallowed and reported only
            // as false.
            return false;
        } else if (url.startsWith("http")) {
            try {
                URL requestURL = new URL(url);
                mHttpConnection = (HttpURLConnection)requestURL.openConnection();
                mIsHttps = false;
                return true;
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }

            return false;
        }

        return false;
    }

    private boolean sendHttpRequest(String method, String headers) {
        if (mHttpConnection != null) {
            try {
                // The method name is upper-cased with the default locale, so "post" and "Post" are
                // both sent as POST.
                mHttpConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                mHttpConnection.setDoInput(true);
                // Only POST and PUT, in any case, enable a request body. For any other method,
                // write returns -1.
                if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
                    mHttpConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpConnection.setDoOutput(false);
                    mIsWritable = false;
                }

                mHttpConnection.setUseCaches(false);
                mHttpConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                mHttpConnection.setReadTimeout(DEFAULT_TIMEOUT);
                if ((headers != null) && (!TextUtils.isEmpty(headers))) {
                    for (String tmp : headers.split("\r\n")) {
                        String[] pair = tmp.split(":", 2);
                        if (pair.length == 2) {
                            String name = pair[0];
                            String value = pair[1];
                            mHttpConnection.setRequestProperty(name, value);
                        }
                    }
                }

                // A ProtocolException from setRequestMethod or an IOException from connect is
                // reported as false. The connection is opened before any body is written, so write
                // calls must follow a true result here.
                mHttpConnection.connect();
            } catch (ProtocolException e) {
                return false;
            } catch (UnsupportedEncodingException e) {
                return false;
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        // Returns false when connect was not called or failed, because the connection field is
        // then still null.
        return false;
    }

    /**
     * Mirror of sendHttpRequest on the HTTPS connection field, with the same handling of method,
     * timeouts and headers.
     */
    private boolean sendHttpsRequest(String method, String headers) {
        if (mHttpsConnection != null) {
            try {
                mHttpsConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                mHttpsConnection.setDoInput(true);
                if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
                    mHttpsConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpsConnection.setDoOutput(false);
                    mIsWritable = false;
                }

                mHttpsConnection.setUseCaches(false);
                mHttpsConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                mHttpsConnection.setReadTimeout(DEFAULT_TIMEOUT);
                if ((headers != null) && (!TextUtils.isEmpty(headers))) {
                    for (String tmp : headers.split("\r\n")) {
                        String[] pair = tmp.split(":", 2);
                        if (pair.length == 2) {
                            String name = pair[0];
                            String value = pair[1];
                            mHttpsConnection.setRequestProperty(name, value);
                        }
                    }
                }

                mHttpsConnection.connect();
            } catch (ProtocolException e) {
                return false;
            } catch (UnsupportedEncodingException e) {
                return false;
            } catch (IOException e) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Dispatches on the flag set by the most recent successful connect.
     */
    private boolean sendRequest(String method, String headers) {
        if (mIsHttps) {
            return sendHttpsRequest(method, headers);
        }

        return sendHttpRequest(method, headers);
    }

    /**
     * Returns data.length once the bytes are in the buffer, not once they reach the network;
     * endWrite flushes whatever remains. Returns -1 when the method was not POST or PUT, or when
     * writing throws.
     */
    private int write(byte[] data) {
        int nbytes = -1;
        if (mIsWritable) {
            try {
                // The output stream is opened on the first write and reused by later calls until
                // disconnect clears it.
                if (mBufferedOutputStream == null) {
                    if (mIsHttps) {
                        if (mHttpsConnection != null) {
                            mBufferedOutputStream = new BufferedOutputStream(mHttpsConnection
                                    .getOutputStream());
                        }
                    } else {
                        if (mHttpConnection != null) {
                            mBufferedOutputStream = new BufferedOutputStream(mHttpConnection
                                    .getOutputStream());
                        }
                    }
                }

                mBufferedOutputStream.write(data);
                nbytes = data.length;
            } catch (IOException e) {
            } catch (Exception e) {
            }
        }

        return nbytes;
    }

    /**
     * Flushes and closes the request body. Returns false when nothing was ever written, since the
     * stream is then still null, or when flushing or closing fails.
     */
    private boolean endWrite() {
        if (mBufferedOutputStream != null) {
            try {
                mBufferedOutputStream.flush();
                mBufferedOutputStream.close();
                return true;
            } catch (IOException e) {
            }
        }

        return false;
    }

    /**
     * Reads at most nbytes in one call, so a short result does not mean the end of the data. For
     * example, nbytes=4096 with 1500 bytes available returns a 1500-byte copy. End of stream
     * closes the input and returns an empty array. null means there is no connection or a read
     * error occurred.
     */
    private byte[] read(int nbytes) {
        try {
            if (mBufferedInputStream == null) {
                if (mIsHttps) {
                    if (mHttpsConnection != null) {
                        mBufferedInputStream = new BufferedInputStream(mHttpsConnection
                                .getInputStream());
                    } else {
                        return null;
                    }
                } else {
                    if (mHttpConnection != null) {
                        mBufferedInputStream = new BufferedInputStream(mHttpConnection
                                .getInputStream());
                    } else {
                        return null;
                    }
                }
            }

            // A negative nbytes makes this allocation throw, and the catch turns that into null.
            byte[] temp = new byte[nbytes];
            int bytesRead = mBufferedInputStream.read(temp);
            // A count of zero or -1 is treated as the end of the data, and the input stream is
            // closed.
            if (bytesRead <= 0) {
                mBufferedInputStream.close();
                return new byte[0];
            } else if (bytesRead < nbytes) {
                byte[] data = new byte[bytesRead];
                System.arraycopy(temp, 0, data, 0, bytesRead);
                return data;
            }

            return temp;
        } catch (IOException e) {
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Only the connection selected by mIsHttps is released. Both stream fields and the URL are
     * cleared, so the next connect starts with freshly created streams.
     */
    private void disconnect() {
        if (mIsHttps) {
            if (mHttpsConnection != null) {
                mHttpsConnection.disconnect();
                mHttpsConnection = null;
            }
        } else {
            if (mHttpConnection != null) {
                mHttpConnection.disconnect();
                mHttpConnection = null;
            }
        }

        mBufferedInputStream = null;
        mBufferedOutputStream = null;
        mUrl = null;
    }

    /**
     * Builds the header once per connection as CRLF-terminated "Name:value" lines, one line for each
     * value of a repeated name, then caches it.
     * With no connection it returns the cached value, or null.
     */
    private String getResponseHeader() {
        StringBuilder headers;
        if (mIsHttps) {
            if (mHttpsConnection != null) {
                // The HTTPS branch writes only the header fields, with no status line added. A
                // null key, which HttpURLConnection uses for the status line, is written without a
                // name.
                if (mRawResponseHeader == null) {
                    Set<String> headerKeys = mHttpsConnection.getHeaderFields().keySet();
                    headers = new StringBuilder();
                    for (String headerKey : headerKeys) {
                        if (headerKey == null) {
                            headers.append(mHttpsConnection.getHeaderField(headerKey)).append("\r\n");
                        } else {
                            for (String value : mHttpsConnection.getHeaderFields().get(headerKey)) {
                                headers.append(headerKey).append(":").append(value).append("\r\n");
                            }
                        }
                    }

                    mRawResponseHeader = headers.toString();
                }

                return mRawResponseHeader;
            }
        } else {
            if (mHttpConnection != null) {
                if (mRawResponseHeader == null) {
                	// Entries come from getHeaderFields. An entry whose key is null is written as
                	// a bare line with no "Name:" prefix.
                	if (mHttpConnection.getHeaderFields()!=null)
                	{
	                    Set<String> headerKeys = mHttpConnection.getHeaderFields().keySet();
	                    headers = new StringBuilder();
	                    boolean hasNullKey = false;
	                    for (String headerKey : headerKeys) {
	                        if (headerKey == null) {
	                            headers.append(mHttpConnection.getHeaderField(headerKey)).append("\r\n");
	                            hasNullKey = true;
	                        } else {
	                            for (String value : mHttpConnection.getHeaderFields().get(headerKey)) {
	                                headers.append(headerKey).append(":").append(value).append("\r\n");
	                            }
	                        }
	                    }
	                    // When no null-key line came through the map, a status line is prepended.
	                    // It comes from getHeaderField(0) if that is present. Otherwise it is
	                    // rebuilt as "HTTP/1.1 <code> <message>", for example "HTTP/1.1 200 OK".
	                    // If reading the status fails, "HTTP/1.1 404 Not Found" is used instead.
	                    if (!hasNullKey) {
	                        String head = mHttpConnection.getHeaderField(0);
	                        if (head != null) {
	                            mRawResponseHeader = new StringBuilder().append(head).append("\r\n").append(headers.toString()).toString();
	                        } else {
	                            try {
	                                mRawResponseHeader = new StringBuilder().append("HTTP/1.1 ").append(mHttpConnection.getResponseCode()).append(" ").append(mHttpConnection.getResponseMessage()).append("\r\n").append(headers.toString()).toString();
	                            } catch (IOException e) {
	                                headers.insert(0, "HTTP/1.1 404 Not Found\r\n");
	                                mRawResponseHeader = headers.toString();
	                                e.printStackTrace();
	                            }
	                        }
	                    } else {
	                        // A null-key line was already written, so nothing is prepended.
	                        mRawResponseHeader = headers.toString();
	                    }
                	}                
                }

                return mRawResponseHeader;
            }
        }

        // Reached only when the active scheme has no connection, so it returns whatever was
        // cached, or null.
        return mRawResponseHeader;
    }
}

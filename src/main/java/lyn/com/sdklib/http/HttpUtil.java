/*
 * Runs HTTP and HTTPS GET requests off the caller's thread and reports the response body through a
 * Callback. The public get methods choose a Runnable by checking whether the URI starts with
 * "https" in any letter case, then hand it to the thread pool of the instance returned by
 * DexUtil.getSdkManagerInstance(). noPoolGet starts a dedicated Thread subclass instead. All four
 * worker types follow the same steps: send a GET with a 15 second connect timeout, join the
 * response lines, call success, and on any exception retry after one second until the attempt
 * counter passes three, then call fail.
 */
package lyn.com.sdklib.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import lyn.com.sdklib.DexUtil;

public class HttpUtil {

    /**
     * Builds the full URI by appending the text returned by encodeUri to uri, then schedules the
     * request the same way get(String, Callback) does. How the map is encoded is decided entirely
     * by encodeUri.
     */
    public static void get(String uri, Map<String, String> map, Callback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(uri);
        // The result of encodeUri is appended directly after uri with no separator added here, so
        // uri must already end where that text can follow.
        sb.append(DexUtil.getSdkManagerInstance().encodeUri(map));
        String actualUri = sb.toString();

        if (uri.toLowerCase().startsWith("https")) {
            // The request and both callbacks run on a pool thread, so a callback must not assume
            // it runs on the caller's thread.
            DexUtil.getSdkManagerInstance().getThreadPool()
                    .execute(new HttpsRequestThread(actualUri, callback, DexUtil.getSdkManagerInstance().isDebug()));
        } else {
            DexUtil.getSdkManagerInstance().getThreadPool()
                    .execute(new HttpRequestThread(actualUri, callback, DexUtil.getSdkManagerInstance().isDebug()));
            // This is logged for every plain HTTP request, whatever the debug flag says. The HTTPS
            // branch logs nothing here.
            Log.d("HttpUtil", "get1");
        }
    }


    /**
     * Same dispatch as the map variant, but uri is used unchanged, so any query string must
     * already be part of it.
     */
    public static void get(String uri, Callback callback) {

        if (uri.toLowerCase().startsWith("https")) {
            DexUtil.getSdkManagerInstance().getThreadPool()
                    .execute(new HttpsRequestThread(uri, callback, DexUtil.getSdkManagerInstance().isDebug()));

        } else {
            DexUtil.getSdkManagerInstance().getThreadPool()
                    .execute(new HttpRequestThread(uri, callback, DexUtil.getSdkManagerInstance().isDebug()));
            Log.d("HttpUtil", "get2");
        }


    }

    /**
     * Starts a new Thread for each request instead of using the pool. The debug flag is read from
     * the static DexUtil.Debug rather than from the SDK manager instance.
     */
    public static void noPoolGet(String uri, Callback callback) {

        if (uri.toLowerCase().startsWith("https")) {
            HttpsT hthread = new HttpsT(uri, callback, DexUtil.Debug);
            hthread.start();

        } else {
            HttpT thread = new HttpT(uri, callback, DexUtil.Debug);
            thread.start();
            // This uses the same "get2" text as get(String, Callback), so the log cannot tell the
            // two paths apart.
            Log.d("HttpUtil", "get2");
        }

    }

    /**
     * Thread subclass used by noPoolGet for plain HTTP. index counts the retries made so far and
     * lives on the instance, so it carries across the recursive run calls of a single request.
     */
    static class HttpT extends Thread {
        String uri;
        Callback cb;
        boolean isDebug = false;
        int index = 0;

        HttpT(String uri, Callback callback, boolean isDebug) {
            this.uri = uri;
            this.cb = callback;
            this.isDebug = isDebug;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufIn = null;
            try {
                if (isDebug) {
                    Log.d("Http-uri", uri);
                }

                URL url = new URL(uri);
                URLConnection connection = url.openConnection();
                // Both headers are sent as ordinary request properties. The 15000 ms limit covers
                // only the connection phase, not reading the body.
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setConnectTimeout(15000);
                connection.connect();

                bufIn = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String envelope = null;
                // readLine drops line terminators, so a body "a\nb\n" becomes "ab". Callers
                // receive the lines joined with no separator.
                while ((envelope = bufIn.readLine()) != null) {
                    sb.append(envelope);
                }

                if (isDebug) {
                    Log.d("Http-result", sb.toString());
                }
                // success is called inside the try, so an exception thrown by the callback is
                // caught below and handled like a failed request. That leads to a retry, and a
                // successful retry calls success again.
                cb.success(sb.toString());
            } catch (Exception e) {

                try {
                    // index starts at 0, and failures retry at index 0, 1, 2 and 3. A request is
                    // therefore tried five times in all, and fail is called on the fifth failure,
                    // after four one-second pauses.
                    if (index > 3) {
                        cb.fail(e);
                        return;
                    } else {
                        // retry up to a few times, one second apart
                        index++;
                        Thread.sleep(1000);
                        // The retry is a nested call inside this catch block. This frame's finally
                        // closes its own reader only after the nested attempt returns, and the
                        // stack trace below is then printed for each earlier attempt.
                        run();
                    }
                } catch (InterruptedException e1) {
                    // If the sleep is interrupted, no further attempt is made and neither callback
                    // is called for this request.
                    e1.printStackTrace();
                }
                e.printStackTrace();

            } finally {
                // Closes only the reader of this attempt, since each recursive attempt has its own
                // local reader.
                try {
                    if (bufIn != null) {
                        bufIn.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * HTTPS counterpart of HttpT, used by noPoolGet. It takes the same steps, but the connection
     * is cast to HttpsURLConnection, which is what openConnection returns for https URLs.
     */
    static class HttpsT extends Thread {
        String uri;
        Callback cb;
        boolean isDebug = false;
        int index = 0;

        HttpsT(String uri, Callback callback, boolean isDebug) {
            this.uri = uri;
            this.cb = callback;
            this.isDebug = isDebug;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufIn = null;
            try {
                if (isDebug) {
                    Log.d("Https-uri", uri);
                }

                URL url = new URL(uri);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setConnectTimeout(15000);
                connection.connect();
                bufIn = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String envelope = null;
                while ((envelope = bufIn.readLine()) != null) {
                    sb.append(envelope);
                }
                if (isDebug) {
                    Log.d("Https-result", sb.toString());
                }

                cb.success(sb.toString());
            } catch (Exception e) {

                try {
                    // Same limit as HttpT: five attempts, then fail is called with the last
                    // exception.
                    if (index > 3) {
                        cb.fail(e);
                        return;
                    } else {
                        // retry up to a few times, one second apart
                        index++;
                        Thread.sleep(1000);
                        run();
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            } finally {
                try {
                    if (bufIn != null) {
                        bufIn.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runnable that get submits to the pool for plain HTTP. Retries run on the same pool thread,
     * which stays occupied through each one-second pause.
     */
    static class HttpRequestThread implements Runnable {
        String uri;
        Callback cb;
        boolean isDebug = false;
        int index = 0;

        HttpRequestThread(String uri, Callback callback, boolean isDebug) {
            this.uri = uri;
            this.cb = callback;
            this.isDebug = isDebug;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufIn = null;
            try {
                if (isDebug) {
                    Log.d("Http-uri", uri);
                }

                URL url = new URL(uri);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setConnectTimeout(15000);
                connection.connect();

                bufIn = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String envelope = null;
                while ((envelope = bufIn.readLine()) != null) {
                    sb.append(envelope);
                }

                if (isDebug) {
                    Log.d("Http-result", sb.toString());
                }
                cb.success(sb.toString());
            } catch (Exception e) {

                try {
                    // Unlike HttpT, the trace is printed for every failed attempt before the retry
                    // decision, including the last one, and there is no early return.
                    e.printStackTrace();

                    // Retries happen while index is 0 to 3, and fail is called once index reaches
                    // 4, giving five attempts in all.
                    if (index > 3) {
                        cb.fail(e);
                    } else {
                        index++;
                        Thread.sleep(1000);
                        run();
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

            } finally {
                try {
                    if (bufIn != null) {
                        bufIn.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * HTTPS Runnable used by get. It matches HttpRequestThread apart from the HttpsURLConnection
     * cast and the log tags.
     */
    static class HttpsRequestThread implements Runnable {
        String uri;
        Callback cb;
        boolean isDebug = false;
        int index = 0;

        HttpsRequestThread(String uri, Callback callback, boolean isDebug) {
            this.uri = uri;
            this.cb = callback;
            this.isDebug = isDebug;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufIn = null;
            try {
                if (isDebug) {
                    Log.d("Https-uri", uri);
                }

                URL url = new URL(uri);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setConnectTimeout(15000);
                connection.connect();
                bufIn = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String envelope = null;
                while ((envelope = bufIn.readLine()) != null) {
                    sb.append(envelope);
                }
                if (isDebug) {
                    Log.d("Https-result", sb.toString());
                }

                // As in the other workers, an exception thrown from success is caught and starts
                // another attempt.
                cb.success(sb.toString());
            } catch (Exception e) {

                try {
                    e.printStackTrace();

                    if (index > 3) {
                        cb.fail(e);
                    } else {
                        index++;
                        Thread.sleep(1000);
                        // Recursion goes at most five frames deep per request, because index is
                        // checked before each nested call.
                        run();
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

            } finally {
                try {
                    if (bufIn != null) {
                        bufIn.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Two-way outcome listener: success gets the result text, fail gets the exception.
 */
package lyn.com.sdklib.http;

public interface Callback {
    void success(String result);

    void fail(Exception e);
}

/*
 * Receives progress from Update's unpack and pack: doing once per file, then finish once.
 */
package lyn.com.sdklib.hotUpdate;

public interface CallBack {
    void doing(FileAttribute fa);

    void finish();
}

package com.alvovo.qualification.certificate.storage.oss;

/**
 * Receives a listing on the main thread; result is an ArrayList of OssFile (empty on failure).
 */
public interface ListResultCallback {
    void onResult(Object result);
}

package com.pelleren.vtcid.lib;

/**
 * Callback through which the library reports each request's result to its caller
 */
public interface IVTCid {
    void requestResult(int requestType, int requestCode, String content);
}

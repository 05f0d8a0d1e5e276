package com.gallenex.mymohid.Utils;

import java.util.ArrayList;

/**
 * Takes the answers of an HttpGETHelper, one method for each kind of request (see HttpGETHelper).
 */
public interface AsyncResponse {
    /**
     * Given six bodies after a full sync, or fewer or a single marker when it failed.
     */
    void processInfo(ArrayList<String> results);

    void processPrInfo(ArrayList<String> results);

    void processCatInfo(ArrayList<String> results);

    void processFrInfo(ArrayList<String> results);

    /**
     * Called for FETCH_TYPE_DEMO and FETCH_TYPE_SUBSCRIBE requests.
     */
    void processDemoList(ArrayList<String> results);

    void processSubscribeList(ArrayList<String> results);
}

package com.dorribex.activitiesbox.js;

import java.util.Map;

/**
 * The requests a page may ask of the bridge by "actionName": each takes the page's action map
 * ("url", "data", "callback").
 */
public interface JSApi {
    /**
     * Each method is one actionName; all four take the same page action map.
     */
    void get(Map<String, Object> params);

    void post(Map<String, Object> params);

    void xinyueGet(Map<String, Object> params);

    void xinyuePost(Map<String, Object> params);
}

package app.search;

import java.util.Map;

/**
 * Adds its own parameters to an impression's tracking parameters.
 */
public interface ParamsProvider {
    void addParams(Map<String, String> params);
}

package app.search;

import java.util.Map;

// Method names are looked up by reflection in BridgeSpec.
public interface ScriptBridge {
    /**
     * Both names are looked up by reflection, so keep signatures unchanged.
     */
    void ˊ();

    boolean ॱ(Map<String, String> map);
}

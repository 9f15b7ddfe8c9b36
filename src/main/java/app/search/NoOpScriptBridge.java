/*
 * ScriptBridge whose map method returns false and whose other method does nothing.
 */
package app.search;

import java.util.Map;

class NoOpScriptBridge implements ScriptBridge {

    @Override
    public boolean ॱ(Map<String, String> p0) {
        return false;
    }

    @Override
    public void ˊ() {

    }
}

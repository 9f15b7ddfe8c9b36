/*
 * Each message delivered to this Handler carries a List in obj, which is passed to updateItems on
 * the launcher returned by Workspace.getLauncher.
 */
package app.search;

import android.os.Handler;
import android.os.Message;

import com.zenreren.launcher.Workspace;

import java.util.List;

public class ListUpdateHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        List itemInfoList = (List) msg.obj;
        Workspace.getLauncher().updateItems(itemInfoList);
    }
}

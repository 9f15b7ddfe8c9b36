package app.search;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellExecutor {

    private Context context;
    private String command;
    private Runtime runtime;

    public ShellExecutor(Context context, String command) {
        Preconditions.requireContext(context, Preconditions.concatenate(getTag(), "ShellExecuter", "context"));
        this.context = context;
        this.command = command;
    }

    public Runtime getRuntime() {
        if (runtime == null)
            runtime = Runtime.getRuntime();
        return runtime;
    }

    public String execute() {

        StringBuffer output = new StringBuffer();

        try {
            Process suProcess = getRuntime().exec(command);

            BufferedReader reader = new BufferedReader(new InputStreamReader(suProcess.getInputStream()));

            String line = reader.readLine();
            if (line != null)
                output.append(line);
            while ((line = reader.readLine())!= null) {
                output.append("\n" + line);
            }
            suProcess.waitFor();

        } catch (Exception ex) {
            LogUtil.logDebug(getTag(), "Exception occurred while executing command");
        }

        return output.toString();
    }

    private String getTag()
    {
        return ShellExecutor.class.getSimpleName();
    }
}

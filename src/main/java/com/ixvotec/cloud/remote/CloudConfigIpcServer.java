/*
 * Server side of the cloud config IPC: decodes a request built by CloudConfigIpcClient and runs
 * the matching CloudConfig call. When handle runs in the service process, CloudConfig reads the
 * local store there instead of going back over IPC. Typed results are turned into strings with
 * String.valueOf for the client to parse. Case 7 starts the refresh scheduler and, like an unknown
 * func_type, returns null.
 */
package com.ixvotec.cloud.remote;

import android.content.ContentValues;

import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.cloud.DelayedTaskScheduler;
import com.ixvotec.ipc.BaseIpcHandler;

public class CloudConfigIpcServer extends BaseIpcHandler {

    @Override
    public String handle(ContentValues values) {
        String result = null;
        // Each request must carry func_type, because the Integer is unboxed to an int; the same
        // holds for arg1 and for the primitive defaults in cases 3 to 6.
        int funcType = values.getAsInteger("func_type");
        switch (funcType) {
            case 1:
                result = CloudConfig.getInstance().getString(
                        values.getAsInteger("arg1"),
                        values.getAsString("arg2"));
                break;

            case 2:
                result = CloudConfig.getInstance().getStringOrDefault(
                        values.getAsInteger("arg1"),
                        values.getAsString("arg2"),
                        values.getAsString("arg3"),
                        values.getAsString("arg4")
                );
                break;

            case 3:
                int intValue = CloudConfig.getInstance().getInt(
                        values.getAsInteger("arg1"),
                        values.getAsString("arg2"),
                        values.getAsString("arg3"),
                        values.getAsInteger("arg4")
                );
                // An int of 7 becomes "7", which the client reads back with Integer.valueOf.
                result = String.valueOf(intValue);
                break;

            case 4:
                long longValue = CloudConfig.getInstance().getLong(
                        values.getAsInteger("arg1"),
                        values.getAsString("arg2"),
                        values.getAsString("arg3"),
                        values.getAsLong("arg4")
                );
                result = String.valueOf(longValue);
                break;

            case 5:
                boolean boolValue = CloudConfig.getInstance().getBoolean(
                        values.getAsInteger("arg1"),
                        values.getAsString("arg2"),
                        values.getAsString("arg3"),
                        values.getAsBoolean("arg4")
                );
                result = String.valueOf(boolValue);
                break;

            case 6:
                double doubleValue = CloudConfig.getInstance().getDouble(
                        values.getAsInteger("arg1"),
                        values.getAsString("arg2"),
                        values.getAsString("arg3"),
                        values.getAsDouble("arg4")
                );
                result = String.valueOf(doubleValue);
                break;

            case 7:
                // Uses this handler's own context, because the client sends no Context over IPC.
                DelayedTaskScheduler.getInstance(getContext()).start();
                break;

            default:
                break;
        }

        return result;
    }

}

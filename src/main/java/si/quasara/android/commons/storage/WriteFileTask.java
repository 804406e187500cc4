/*
 * Long-running task with no result whose work is the subclass's write(). run() only delegates, so
 * any IOException from write propagates out of run to the base task.
 */
package si.quasara.android.commons.storage;

import android.content.Context;

import java.io.IOException;

import si.quasara.android.commons.task.NoResultLongRunningTask;
import si.quasara.android.commons.task.TaskCallback;

public abstract class WriteFileTask extends NoResultLongRunningTask
{
    public WriteFileTask(Context context, TaskCallback callback)
    {
        super(context, callback);
    }

    @Override
    protected void run() throws Exception
    {
        write();
    }

    protected abstract void write() throws IOException;
}

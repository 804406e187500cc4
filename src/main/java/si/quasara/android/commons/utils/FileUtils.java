package si.quasara.android.commons.utils;

import android.os.FileObserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for writing/reading file to/from disk.
 */
public class FileUtils {

    /**
     * The callback runs from the FileObserver, which delivers events on its own thread, not the
     * caller's.
     */
    public interface FileWriteCompletedCallback {

        /**
         * Called after FileObserver notifies the caller that a file in the destination
         * directory has been completely written.
         */
        public void onWriteCompleted();
    }

    /**
     * Copies a file from src to dest.
     */
    public static void copyFile(final File src, final File dest) throws IOException {
        copyFile(src, dest, new FileWriteCompletedCallback() {
            @Override
            public void onWriteCompleted() {
            }
        });
    }

    /**
     * Copies a file from src to dest.
     * To do some stuff as soon as the destination file is completely written and closed,
     * use the writeCompletedCallback parameter of this method.
     */
    public static void copyFile(File src, final File dest,
            final FileWriteCompletedCallback writeCompletedCallback) throws IOException {
        FileInputStream in = new FileInputStream(src);

        // The whole parent directory of dest is watched, so closing any written file there calls
        // the callback.
        FileObserver observer = new FileObserver(dest.getParentFile().getCanonicalPath()) {

            @Override
            public void onEvent(int event, String path) {
                // A null path means the event concerns the watched directory itself, so it is
                // ignored.
                if (event == FileObserver.CLOSE_WRITE && path != null) {
                    writeCompletedCallback.onWriteCompleted();
                }
            }
        };
        try {
            FileOutputStream out = new FileOutputStream(dest);
            // Watching starts before any byte is written and stops only after close, so the close
            // of dest happens while events are still being observed.
            observer.startWatching();
            try {
                byte[] buf = new byte[1024];
                int len;
                // The loop ends at end of stream, when read returns -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                try {
                    out.flush();
                    // The sync forces the bytes to the storage device before close, so the data is on
                    // disk by the time CLOSE_WRITE is reported.
                    out.getFD().sync();
                } finally {
                    try {
                        out.close();
                    } finally {
                        observer.stopWatching();
                    }
                }
            }
        } finally {
            in.close();
        }
    }
    
    /**
     * Read the given binary file, and return its contents as a byte array.
     */
    public static byte[] readBinaryFile(File aInputFile) throws IOException {
        // The size is read once up front, and the returned array always has exactly that length.
        int size = (int) aInputFile.length();
        byte[] bytes = new byte[size];
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(aInputFile));
        try {
            int bytesRead = 0;
            while (bytesRead < size) {
                int rem = size - bytesRead;
                int read = buf.read(bytes, bytesRead, rem);
                // If the file ends before size bytes are read, the loop stops and the unread tail
                // of the array stays zero.
                if (read == -1) {
                    break;
                }
                bytesRead += read;
            }
        } finally {
            buf.close();
        }
        return bytes;
    }

    /**
     * Writes the stream input to the given file.
     * It automatically creates parent folders and flushes data to disk,
     * so on return the file really exists on disk.
     * @param input stream to save
     * @param file target file to write to
     * @throws IOException on general IO error
     */
    public static void writeStreamToFile(InputStream input, File file) throws IOException {

        // create parent directory if we're to write on deeper directory
        if (file.getParentFile() != null) {
            // The result of mkdirs is not checked, so a directory that cannot be created shows up
            // as the FileOutputStream constructor throwing.
            file.getParentFile().mkdirs();
        }

        // copy the stream to the file
        FileOutputStream fos = new FileOutputStream(file);
        try {
            StreamUtils.copy(input, fos);
            fos.flush();
            // The sync happens before close, so on return the contents are on the device and not
            // only in OS buffers.
            fos.getFD().sync();
        } finally {
            fos.close();
        }
    }
}

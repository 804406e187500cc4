/*
 * Pairs an input stream with its byte length and the Dropbox path it is written to. The File
 * constructor opens the stream at once, so a missing file fails with FileNotFoundException at
 * construction. It also records the file length at that moment.
 */
package si.quasara.simpos.client.android.lite.dropbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class DropboxUploadFile {

    private InputStream inputStream;
    private long length;
    private String outputPath;

    public DropboxUploadFile(File inputFile, String outputPath) throws FileNotFoundException {
        this(new FileInputStream(inputFile), inputFile.length(), outputPath);
    }

    public DropboxUploadFile(InputStream inputStream, long length, String outputPath) {
        this.inputStream = inputStream;
        this.length = length;
        this.outputPath = outputPath;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getLength() {
        return length;
    }

    public String getOutputPath() {
        return outputPath;
    }
}

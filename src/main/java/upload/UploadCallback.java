package upload;

import java.util.List;

/**
 * Takes the compressed files (or null when there are none) once CompressTask is done.
 */
public interface UploadCallback {

    void startUpload(List<String> files);
}

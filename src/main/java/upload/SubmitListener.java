package upload;

import java.util.List;

/**
 * Progress and outcome of a feedback upload (FileUploader).
 */
public interface SubmitListener {

    void onUploadProgress(int progress);

    void onDownloadProgress(int progress);

    void onUploadFailed();

    void onUploadCancelled();

    void onSubmitFeedback(List<String> imgList, List<String> videoList, String fileName);
}

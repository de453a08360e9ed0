package thumbnail;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A thumbnail fetched from its URL but cached by its file name, so the cached image is found
 * again when the URL changes (for example a new session token). Without a name, the URL is the key.
 */
public class ThumbnailModel extends GlideUrl {

    private final String name;

    public ThumbnailModel(String name, String url) {
        super(url);
        this.name = name;
    }

    @Override
    public String getCacheKey() {
        return name == null ? super.getCacheKey() : name;
    }
}

// Stand-in for the share types of the maker's in-house toolkit: the MIME type a shared file is
// sent as.
package toolkit.base.share.core.type;

public enum ShareContentType {
    AUDIO("audio/*");

    public final String mimeType;

    ShareContentType(String mimeType) {
        this.mimeType = mimeType;
    }
}

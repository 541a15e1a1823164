/*
 * Collects text and file parts in an httpmime builder and builds the real entity only when its
 * size, type, stream or bytes are asked for. That entity is cached until another part is added.
 * Repeatability, encoding, streaming and consumeContent are answered here; the other HttpEntity
 * calls forward to the built entity.
 */
package com.mivaro.framework.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * A multipart/form-data body of text fields and files (httpmime underneath).
 */
public class SimpleMultipartEntity implements HttpEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * One boundary per instance, 32 hex characters from a random UUID, so a rebuilt entity keeps
     * the same boundary.
     */
    private final MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
            .setCharset(UTF_8)
            .setBoundary(UUID.randomUUID().toString().replace("-", ""));
    private HttpEntity mEntity;
    private boolean mIsRepeatable;

    public void addPart(String key, String value) {
        // A null value is sent as an empty field; clearing the cache makes the next call rebuild
        // the entity with the new part.
        mBuilder.addTextBody(key, value == null ? "" : value, ContentType.create("text/plain", UTF_8));
        mEntity = null;
    }

    public void addPart(String key, File file, String contentType) {
        // Without a content type the file goes as application/octet-stream, and the file's name
        // becomes the part's filename.
        mBuilder.addBinaryBody(key, file, contentType == null ? ContentType.DEFAULT_BINARY
                : ContentType.create(contentType), file.getName());
        mEntity = null;
    }

    public void setIsRepeatable(boolean isRepeatable) {
        mIsRepeatable = isRepeatable;
    }

    private HttpEntity entity() {
        if (mEntity == null) {
            mEntity = mBuilder.build();
        }
        return mEntity;
    }

    @Override
    public boolean isRepeatable() {
        // Reports the flag set by setIsRepeatable, false until it is called, not what the built
        // entity says.
        return mIsRepeatable;
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        entity().writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}

package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;

import java.io.IOException;

/**
 * The steps of one image load: memory, disk, network, decoding, and the callbacks on the target.
 *
 * @param <Target>   the view that shows the image (Void when none)
 * @param <Resource> what a load yields
 * @param <Callback> the caller's listener
 */
public interface Loader<Target, Resource, Callback> {

    boolean isNeedLoad(String url, Target target, Callback callback);

    Resource getFromMemoryCache(String url, CacheType cacheType);

    Resource getFromDiskCache(String url, CacheType cacheType);

    NetResult getFromNetServer(String url, CacheType cacheType) throws IOException, OutOfMemoryError;

    Resource decode(NetResult netResult);

    boolean isValid(Resource resource);

    /** Shows a memory hit at once; false when there was none. */
    boolean memoryCallback(String url, Target target, Callback callback, Resource resource);

    /** Shows a loaded resource, on the handler's thread. */
    void loadCallback(String url, Target target, Callback callback, Resource resource);

    void start(String url, Target target, Callback callback, CacheType cacheType);
}

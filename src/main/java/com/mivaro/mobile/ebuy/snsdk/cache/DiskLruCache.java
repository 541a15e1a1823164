/*
 * Keeps a bounded set of entries on disk, each made of valueCount files, with an in-memory index
 * of entry sizes and a running total. open checks the version file, wiping the directory on a
 * mismatch, and rebuilds the index from the files present. Writes go through edit, which allows
 * one Editor per key; its streams fill .tmp files that commit renames over the clean files, after
 * which the index is updated and the oldest entries are deleted until the total fits maxSize. get
 * returns a Snapshot of the clean files.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A size-bounded file cache in one directory: each entry is valueCount files named key.index,
 * written through an Editor and committed at once. The least recently used entries go when the
 * size passes maxSize. A key may hold any character but blanks and line breaks; the directory is
 * emptied when the app version changes.
 */
public final class DiskLruCache {

    private static final String VERSION_FILE = "cache.version";
    private static final String TMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /** Entry sizes in access order. */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
    /**
     * Keys whose Editor has not yet committed or aborted; edit refuses a second Editor for any of
     * them.
     */
    private final List<String> editing = new ArrayList<String>();
    /**
     * Sum of the lengths held in entries, compared against maxSize by trimToSize.
     */
    private long size;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        File versionFile = new File(directory, VERSION_FILE);
        // Example: appVersion 3 with valueCount 2 gives "3,2"; changing either number, or a
        // missing version file, clears every entry before the index is read.
        String version = appVersion + "," + valueCount;
        if (!version.equals(readText(versionFile))) {
            cache.deleteContents();
            FileOutputStream out = new FileOutputStream(versionFile);
            try {
                out.write(version.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        cache.readEntries();
        return cache;
    }

    private static String readText(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            // The whole file is read into one array sized from its length, stopping early if the
            // stream ends sooner.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, "UTF-8");
        } finally {
            in.close();
        }
    }

    /** Rebuilds the index from the files, oldest first. */
    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by modification time, oldest first, makes insertion order in entries follow age,
        // so trimToSize drops the oldest files after a reopen.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // .tmp files are writes that were never committed, so they are deleted rather than
            // indexed.
            if (name.endsWith(TMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // Only the .0 file starts an entry, so each key is counted once; lastIndexOf keeps
            // dots inside a key, so "a.b.0" gives key "a.b".
            if (name.equals(VERSION_FILE) || dot <= 0 || !name.substring(dot + 1).equals(String.valueOf(0))) {
                continue;
            }
            String key = name.substring(0, dot);
            long length = entryLength(key);
            // An entry with any value file missing is left out of the index, though its other
            // files stay on disk.
            if (length >= 0) {
                entries.put(key, length);
                size += length;
            }
        }
    }

    /** The entry's total size, -1 when a file is missing. */
    private long entryLength(String key) {
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            File file = cleanFile(key, i);
            if (!file.isFile()) {
                return -1;
            }
            length += file.length();
        }
        return length;
    }

    private File cleanFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + TMP_SUFFIX);
    }

    private static void validateKey(String key) {
        if (key == null || key.isEmpty() || key.contains(" ") || key.contains("\n") || key.contains("\r")
                || key.contains("/") || key.equals(VERSION_FILE)) {
            throw new IllegalArgumentException("invalid cache key: \"" + key + "\"");
        }
    }

    /** A snapshot of the entry, or null when there is none. */
    public synchronized Snapshot get(String key) throws IOException {
        validateKey(key);
        // containsKey does not change the access order of entries, so reading an entry leaves its
        // place in the eviction order as it was.
        if (!entries.containsKey(key)) {
            return null;
        }
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = cleanFile(key, i);
            if (!files[i].isFile()) {
                // If a value file has vanished, the entry and its size are dropped from the index
                // and the call answers as a miss.
                size -= entries.remove(key);
                return null;
            }
        }
        return new Snapshot(files);
    }

    /** An editor for the entry, or null while another edit of it is open. */
    public synchronized Editor edit(String key) throws IOException {
        validateKey(key);
        if (editing.contains(key)) {
            // A caller that gets null must try later; the key stays locked until its Editor
            // commits or aborts.
            return null;
        }
        editing.add(key);
        return new Editor(key);
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        String key = editor.key;
        try {
            for (int i = 0; i < valueCount; i++) {
                File dirty = dirtyFile(key, i);
                // A commit where any value was never opened for writing turns into an abort, so a
                // half-written entry never replaces the old one.
                if (success && !dirty.isFile()) {
                    success = false;
                }
            }
            for (int i = 0; i < valueCount; i++) {
                File dirty = dirtyFile(key, i);
                if (success) {
                    File clean = cleanFile(key, i);
                    // The old clean file is deleted first so an existing target does not block the
                    // rename; a failed rename throws before the index is touched.
                    clean.delete();
                    if (!dirty.renameTo(clean)) {
                        throw new IOException("cannot commit " + clean);
                    }
                } else {
                    dirty.delete();
                }
            }
            if (success) {
                // put after remove places the key at the newest end of the order, and the length
                // is read back from the renamed files.
                Long old = entries.remove(key);
                if (old != null) {
                    size -= old;
                }
                long length = entryLength(key);
                entries.put(key, length);
                size += length;
                trimToSize();
            }
        } finally {
            // Runs on success, abort and exception alike, so a key never stays locked after
            // completeEdit.
            editing.remove(key);
        }
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Eviction walks from the least recently put entry. Example: maxSize 100 with A=60 then
        // B=50 gives 110, so A's files go and size drops to 50; an entry larger than maxSize on
        // its own is deleted too, even if it was just committed.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            for (int i = 0; i < valueCount; i++) {
                cleanFile(eldest.getKey(), i).delete();
            }
            size -= eldest.getValue();
            it.remove();
        }
    }

    /** Removes the entry; true when there was one. */
    public synchronized boolean remove(String key) throws IOException {
        validateKey(key);
        Long length = entries.remove(key);
        // Keys with no index entry answer false without touching the disk.
        if (length == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = cleanFile(key, i);
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
        size -= length;
        return true;
    }

    public File getDirectory() {
        return directory;
    }

    /** Deletes every entry (the cache stays usable, now empty). */
    public synchronized void delete() throws IOException {
        deleteContents();
        entries.clear();
        size = 0;
    }

    private void deleteContents() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The version file is kept, and a file that cannot be deleted stops the sweep with an
            // IOException.
            if (!file.getName().equals(VERSION_FILE) && file.isFile() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    /** The files of one entry; each read opens a new stream. */
    public final class Snapshot {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            // Each call opens a new stream that the caller must close; a file deleted after the
            // snapshot was taken gives FileNotFoundException.
            return new FileInputStream(files[index]);
        }
    }

    /** Writes one entry; nothing is visible until commit(), which closes the open streams. */
    public final class Editor {
        private final String key;
        /**
         * One slot per value index; an index outside 0 to valueCount-1 throws
         * ArrayIndexOutOfBoundsException.
         */
        private final OutputStream[] streams = new OutputStream[valueCount];
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            if (done) {
                throw new IllegalStateException("edit already completed");
            }
            if (streams[index] != null) {
                // Opening the same index again closes the earlier stream, and the new
                // FileOutputStream truncates the .tmp file, so only the last stream's bytes count.
                streams[index].close();
            }
            streams[index] = new FileOutputStream(dirtyFile(key, index));
            return streams[index];
        }

        /** Publishes the entry; an entry with a value never written is dropped. */
        public void commit() throws IOException {
            if (done) {
                throw new IllegalStateException("edit already completed");
            }
            done = true;
            // Streams are closed before completeEdit so every byte is written out before the
            // rename.
            for (OutputStream stream : streams) {
                if (stream != null) {
                    stream.close();
                }
            }
            completeEdit(this, true);
        }

        /** Drops what was written and frees the entry for another edit. */
        public void abort() throws IOException {
            if (done) {
                // A second abort, or one after commit, does nothing, so abort can sit in a finally
                // block after commit.
                return;
            }
            done = true;
            for (OutputStream stream : streams) {
                if (stream != null) {
                    stream.close();
                }
            }
            completeEdit(this, false);
        }
    }
}

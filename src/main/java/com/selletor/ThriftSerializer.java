/*
 * Reads and writes thrift structs in binary form and can also emit them as JSON. A file is read by
 * memory-mapping when its size fits in an int and reaches a configured threshold; otherwise, or
 * when the mapped read fails, it is read through a buffered stream. Writes encode the whole struct
 * to a byte array first and then pass it to FileHelper.saveFile. When the profiling flag is on,
 * time and byte counts go into four TimingStats from a static registry. The stream casts in
 * recordRead and recordWrite depend on the flag holding the same value from wrapping to recording.
 */
package com.selletor;
import com.google.common.io.Closeables; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions; import org.apache.thrift.protocol.TBinaryProtocol; import org.apache.thrift.TDeserializer; import org.apache.thrift.TException; import org.apache.thrift.transport.TIOStreamTransport; import org.apache.thrift.TSerializer; import org.apache.thrift.protocol.TSimpleJSONProtocol; import org.apache.thrift.transport.TTransportException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Common serialization / deserialization methods we use for thrift messages 
 * <br>
 * Available serialization formats are json or binary.
 */
public final class ThriftSerializer {

    private static final Logger LOG = LoggerFactory.getLogger(ThriftSerializer.class);
    /**
     * The registry reads the flag once, at class load. If the flag is off then, all four stats are
     * DisabledTimingStats and record nothing for the life of the process, even if the flag is
     * later turned on.
     */
    private static final TimerRegistry REGISTRY = new TimerRegistry(ThriftSerializer.class.getSimpleName(), 
            (Boolean) RuntimeConfig.profileThriftUtil.get().value);
    private static final TimingStats readTimer = REGISTRY.getStats("thrift read from disk");
    private static final TimingStats writeTimer = REGISTRY.getStats("thrift write to disk");
    private static final TimingStats toJsonTimer = REGISTRY.getStats("thrift toJson");
    private static final TimingStats toBinaryTimer = REGISTRY.getStats("thrift toBinary");
    
    private static void recordWrite(TimingStats stats, String label, OutputStream out) {
        if ((Boolean) RuntimeConfig.profileThriftUtil.get().value) {
            // The cast holds only because writeTo and writeJson wrapped the stream with
            // TimedOutputStream.wrapIfEnabled under this same flag; if the flag changes between
            // wrapping and recording, the cast throws ClassCastException.
            stats.record(label, (TimedOutputStream) out);
        }
    }
    
    private static void recordRead(TimingStats stats, String label, InputStream out) {
        if ((Boolean) RuntimeConfig.profileThriftUtil.get().value) {
            stats.record(label, (TimingInputStream) out);
        }
    }

    private ThriftSerializer() {
        // Only static methods here
    }

    /**
     * Fills the caller's object in place with the binary protocol and returns that same object.
     */
    public static <U extends Struct<U, ?>> U deserialize(byte[] data, U object) throws TException {
        new TDeserializer(new TBinaryProtocol.Factory()).deserialize(object, data);
        return object;
    }

    public static <U extends Struct<U, ?>> U deserializeFile(File file, U object) throws TException, IOException {
        // The trailing break makes the body run at most once, so this loop acts as an if. When the
        // mapped attempt declines or fails, the file is opened again and read as a stream, and the
        // stream is closed whatever happens.
        while (!tryDeserializeMapped(file, object)) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                object = deserializeStream(fin, object);
            } finally {
                if (fin != null) {
                    fin.close();
                }
            }
            break;
        }
        return object;
    }
    
    /**
     * Returns true only after a mapped read completes. Files below the threshold or over 2 GB, and
     * reads that throw IOException or TException, all return false so that the caller falls back
     * to streaming. With a 1 MiB threshold, a 500 KB file is streamed and a 10 MB file is mapped.
     */
    private static <U extends Struct<U, ?>> boolean tryDeserializeMapped(File file, U object) throws FileNotFoundException {
        boolean r = false;
        long length = file.length();
        // FileChannel.map cannot map more than Integer.MAX_VALUE bytes, so larger files never take
        // the mapped path.
        if (length <= Integer.MAX_VALUE) {
            if (length >= (Integer) RuntimeConfig.thriftMmapThreshold.get().value) {
                LOG.debug("using mmap to deserialize thrift file {}", file);
                // Opening the file sits outside the try, so a missing file throws
                // FileNotFoundException straight to the caller instead of falling back.
                FileInputStream stream = new FileInputStream(file);
                FileChannel channel = stream.getChannel();
                Stopwatch timer = new Stopwatch().start();
                try {
                    MappedByteBuffer mappedBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, length);
                    MappedBufferTransport transport = new MappedBufferTransport(mappedBuffer);
                    object.read(new TBinaryProtocol(transport));
                    r = true;
                } catch (IOException e) {
                    LOG.error("Trouble processing mmap", e);
                    // fall through to regular reads
                } catch (TException e) {
                    LOG.error("Trouble processing mmap", e);
                    return false;
                } finally {
                    // Closing the stream also closes its channel; a mapping, once made, stays
                    // valid after its channel is closed.
                    Closeables.closeQuietly(stream);
                }
                // Only successful mapped reads are timed, labelled with the absolute path and the
                // file length in bytes; the TException branch returns before reaching this.
                if (r) {
                    readTimer.record(file.getAbsolutePath(), timer, length);
                }
            }
        } else {
            LOG.warn("YOU'RE TRYING TO PARSE > 2GB thrift FILE ({})"
            		+ " - WHAT ARE YOU DOING", length);
        }
        return r;
    }

    /**
     * Does not close the caller's stream, and reads are labelled by the struct's simple class name
     * rather than by a path.
     */
    public static <U extends Struct<U, ?>> U deserializeStream(InputStream stream, U object) throws TException {
        InputStream profiledInput = TimingInputStream.wrap(new BufferedInputStream(stream), RuntimeConfig.profileThriftUtil);
        TIOStreamTransport transport = new TIOStreamTransport(profiledInput, null);
        object.read(new TBinaryProtocol(transport));
        recordRead(readTimer, object.getClass().getSimpleName(), profiledInput);
        return object;
    }
    
    public static <U extends Struct<U, ?>> void writeFile(final U object, 
            String path) throws TException, IOException {
        
        writeFile(object, new File(path));
    }
    
    public static <U extends Struct<U, ?>> void writeFile(final U object, 
            File outputFile) throws TException, IOException {
        try {
            // ContentWriter.write may only throw IOException, so TException is wrapped to
            // cross it and unwrapped below.
            FileHelper.saveFile(LOG, new FileHelper.ContentWriter() {
                @Override
                public void write(OutputStream stream) throws IOException {
                    try {
                        writeTo(object, stream);
                    } catch (TException e) {
                        throw new WrappedException(e);
                    }
                }
            }, outputFile, FileHelper.BackupMode.NO_BACKUP);
        } catch (WrappedException e) {
            // If rethrowAs returns instead of throwing, checkState(false) always throws
            // IllegalStateException, so a wrapped exception is never swallowed.
            e.rethrowAs(TException.class);
            
            Preconditions.checkState(false, "Only support wrapping TExceptions here");
        }
    }
    
    public static <U extends Struct<U, ?>> void writeTo(U object, 
            OutputStream outputStream) throws TException, IOException {
        
        // With profiling off this returns the stream unchanged, and recordWrite then skips its
        // cast.
        outputStream = TimedOutputStream.wrapIfEnabled(outputStream, RuntimeConfig.profileThriftUtil);
        try {
            // Encoding into memory first means toBinary's timer covers encoding and writeTimer
            // covers only I/O, at the cost of holding the full encoded struct in memory.
            byte[] data = toBinary(object);
            outputStream.write(data);
        } finally {
            // Runs in finally, so a failed write is still recorded with whatever bytes and time
            // were counted; the stream is left open for the caller.
            recordWrite(writeTimer, object.getClass().getSimpleName(), outputStream);
        }
    }
    
    public static <U extends Struct<U, ?>> byte[] toBinary(U object) throws TException {
        Stopwatch toBinary = new Stopwatch().start();
        byte[] retval = new TSerializer(new TBinaryProtocol.Factory()).serialize(object);
        // Records the encoded byte count under the struct's simple class name.
        toBinaryTimer.record(object.getClass().getSimpleName(), toBinary, retval.length);
        return retval;
    }
    
    /**
     * Writes a thrift object to a JSON file.
     * @param object the thrift object to be serialized
     * @param file the file to write the JSON to
     * @throws TException if there is a problem with the thrift serialization
     * @throws IOException if there is a problem writing to the file.
     */
    public static <U extends Struct<U, ?>> void writeJson(U object, File file) throws TException, IOException {
        Stopwatch toJson = new Stopwatch().start();
        // Uses the simple JSON protocol; nothing here reads this JSON back.
        String json = new TSerializer(new TSimpleJSONProtocol.Factory()).toString(object);
        // The size recorded here is the character count of the JSON string.
        toJsonTimer.record(object.getClass().getSimpleName(), toJson, json.length());
        OutputStream out = TimedOutputStream.wrapIfEnabled(new BufferedOutputStream(new FileOutputStream(file)), RuntimeConfig.profileThriftUtil);
        try {
            // OutputStreamWriter without a charset argument uses the platform default encoding.
            // Closing it also flushes and closes the buffered and timed streams beneath it.
            Writer writer = new OutputStreamWriter(out);
            writer.write(json);
            writer.close();
        } finally {
            // Labels this entry with the file path, whereas writeTo labels its entries with the
            // class name, so writeTimer holds both kinds of label.
            recordWrite(writeTimer, file.getAbsolutePath(), out);
        }
    }
    
    /**
     * Writes a thrift object to two files named [path].json and [path].bin. Note that
     * path should not end with any extension. The path alone should be given, this code
     * will add the .xyz extensions
     * @param object the thrift object to be serialized
     * @param path a file prefix path (without the .xyz extension).
     * @throws TException if there is a problem with the thrift serialization
     * @throws IOException if there is a problem writing to the file.
     */
    public static <U extends Struct<U, ?>> void writeBothFormats(U object, String path) throws TException, IOException {
        // A path of "out/state" yields "out/state.json" and "out/state.bin".
        String jsonPath = path + ".json";
        String binPath = path + ".bin";
        writeBothFormatsTo(object, new File(binPath), new File(jsonPath));
    }
        
    private static <U extends Struct<U, ?>> void writeBothFormatsTo(U object, 
            File binary, File json) throws TException, IOException {
        
        // JSON is written first and binary second, and then the JSON file's modification time is
        // set to the binary file's, so both carry the same timestamp.
        writeJson(object, json);
        writeFile(object, binary);
        json.setLastModified(binary.lastModified());
    }

    /**
     * A read-only thrift transport over a mapped buffer. isOpen is always true and open and close
     * do nothing, because the buffer's lifetime is managed by the mapping.
     */
    static final class MappedBufferTransport extends org.apache.thrift.transport.TTransport {
        @Override public boolean isOpen() { return true; }
        private final MappedByteBuffer buffer;

        public MappedBufferTransport(MappedByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public void close() {
        }

        @Override
        public void open() throws TTransportException {
            // no-op
        }

        @Override
        public int read(byte[] buf, int off, int len) throws TTransportException {
            // Each read copies at most what is left in the buffer: with 10 bytes remaining and len
            // 16, it copies 10 and returns 10, and at the end it returns 0.
            int remaining = this.buffer.remaining();
            if (len > remaining) {
                len = remaining;
            }
            if (len > 0) {
                this.buffer.get(buf, off, len);
            }
            return len;
        }

        @Override
        public void write(byte[] buf, int off, int len) throws TTransportException {
            throw new UnsupportedOperationException("For now don't support writing to mmap'ed file");
        }
        
        @Override
        public void flush() throws TTransportException {
            this.buffer.force();
        }
    }
    
}

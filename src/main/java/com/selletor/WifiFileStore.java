/*
 * Appends each batch of WiFi particles, as a Thrift WifiScanEvent, to a file named wifi.thriftbin
 * in the current directory. The directory and the output stream sit in atomic references. Writes
 * and prepare both lock on the directory reference, so a batch is never written while the stream
 * is being swapped. onStart prepares the initial directory, prepare switches to a new one through
 * swapWriter, and onStop takes the stream out and closes it, so onStart must come first.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.Maps; import org.apache.thrift.TException;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class WifiFileStore extends FileLogger {

    private final                  Logger               log          = LoggerFactory.getLogger(getClass());
    private final                  AtomicReference<File> directory;
    /**
     * Starts empty; prepare is the only method here that hands it on, through swapWriter.
     */
    private final                  AtomicReference<OutputStream> stream = new AtomicReference<OutputStream>();

    public WifiFileStore(LogTarget logFile, File initialDirectory) {
        super(logFile);
        directory = new AtomicReference<File>(initialDirectory);
    }

    private File wifiFile() {
        return new File(directory.get(), "wifi.thriftbin");
    }

    @Override
    public void onStart() throws IOException {
        this.prepare(directory.get());
    }

    @Override
    public void onStop() throws IOException {
        // getAndSet leaves the reference empty, so writes after stop find no stream.
        stream.getAndSet(null).close();
    }

    @Override
    public void onParticles(long timestampNanos, Iterable<HexKey> particles) {
        // Keyed by hex id, so when two particles share an id only the later one's values are kept.
        Map<String,WifiRssiValue>   map   = Maps.newHashMap();
        WifiScanEvent               event;
        
        for (HexKey particle : particles) {
            map.put(particle.getHexId(), new WifiRssiValue(particle.rssiDbm,particle.frequencyMhz));
        }

        event = new WifiScanEvent(timestampNanos,map);

        try {
            // Shares its lock with prepare, so the stream read here is the one that receives the
            // write.
            synchronized(directory) {
                OutputStream out = stream.get();
                ThriftSerializer.writeTo(event,out);
                // Flushing after each event pushes it through the buffer to the file at once.
                out.flush();
            }
        } catch (TException q) {
            log.error("Failure writing wifi to stream",q);
        } catch (IOException q) {
            log.error("Failure writing wifi to stream",q);
        }
    }

    @Override
    protected void prepare(File destDirectory) throws IOException {
        synchronized(directory) {
            // The directory changes before wifiFile() runs, so the new file opens in
            // destDirectory, and FileOutputStream truncates any file already there. The old
            // directory goes to swapWriter along with the new stream.
            File                oldOutputDir = this.directory.getAndSet(destDirectory);
            FileOutputStream    raw          = new FileOutputStream(wifiFile());
            BufferedOutputStream buffered    = new BufferedOutputStream(raw);

            swapWriter(log,oldOutputDir,stream,buffered);
        }
    }
}

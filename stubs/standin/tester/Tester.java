/*
 * Stand-in for the handheld PON tester the app drives over Bluetooth LE (the device is not here).
 * The stand-in com.clj.fastble.BleManager is its radio: a scan finds it, connect links to it, the
 * app's writes on fff2 reach write(), and every answer goes back through the link on fff1.
 */
package standin.tester;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one stand-in tester of the process. It reads the command frames the app writes (gathering
 * 20-byte packets into whole frames, dropping a frame whose CRC is wrong), hands each to the
 * handler registered for its code, and sends what the handler answers. A code with no handler
 * gets no answer.
 * <p>
 * Its readings are a map of settings keys to text values, read from the file the system property
 * {@value #SETTINGS_PROPERTY} names, else from {@value #SETTINGS_RESOURCE} on the class path.
 * Tests read and change them with {@link #get(String)} and {@link #set(String, String)}; a change
 * shows in the next answer.
 */
public final class Tester {

    /** System property naming a settings file to read instead of the class path one. */
    public static final String SETTINGS_PROPERTY = "tester.settings";
    /** Class path resource with the default settings. */
    public static final String SETTINGS_RESOURCE = "/tester.properties";

    private static Tester instance;

    private final Map<String, String> state = new ConcurrentHashMap<>();
    private final Map<Integer, CommandHandler> handlers = new ConcurrentHashMap<>();
    private final List<CommandFrame> requests = new CopyOnWriteArrayList<>();
    private final FrameReader reader = new FrameReader();
    /** Console text, FPGA swap and bootloader (firmware upgrade). */
    private final Console console = new Console();
    private volatile File baseDir;
    private volatile Link link;

    private Tester() {
        register(0x00, new LoidHandler());
        register(0x02, new OnuRssiHandler());
        register(0x04, new RogueOnuHandler());
        register(0x05, new PonModeHandler());
        register(0x09, new CardInfoHandler());
        register(0x0B, new OpticalPowerHandler());
        register(0x16, new UncfgOnuListHandler());
        register(0x1A, new ClearOnuListHandler());
        register(0x20, new PonIdHandler());
        register(0x22, new FileDirHandler());
        register(0x24, new FileContentHandler());
        register(0xF0, new OtdrPowerHandler());
        register(0xF2, new OtdrParamHandler());
        register(0xF4, new OtdrSwitchHandler());
        register(0xF6, new OtdrRawDataHandler());
        register(0xF8, new OtdrResultHandler());
        register(0xFA, new OtdrResultHandler());
        register(0xF7, new UploadHandler());
        register(0xFD, console);
        reload();
    }

    public static synchronized Tester get() {
        if (instance == null) {
            instance = new Tester();
        }
        return instance;
    }

    // ---------------------------------------------------------------- state

    /**
     * Reads the settings again: values changed with set are forgotten, and so is the request log.
     * The link, if any, stays.
     *
     * @throws IllegalStateException when {@value #SETTINGS_PROPERTY} names a file that cannot be
     *                               read
     */
    public synchronized void reload() {
        Properties properties = new Properties();
        String path = System.getProperty(SETTINGS_PROPERTY);
        File base;
        if (path != null && !path.trim().isEmpty()) {
            File file = new File(path.trim()).getAbsoluteFile();
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read tester settings " + file, e);
            }
            base = file.getParentFile();
        } else {
            try (InputStream in = Tester.class.getResourceAsStream(SETTINGS_RESOURCE)) {
                if (in != null) {
                    properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + SETTINGS_RESOURCE, e);
            }
            base = new File(System.getProperty("user.dir"));
        }
        state.clear();
        for (String key : properties.stringPropertyNames()) {
            state.put(key, properties.getProperty(key).trim());
        }
        baseDir = base;
        requests.clear();
        console.reset();
    }

    /**
     * The value of a settings key, "" when it is not set.
     */
    public String get(String key) {
        String value = state.get(key);
        return value == null ? "" : value;
    }

    /**
     * The value as an integer; 0 when not set.
     *
     * @throws NumberFormatException when the value is not an integer
     */
    public int getInt(String key) {
        String value = get(key);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /**
     * The value as a number; 0 when not set.
     *
     * @throws NumberFormatException when the value is not a number
     */
    public double getDouble(String key) {
        String value = get(key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /**
     * Sets a key; null removes it. The next answer uses the new value.
     */
    public Tester set(String key, String value) {
        if (value == null) {
            state.remove(key);
        } else {
            state.put(key, value.trim());
        }
        return this;
    }

    /**
     * A copy of every key and value, sorted by key.
     */
    public Map<String, String> getState() {
        return Collections.unmodifiableMap(new TreeMap<>(state));
    }

    /**
     * The path a key names. A relative path is taken from the settings file's folder when the
     * settings came from {@value #SETTINGS_PROPERTY}, else from the working directory.
     */
    public File getFile(String key) {
        File file = new File(get(key));
        return file.isAbsolute() ? file : new File(baseDir, get(key));
    }

    // ---------------------------------------------------------------- commands

    /**
     * Sets the handler of a command code (0..255); null removes it, so the code goes unanswered.
     */
    public void register(int code, CommandHandler handler) {
        if (handler == null) {
            handlers.remove(code & 0xFF);
        } else {
            handlers.put(code & 0xFF, handler);
        }
    }

    /**
     * Every whole frame with a good CRC received since the last reload, answered or not, oldest
     * first.
     */
    public List<CommandFrame> getRequests() {
        return new ArrayList<>(requests);
    }

    /**
     * Frames dropped for a wrong CRC since the tester was made.
     */
    public synchronized int getBadFrames() {
        return reader.getBadFrames();
    }

    // ---------------------------------------------------------------- radio side

    /** Advertised name, key tester.name. */
    public String getName() {
        return get("tester.name");
    }

    /** Address, key tester.mac. */
    public String getMac() {
        return get("tester.mac");
    }

    /** Signal strength a scan sees, dBm, key tester.rssi. */
    public int getRssi() {
        return getInt("tester.rssi");
    }

    /**
     * ATT MTU the tester asks for on connect, key tester.mtu; 23 (no exchange) when unset or
     * smaller. An indication carries at most MTU - 3 bytes.
     */
    public int getMtu() {
        return Math.max(23, getInt("tester.mtu"));
    }

    /**
     * Switched on (key tester.on, on unless "false"): only then can it be found and linked.
     */
    public boolean isOn() {
        return !"false".equalsIgnoreCase(get("tester.on"));
    }

    public synchronized boolean isLinked() {
        return link != null;
    }

    /**
     * Seen by a scan: switched on and not linked (a linked peripheral stops advertising).
     */
    public synchronized boolean isAdvertising() {
        return isOn() && link == null;
    }

    /**
     * The radio opens a link. Refused when switched off or already linked.
     */
    public synchronized boolean link(Link newLink) {
        if (!isOn() || link != null) {
            return false;
        }
        link = newLink;
        reader.clear();
        return true;
    }

    /**
     * The radio closes the link (the app disconnected). Bytes of an unfinished frame are dropped.
     */
    public synchronized void unlink(Link oldLink) {
        if (link == oldLink) {
            link = null;
            reader.clear();
        }
    }

    /**
     * The tester drops the link on its own (switched off, out of range): the app sees a disconnect
     * it did not ask for.
     */
    public void dropLink() {
        Link old;
        synchronized (this) {
            old = link;
            link = null;
            reader.clear();
        }
        if (old != null) {
            old.lost();
        }
    }

    /**
     * One packet the app wrote on fff2. Ignored while not linked.
     */
    public void write(byte[] packet) {
        List<byte[]> answers = new ArrayList<>();
        Link to;
        synchronized (this) {
            if (link == null) {
                return;
            }
            to = link;
            reader.put(packet);
            CommandFrame frame;
            // The bootloader reads no frames: every byte goes to the console then.
            while (!console.inBootloader() && (frame = reader.next()) != null) {
                requests.add(frame);
                CommandHandler handler = handlers.get(frame.getCode());
                if (handler != null) {
                    answers.addAll(handler.answer(frame, this));
                }
            }
            byte[] text = reader.takeText(console.inBootloader());
            if (text.length > 0) {
                answers.addAll(console.input(text, this));
            }
        }
        for (byte[] answer : answers) {
            to.send(answer);
        }
    }

    /**
     * Sends bytes the tester puts out on its own (not as an answer), if linked.
     */
    public void send(byte[] data) {
        Link to = link;
        if (to != null) {
            to.send(data);
        }
    }
}

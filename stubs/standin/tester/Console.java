/*
 * Part of the stand-in tester (no real device here): its serial console, which the app reaches
 * with plain text on the same characteristic as the command frames, and its bootloader.
 */
package standin.tester;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The text side of the tester's link.
 * <ul>
 * <li>Firmware console: the line "pam fpga mode swap" loads the FPGA image of the other PON mode
 * (key pon.mode turns from 0 to 1, from anything else to 0) and prints "FLASH ID: ..." and then
 * "FPGA Version: " with card.fpga, each line in an indication of its own.</li>
 * <li>Command 0xFD (UpgradeFirmwareSignal) starts the bootloader and gets no answer (the framed
 * answer of the device is not known). The bootloader reads no frames: every byte the app writes
 * goes to it.</li>
 * <li>Bootloader: "a" prints "Download Image To the Flash Enter" and waits for a YModem sender
 * (YModemReceiver), sending 'C' every second until a block begins; "a" again starts the wait anew.
 * Files go to the folder of key files.dir. After the batch it waits for "a" or "3". "3" prints
 * "Execute user program" and returns to the firmware.</li>
 * </ul>
 */
final class Console implements CommandHandler {

    static final String FPGA_SWAP = "pam fpga mode swap";
    static final String DOWNLOAD_BANNER = "Download Image To the Flash Enter";
    static final String EXECUTE = "Execute user program";
    /** Time between two 'C' of a waiting receiver, ms. */
    static final long POLL_MILLIS = 1000;

    private static final int MAX_LINE = 256;

    private final StringBuilder line = new StringBuilder();
    private boolean bootloader;
    /** Set while the bootloader waits for or takes a batch. */
    private YModemReceiver receiver;
    private ScheduledExecutorService poller;

    /**
     * UpgradeFirmwareSignal (0xFD): the firmware hands over to the bootloader.
     */
    @Override
    public synchronized List<byte[]> answer(CommandFrame request, Tester tester) {
        bootloader = true;
        receiver = null;
        return Collections.emptyList();
    }

    /** True while the bootloader runs: then every byte the app writes is console input. */
    synchronized boolean inBootloader() {
        return bootloader;
    }

    /** Back to the firmware, nothing typed. */
    synchronized void reset() {
        bootloader = false;
        receiver = null;
        line.setLength(0);
    }

    /**
     * Bytes the app wrote that are no frame; returns the answers, one indication each.
     */
    synchronized List<byte[]> input(byte[] bytes, Tester tester) {
        List<byte[]> answers = new ArrayList<>();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (byte value : bytes) {
            int b = value & 0xFF;
            if (!bootloader) {
                firmware(b, tester, answers);
            } else if (receiver != null && (receiver.isStarted() || (b != 'a' && b != '3'))) {
                byte[] answer = receiver.put(b);
                reply.write(answer, 0, answer.length);
                if (receiver.isDone()) {
                    receiver = null;
                }
            } else if (b == 'a') {
                answers.add(text(DOWNLOAD_BANNER + "\r\n"));
                receiver = new YModemReceiver(tester.getFile("files.dir"));
                startPolling();
            } else if (b == '3') {
                answers.add(text("\r\n" + EXECUTE + "\r\n"));
                bootloader = false;
                receiver = null;
            }
        }
        if (reply.size() > 0) {
            answers.add(reply.toByteArray());
        }
        return answers;
    }

    private void firmware(int b, Tester tester, List<byte[]> answers) {
        if (b != '\r' && b != '\n') {
            if (line.length() < MAX_LINE) {
                line.append((char) b);
            }
            return;
        }
        if (FPGA_SWAP.equals(line.toString().trim())) {
            tester.set("pon.mode", tester.getInt("pon.mode") == 0 ? "1" : "0");
            answers.addAll(Arrays.asList(text("FLASH ID: EF4018\r\n"),
                    text("FPGA Version: " + tester.get("card.fpga") + "\r\n")));
        }
        line.setLength(0);
    }

    private void startPolling() {
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "tester-bootloader");
                thread.setDaemon(true);
                return thread;
            });
            poller.scheduleWithFixedDelay(this::poll, POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A receiver sends 'C' while no block has begun.
     */
    private synchronized void poll() {
        if (bootloader && receiver != null && !receiver.isStarted()) {
            Tester.get().send(new byte[]{YModemReceiver.CRC_REQUEST});
        }
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}

/*
 * Part of the stand-in tester (no real device here): the OTDR measurement the tester holds, read
 * from its settings.
 */
package standin.tester;

import java.util.ArrayList;
import java.util.List;

/**
 * The last OTDR measurement as the settings give it: the trace's raw samples and the event table the
 * tester's own analysis found in it. The tester runs no analysis; both come as they are.
 * Keys:
 * <ul>
 * <li>otdr.trace: raw 16-bit samples (0..65535), separated by commas or blanks, thousandths of a dB
 * below the top level (what the app's OTDRUtil.getValue reads), at most 32763.</li>
 * <li>otdr.events: at most 20 rows separated by ";", each "type sample end loss reflective
 * reflectance slope total": type a letter (S start, F event, E end, or another), sample and end the
 * event's first and last sample index, loss in dB, reflective 1 or 0, reflectance in dB, slope of
 * the fibre before it in dB/km, total (cumulative) loss in dB.</li>
 * <li>otdr.freq: sample frequency in MHz; otdr.index: group index of the fibre ×10000.</li>
 * </ul>
 */
final class OtdrTrace {

    static final int MAX_SAMPLES = (0xFFFF - Frames.HEADER_SIZE) / 2;
    static final int MAX_EVENTS = 20;
    static final double LIGHT_SPEED = 299792458;

    /** One row of the event table. */
    static final class Event {
        byte type;
        int sample;
        int end;
        float loss;
        byte reflective;
        float reflectance;
        float slope;
        float total;
    }

    private OtdrTrace() {
    }

    static int[] samples(Tester tester) {
        String text = tester.get("otdr.trace").trim();
        if (text.isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split("[,\\s]+");
        if (parts.length > MAX_SAMPLES) {
            throw new IllegalArgumentException("otdr.trace holds " + parts.length + " samples, at most " + MAX_SAMPLES);
        }
        int[] samples = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            samples[i] = Integer.parseInt(parts[i]);
            if (samples[i] < 0 || samples[i] > 0xFFFF) {
                throw new IllegalArgumentException("otdr.trace sample " + i + " is not 0..65535: " + parts[i]);
            }
        }
        return samples;
    }

    static List<Event> events(Tester tester) {
        List<Event> events = new ArrayList<>();
        for (String row : tester.get("otdr.events").split(";")) {
            if (row.trim().isEmpty()) {
                continue;
            }
            String[] f = row.trim().split("\\s+");
            if (f.length != 8 || f[0].length() != 1) {
                throw new IllegalArgumentException("otdr.events row is not \"type sample end loss reflective reflectance slope total\": " + row);
            }
            Event event = new Event();
            event.type = (byte) f[0].charAt(0);
            event.sample = Integer.parseInt(f[1]);
            event.end = Integer.parseInt(f[2]);
            event.loss = Float.parseFloat(f[3]);
            event.reflective = (byte) Integer.parseInt(f[4]);
            event.reflectance = Float.parseFloat(f[5]);
            event.slope = Float.parseFloat(f[6]);
            event.total = Float.parseFloat(f[7]);
            events.add(event);
        }
        if (events.size() > MAX_EVENTS) {
            throw new IllegalArgumentException("otdr.events holds " + events.size() + " rows, at most " + MAX_EVENTS);
        }
        return events;
    }

    /**
     * Metres of fibre one sample spans: the light goes out and back, so c / (2 · n · f).
     */
    static double metresPerSample(Tester tester) {
        return LIGHT_SPEED / (2 * tester.getDouble("otdr.index") / 10000 * tester.getDouble("otdr.freq") * 1e6);
    }
}

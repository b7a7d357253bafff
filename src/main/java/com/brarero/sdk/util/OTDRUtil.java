/*
 * Converts OTDR acquisition settings and raw trace samples into metres per sample point and dB
 * levels.
 */
package com.brarero.sdk.util;

/**
 * OTDR trace conversions.
 */
public class OTDRUtil {

    private OTDRUtil() {
    }

    /**
     * Fibre distance covered by one sample point, in metres. The light runs out and back, so one
     * sample of 1/f seconds spans c / (2 · n · f) of fibre. The group index comes ×10000 (14685 is
     * n = 1.4685) and the sample frequency in MHz (as the SOR export reads them), so 299792458 m/s,
     * 14685 and 400 give about 0.2552 m.
     *
     * @param lightSpeed  speed of light in m/s
     * @param indexX10000 group index of the fibre ×10000
     * @param sampleFreq  sample frequency in MHz
     */
    public static float getDSP(long lightSpeed, int indexX10000, int sampleFreq) {
        // The ×10000 on top cancels the scaled index and ×1000000 turns MHz into Hz: 2.99792458e12
        // / (2 × 14685 × 400 × 1e6) ≈ 0.2552. An index or frequency of 0 gives Infinity.
        return (float) (lightSpeed * 10000.0 / (2.0 * indexX10000 * sampleFreq * 1000000.0));
    }

    /**
     * Level in dB of one raw trace sample (0..65535). The samples are in thousandths of a dB below
     * the top level, the unit the SOR export stores them in (scale factor 1000), so 0 is 0 dB and
     * 12345 is -12.345 dB.
     */
    public static float getValue(int raw) {
        // Negated before dividing, and float division keeps the fraction: 500 gives -0.5, 65535
        // gives -65.535.
        return -raw / 1000f;
    }
}

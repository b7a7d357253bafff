/*
 * Part of the stand-in tester (no real device here): the radio side of one BLE link, as the
 * stand-in com.clj.fastble.BleManager opens it to the tester.
 */
package standin.tester;

/**
 * What the tester can do with the link the radio gave it.
 */
public interface Link {

    /**
     * Sends one whole answer frame on the indicate characteristic (fff1). The radio cuts it into
     * packets of at most MTU - 3 bytes (20 unless key tester.mtu asks for more).
     */
    void send(byte[] frame);

    /**
     * The tester ends the link on its own (switched off, out of range): the radio reports a
     * disconnect the app did not ask for.
     */
    void lost();
}

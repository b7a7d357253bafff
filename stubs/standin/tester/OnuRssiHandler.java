/*
 * Part of the stand-in tester (no real device here): answers GetONURssiSignal (code 0x02).
 */
package standin.tester;

import java.util.ArrayList;
import java.util.List;

/**
 * The optical module readings of each ONU the tester sees (OnuList), code 0x03, one answer each,
 * as GetOnuRssiReply reads them: header byte 4 count of ONUs, 5 this ONU's number (from 1); ONU id
 * at 9, then five signed 16-bit big-endian readings: tx power 10-11, rx power 12-13, bias current
 * 14-15, supply voltage 16-17, temperature 18-19. The powers go in 0.002 dB steps (as
 * CalculationUtil.calculation reads them); the other three are sent as given. With no ONU one
 * answer with count 0 and zeros.
 * Keys (onu.* or onu.list.N.*): rssi.tx, rssi.rx (dBm), rssi.bias, rssi.voltage, rssi.temperature.
 */
class OnuRssiHandler implements CommandHandler {

    static final int REPLY_CODE = 0x03;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        List<String> onus = OnuList.prefixes(tester);
        List<byte[]> answers = new ArrayList<>();
        if (onus.isEmpty()) {
            answers.add(Frames.frameA(request.getOp(), REPLY_CODE, new byte[20 - Frames.HEADER_SIZE]));
        }
        for (int i = 0; i < onus.size(); i++) {
            String onu = onus.get(i);
            byte[] header = {(byte) onus.size(), (byte) (i + 1), 0, 0};
            // Payload is frame bytes 9..19.
            byte[] payload = new byte[20 - Frames.HEADER_SIZE];
            payload[0] = (byte) OnuList.getInt(tester, onu, "id");
            Frames.putInt16(payload, 10 - Frames.HEADER_SIZE, (int) Math.round(OnuList.getDouble(tester, onu, "rssi.tx") / 0.002));
            Frames.putInt16(payload, 12 - Frames.HEADER_SIZE, (int) Math.round(OnuList.getDouble(tester, onu, "rssi.rx") / 0.002));
            Frames.putInt16(payload, 14 - Frames.HEADER_SIZE, OnuList.getInt(tester, onu, "rssi.bias"));
            Frames.putInt16(payload, 16 - Frames.HEADER_SIZE, OnuList.getInt(tester, onu, "rssi.voltage"));
            Frames.putInt16(payload, 18 - Frames.HEADER_SIZE, OnuList.getInt(tester, onu, "rssi.temperature"));
            answers.add(Frames.frameA(request.getOp(), REPLY_CODE, header, payload));
        }
        return answers;
    }
}

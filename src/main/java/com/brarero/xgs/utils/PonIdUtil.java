/*
 * Decodes raw PON response frames of two kinds into a PonIdDTO holding an identifier, a class from
 * 0 to 7 and a power value. Both parsers return null for arrays shorter than 12 bytes or holding
 * only zeros, copy a fixed window out of the frame and scale a 16-bit power field as raw / 10 -
 * 30.
 */
package com.brarero.xgs.utils;

import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.StringUtil;
import com.brarero.xgs.data.PonIdDTO;

import java.math.BigInteger;

public class PonIdUtil {
    //解析XG 响应论
    public static PonIdDTO XGPonidParse(byte[] result) {
        String powerStr;
        PonIdDTO ponIdDTO;
        int TxPower;
        byte[] buff, idBytes, shifted;
        int class_ = 0;
        float sfpOptPwr = 0;

        if (result.length < 12) return null;

        boolean nonZero = false;
        for (byte b : result) {
            if (b != 0) {
                nonZero = true;
                break;
            }
        }
        if (!nonZero) return null;
        idBytes = new byte[8];
        System.arraycopy(result, 4, idBytes, 0, 8);
        // Multiplying by 32 moves the 64-bit window 5 bits left, so the fields below fall on byte
        // boundaries; bits pushed past the low 7 bytes are dropped by the trimming step.
        shifted = new BigInteger(StringUtil.bytesToHexString(idBytes), 16).multiply(BigInteger.valueOf(32)).toByteArray();

        buff = new byte[7];
        // toByteArray may add a sign byte or drop leading zeros (a type byte of 0); the low 7
        // bytes are kept, right-aligned, so the type byte is always at index 0.
        if (shifted.length != 7) {
            int n = Math.min(shifted.length, 7);
            System.arraycopy(shifted, shifted.length - n, buff, 7 - n, n);
            shifted = buff;
        }
        ponIdDTO = new PonIdDTO();
        if (shifted.length < 7) return ponIdDTO;


        buff = new byte[4];
        System.arraycopy(shifted, 1, buff, 0, 4);
        ponIdDTO.setPonid(buff);


        // Shifting left by 1 and casting to byte drops bit 7, and the mask and right shift by 5
        // keep bits 6..4, so class_ is 0..7; e.g. 0x5A becomes 0xB4, then 5.
        class_ = (((byte) (shifted[0] << 1)) & 0xff) >> 5;
        class_ = class_ & 0xff;
        ponIdDTO.setOdnClass(class_);
        buff = new byte[2];
        System.arraycopy(shifted, 5, buff, 0, 2);
        powerStr = StringUtil.bytesToHexString(buff);
        BigInteger tbi_SFPOptPwr = new BigInteger(powerStr, 16);
        // The two bytes are read as an unsigned 16-bit value and the low 5 bits dropped; e.g.
        // 0x0C80 = 3200 >> 5 = 100, giving 100 / 10 - 30 = -20.
        TxPower = (tbi_SFPOptPwr.intValue()) >> 5;

        sfpOptPwr = (((float) TxPower) / 10 - 30);

        ponIdDTO.setTxPower(sfpOptPwr);
        return ponIdDTO;
    }

    //解析GPON 响应论
    public static PonIdDTO GPonidParse(byte[] result) {
        PonIdDTO ponIdDTO;
        float sfpOptPwr = 0;

        if (result.length < 12) return null;

        boolean nonZero = false;
        // The scan starts at index 2, so nonzero bytes in the first two positions alone still give
        // null.
        for (int i = 2; i < result.length; i++) {
            if (result[i] != 0) {
                nonZero = true;
                break;
            }
        }
        if (!nonZero) return null;

        byte[] idBytes = new byte[10];
        System.arraycopy(result, 2, idBytes, 0, 10);
        // Bits 6..4 of the type byte, range 0..7, as for XG.
        int powerClass = ((byte) (idBytes[0] << 1)) & 0xff;
        powerClass = powerClass >> 5;

        byte[] ponad = new byte[7];
        System.arraycopy(idBytes, 1, ponad, 0, 7);


        byte[] photoRx = new byte[2];
        System.arraycopy(idBytes, 8, photoRx, 0, 2);
        // The field is converted by CalculationUtil and scaled like the XG power; e.g. 250 becomes
        // 25 - 30 = -5.
        sfpOptPwr = CalculationUtil.byteArrayToInt2(photoRx);
        sfpOptPwr = sfpOptPwr / 10 - 30;

        ponIdDTO = new PonIdDTO();
        ponIdDTO.setTxPower(sfpOptPwr);
        ponIdDTO.setPonid(ponad);
        ponIdDTO.setOdnClass(powerClass);
        return ponIdDTO;
    }
}

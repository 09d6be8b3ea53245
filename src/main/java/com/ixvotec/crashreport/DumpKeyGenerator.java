package com.ixvotec.crashreport;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.zip.CRC32;

/**
 * The dump key names one crash: the CRC32 of its stack trace text as printStackTrace writes it
 * (causes included), unsigned, in decimal.
 */
class DumpKeyGenerator {
    static String generate(Throwable ex) {
        final ByteArrayOutputStream stm = new ByteArrayOutputStream();
        final PrintWriter pw = new PrintWriter(stm);
        // PrintWriter uses the default charset, so for non-ASCII messages the hashed bytes, and
        // the key, depend on it.
        ex.printStackTrace(pw);
        pw.flush();
        CRC32 crc32 = new CRC32();
        crc32.update(stm.toByteArray());
        // getValue holds the unsigned 32-bit CRC in a long, so the key is never negative and at
        // most 4294967295.
        return Long.toString(crc32.getValue());
    }
}

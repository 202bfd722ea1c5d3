/*
 * Transform for joinToString over a byte array: writes one byte as the given number of lowercase
 * hex digits, so a 32-byte digest with 2 digits a byte gives 64 characters.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class HexFormatter implements Function1<Byte, CharSequence> {

    public final int digits;

    public HexFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public final CharSequence invoke(Byte value) {
        return String.format("%0" + this.digits + "x", value & 0xff);
    }
}

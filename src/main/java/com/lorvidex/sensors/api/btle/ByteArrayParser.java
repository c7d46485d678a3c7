package com.lorvidex.sensors.api.btle;

/**
 * Static helpers that decode integers from byte arrays. Each validator either returns true or
 * throws, so the 0 fallback is never returned.
 */
class ByteArrayParser {

  public static final int MASK_16_BIT = 0xffff;
  public static final int MASK_8_BIT = 0xff;
  public static final int SHIFT_16_BIT = 16;
  public static final int CONV_16_BIT_TO_BYTE = 2;
  public static final int SHIFT_8_BIT = 8;
  public static final int CONV_32_BIT_TO_BYTE = 4;

  /**
   * Only static members, so the class is not instantiated.
   */
  private ByteArrayParser() {
  }

  /**
   * Extract  a 16 bit integer from the given byte array. <p/>The resulting int will be a 16
   * bit number.
   *
   * @param array  an array to parse
   * @param offset where to start parsing the array
   * @return a parsed int from the given array at the given offset.
   * @throws IllegalArgumentException if the arguments are not valid.
   */
  static int parse16BitInt(byte[] array, int offset) {
    int result = 0;
    if (is16BitIntValid(array, offset)) {
      // Masking each byte with 0xff stops sign extension; without it, a byte 0x80 would set all
      // the upper bits. {0x12, 0x34} gives 0x1234.
      result = ((array[offset] & MASK_8_BIT) << SHIFT_8_BIT | array[offset + 1] & MASK_8_BIT) &
          MASK_16_BIT;
    }
    return result;
  }

  /**
   * Extract  a 16 bit integer from the given byte array in reversed order. <p/>The resulting
   * int will be a 16 bit number.
   * <p/>
   * <p>The difference with {@link #parse16BitInt(byte[], int)} method is that the bytes order will
   * be inversed. This method allows to parse a byte[] in little endian.</p>
   *
   * @param array  an array to parse
   * @param offset where to start parsing the array
   * @return a parsed int from the given array at the given offset.
   * @throws IllegalArgumentException if the arguments are not valid.
   */
  static int parse16BitIntRev(byte[] array, int offset) {
    int result = 0;
    if (is16BitIntValid(array, offset)) {
      // Little-endian: {0x34, 0x12} gives 0x1234.
      result = ((array[offset + 1] & MASK_8_BIT) << SHIFT_8_BIT | array[offset] & MASK_8_BIT) &
          MASK_16_BIT;
    }
    return result;
  }

  /**
   * Verifies that the byte array is available and that 2 bytes can be read from the requested
   * offset; throws {@link IllegalArgumentException} otherwise.
   */
  static boolean is16BitIntValid(byte[] array, int offset) {
    if (array == null) {
      throw new IllegalArgumentException("Invalid argument, byte array null!");
    } else if (offset < 0) {
      throw new IllegalArgumentException("Invalid argument, offset must at least 0");
    } else if (array.length - offset < CONV_16_BIT_TO_BYTE) {
      throw new IllegalArgumentException("Ivalid argument, byte arrays must be at least 2 bytes " +
          "long");
    } else {
      return true;
    }
  }

  /**
   * Extract a 32 bit integer from the given byte array in reversed order. <p/>The resulting
   * int will be a 32 bit number. Since java does not support unsigned primitives, the resulting
   * value is signed.
   *
   * @param array  an array to parse
   * @param offset where to start parsing the array
   * @return a parsed int from the given array at the given offset.
   * @throws IllegalArgumentException if the arguments are not valid.
   */
  static int parse32BitIntRev(byte[] array, int offset) {
    int result = 0;
    if (is32BitIntValid(array, offset)) {
      // The pair at offset is the low half and the pair at offset+2 the high half, so
      // {0x78,0x56,0x34,0x12} gives 0x12345678. A top byte of 0x80 or above yields a negative int;
      // mask with 0xFFFFFFFFL to get the unsigned value.
      result = ((parse16BitIntRev(array, offset + CONV_16_BIT_TO_BYTE) & MASK_16_BIT) <<
          SHIFT_16_BIT | parse16BitIntRev(array, offset) & MASK_16_BIT);
    }
    return result;
  }

  /**
   * Verifies that the byte array is available and that 4 bytes can be read from the requested
   * offset; throws {@link IllegalArgumentException} otherwise.
   */
  static boolean is32BitIntValid(byte[] array, int offset) {
    if (array == null) {
      throw new IllegalArgumentException("Invalid argument, byte array null!");
    } else if (offset < 0) {
      throw new IllegalArgumentException("Invalid argument, offset must at least 0");
    } else if (array.length - offset < CONV_32_BIT_TO_BYTE) {
      throw new IllegalArgumentException("Ivalid argument, byte arrays must be at least 4 bytes " +
          "long");
    } else {
      return true;
    }
  }
}

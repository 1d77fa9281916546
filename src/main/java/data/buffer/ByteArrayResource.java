package data.buffer;

import java.util.Objects;

import t1.u_2;

public class ByteArrayResource implements u_2<byte[]> {
  public final byte[] bytes;

  /**
   * A null array is rejected at construction, so bytes is never null afterwards.
   */
  public ByteArrayResource(byte[] bytes) {
    this.bytes = Objects.requireNonNull(bytes, "Argument must not be null");
  }

  @Override
  public void e() {
    // Do nothing.
  }

  /**
   * Reports the array length in bytes; an empty array gives 0.
   */
  @Override
  public int b() {
    return bytes.length;
  }

  @Override
  public Class<byte[]> c() {
    return byte[].class;
  }

  @Override
  public Object get() {
    return bytes;
  }
}

/*
 * Wraps a byte array as a Glide Resource whose size is the array length in bytes. recycle does
 * nothing, so the array is left to garbage collection.
 */
package data.buffer;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource<byte[]> {
  public final byte[] bytes;

  public ByteArrayResource(byte[] bytes) {
    // A null array is rejected here with a NullPointerException carrying this message, so getSize
    // and get never meet null.
    this.bytes = Objects.requireNonNull(bytes, "Argument must not be null");
  }

  @Override
  public void recycle() {
    // Do nothing.
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    // The array is returned as is, not copied, so changes a caller makes show up in this resource.
    return bytes;
  }
}

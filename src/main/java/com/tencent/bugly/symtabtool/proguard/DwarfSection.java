package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.common.utils.Logger2;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Base of the DWARF section readers: the section's bytes, mapped from the file and read
 * little-endian as Android's ABIs store them, with the DWARF number encodings.
 */
abstract class DwarfSection
{
  protected ByteBuffer buffer;

  DwarfSection(String filePath, long offset, long size)
  {
    try (RandomAccessFile file = new RandomAccessFile(filePath, "r"))
    {
      buffer = file.getChannel().map(FileChannel.MapMode.READ_ONLY, offset, size).order(ByteOrder.LITTLE_ENDIAN);
    }
    catch (IOException e)
    {
      Logger2.printThrowable(e);
      buffer = ByteBuffer.allocate(0);
    }
  }

  protected long readUnsigned(int size)
  {
    switch (size)
    {
    case 1:
      return buffer.get() & 0xffL;
    case 2:
      return buffer.getShort() & 0xffffL;
    case 4:
      return buffer.getInt() & 0xffffffffL;
    case 8:
      return buffer.getLong();
    default:
      throw new IllegalArgumentException("Unsupported size " + size);
    }
  }

  protected long readUleb()
  {
    return readLeb128(false);
  }

  protected long readSleb()
  {
    return readLeb128(true);
  }

  private long readLeb128(boolean signed)
  {
    long result = 0L;
    int shift = 0;
    byte b;
    do
    {
      b = buffer.get();
      result |= (long)(b & 0x7f) << shift;
      shift += 7;
    } while (b < 0);
    if (signed && shift < 64 && (b & 0x40) != 0)
    {
      result |= -1L << shift;
    }
    return result;
  }

  protected String readString()
  {
    int start = buffer.position();
    while (buffer.get() != 0)
    {
    }
    byte[] bytes = new byte[buffer.position() - start - 1];
    buffer.get(start, bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public void close()
  {
    buffer = null;
  }
}

package com.selletor;
import org.apache.commons.compress.archivers.zip.ZipExtraField; import org.apache.commons.compress.archivers.zip.ZipLong; import org.apache.commons.compress.archivers.zip.ZipShort;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Extra field laid out as CRC32 (4 bytes), mode (2), name length (4), uid (2), gid (2), then the
 * name bytes. The CRC covers everything after itself.
 */
public class UnicodeNameExtraField implements ZipExtraField, Cloneable
{
   private static final ZipShort HEADER_ID = new ZipShort(0x756E);
   private int unixMode = 0;
   private int uid = 0;
   private int gid = 0;
   private String name = "";
   private boolean directoryFlag = false;
   /**
    * One CRC32 is reused by every serialize and parse call, so one instance must not be used from
    * two threads at once. Clones get their own.
    */
   private CRC32 crc = new CRC32();

   public UnicodeNameExtraField() {}

   @Override
   public ZipShort getHeaderId()
   {
      return HEADER_ID;
   }

   @Override
   public ZipShort getLocalFileDataLength()
   {
      // The length counts the CRC too. The name is measured in the platform default charset, as
      // getBytes() uses it; a 3-byte name gives 17.
      return new ZipShort( getName().getBytes().length //name
                         + 14 //crc+mode+name length+uid+gid
                         );
   }

   @Override
   public ZipShort getCentralDirectoryLength()
   {
      return getLocalFileDataLength();
   }

   @Override
   public byte[] getLocalFileDataData()
   {
      // Everything except the leading CRC, so 13 bytes for a 3-byte name.
      byte[] data = new byte[getLocalFileDataLength().getValue() - 4];

      //UnixMode
      System.arraycopy( ZipShort.getBytes(getUnixMode())
                      , 0
                      , data
                      , 0
                      , 2
                      );

      //Name
      byte[] name = getName().getBytes();
      System.arraycopy( ZipLong.getBytes(name.length)
                      , 0
                      , data
                      , 2
                      , 4
                      );

      //UID/GID
      System.arraycopy( ZipShort.getBytes(getUid())
                      , 0
                      , data
                      , 2+4
                      , 2
                      );
      System.arraycopy( ZipShort.getBytes(getGid())
                      , 0
                      , data
                      , 2+4+2
                      , 2
                      );

      System.arraycopy( name
                      , 0
                      , data
                      , 2+4+2+2
                      , name.length
                      );

      // Reset first because the CRC32 object keeps state from the previous call.
      crc.reset();
      crc.update(data);
      long crcval = crc.getValue();

      // The CRC goes in front of the bytes it was computed over.
      byte[] result = new byte[data.length + 4];
      System.arraycopy( ZipLong.getBytes(crcval)
                      , 0
                      , result
                      , 0
                      , 4
                      );

      System.arraycopy( data
                      , 0
                      , result
                      , 4
                      , data.length
                      );
      return result;
   }

   @Override
   public byte[] getCentralDirectoryData()
   {
      return getLocalFileDataData();
   }

   /**
    * Gets the UID this entry will use.
    * <p/>
    * <p>Defaults to 0.</p>
    *
    * @return the uid value
    */
   public int getUid()
   {
      return uid;
   }

   /**
    * Gets the GID this entry will use.
    * <p/>
    * <p>Defaults to 0.</p>
    *
    * @return the gid value
    */
   public int getGid()
   {
      return gid;
   }

   /**
    * Name of the file this data is about
    * @return the name of the file
    */
   public String getName()
   {
      return name;
   }

   /**
    * Is there name information stored in this extra-field?
    * @return true if the name is not empty
    */
   public boolean hasName()
   {
      return getName().length() != 0;
   }

   /**
    * Sets the unix mode this entry will use.
    *
    * @param mode the unix file permissions
    */
   public void setUnixMode(final int mode)
   {
      unixMode = computeMode(mode);
   }

   /**
    * Gets the unix mode this entry will use.
    * <p/>
    * <p>Defaults to 0.</p>
    *
    * @return the unixMode
    */
   public int getUnixMode()
   {
      return unixMode;
   }

   /**
    * Sets whether the entry represents a directory.
    *
    * @param dir whether the entry represents a directory
    */
   public void setDirectoryFlag(final boolean dir)
   {
      directoryFlag = dir;
      // Reapplies the type bits to the current mode, since they depend on the flag.
      unixMode = computeMode(unixMode);
   }

   /**
    * Is this a directory entry?
    *
    * @return true if this entry is a directory.
    */
   public boolean isDirectory()
   {
      // A named entry counts as a link in computeMode, so it is never a directory even with the
      // flag set.
      return directoryFlag && !hasName();
   }

   /**
    * Populate data from this array as if it was in local file data.
    *
    * @param data   an array of bytes
    * @param offset the start offset
    * @param length the number of bytes in the array from offset
    * @throws java.util.zip.ZipException on error
    */
   @Override
   public void parseFromLocalFileData(byte[] data,
                                      int offset,
                                      int length)
      throws ZipException
   {
      // 14 is the size with an empty name; anything shorter cannot hold the fixed fields.
      if (length < 14)
         throw new ZipException( "extra field length " + length
                               + " is too short, expected at least 14"
                               );

      //crc
      long givenChecksum = ZipLong.getValue(data, offset);
      // The bytes after the CRC, which are what the checksum was computed over.
      byte[] tmp = new byte[length - 4];
      System.arraycopy( data
                      , offset + 4
                      , tmp
                      , 0
                      , length - 4
                      );

      crc.reset();
      crc.update(tmp);
      long realChecksum = crc.getValue();
      // A mismatch rejects the whole field before any member is changed.
      if (givenChecksum != realChecksum)
         throw new ZipException( "bad CRC checksum "
                               + Long.toHexString(givenChecksum)
                               + " instead of "
                               + Long.toHexString(realChecksum)
                               );

      //Decode the mode
      int offsetTemp = 0;
      int newMode = ZipShort.getValue(tmp, offsetTemp);

      //Decode the name
      offsetTemp += 2;
      long rawNameLength = ZipLong.getValue(tmp, offsetTemp);
      // The name has to fit after the 10 bytes of mode, length, uid and gid in tmp.
      if (rawNameLength < 0 || rawNameLength > tmp.length - 10)
         throw new ZipException( "bad name length " + rawNameLength
                               + " for extra field of length " + length
                               );
      int nameLength = (int) rawNameLength;
      byte[] nameBytes = new byte[nameLength];

      //Decode the UID
      offsetTemp += 4;
      uid = ZipShort.getValue(tmp, offsetTemp);

      //Decode the GID
      offsetTemp += 2;
      gid = ZipShort.getValue(tmp, offsetTemp);

      // The name is stored before the mode is set below, because computeMode picks the file type
      // from hasName().
      if (nameLength == 0)
         name = "";
      else
      {
         // Name bytes start at offset 10 of tmp, right after gid.
         System.arraycopy( tmp
                         , offsetTemp+2
                         , nameBytes
                         , 0
                         , nameLength
                         );
         // Decoded with the platform default charset, matching getLocalFileDataData.
         name = new String(nameBytes);
      }

      //Set the mode
      setDirectoryFlag((newMode & 0x4000) != 0);
      // Runs after the directory flag is updated, so only the parsed permission bits survive and
      // the type bits follow the new flag and name.
      setUnixMode(newMode);
   }

   /**
    * Populate data from this array as if it was in central directory data.
    *
    * @param data   an array of bytes
    * @param offset the start offset
    * @param length the number of bytes in the array from offset
    * @throws java.util.zip.ZipException on error
    */
   @Override
   public void parseFromCentralDirectoryData(byte[] data,
                                             int offset,
                                             int length)
      throws ZipException
   {
      parseFromLocalFileData(data, offset, length);
   }

   /**
    * Keeps the permission bits of the given mode and adds the file type bits.
    */
   protected int computeMode(final int mode)
   {
      // Keeps the low 12 bits (permissions plus setuid, setgid and sticky) and drops the incoming
      // type bits. With no name and no directory flag, 0x41ED becomes 0x81ED.
      int result = mode & 0xFFF;

      if (hasName())
         result |= 0xA000; //Symbolic Link
      else if (isDirectory())
         result |= 0x4000; //Directory
      else
         result |= 0x8000; //Regular File
      return result;
   }

   @Override
   public Object clone()
   {
      try
      {
         // A shallow copy would otherwise share this instance's CRC32.
         UnicodeNameExtraField cloned = (UnicodeNameExtraField) super.clone();
         cloned.crc = new CRC32();
         return cloned;
      }
      catch (CloneNotSupportedException cnfe)
      {
         // impossible
         throw new RuntimeException(cnfe);
      }
   }
}

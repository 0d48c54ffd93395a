/*
 * Converts annotated Java objects to and from flat byte arrays by reflection. Fields marked with
 * Offset are visited in order, superclass fields first, and each one is passed to a shared handler
 * picked from a static table by class: booleans, bytes, shorts, ints, longs, strings and byte
 * arrays have handlers, and a field of any other class is treated as a nested object whose fields
 * are written inline. Reading creates the object first and sets each field before reading the
 * next, so a length field earlier in the order can size a later string or array. The Struct
 * annotation supplies the byte order and the padded total length.
 */
package com.zenvilin.annotations;

import com.zenvilin.charset.CodePageCoder;
import com.zenvilin.charset.codecs.Cp866Codec;
import com.zenvilin.charset.codecs.Windows1251Codec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class StructCodec
{
    private abstract static class FieldHandler
    {
        private Class<?> type;

    /**
     * Each handler instance is shared by every struct, so the codec sets this flag from the struct
     * being processed right before each read or write.
     */
    private boolean littleEndian;
        /**
         * Natural byte width of the type, for example 4 for int; it is 0 for strings and byte
         * arrays, whose length comes from annotations or data.
         */
        protected int size;

        public final Class<?> getType()
        {
            // Handlers are registered and looked up by this class, so two handlers for the same
            // class would replace each other.
            return type;
        }

        protected FieldHandler(Class<?> type, int size)
    {
            this.type = type;
            this.size = size;
            setLittleEndian(false);
        }

    public abstract Object readValue(ByteArrayInputStream memStream, Object o, Field fi)
        throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException;

    public abstract void writeValue(Object o, ByteArrayOutputStream memStream, Object o2, Field fi)
        throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException;

        /**
         * Used by sizeOf; subclasses override it where an annotation can change the width.
         */
        public int getSize(Field fi)
    {
            return size;
        }

        /**
         * Reads size from the Size annotation of the field
         */
        protected final int getAnnotatedSize(Field fi)
    {
            Size sizeAttr = fi.getAnnotation(Size.class);

            // Without a Size annotation the natural width is used, so a plain int field counts as
            // 4 bytes.
            if (sizeAttr == null) return size;
            if (sizeAttr instanceof VariableSize) throw new RuntimeException("There is no way to determine size without object instance" );

            return sizeAttr.size();
        }

        /**
         * At end of stream read() returns -1, which this cast turns into the byte 0xFF.
         */
        protected static byte readByte(ByteArrayInputStream memStream)
    {
            return (byte)memStream.read();
        }

        protected static short readShort(ByteArrayInputStream memStream, boolean littleEndian)
    {
            // Java evaluates operands left to right, so the first byte read is the low byte here
            // and the high byte in the big-endian line below; for bytes 0x12, 0x34 big-endian
            // gives 0x1234 and little-endian gives 0x3412.
            if (littleEndian) return (short)(memStream.read() | memStream.read() << 8);
        return (short)(memStream.read() << 8 | memStream.read());
        }

        protected final boolean isLittleEndian()
    {
            return littleEndian;
        }

        public final void setLittleEndian( boolean value )
    {
            this.littleEndian = value;
        }

        private static Field findField(Class<?> type, String name)
        throws NoSuchFieldException
    {
            Field fieldInfo = null;

            // Walks from the given class up through its superclasses; getField only sees public
            // fields.
            while (type != null && fieldInfo == null)
        {
                fieldInfo = type.getField(name);
                type = type.getSuperclass();
            }

            return fieldInfo;
        }
        
        /**
    * Reads size attribute
    */
    protected static int computeSize(Object o, Size sizeAttr) 
            throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
    {
            // For a plain Size the value is taken as is; for a VariableSize the unsigned byte in
            // the named length field is added to offset, so a length byte of 10 with offset 2
            // gives 12.
            int size = 0;
            
            if (sizeAttr instanceof VariableSize)
            {
                VariableSize variableSizeAttr = (VariableSize)sizeAttr;
                
                Field lengthField = findField(o.getClass(),variableSizeAttr.lengthFieldName());
                if (lengthField != null)
                {
                    lengthField.setAccessible(true);
                    // getByte only accepts a byte-typed field, so the length field must be
                    // declared as byte. Its value is unsigned, 0 to 255.
                    size = (lengthField.getByte(o) & 0xFF) + variableSizeAttr.offset();
                }
            }
            else
                size = sizeAttr.size();
        
            return size;
        }
    }
    
    /**
     * One byte per boolean, written as 1 for true and 0 for false; any other byte reads as true.
     */
    private static class BooleanHandler extends FieldHandler
    {
        public BooleanHandler(Class<?> type)
        {
            // The same class serves both boolean and Boolean fields, so the handler is constructed
            // with the key it is registered under.
            super(type, 1);
        }

        @Override
        public Object readValue(ByteArrayInputStream memStream, Object o, Field fi)
        {
            return memStream.read() != 0;
        }

        @Override
        public void writeValue(Object o, ByteArrayOutputStream memStream, Object subObject, Field fi)
        {
            // Field.get returns primitive fields boxed, so a boolean field arrives here as a
            // Boolean.
            memStream.write((Boolean)subObject ? 1 : 0);
        }
    }
    
    private abstract static class AbstractByteHandler extends FieldHandler
    {
        protected AbstractByteHandler(Class<?> type, int size)
        {
            super(type, size);
        }

        @Override
        public Object readValue(ByteArrayInputStream memStream, Object o, Field fi)
        {
            return readByte(memStream);
        }

        @Override
        public void writeValue(Object o, ByteArrayOutputStream memStream, Object value, Field fi)
        {
            memStream.write(((Byte)value).byteValue());
        }
    }
    
    private static class ByteFieldHandler extends AbstractByteHandler
    {
        public ByteFieldHandler()
        {
            super(byte.class, 1);
        }
    }
    
    private static class ByteObjectHandler extends AbstractByteHandler
    {
        public ByteObjectHandler()
        {
            super(Byte.class, 1);
        }
    }
    
    private abstract static class AbstractShortHandler extends FieldHandler
    {
        protected AbstractShortHandler(Class<?> type, int size)
        {
            super(type, size);
        }

        @Override
        public Object readValue(ByteArrayInputStream memStream, Object o, Field fi)
        {
            return readShort(memStream, isLittleEndian());
        }

        @Override
        public void writeValue(Object o, ByteArrayOutputStream memStream, Object value, Field fi)
        {
            short v = ((Short)value).shortValue();
            // For 0x1234 the little-endian branch writes 34 12 and the big-endian branch writes 12
            // 34; the casts keep only the low 8 bits of each shifted value.
            if (isLittleEndian())
            {
                memStream.write((byte)v);
                memStream.write((byte)(v >> 8));
            }
            else
            {
                memStream.write((byte)(v >> 8));
                memStream.write((byte)v);
            }
        }
    }

    private static class ShortFieldHandler extends AbstractShortHandler
    {
        public ShortFieldHandler()
        {
            super(short.class, 2);
        }
    }
    
    private static class ShortObjectHandler extends AbstractShortHandler
    {
        public ShortObjectHandler()
        {
            super(Short.class, 2);
        }
    }
    
    private abstract static class AbstractIntBitsHandler extends FieldHandler
    {
        protected AbstractIntBitsHandler(Class<?> type, int size)
        {
            super(type, size);
        }

        /**
     * Computes field size
     */
    protected final int getComputedSize(Field fi, Object o) 
           throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
    {
            Size sizeAttr = fi.getAnnotation(Size.class);

            // Without a Size annotation the full natural width is used, 4 bytes for int and 8 for
            // long.
            if (sizeAttr == null) return size;

            int computed = computeSize(o,sizeAttr);
            // An int with a computed size of 6 fails here, because more than 4 bytes cannot be
            // stored in or taken from an int.
            if (computed > size) throw new LengthMismatchException("Computed length greater than container type length" );
            return computed;
        }

        /**
         * Reads len bytes into an int without sign extension: big-endian 0x01 0x02 with len 2
         * gives 0x0102, little-endian gives 0x0201, and 0xFF 0xFF gives 65535, not -1.
         */
        protected static int readInt(ByteArrayInputStream memStream, boolean littleEndian, int len)
    {
            int result = 0;

            len *= 8;
            if (littleEndian)
        {
                for (int bitCount = 0; bitCount != len; bitCount += 8)
            {
                    result |= (memStream.read() << bitCount);
                }
            }
            else
        {
                // Counts down from the top byte, so the first byte read lands in the highest
                // position.
                for (int bitCount = (len); bitCount != 0;)
            {
                    bitCount -= 8;
                    result |= memStream.read() << bitCount;
                }
            }

            return result;
        }

        protected static long readLong(ByteArrayInputStream memStream, boolean littleEndian, int len)
    {
            long result = 0;

            len *= 8;
        if (littleEndian)
        {
                for (int bitCount = 0; bitCount != len; bitCount += 8)
            {
                    // The cast to long comes before the shift, so shifts of 32 to 56 bits keep
                    // their bits instead of wrapping as int shifts would.
                    result |= ((long)memStream.read() << bitCount);
                }
            }
        else
        {
                for (int bitCount = (len); bitCount != 0;)
            {
                    bitCount -= 8;
                    result |= (long)memStream.read() << bitCount;
                }
        }

            return result;
        }

    public void writeValue(Object o, ByteArrayOutputStream memStream, Object value, Field fi)
            throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
    {
            // The width comes from Size when present, so an int 0x01020304 with size 2 writes only
            // its low bytes, 03 04 big-endian, while size 4 writes 01 02 03 04.
            int len = getComputedSize(fi, o) * 8;

        if (isLittleEndian())
        {
                for (int bitCount = 0; bitCount != len; bitCount += 8)
            {
                    memStream.write(byteAt(bitCount, value));
                }
        }
        else
        {
                for (int bitCount = (len); bitCount != 0;)
            {
                    bitCount -= 8;
                    memStream.write(byteAt(bitCount, value));
                }
        }
        }

        /**
         * Returns bits bitCount to bitCount+7 of the boxed value; subclasses unbox Integer or
         * Long.
         */
        protected abstract byte byteAt(int bitCount, Object value);

        @Override
        public int getSize(Field fi)
        {
            return this.getAnnotatedSize(fi);
        }
    }

    private abstract static class AbstractIntHandler extends AbstractIntBitsHandler
    {
        protected AbstractIntHandler(Class<?> type, int size)
        {
            super(type, size);
        }

        @Override
        protected byte byteAt(int bitCount, Object value)
        {
            return (byte)(((Integer)value).intValue() >> bitCount);
        }
        
        @Override
        public Object readValue(ByteArrayInputStream memStream, Object o, Field fi) 
                throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
        {
            // The width is worked out on every read, because a VariableSize width depends on a
            // field already set on o.
            return readInt(memStream, isLittleEndian(), getComputedSize(fi,o));
        }
    }
    
    private static class IntFieldHandler extends AbstractIntHandler
    {
        public IntFieldHandler()
        {
            super(int.class, 4);
        }
    }
    
    private static class IntObjectHandler extends AbstractIntHandler
    {
        public IntObjectHandler()
        {
            super(Integer.class, 4);
        }
    }
    
    private abstract static class AbstractLongHandler extends AbstractIntBitsHandler
    {
        protected AbstractLongHandler(Class<?> type, int size)
        {
            super(type, size);
        }

        @Override
        protected byte byteAt(int bitCount, Object value)
        {
            return (byte)((Long)value >> bitCount);
        }

        @Override
        public Object readValue(ByteArrayInputStream memStream, Object o, Field fi)
                throws NoSuchFieldException, IllegalAccessException,IllegalArgumentException
        {
            return readLong(memStream, isLittleEndian(), getComputedSize(fi,o));
        }
    }

    private static class LongFieldHandler extends AbstractLongHandler
    {
        public LongFieldHandler()
        {
            super(long.class, 8);
        }
    }

    private static class LongObjectHandler extends AbstractLongHandler
    {
        public LongObjectHandler()
        {
            super(Long.class, 8);
        }
    }

    /**
     * Holds the code page and uninit marker shared by every string annotation; the subclasses add
     * a fixed size or the name of a length field.
     */
    private static class StringInfo {
        private int codePage;
        private byte uninitMarker;
        
        public int getCodePage() 
        {
            return codePage;
        }

        public byte getUninitMarker() 
        {
            return uninitMarker;
        }

        private StringInfo(int codePage, byte uninitMarker) 
        {
            super();
            this.codePage = codePage;
            this.uninitMarker = uninitMarker;
        }

        /**
         * The first string annotation found in getAnnotations order decides the kind; null means
         * no annotation, so the string is unbounded and decoded as Windows-1251.
         */
        public static StringInfo parse(Field fi)
        {
            Annotation[] annotations = fi.getAnnotations();

            for (Annotation annotation : annotations)
            {
                if (annotation instanceof FixedStringEncoding)
                {
                    FixedStringEncoding attribute = (FixedStringEncoding)annotation;
                    return new FixedStringInfo(attribute.codePage(), attribute.uninitMarker(), attribute.size());
                }

                if (annotation instanceof FieldStringEncoding)
                {
                    FieldStringEncoding attribute = (FieldStringEncoding)annotation;
                    return new FieldStringInfo(attribute.codePage(), attribute.uninitMarker(), attribute.lengthFieldName());
                }

                if (annotation instanceof StringEncoding)
                {
                    StringEncoding attribute = (StringEncoding)annotation;
                    return new StringInfo(attribute.codePage(), attribute.uninitMarker());
                }
        }

            return null;
        }
    }
    
    private static class FixedStringInfo extends StringInfo
    {
    private int size;
        
    public int getSize() 
        {
            return size;
        }
        
        public FixedStringInfo(int codePage, byte uninitMarker, int size) 
        {
            super(codePage, uninitMarker);
            this.size = size;
        }
    
    }
    
    private static class FieldStringInfo extends StringInfo
    {
        private String lengthFieldName;
        
        public String getLengthFieldName() 
        {
            return lengthFieldName;
        }
        
        public FieldStringInfo(int codePage, byte uninitMarker, String lengthFieldName) 
        {
            super(codePage, uninitMarker);
            this.lengthFieldName = lengthFieldName;
        }
    }
    
    private static class StringHandler extends FieldHandler
    {
        public StringHandler()
        {
            super(String.class, 0);
        }

        @Override
        public int getSize(Field fi)
        {
            StringEncoding encoding = fi.getAnnotation(StringEncoding.class);
            if (encoding != null)
            {
                if (encoding instanceof FixedStringEncoding)
                {
                    return ((FixedStringEncoding)encoding).size();
                }
                else
                {
                    throw new RuntimeException("There is no way to determine string size without object instance" );
                }
            }

            // With no StringEncoding the size passed at construction is returned, so such a string
            // adds 0 bytes to sizeOf.
            return super.getSize(fi);
        }
        
        /**
         * Returns -1 for an unbounded, zero-terminated string, which is the case with no
         * annotation or with a plain StringEncoding.
         */
        private static int computeLength(Object o, StringInfo info)
            throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
        {
            int length = -1;
            
            if (info != null)
            {
                if (info instanceof FieldStringInfo) {
                    
                    FieldStringInfo fieldInfo = (FieldStringInfo)info;

                    // getField only finds public fields, so the length field must be public, and
                    // getByte requires it to be declared as byte.
                    Field lengthField = o.getClass().getField(fieldInfo.getLengthFieldName());
                if (lengthField != null)
                {
                        lengthField.setAccessible(true);
                        // The length field is read from the object being filled, so when reading
                        // it must come earlier in field order. Its value is unsigned, 0 to 255.
                        length = lengthField.getByte(o) & 0xFF;
                    }
                }
                else if (info instanceof FixedStringInfo)
                {
                    length = ((FixedStringInfo)info).getSize();
                }
            }
            
            return length;
        }

        @Override
        public void writeValue(Object o, ByteArrayOutputStream memStream, Object value, Field fi)
                throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
        {
            String v = (String)value;
            StringInfo info = StringInfo.parse(fi);
            int strMaxLen = computeLength(o,info);

            // An unbounded string gets one extra byte, so "abc" becomes 4 bytes with a zero
            // terminator.
            if (strMaxLen == -1) strMaxLen = v.length() + 1;
            // The new array is zero-filled, so any bytes the encoder does not fill, including the
            // terminator, are written as zero.
            byte[] strBuffer = new byte[strMaxLen];
            CodePageCoder enc = getEncoding(info);
            // Passes the coder no more characters than the buffer allows; "abcdef" in a fixed size
            // of 4 is cut to "abcd" with no terminator, and "ab" in size 4 leaves two zero bytes.
            enc.encodeInto(v, 0, Math.min(strMaxLen, v.length()), strBuffer, 0);
            memStream.write(strBuffer, 0, strMaxLen);
        }

        /**
         * A new coder is created on each call; codePage 866 selects CP866, and a null info or any
         * other code page, including the default 0, gives Windows-1251.
         */
        private static CodePageCoder getEncoding(StringInfo info)
    {
            CodePageCoder encoding = new Windows1251Codec();
            if (info != null)
        {
                switch (info.getCodePage())
            {
                    case 866:
                        encoding = new Cp866Codec();
                    break;
                    case 1251:
                        encoding = new Windows1251Codec();
                    break;
                }
            }
            return encoding;
        }

        @Override
        public Object readValue(ByteArrayInputStream memStream, Object o, Field fi) 
            throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
        {
            StringInfo info = StringInfo.parse(fi);
            int strMaxLen = computeLength(o,info);

            int strLen = 0;
            // Without an annotation there is no marker, so the text is always decoded.
            boolean uninit = info != null;
            // Marks the start so the bytes can be read again after the scan; ByteArrayInputStream
            // ignores the readlimit argument.
            memStream.mark(0);
            // The scan stops at a zero byte, at end of stream, or after strMaxLen bytes for a
            // bounded string; strLen ends as the text length.
            for (; strMaxLen == -1 || (strLen != strMaxLen); strLen++)
        {
                int currChar = memStream.read();
                if ((currChar == -1) || (currChar == 0)) break;
                // read() returns 0 to 255, so it is cast to byte before being compared with the
                // signed marker; one byte that differs from the marker means the text is
                // initialized.
                if (info != null && (info.getUninitMarker() != (byte)currChar)) uninit = false;
            }
            memStream.reset();

            if (strMaxLen == -1)
            {
                // For unbounded strings the bytes before the terminator and the terminator itself
                // are consumed.
                strMaxLen = strLen + 1; // получаем длину строки динамически
            }

            // A bounded string always consumes its full width, so a fixed size of 8 holding "abc"
            // and zeros reads 8 bytes and decodes only the first 3, which keeps later fields
            // aligned.
            byte[] strbuffer = new byte[strMaxLen];

            memStream.read(strbuffer, 0, strMaxLen);

            // With uninitMarker 0xFF, a fixed field of FF FF FF returns an empty string; a
            // zero-length field string also returns empty, since the loop never clears the flag.
            if (uninit)
        {
                return "";
            }

            return getEncoding(info).decodeRange(strbuffer, 0, strLen);
        }
    }
    
    private static class ByteArrayHandler extends FieldHandler
    {
        protected ByteArrayHandler(Class<?> type, int size)
        {
            super(type, size);
        }

        public ByteArrayHandler()
        {
            super(byte[].class, 0);
        }

        @Override
        public void writeValue(Object o, ByteArrayOutputStream memStream, Object value, Field fi)
                throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
        {
            byte[] byteArray = (byte[])value;
            // Without a Size annotation the whole array is written as it is.
            int arrSize = byteArray.length;
        
            Size sizeAttr = fi.getAnnotation(Size.class);
        
            if (sizeAttr != null) {   
            
                arrSize = computeSize(o,sizeAttr);
            
                // A shorter array is padded with zeros to the annotated size, so 3 bytes with size
                // 5 writes 3 bytes and then 2 zeros; a longer array is cut to the first arrSize
                // bytes by the write below.
                if (arrSize > byteArray.length) {
                    byte[] tempArray = new byte[arrSize];
                    System.arraycopy(byteArray, 0, tempArray, 0, byteArray.length);
                    byteArray = tempArray;
                }
            }

        memStream.write(byteArray, 0, arrSize);
        }

        @Override
        public Object readValue(ByteArrayInputStream memStream, Object o, Field fi)
                throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException
        {
            Size sizeAttr = fi.getAnnotation(Size.class);
            int arrSize = 0;
            // Without a Size annotation arrSize stays 0, so an empty array is returned and no
            // bytes are consumed.
            if (sizeAttr != null) 
            arrSize = computeSize(o,sizeAttr);

            byte[] byteArray = new byte[arrSize];

            memStream.read(byteArray, 0, arrSize);

            return byteArray;
        }

     @Override
    public int getSize(Field fi)
    {
        // sizeOf counts the annotated Size, or 0 when the field has none.
        return getAnnotatedSize(fi);
    }
    }

    private static class ArrayHandler extends ByteArrayHandler
    {

        /**
         * Uses the byte-array read and write logic under the java.lang.reflect.Array class key.
         */
        public ArrayHandler()
        {
            super(Array.class, 0);
        }
    }

    /**
     * Handlers are keyed by their class; identity hash codes of two classes may be equal. A later
     * registration for the same class replaces the earlier one.
     */
    private static final Hashtable<Class<?>, FieldHandler> handlersById;
    
    /**
     * Ordered field arrays for each class, computed on the first use of that class and reused
     * afterwards; Hashtable methods are synchronized.
     */
    private final static Hashtable<Class<?>, Field []> fieldCache;
    
    static
    {
        handlersById = new Hashtable<Class<?>, FieldHandler>();
        fieldCache = new Hashtable<Class<?>, Field[]>();
        
        // Writing looks up a handler by the runtime class of the value, which Field.get always
        // boxes, while reading looks it up by the declared field type, which may be primitive, so
        // both the primitive and the boxed class are registered.
        register(new BooleanHandler(boolean.class));
        register(new BooleanHandler(Boolean.class));
        register(new ByteFieldHandler());
        register(new ByteObjectHandler());
        register(new ShortFieldHandler());
        register(new ShortObjectHandler());
        register(new IntFieldHandler());
        register(new IntObjectHandler());
        register(new LongFieldHandler());
        register(new LongObjectHandler());
        register(new StringHandler());
        register(new ByteArrayHandler());
        register(new ArrayHandler());
    }
    
    private static void register(FieldHandler handler)
    {
        // A handler registered later for the same class replaces the earlier one.
        handlersById.put(handler.getType(), handler);
    }

    private static FieldHandler findHandler(Class<?> type)
    {
        return handlersById.get(type);
    }

    private static void writeField(Object o, ByteArrayOutputStream memStream, Object subObject, Field fi, boolean littleEndian)
            throws IllegalAccessException, IllegalArgumentException, NoSuchFieldException
    {
        // A class with no handler is taken as a nested object, and its fields are written inline
        // with the byte order of the outer struct; its own Struct annotation and padding are not
        // applied.
        FieldHandler handler = findHandler(subObject.getClass());

        if (handler == null)
    {
            writeFields(subObject, memStream, littleEndian);
        }
        else
    {   
            handler.setLittleEndian(littleEndian);
            handler.writeValue(o, memStream, subObject, fi);
        }
    }

    private static void writeFields(Object o, ByteArrayOutputStream memStream, boolean littleEndian)
            throws IllegalAccessException, IllegalArgumentException, NoSuchFieldException
    {
        // Fields are written in the order from getOrderedFields, with nothing between them, so the
        // output length is the sum of the field widths.
        for (Field fi : getOrderedFields(o.getClass()))
    {
            fi.setAccessible(true);
            Object subObject = fi.get(o);
            writeField(o, memStream, subObject, fi, littleEndian);
        }
    }
    
    private static Object readObject(Class<?> type, ByteArrayInputStream memStream, boolean littleEndian)
            throws NoSuchMethodException, InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchFieldException
    {
        // getConstructor only returns a public no-argument constructor, so every struct class,
        // nested ones included, needs one.
        Constructor<?> ctor = type.getConstructor();

        ctor.setAccessible(true);
        Object o = ctor.newInstance();

        for (Field fi : getOrderedFields(type))
        {
            fi.setAccessible(true);
            // Each field is set before the next one is read, so length fields that come earlier in
            // the order are already filled for later strings and arrays.
            fi.set(o,readField(fi.getType(), memStream, o, fi,littleEndian));            
        }

        return o;
      }
    
    private static Object readField(Class<?> type, ByteArrayInputStream memStream, Object o, Field fi, boolean littleEndian)
            throws NoSuchMethodException, InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchFieldException
    {

        // Looked up by the declared field type; a type with no handler is read as a nested object
        // of that type.
        FieldHandler handler = findHandler(type);

        if (handler == null)
    {
            return readObject(type,memStream, littleEndian);
        }
            else
        {
            handler.setLittleEndian(littleEndian);
            return handler.readValue(memStream,o,fi);
        }
    }
    
    private static Map<Integer, Field> getAnnotatedFields(Class<?> type)
    {
        Field[] subFields;
        final Map<Integer, Field> fields = new HashMap<Integer, Field>();
        // Only fields declared by this class are seen, not inherited ones; fields without Offset
        // are ignored, and a repeated order replaces the earlier field.
        subFields = type.getDeclaredFields();

        for (Field currField : subFields) {

            final Offset offset = currField.getAnnotation(Offset.class);
            if (offset != null) {

                fields.put(offset.order(), currField);
                }
            }
        
        return fields;
    }
    
    /**
     * Считает поля с аннотацией Offset
     * @param type - тип для рассчета
     * @return количество полей с указанной аннотацией
     */
    private static int countAnnotatedFields(Class<?> type) {
        int fieldCount = 0;
            
        // Counts the given class even when it is Object, then its superclasses, stopping before
        // Object.
        do
        {
            fieldCount += getAnnotatedFields(type).size();
            type = type.getSuperclass();
        }
        while (type != Object.class && type != null);
        
        return fieldCount;
    }
    
    private static Field[] getOrderedFields(Class<?> type) {
        Field[] fields = fieldCache.get(type);

        if (fields != null)
        {
            return fields;
        }

        // the loop below walks up the hierarchy, so keep the requested type for the cache key
        Class<?> requestedType = type;
        // Subclass fields take the highest slots: if A has orders 0 and 1 and B extends A with
        // orders 0 to 2, the count is 5, B gets slots 2 to 4 and A gets slots 0 and 1.
        int offset = countAnnotatedFields(type);
        Map<Integer, Field> orderedFields = new HashMap<Integer, Field>(); 

        do
    {
        Map<Integer, Field> currFields = getAnnotatedFields(type); 

        offset -= currFields.size();

        for (Integer order : currFields.keySet())
        {
                orderedFields.put(offset + order, currFields.get(order)); 
        }

            type = type.getSuperclass();
    }
    while (type != Object.class && type != null);

    // The array has one slot for each distinct slot number, so every field is kept only when each
    // class numbers its fields from 0 to n-1 with no gaps or repeats.
    fields = new Field[orderedFields.size()];
    
    for (int i=0; i<fields.length; i++)
    {
        Field currField = orderedFields.get(i);
        if (currField != null) {
            fields[i] = currField;
        }
    }

    // Cached under the class that was requested, not the superclass the loop stops at.
    fieldCache.put(requestedType, fields);

    return fields;
    }
    
    private static byte[] fitToSize(byte[] buffer, Struct struct)
    {
        // When a Struct is present and padding differs from the written length, the bytes are
        // copied into a zero-filled array of padding length; 10 bytes with padding 16 gives 6
        // trailing zeros.
        if (struct != null && struct.padding() != buffer.length)
        {
            byte[] copy = new byte[struct.padding()];
            System.arraycopy(buffer, 0, copy, 0, buffer.length);

            buffer = copy;
        }

        return buffer;
    }

    public static Object fromBytes(Class<?> type, byte[] bytes)
    {
        final Struct struct = type.getAnnotation(Struct.class);
        Exception ex = null;

        // Checked reflection exceptions and IllegalArgumentException are wrapped; other runtime
        // exceptions, such as LengthMismatchException, pass through unchanged.
        try {
            // Without a Struct annotation the data is read as big-endian.
            return readObject(type,new ByteArrayInputStream(bytes), (struct != null) && struct.littleEndian());
        } catch (NoSuchFieldException e) {
            ex = e;
        }
        catch (NoSuchMethodException e) {
            ex = e;
        } catch (InstantiationException e) {
            ex = e;
        } catch (IllegalAccessException e) {
            ex = e;
        } catch (IllegalArgumentException e) {
            ex = e;
        } catch (InvocationTargetException e) {
            ex = e;
        }

        // Reached only after one of the catches above has stored its exception.
        throw new RuntimeException(ex);
    }

    /**
     * Reflection errors are rethrown wrapped in RuntimeException, as in fromBytes.
     */
    public static byte[] toBytes(Object o)
    {
        ByteArrayOutputStream memStream = new ByteArrayOutputStream();
         
        final Struct struct = o.getClass().getAnnotation(Struct.class);

        try {
            writeFields(o, memStream, (struct != null) && struct.littleEndian());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }

        // The written bytes are padded to the padding length of the Struct when one is present.
        return fitToSize(memStream.toByteArray(), struct);
    }

    public static int sizeOf(Class<?> type)
    {
        final Struct struct = type.getAnnotation(Struct.class);

        // Without a Struct, the size is the sum of the fixed width of each ordered field, for
        // example 4 + 2 + 1 = 7 for an int, a short and a byte.
        if (struct == null)
    {
            int size = 0;

            for (Field fi : getOrderedFields(type))
        {
                FieldHandler handler = findHandler(fi.getType());
                size += handler.getSize(fi);
            }

            return size;
        }

            // With a Struct, its padding is returned as the total size without looking at the
            // fields.
            return struct.padding();
        }
    }

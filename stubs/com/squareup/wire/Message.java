// Stand-in for the host's protobuf message base: builders, list helpers and encoding by the @ProtoField tags.
package com.squareup.wire;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Message {

    /**
     * Only four wire types exist in this stub, while Wire's own Datatype also covers BOOL, ENUM,
     * BYTES, FLOAT, DOUBLE and the unsigned, zigzag and fixed-width integer kinds.
     */
    public enum Datatype {
        INT32, INT64, STRING, MESSAGE
    }

    /**
     * Wire's own Label also has REQUIRED and PACKED; in this stub a field is only optional or
     * repeated, and a repeated field is written one tagged entry per element.
     */
    public enum Label {
        OPTIONAL, REPEATED
    }

    public abstract static class Builder<T extends Message> {
        public Builder() {
        }

        public Builder(Message message) {
        }

        public abstract T build(boolean isInit);
    }

    protected Message(Builder<?> builder) {
    }

    protected static <T> List<T> immutableCopyOf(List<T> source) {
        if (source == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(new ArrayList<T>(source));
    }

    protected static <T> List<T> copyOf(List<T> source) {
        if (source == null) {
            return null;
        }
        return new ArrayList<T>(source);
    }

    /**
     * Protobuf bytes of the set fields in tag order; a null field is left out, a repeated field
     * writes one entry per element.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            for (Field field : protoFields(getClass())) {
                ProtoField proto = field.getAnnotation(ProtoField.class);
                Object value = field.get(this);
                if (value == null) {
                    continue;
                }
                if (proto.label() == Label.REPEATED) {
                    for (Object element : (List<?>) value) {
                        writeValue(out, proto.tag(), proto.type(), element);
                    }
                } else {
                    writeValue(out, proto.tag(), proto.type(), value);
                }
            }
            out.flush();
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void writeValue(CodedOutputStream out, int tag, Datatype type, Object value) throws IOException {
        switch (type) {
            case INT32:
                out.writeInt32(tag, (Integer) value);
                break;
            case INT64:
                out.writeInt64(tag, (Long) value);
                break;
            case STRING:
                out.writeString(tag, (String) value);
                break;
            default:
                out.writeByteArray(tag, ((Message) value).toByteArray());
                break;
        }
    }

    /** The @ProtoField fields a message class declares, in tag order. */
    static List<Field> protoFields(Class<?> messageClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : messageClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(ProtoField.class)) {
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparingInt(field -> field.getAnnotation(ProtoField.class).tag()));
        return fields;
    }
}

// Stand-in for the host's protobuf decoder: reads a message's fields by their @ProtoField tags through its Builder.
package com.squareup.wire;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wire {

    /**
     * The extension classes are ignored in this stub, while Wire registers them so that extension
     * fields can be parsed.
     */
    public Wire(Class<?>... extensions) {
    }

    /**
     * Sets the fields of the message's nested Builder from the bytes and answers build(false), so
     * a field that is not in the bytes stays null. Unknown tags are skipped.
     */
    public <M extends Message> M parseFrom(byte[] bytes, Class<M> messageClass) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        Map<Integer, Field> fieldsByTag = new HashMap<Integer, Field>();
        for (Field field : Message.protoFields(messageClass)) {
            fieldsByTag.put(field.getAnnotation(ProtoField.class).tag(), field);
        }
        try {
            Message.Builder<?> builder = newBuilder(messageClass);
            int tag;
            while ((tag = in.readTag()) != 0) {
                Field field = fieldsByTag.get(WireFormat.getTagFieldNumber(tag));
                if (field == null) {
                    // Wire itself keeps such fields on the message as unknown fields, so they are
                    // written back out; in this stub they are dropped.
                    in.skipField(tag);
                    continue;
                }
                ProtoField proto = field.getAnnotation(ProtoField.class);
                Field target = builder.getClass().getField(field.getName());
                if (proto.label() == Message.Label.REPEATED) {
                    Class<?> elementType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) target.get(builder);
                    if (list == null) {
                        list = new ArrayList<Object>();
                        target.set(builder, list);
                    }
                    list.add(readValue(in, proto.type(), elementType));
                } else {
                    target.set(builder, readValue(in, proto.type(), field.getType()));
                }
            }
            return messageClass.cast(builder.build(false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object readValue(CodedInputStream in, Message.Datatype type, Class<?> valueClass) throws IOException {
        switch (type) {
            case INT32:
                return in.readInt32();
            case INT64:
                return in.readInt64();
            case STRING:
                return in.readString();
            default:
                return parseFrom(in.readByteArray(), valueClass.asSubclass(Message.class));
        }
    }

    private static Message.Builder<?> newBuilder(Class<?> messageClass) throws ReflectiveOperationException {
        for (Class<?> nested : messageClass.getDeclaredClasses()) {
            if (Message.Builder.class.isAssignableFrom(nested)) {
                return (Message.Builder<?>) nested.getConstructor().newInstance();
            }
        }
        throw new NoSuchMethodException(messageClass.getName() + " has no Builder");
    }
}

package org.pjsip.pjsua2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a node of a {@link JsonDocument}.
 * An object node reads and writes its values by name; an array node ignores the names, appends what
 * is written and hands out its elements in order to the readers, while {@link #hasUnread()} tells
 * whether any is left.
 */
public class ContainerNode {
    private final JSONObject object;
    private final JSONArray array;
    private int readIndex;

    ContainerNode(JSONObject object) {
        this.object = object;
        this.array = null;
    }

    ContainerNode(JSONArray array) {
        this.object = null;
        this.array = array;
    }

    public boolean hasUnread() {
        return array != null ? readIndex < array.size() : !object.isEmpty();
    }

    private Object read(String name) {
        if (array != null) {
            if (readIndex >= array.size()) {
                throw new IllegalStateException("array has no unread element for " + name);
            }
            return array.get(readIndex++);
        }
        if (!object.containsKey(name)) {
            throw new IllegalStateException("no element " + name);
        }
        return object.get(name);
    }

    private void write(String name, Object value) {
        if (array != null) {
            array.add(value);
        } else {
            object.put(name, value);
        }
    }

    public String readString(String name) {
        Object value = read(name);
        return value == null ? "" : value.toString();
    }

    public int readInt(String name) {
        return Integer.parseInt(readString(name));
    }

    public boolean readBoolean(String name) {
        return Boolean.parseBoolean(readString(name));
    }

    public StringVector readStringVector(String name) {
        StringVector vector = new StringVector();
        for (Object item : (JSONArray) read(name)) {
            vector.add(String.valueOf(item));
        }
        return vector;
    }

    public ContainerNode readContainer(String name) {
        return new ContainerNode((JSONObject) read(name));
    }

    public ContainerNode readArray(String name) {
        return new ContainerNode((JSONArray) read(name));
    }

    /**
     * From an array node the next element is read into obj; from an object node obj reads its own
     * entry of this node.
     */
    public void readObject(PersistentObject obj) {
        obj.readObject(array != null ? readContainer(null) : this);
    }

    public void writeString(String name, String value) {
        write(name, value);
    }

    public void writeInt(String name, int value) {
        write(name, value);
    }

    public void writeBoolean(String name, boolean value) {
        write(name, value);
    }

    public void writeStringVector(String name, StringVector value) {
        write(name, new JSONArray(new java.util.ArrayList<Object>(value)));
    }

    public ContainerNode writeNewContainer(String name) {
        JSONObject child = new JSONObject(true);
        write(name, child);
        return new ContainerNode(child);
    }

    public ContainerNode writeNewArray(String name) {
        JSONArray child = new JSONArray();
        write(name, child);
        return new ContainerNode(child);
    }

    public void writeObject(PersistentObject obj) {
        obj.writeObject(array != null ? writeNewContainer(null) : this);
    }
}

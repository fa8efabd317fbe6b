package org.pjsip.pjsua2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a JSON document that configs are
 * written to and read back from, kept in a file.
 */
public class JsonDocument {
    private JSONObject root = new JSONObject(true);

    public void loadFile(String filename) {
        try {
            String text = new String(Files.readAllBytes(new File(filename).toPath()), StandardCharsets.UTF_8);
            root = JSON.parseObject(text);
        } catch (IOException e) {
            // Unlike pjsua2, which throws its checked Exception on a failed load, this stub throws
            // an unchecked IllegalStateException.
            throw new IllegalStateException("cannot read " + filename, e);
        }
    }

    public void saveFile(String filename) {
        try {
            Files.write(new File(filename).toPath(), JSON.toJSONString(root, true).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + filename, e);
        }
    }

    public ContainerNode getRootContainer() {
        return new ContainerNode(root);
    }

    public void readObject(PersistentObject obj) {
        obj.readObject(getRootContainer());
    }

    public void writeObject(PersistentObject obj) {
        obj.writeObject(getRootContainer());
    }

    public ContainerNode writeNewContainer(String name) {
        return getRootContainer().writeNewContainer(name);
    }

    public ContainerNode writeNewArray(String name) {
        return getRootContainer().writeNewArray(name);
    }

    /**
     * Here delete only empties the document, while in pjsua2 it frees the native object.
     */
    public void delete() {
        root = new JSONObject(true);
    }
}

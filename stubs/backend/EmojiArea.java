package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Emoji albums of the backend replacement (/exp/v1/albums, /exp/v1/expressions and the emoji
 * images under /stg/v1/expressions, each emoji's thumbnail under its id and "-s"). The shop lists
 * the albums and emoji the store holds: one album whose emoji are plain coloured squares (PNG, the
 * thumbnail a smaller JPEG); the album's own id there serves its zip ("album/emoji.png" and
 * "album/emoji-s.jpg" entries), which the shop downloads and unpacks.
 */
final class EmojiArea {
    private static final int[] COLOURS = {0xE53935, 0xFDD835, 0x43A047, 0x1E88E5};

    EmojiArea(BackendServer server) {
        Store store = server.store;
        JSONObject album = new JSONObject(true);
        album.put("name", "色块");
        album.put("artist_name", "hx");
        album.put("numbers", COLOURS.length);
        album.put("pageCount", 1);
        store.insert("albums", album);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int colour : COLOURS) {
                JSONObject emoji = new JSONObject(true);
                emoji.put("album_id", album.getLongValue("id"));
                emoji.put("name", String.format("%06X", colour));
                emoji.put("exp", "png");
                emoji.put("width", 64);
                emoji.put("high", 64);
                store.insert("expressions", emoji);
                byte[] png = square(colour, 64, "png"), thumbnail = square(colour, 32, "jpg");
                store.blobs.put("expression/" + emoji.getString("id"), png);
                store.blobs.put("expression/" + emoji.getString("id") + "-s", thumbnail);
                album.putIfAbsent("portrait", emoji.getString("id"));
                out.putNextEntry(new ZipEntry(album.getString("id") + "/" + emoji.getString("id") + ".png"));
                out.write(png);
                out.putNextEntry(new ZipEntry(album.getString("id") + "/" + emoji.getString("id") + "-s.jpg"));
                out.write(thumbnail);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        store.blobs.put("expression/" + album.getString("id"), zip.toByteArray());
        server.route("*", "/exp/v1/albums", x -> {
            x.user();
            return Exchange.data(x.page(store.select("albums", x.filter())));
        });
        server.route("*", "/exp/v1/expressions", x -> {
            x.user();
            return Exchange.data(x.page(store.select("expressions", x.filter())));
        });
        server.route("GET", "/stg/v1/expressions/{id}", x -> UserArea.blob(store, "expression/" + x.var("id")));
    }

    /** A square of one colour, size pixels wide, in the image format (png, jpg). */
    private static byte[] square(int colour, int size, String format) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, format, bytes);
        return bytes.toByteArray();
    }
}

package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Emoji albums of the backend replacement (/exp/v1/albums, /exp/v1/expressions and the emoji
 * images under /stg/v1/expressions). The shop lists the albums and emoji the store holds: one
 * album whose emoji are plain coloured squares (PNG); the album's own id there serves its zip
 * ("album/emoji.png" entries), which the shop downloads and unpacks.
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
                byte[] png = square(colour);
                store.blobs.put("expression/" + emoji.getString("id"), png);
                album.putIfAbsent("portrait", emoji.getString("id"));
                out.putNextEntry(new ZipEntry(album.getString("id") + "/" + emoji.getString("id") + ".png"));
                out.write(png);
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

    /** A 64-pixel square of one colour, as PNG. */
    private static byte[] square(int colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}

package backend;

/**
 * Emoji albums of the backend replacement (/exp/v1/albums, /exp/v1/expressions and the emoji
 * images under /stg/v1/expressions). The shop lists the albums and emoji the store holds.
 */
final class EmojiArea {

    EmojiArea(BackendServer server) {
        Store store = server.store;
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
}

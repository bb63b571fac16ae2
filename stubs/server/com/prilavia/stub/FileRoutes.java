/*
 * Part of the stand-in server (see StandInServer): serves the files that uploads kept
 * at /files/<name>.
 */
package com.prilavia.stub;

class FileRoutes implements StandInServer.Route {
    private final Store store;

    FileRoutes(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Req req) {
        String name = req.tail("/files");
        if (name == null || !store.files.containsKey(name)) {
            return null;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        return new Reply.Bytes(store.files.get(name), type);
    }
}

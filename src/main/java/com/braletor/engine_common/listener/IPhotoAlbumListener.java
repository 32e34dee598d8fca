/*
 * Album pick callback; both outcomes carry a JSON string.
 */
package com.braletor.engine_common.listener;

/**
 * Photo-album pick result.
 */
public interface IPhotoAlbumListener {
    void onSuccess(String json);

    void onFail(String json);
}

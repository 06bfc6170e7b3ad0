/*
 * Callback telling that avatar creation finished, with a boolean result.
 */
package com.zenrivo.watermark.interfaces;

public interface AvatarCreateInterface {

    void avatarFinish(boolean result);
}

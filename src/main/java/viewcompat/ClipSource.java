/*
 * Getters for a wrapped ContentInfo's clip, flags and source, and for the ContentInfo itself.
 */
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

// Read access to a wrapped android.view.ContentInfo.
public interface ClipSource {
    ClipData getClip();
    int getFlags();
    int getSource();
    ContentInfo getContentInfo();
}

package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

// Read access to a wrapped android.view.ContentInfo.
public interface ClipSource {
    ClipData getClip2();
    int getFlags2();
    int getSource2();
    ContentInfo getContentInfo();
}

// Stand-in for the native library calrovia-device-watchfacetool (not in the commit; no registry serves it).
// Robolectric instruments WatchFaceTool (robolectric.properties), which makes its System.loadLibrary a no-op
// and sends its native mainBinWatchFaceBin here; the rest of WatchFaceTool's pipeline runs as written.
package com.calrovia.stub.watchfacetool;

import com.calrovia.device.watchfacetool.WatchFaceTool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(WatchFaceTool.class)
public class ShadowWatchFaceTool {

    /** Magic line of a watch-face file; the watch stand-in accepts only files that start with it. */
    public static final String MAGIC = "CWF ";

    /**
     * Packs the prepared template folder into one file beside it, "WF_&lt;faceType&gt;.bin":
     * the line "CWF &lt;faceType&gt;", then per file in path order its relative path and size, each on
     * a line, and its bytes. Returns the file's path, or "" when the folder can't be read or written.
     */
    @Implementation
    protected String mainBinWatchFaceBin(String rootPathofTemplate, String faceType) {
        File root = new File(rootPathofTemplate);
        List<File> files = new ArrayList<>();
        collect(root, files);
        if (files.isEmpty()) {
            return "";
        }
        files.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        File out = new File(root.getParentFile(), "WF_" + faceType + ".bin");
        try (FileOutputStream packed = new FileOutputStream(out)) {
            packed.write((MAGIC + faceType + "\n").getBytes(StandardCharsets.UTF_8));
            for (File file : files) {
                byte[] data = Files.readAllBytes(file.toPath());
                String name = root.toPath().relativize(file.toPath()).toString();
                packed.write((name + "\n" + data.length + "\n").getBytes(StandardCharsets.UTF_8));
                packed.write(data);
            }
        } catch (IOException e) {
            return "";
        }
        return out.getAbsolutePath();
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }
}

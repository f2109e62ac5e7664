// Build helper, run by Java's source launcher from the poms (JDK only).
//   aars DIR CLASSES RES : unpack each AAR of DIR (classes.jar, libs/*.jar) into CLASSES, copy its res/ to
//                          RES/NAME/res in a form aapt v1 reads, and write RES/packages.txt (manifest packages
//                          of the AARs that have resources) and RES/res-dirs.txt.
//   ids RES OUT          : declare every @+id/ of the XML files under RES in OUT/values/aapt1-ids.xml.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Unpacks a folder of Android library archives for a build: main dispatches on the first argument,
 * aars walks each archive in name order, sends its jars through unjar into one shared classes
 * tree, copies its res/ entries (XML rewritten) under RES/NAME/res, and then has writeIds declare
 * that folder's @+id/ names. Every extracted path passes through inside first. The lists for
 * packages.txt and res-dirs.txt build up across archives and are written only after the last one.
 */
public class AarPrep {
    /**
     * Group 1 is the id name, so "@+id/title" yields "title".
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Matches self-closing id tags such as <id name="x"/>, which are rewritten below as item tags.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        // Any other first word runs the ids mode; missing arguments throw
        // ArrayIndexOutOfBoundsException.
        if (args[0].equals("aars")) {
            aars(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]));
        } else {
            writeIds(Paths.get(args[1]), Paths.get(args[2]));
        }
    }

    static void aars(Path dir, Path classes, Path resOut) throws IOException {
        Files.createDirectories(classes);
        Files.createDirectories(resOut);
        List<String> packages = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the order, so where two archives hold the same class, the later name's
            // copy wins, and packages.txt has a stable order.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, so "widgets.aar" gives the folder "widgets".
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = resOut.resolve(name).resolve("res");
            boolean hasRes = false;
            String manifest = null;
            String rTxt = "";
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unjar(in, classes);
                        }
                    } else if (n.startsWith("res/")) {
                        // substring(4) drops "res/"; inside throws for an entry such as
                        // "res/../../x".
                        Path out = inside(res, n.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) {
                            String xml = new String(data, StandardCharsets.UTF_8);
                            xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
                            // In attr tags that name an android: attribute, format="..." is
                            // stripped, and other attr tags stay as they are; quoteReplacement
                            // stops "$" or "\" in the tag text from being read as group
                            // references.
                            xml = ATTR_TAG.matcher(xml).replaceAll(t -> Matcher.quoteReplacement(t.group().contains("name=\"android:")
                                    ? t.group().replaceAll("\\s+format=\"[^\"]*\"", "") : t.group()));
                            data = xml.getBytes(StandardCharsets.UTF_8);
                        }
                        Files.write(out, data);
                        // Any res entry counts, XML or not.
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    } else if (n.equals("R.txt")) {
                        rTxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
            if (hasRes) {
                // The ids file goes into the archive's own res folder, under values/.
                writeIds(res, res);
                resDirs.add(res.toString());
            }
            // A package is listed only when the archive also has a non-blank R.txt, and each
            // package is listed once.
            if (manifest != null && !rTxt.isBlank()) {
                Matcher m = PACKAGE.matcher(manifest);
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Files.writeString(resOut.resolve("packages.txt"), String.join(":", packages));
        // An empty list still writes a file holding a single newline.
        Files.writeString(resOut.resolve("res-dirs.txt"), String.join("\n", resDirs) + "\n");
    }

    /** The entry's path under root; an entry that would land outside root is refused. */
    static Path inside(Path root, String name) throws IOException {
        // Both paths are normalized before the check, so ".." parts are resolved. Path.startsWith
        // compares whole name elements, so "/a/resx" does not count as inside "/a/res".
        Path base = root.toAbsolutePath().normalize();
        Path out = base.resolve(name).normalize();
        if (!out.startsWith(base)) throw new IOException("Archive entry outside " + base + ": " + name);
        return out;
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Skips jar signature files and module-info.class.
            if (e.isDirectory() || n.matches("META-INF/[^/]*\\.(MF|SF|RSA|DSA)") || n.endsWith("module-info.class")) continue;
            Path out = inside(classes, n);
            Files.createDirectories(out.getParent());
            // Copies the current entry up to its end. The stream is not closed here; the caller's
            // try closes the underlying input.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void writeIds(Path res, Path out) throws IOException {
        // The TreeSet drops duplicate ids and writes them in sorted order.
        TreeSet<String> ids = new TreeSet<>();
        // When res is not a directory, the file is still written, with an empty resources element.
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = PLUS_ID.matcher(Files.readString(p));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Path values = out.resolve("values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("aapt1-ids.xml"), sb.append("</resources>\n").toString());
    }
}

/*
 * Prepares Android inputs for a Maven build. It reads two path lists of AAR archives, unpacks each
 * archive once under target/aars, and extracts its jars into the main or test classes folder. It
 * then runs aapt over the app's and the archives' resource folders to generate R sources and a
 * packaged resource file, and trims each library's generated R to the names its R.txt lists.
 * Finally it writes a properties file that points tests at the manifest, the resource package and
 * the app package. aapt must run after every main archive is unpacked, because their res folders
 * and manifest packages feed its arguments, and trimming must come after aapt.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin in generate-sources (Maven puts no AAR on a class path).
 * Usage: java AndroidPrep.java BASEDIR TARGETDIR
 * - unpacks each AAR listed in TARGET/aar-main.txt (and, test-only, aar-test.txt) and copies its
 *   classes.jar and libs/*.jar into target/classes (target/test-classes);
 * - runs Debian's aapt over src/main/res and the AARs' res, writing R for the app, its two other
 *   packages and every AAR package (library R trimmed to the names in its R.txt) and
 *   target/resources.ap_;
 * - writes Robolectric's test_config.properties.
 */
public class AndroidPrep {

    /**
     * Written as android_custom_package in the test configuration.
     */
    static final String APP_PACKAGE = "com.raltatro.receptionists";
    /**
     * Always placed ahead of the library packages in --extra-packages, so aapt also writes an R
     * class with the app's resource IDs into each of these packages.
     */
    static final String[] OWN_PACKAGES = {"galbeza.framework", "com.common"};
    /**
     * Passed to aapt with -I so resources can refer to the platform's; this path must exist on the
     * build machine or aapt fails.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Captures the first package="..." value and allows spaces around the equals sign; e.g.
     * package = "a.b" yields a.b.
     */
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // Both paths are made absolute so the paths passed to aapt and written into
        // test_config.properties do not depend on the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        List<Path> mainAars = readList(target.resolve("aar-main.txt"));
        List<Path> testAars = readList(target.resolve("aar-test.txt"));
        // An archive listed in both files is treated as main only, so its jars go to classes and
        // are not also extracted into test-classes.
        testAars.removeAll(mainAars);

        Path exploded = target.resolve("aars");
        List<String> resDirs = new ArrayList<>();
        // Insertion-ordered, so the order of packages in --extra-packages follows the order of
        // aar-main.txt. The first archive declaring a package wins, and later ones with the same
        // package are skipped.
        Map<String, Path> libraryPackages = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            Path dir = explode(aar, exploded, target.resolve("classes"));
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            if (Files.isDirectory(res)) {
                resDirs.add(res.toString());
            }
            // An archive gets its own R only when it has a non-empty R.txt and a manifest package.
            // An archive with a res folder but an empty R.txt still adds its resources to aapt.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (pkg != null && !libraryPackages.containsKey(pkg)) {
                    libraryPackages.put(pkg, rTxt);
                }
            }
        }
        // Test-only archives add jars to test-classes but no resources or R classes.
        for (Path aar : testAars) {
            explode(aar, exploded, target.resolve("test-classes"));
        }

        Path gen = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Files.createDirectories(gen);
        // Joined with ':' below; e.g. packages x, y and z become x:y:z.
        List<String> extra = new ArrayList<>(List.of(OWN_PACKAGES));
        extra.addAll(libraryPackages.keySet());
        // -f overwrites old output, and -m creates package folders under the -J directory.
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack. The app's
        // src/main/res comes first, so it takes precedence over library resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK_RES,
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.addAll(List.of("--extra-packages", String.join(":", extra), "-J", gen.toString(),
                "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log. Any non-zero exit stops the build before
        // R files are trimmed or the config is written.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // A library package a.b maps to gen/a/b/R.java, the file aapt wrote for that extra
        // package.
        for (Map.Entry<String, Path> entry : libraryPackages.entrySet()) {
            trimR(gen.resolve(entry.getKey().replace('.', '/')).resolve("R.java"), entry.getValue());
        }

        // Placed at com/android/tools under test-classes so tests find it on the class path. The
        // folder is created first because it may not exist yet.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Splits on the platform path separator (':' on Unix). A missing file gives an empty list, and
     * blank entries, such as those left by a trailing separator, are dropped; e.g. "/a.aar:/b.aar"
     * gives two paths.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.exists(file)) {
            for (String entry : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!entry.isBlank()) {
                    list.add(Paths.get(entry.trim()));
                }
            }
        }
        return list;
    }

    /** Unpacks the AAR once, and its jars into the classes folder each time the folder lacks them. */
    static Path explode(Path aar, Path exploded, Path classes) throws IOException {
        // The folder is keyed by the archive's file name alone, so archives with the same file
        // name share one folder.
        Path dir = exploded.resolve(aar.getFileName().toString());
        // The stamp lives inside the classes folder, so deleting that folder also removes the
        // stamp and forces the jars to be extracted again.
        Path stamp = classes.resolve("META-INF/aars/" + aar.getFileName());
        // Any existing folder is reused as it is.
        if (!Files.isDirectory(dir)) {
            unzip(aar, dir);
        }
        if (!Files.exists(stamp)) {
            List<Path> jars = new ArrayList<>();
            // classes.jar is always tried but only extracted if it exists.
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                    libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                if (Files.exists(jar)) {
                    // Jars are extracted in list order, classes.jar first, so a later libs jar
                    // overwrites an entry with the same name.
                    unzip(jar, classes);
                }
            }
            Files.createDirectories(stamp.getParent());
            // The stamp is written last, so an extraction that throws leaves no stamp and is
            // retried on the next run.
            Files.writeString(stamp, aar.toString());
        }
        return dir;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // normalize removes .. segments, so the startsWith check can tell whether the
                // entry stays inside the target folder; e.g. ../x lands outside and is skipped.
                // Jar manifests are skipped too, so jars extracted into one classes folder do not
                // overwrite each other's.
                Path out = to.resolve(entry.getName()).normalize();
                if (!out.startsWith(to) || entry.getName().startsWith("META-INF/MANIFEST")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the zip stream only up to the end of the current entry.
                    // REPLACE_EXISTING lets re-extraction and later jars overwrite files.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Returns null when the manifest is missing or has no package attribute. It takes the first
     * package="..." in the raw text and does not parse the XML.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Keeps in a library's R only the fields its R.txt names, so that javac stays fast. */
    static void trimR(Path rJava, Path rTxt) throws IOException {
        // A missing R.java is left alone.
        if (!Files.exists(rJava)) {
            return;
        }
        Set<String> keep = new HashSet<>();
        // R.txt lines look like "int id foo 0x7f0a0001" or "int[] styleable Bar { ... }". The
        // second and third words form keys such as id.foo and styleable.Bar, and lines with fewer
        // than three words are ignored.
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 3) {
                keep.add(parts[1] + "." + parts[2]);
            }
        }
        // Matches a line such as "public static final class string {" and captures the inner class
        // name, which prefixes field keys.
        Pattern clazz = Pattern.compile("^\\s*public static final class (\\w+) \\{");
        // Matches both int and int[] fields, with the field name in group 2; e.g. "public static
        // final int foo=0x7f0a0001;" gives foo.
        Pattern field = Pattern.compile("^\\s*public static final int(\\[\\])? (\\w+)\\s*=");
        StringBuilder out = new StringBuilder();
        // Holds the inner class being scanned. It is null before the first class line, so fields
        // there never match a key.
        String current = null;
        boolean inComment = false;
        boolean skipping = false;
        // A line-based scan. Block comments and @Deprecated lines are always dropped, and a
        // dropped field is dropped with all its continuation lines. Every other line is copied
        // unchanged.
        for (String line : Files.readAllLines(rJava)) {
            String t = line.trim();
            if (inComment) {
                inComment = !t.endsWith("*/");
                continue;
            }
            if (t.startsWith("/*")) {
                inComment = !t.endsWith("*/");
                continue;
            }
            // @Deprecated stands on its own line above a field and is dropped whether or not the
            // field is kept.
            if (t.equals("@Deprecated")) {
                continue;
            }
            // Continuation lines of a dropped field, such as a multi-line int[] initializer, are
            // skipped up to the line ending in ;.
            if (skipping) {
                skipping = !t.endsWith(";");
                continue;
            }
            Matcher c = clazz.matcher(line);
            if (c.find()) {
                current = c.group(1);
            }
            Matcher f = field.matcher(line);
            // E.g. in class id, field foo is kept only if R.txt listed "int id foo ...". A dropped
            // declaration that does not end in ; starts skipping the lines after it.
            if (f.find() && !keep.contains(current + "." + f.group(2))) {
                skipping = !t.endsWith(";");
                continue;
            }
            out.append(line).append('\n');
        }
        // The trimmed text overwrites R.java in place.
        Files.writeString(rJava, out.toString(), StandardCharsets.UTF_8);
    }
}

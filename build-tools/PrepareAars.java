/*
 * Unpacks every archive in target/aars in name order and, for each one, appends its class jars to
 * one merged jar, patches its res folder and records the package of any library with a non-empty
 * R.txt. All of this runs inside one loop while the merged jar stream is open, so the jar is
 * complete and closed before aapt starts. A single aapt package command is then built: the app
 * manifest and res come first, then the assets folder if present, then each library res folder as
 * an overlay, and the recorded packages joined by colons. One entry-name set is shared by all
 * jars, so the first copy of an entry name wins. A non-zero aapt exit aborts the build with an
 * exception.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build helper, run by exec-maven-plugin in generate-sources: Maven leaves AARs off the classpath,
 * so this unpacks each AAR copied to target/aars, merges their classes into target/aar-classes.jar,
 * adjusts their resources until Debian's aapt v1 accepts them, and runs aapt to make R.java for the
 * app and every library package, and the resource APK that Robolectric loads.
 * Usage: java PrepareAars.java <basedir>
 */
public class PrepareAars {
    /**
     * fixResources deletes any resource folder whose -vN qualifier is above this; values-v31 goes,
     * values-v29 stays.
     */
    static final int MAX_API = 29;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar-unpacked");
        List<Path> resDirs = new ArrayList<>();
        // TreeSet keeps the packages sorted and free of duplicates, so each appears once, in a
        // stable order, in --extra-packages.
        Set<String> packages = new TreeSet<>();
        // Entry names already written to the merged jar across all archives; ZipOutputStream
        // throws on a repeated entry name, so later copies are skipped instead.
        Set<String> seen = new HashSet<>();
        try (ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(target.resolve("aar-classes.jar")));
             Stream<Path> aars = Files.list(target.resolve("aars"))) {
            // Sorting fixes which duplicate class reaches the jar first and the order in which
            // library res folders are overlaid.
            for (Path aar : aars.sorted().collect(Collectors.toList())) {
                // For example, core-1.3.aar unpacks into aar-unpacked/core-1.3.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = unpacked.resolve(name);
                unzip(aar, dir);
                List<Path> jars = new ArrayList<>();
                // classes.jar goes first, then the jars under libs in name order.
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                        libs.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                for (Path j : jars) copyClasses(j, jar, seen);
                Path res = dir.resolve("res");
                // An empty res folder adds nothing, so it gets no -S argument.
                if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                    fixResources(res);
                    resDirs.add(res);
                }
                Path rTxt = dir.resolve("R.txt");
                // Only libraries with a non-empty R.txt get an R class generated for their
                // manifest package.
                if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        // -m writes R.java into package folders under -J, -f overwrites old output, and
        // --auto-add-overlay lets library res folders add resources the app's res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--min-sdk-version", "21", "--target-sdk-version", "29",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(List.of("--extra-packages", String.join(":", packages),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log; waitFor blocks until it exits.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each entry resolves under dir, and REPLACE_EXISTING lets a rerun overwrite files
                // from an earlier run.
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created here because an archive may list a file without
                    // its directory entries.
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyClasses(Path from, ZipOutputStream jar, Set<String> seen) throws IOException {
        try (ZipFile zip = new ZipFile(from.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                // Skips directories, each jar's META-INF/MANIFEST* file, and any name already
                // copied from an earlier jar.
                if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST") || !seen.add(e.getName())) continue;
                // A fresh entry carrying only the name lets the writer compute sizes and CRC
                // itself rather than reuse values from the source jar.
                jar.putNextEntry(new ZipEntry(e.getName()));
                try (InputStream in = zip.getInputStream(e)) {
                    in.transferTo(jar);
                }
                jar.closeEntry();
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." attribute in the manifest text; a manifest without one
        // stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Each change removes one error of aapt v1 on newer library resources. */
    static void fixResources(Path res) throws IOException {
        List<Path> dirs;
        // The folder list is collected first, so deletions below do not run against an open
        // listing.
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.collect(Collectors.toList());
        }
        for (Path dir : dirs) {
            // find matches anywhere in the name, so values-night-v31 yields 31, which is above 29,
            // and the folder is deleted.
            Matcher v = Pattern.compile("-v(\\d+)").matcher(dir.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) > MAX_API) {
                deleteTree(dir);
            }
        }
        // Macro values from every XML file are gathered before any rewrite, so a reference in one
        // file can use a macro defined in another.
        java.util.Map<String, String> macros = new java.util.HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String text = Files.readString(f);
            // <id name="x"/> becomes an id item, macro definitions are removed, a percent dimen
            // such as 50% becomes a fraction item, and the android:lStar attr declaration is
            // renamed android_lStar with float format.
            String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "")
                    .replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                    .replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            // Inside each declare-styleable, format is dropped from attrs named android:…, with
            // format placed before or after name. DOTALL lets a block span lines, the lazy match
            // stops at the first closing tag, and quoteReplacement keeps $ and \ literal.
            fixed = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(fixed)
                    .replaceAll(r -> Matcher.quoteReplacement(r.group(1)
                            + r.group(2).replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            + r.group(3)));
            // Each @macro/name is replaced by the collected value; an unknown name keeps the whole
            // original reference.
            Matcher ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(fixed);
            StringBuilder sb = new StringBuilder();
            while (ref.find()) ref.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(ref.group(1), ref.group())));
            ref.appendTail(sb);
            fixed = sb.toString();
            // In layout folders such as layout-land, "@id/ becomes "@+id/, so aapt creates the id
            // rather than requiring a prior declaration.
            if (f.getParent().getFileName().toString().startsWith("layout")) fixed = fixed.replace("\"@id/", "\"@+id/");
            // Only files whose text changed are written back.
            if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists children before their parents, so every folder is empty when it
            // is deleted.
            for (Path p : s.sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
